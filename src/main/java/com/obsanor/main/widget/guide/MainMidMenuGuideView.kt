/*
 * Guide Component for layer_guide_mid_menu: getView inflates the layout and stores it in mView.
 * Anchor, fit position and Y offset are fixed numbers, and only the X offset depends on the stored
 * view.
 */
package com.obsanor.main.widget.guide

import android.view.LayoutInflater
import android.view.View

import com.ixnobex.library.base.utils.DisplayUtil
import com.obsanor.base.widget.guideview.Component
import com.obsanor.main.R

/**
 * description: 首页中间菜单指示图
 */
class MainMidMenuGuideView : Component {

    var mView: View? = null

    override fun getAnchor(): Int = 2

    override fun getFitPosition(): Int = 32

    /**
     * Recomputed on every call from mView's context, so it relies on getView having stored the
     * view. A quarter of the screen width is converted through px2dip.
     */
    override fun getXOffset(): Int = DisplayUtil.px2dip(mView?.context, DisplayUtil.getScreenWidth(mView?.context) / 4)

    override fun getYOffset(): Int = 50

    override fun getView(inflater: LayoutInflater): View? {
        mView = inflater.inflate(R.layout.layer_guide_mid_menu, null)
        return mView
    }
}
