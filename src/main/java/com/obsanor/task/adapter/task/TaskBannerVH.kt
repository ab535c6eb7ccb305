/*
 * Shows the task-page banner carousel, or collapses the row when there are no banners. setInfo
 * builds TaskBannerViewLayout with the "task" ref and a listener. The listener forwards page
 * clicks and banner-show reports to TaskBannerLogic, both tagged "task". Its scroll, selection and
 * bind callbacks do nothing.
 */
package com.obsanor.task.adapter.task

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.obsanor.task.R
import com.obsanor.task.common.model.TaskBanner
import com.obsanor.task.common.widget.TaskBannerViewLayout
import com.obsanor.task.logic.data.TaskBannerLogic

class TaskBannerVH(itemView: View, val mContext: Context?) : RecyclerView.ViewHolder(itemView) {

    val mTaskBannerViewLayout = itemView.findViewById<TaskBannerViewLayout>(R.id.item_banner_layout)
    val mRootLl = itemView.findViewById<LinearLayout>(R.id.item_task_banner_layout_root)


    var mTaskBanner : TaskBanner? = null

    fun setInfo(taskBanner: TaskBanner? ){

        val banners = taskBanner?.banners

        // A null banner, a null list and an empty list all collapse the row: height 0 plus GONE so
        // it takes no space. The early return leaves mTaskBanner holding its previous value.
        if(banners ==null || banners.isEmpty()){
            mRootLl.layoutParams.height = 0
            mRootLl.visibility = View.GONE
            return
        }else{
            // The height and visibility are reset for non-empty data, because a reused holder may
            // have been collapsed by an earlier call.
            mRootLl.layoutParams.height= ViewGroup.LayoutParams.WRAP_CONTENT
            mRootLl.visibility = View.VISIBLE
        }

        // The holder stores the object that passed the check, and the build call below reads its
        // list from that stored copy.
        mTaskBanner = taskBanner

        mTaskBannerViewLayout.setRef("task")
        mTaskBannerViewLayout.build(mTaskBanner?.banners,object: TaskBannerViewLayout.LayoutEventListener{
            override fun onBindViewHolder(pos: Int) {
            }
            override fun onPageClicked(position: Int, item: TaskBanner.Item?) {
                TaskBannerLogic.onPageClicked(mContext,item,"task")
            }
            override fun reportBannerShow(item: TaskBanner.Item?) {
                TaskBannerLogic.reportTaskBannerShow(item,"task")
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
            override fun onPageSelected(position: Int) {
            }
        })


    }
}
