/*
 * Presents a ShopHistoryItem as an AbsRecord of type 3, with empty category, data and data text.
 * State 100 counts as success and picks the success name, colour and icon, while any other state,
 * null included, falls back to the freeze versions. The date and the worth are worked out on first
 * use and then cached.
 */
package com.obsanor.record.model

import android.content.Context
import android.text.TextUtils
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import com.obsanor.base.util.AndroidUtil
import com.obsanor.base.util.GsonUtils
import com.obsanor.record.R

@Keep
class ShopRecord(private val item: ShopHistoryItem?) : AbsRecord() {

    private var mWorth: String? = null

    override fun getCategory(): String {
        return ""
    }

    override fun getData(): String? {
        return ""
    }

    override fun getDataText(context: Context): String? {
        return ""
    }

    /**
     * Caches the formatted ctime in the inherited dateText, so formatting runs again only while
     * that text is empty.
     */
    override fun getDateText(): String? {
        if (TextUtils.isEmpty(dateText)) {
            dateText = AndroidUtil.TimeStamp2DateTime(item?.ctime)
        }
        return dateText
    }

    override fun getName(context: Context?): String? {
        return when (item?.state) {
            STATUS_SUCCESS -> {
                context?.getString(R.string.shop_status_success)
            }
            else -> {
                context?.getString(R.string.shop_status_freeze)
            }
        }
    }

    override fun getNameColor(context: Context): Int {
        return when (item?.state) {
            STATUS_SUCCESS -> {
                ContextCompat.getColor(context, R.color.cash_color)
            }
            else -> {
                ContextCompat.getColor(context, R.color.color_212121)
            }
        }
    }

    override fun getType(): Int {
        return 3
    }

    /**
     * Only goods_type "amazon_card" gives a label, and every other type gives "".
     */
    fun getShopType(context: Context?): String? {
        return when (item?.goods_type) {
            SHOP_TYPE_AMAZON -> {
                context?.getString(R.string.shop_card_amazon)
            }
            else -> ""
        }
    }

    /**
     * ext_info is parsed once, and a missing or empty worth is stored as "" rather than null, so
     * later calls skip parsing.
     */
    fun getWorth(): String? {
        if (mWorth == null) {
            val extInfo: ExtInfo? = GsonUtils.parseJsonObject(item?.ext_info, ExtInfo::class.java)
            mWorth = when {
                extInfo?.worth.isNullOrEmpty() -> ""
                else -> extInfo?.worth
            }
        }
        return mWorth
    }

    fun getStatusIconResId(): Int {
        var resId = R.drawable.ic_shop_record_state_freeze
        when (item?.state) {
            STATUS_SUCCESS -> {
                resId = R.drawable.ic_shop_record_state_suc
            }
        }
        return resId
    }

    /**
     * STATUS_SUCCESS is the only state value checked, and SHOP_TYPE_AMAZON is public so other code
     * can compare goods types against it.
     */
    companion object {
        private const val STATUS_FREEZE = 0
        private const val STATUS_SUCCESS = 100

        const val SHOP_TYPE_AMAZON = "amazon_card"
    }
}
