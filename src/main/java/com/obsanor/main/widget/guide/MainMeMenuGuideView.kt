/*
 * Guide Component that inflates layer_guide_me_menu in getView and keeps it in mView. Every other
 * override returns a fixed number except the X offset, which is computed from that view.
 */
package com.obsanor.main.widget.guide

import android.view.LayoutInflater
import android.view.View

import com.ixnobex.library.base.utils.DisplayUtil
import com.obsanor.base.widget.guideview.Component
import com.obsanor.main.R

/**
 * description: 首页我的菜单指示图
 */
class MainMeMenuGuideView : Component {

    var mView: View? = null

    override fun getAnchor(): Int = 2

    override fun getFitPosition(): Int = 48

    /**
     * Takes a quarter of the screen width and passes it to px2dip, so a width of 1080 gives 270
     * before conversion. Both calls use mView's context, so getView should run first.
     */
    override fun getXOffset(): Int = DisplayUtil.px2dip(mView?.context, DisplayUtil.getScreenWidth(mView?.context) / 4)

    override fun getYOffset(): Int = 50

    override fun getView(inflater: LayoutInflater): View? {
        mView = inflater.inflate(R.layout.layer_guide_me_menu, null)
        return mView
    }
}
