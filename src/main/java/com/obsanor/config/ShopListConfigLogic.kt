/*
 * Supplies the shop goods group id from the goods function of the app_ui section, falling back to
 * "galo_goods" when the key is absent.
 */
package com.obsanor.config

import com.ixnobex.feature.remoteconfig.publish.RemoteConfig

class ShopListConfigLogic {
    companion object {
        private const val APP_FUNCTION_KEY = "goods"

        //获取商店商品信息组id
        val shopListBizGroup: String
            get() = RemoteConfig.getFunction(
                ConfigLogic.SECTION_KEY_APP_UI,
                APP_FUNCTION_KEY
            )
                .getString("biz_group", "galo_goods")
    }
}
