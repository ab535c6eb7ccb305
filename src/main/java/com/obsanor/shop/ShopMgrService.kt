/*
 * Acts as the shop entry point: when the login service reports valid user info it launches the
 * shop list, otherwise it sends the given context to login tagged "force_login".
 */
package com.obsanor.shop

import android.content.Context
import com.ixnobex.feature.base.publish.ISPService
import com.obsanor.base.appjoint.ISPLoginMgr
import com.obsanor.shop.ui.list.ShopListActivity
import com.obsanor.task.common.appjoint.ISPShopMgr
import io.github.prototypez.appjoint.core.ServiceProvider

@ServiceProvider
class ShopMgrService : ISPShopMgr {

    override fun open(context: Context?) {
        if (ISPService.getService(ISPLoginMgr::class.java).isUserInfoValid) {
            ShopListActivity.launch(context)
        } else {
            ISPService.getService(ISPLoginMgr::class.java).toLogin(context, "force_login")
        }
    }
}
