/*
 * Guide Component whose layout holds a title TextView and a content TextView, both filled from
 * string resource IDs. setTextResId may run before or after getView: it remembers the IDs and sets
 * whichever views already exist. getView then reapplies any remembered IDs to the freshly inflated
 * views, so the text survives re-inflation.
 */
package com.obsanor.main.widget.guide

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.obsanor.base.widget.guideview.Component
import com.obsanor.main.R

class MainTopicGuideView : Component {

    private var mView: View? = null

    private var mTitleTv: TextView? = null

    private var mContextTv: TextView? = null

    private var mTitleResId: Int? = null

    private var mContextResId: Int? = null

    override fun getAnchor(): Int = 2

    override fun getFitPosition(): Int = 32

    override fun getXOffset(): Int = 0

    override fun getYOffset(): Int = 0

    override fun getView(inflater: LayoutInflater): View? {
        mView = inflater.inflate(R.layout.layer_guide_topic, null)
        mContextTv = mView?.findViewById(R.id.guide_content_tv)
        mTitleTv = mView?.findViewById(R.id.guide_title_tv)
        mContextResId?.apply {
            mContextTv?.setText(mContextResId!!)
        }
        mTitleResId?.apply {
            mTitleTv?.setText(mTitleResId!!)
        }
        return mView
    }

    /**
     * A null argument leaves that field's earlier ID and text untouched rather than clearing it.
     * Content is handled before title, and each ID is stored even when its view does not exist
     * yet.
     */
    fun setTextResId(titleResId: Int?, contentResId: Int?) {
        contentResId?.apply {
            mContextTv?.setText(contentResId)
            this@MainTopicGuideView.mContextResId = contentResId
        }

        titleResId?.apply {
            mTitleTv?.setText(titleResId)
            this@MainTopicGuideView.mTitleResId = titleResId
        }

    }
}
