/*
 * Guide Component that inflates layer_guide_task and returns fixed anchor and fit-position values
 * with zero X and Y offsets. The inflated view is stored privately and read nowhere else in the
 * class.
 */
package com.obsanor.main.widget.guide

import android.view.LayoutInflater
import android.view.View

import com.obsanor.base.widget.guideview.Component
import com.obsanor.main.R

class MainTaskGuideView : Component {
    private var mView: View? = null

    override fun getAnchor(): Int = 4

    override fun getFitPosition(): Int = 32

    override fun getXOffset(): Int = 0

    override fun getYOffset(): Int = 0

    override fun getView(inflater: LayoutInflater): View? {
        mView = inflater.inflate(R.layout.layer_guide_task, null)
        return mView
    }
}
