/*
 * Builds the home page banner from the configured banner list and shows it in a banner layout,
 * wiring clicks and impressions to handlers and reports. buildBanner runs off the main thread. It
 * parses the JSON config and keeps only entries that the config logic marks as enabled and
 * supported by the given task list. updateTaskBannerUi then renders the result or hides the
 * layout. Both paths tell the main guide logic that the banner view has loaded, unless the guide
 * report flag is already saved.
 */
package com.obsanor.main.logic

import android.view.View
import com.ixnobex.feature.base.publish.ISPService
import com.obsanor.base.AppLocalSaveUtil
import com.obsanor.base.appjoint.ISPLoginMgr
import com.obsanor.base.util.GsonUtils
import com.obsanor.config.GameConfig
import com.obsanor.main.R
import com.obsanor.main.model.MainBannerItem
import com.obsanor.report.quiz.QuizReport
import com.obsanor.task.common.model.TaskBanner
import com.obsanor.task.common.widget.TaskBannerViewLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 首页banner 配置逻辑
 */
object MainBannerLogic {

    internal fun getBannerConfig() : List<MainBannerItem>? {
        val config = GameConfig.getMainBanners()
        // An empty config string returns null without attempting a parse.
        if(config.isEmpty()) return null
        return GsonUtils.parseJsonList(config, MainBannerItem::class.java)
    }

    /**
     * 获取首页 banner 配置并构建 bannerBean
     */
    suspend fun buildBanner(taskList: ArrayList<Any>?) : TaskBanner? = withContext(Dispatchers.Default) {
        // No tasks or no banner entries means no banner, so the caller gets null and the UI hides
        // the layout.
        if(taskList.isNullOrEmpty()) return@withContext null
        val bannerList = getBannerConfig()
        if(bannerList.isNullOrEmpty()) return@withContext null
        val ar1 = ArrayList<TaskBanner.Item>()
        val tempTaskList = ArrayList<Any?>()
        tempTaskList.addAll(taskList)
        for (item in bannerList) {
            if(item == null) continue
            if(MainItemConfigLogic.isEnable(item)  && MainItemConfigLogic.isSupportAction(item, tempTaskList)) {
                ar1.add(TaskBanner.Item().let {
                    it.act = item.action
                    it.type = item.type
                    it.image = item.icon
                    it.ext = item.ext
                    it.taskItem = item.taskItem //载入 taskItem
                    it
                })
            }
        }
        // An empty result list is still wrapped in a TaskBanner, and updateTaskBannerUi treats
        // empty banners like null and hides the layout.
        TaskBanner().let { banner->
            banner.banners = ar1
            banner
        }
    }

    /**
     * 更新 TaskBanner ui
     */
    fun updateTaskBannerUi(rootView: View?, taskBanner: TaskBanner?) {
        val layout = rootView?.findViewById<TaskBannerViewLayout>(R.id.banner_layout)
        layout?.setRef("game") //设置页名称
        if(rootView == null || taskBanner == null || taskBanner.banners.isNullOrEmpty()) {
            //隐藏相关 ui
            layout?.visibility = View.GONE
            // When the banner is hidden, the guide is told it has loaded only if user info is
            // valid, and checkViewLoaded is not called on this path.
            if (!AppLocalSaveUtil.getMainGuideReport()) {
                if (ISPService.getService(ISPLoginMgr::class.java).isUserInfoValid) {
                    // 用户信息有效时，不需要等待banner就设置为view加载完成
                    MainGuideLogic.bannerViewLoaded = true
                }
            }
            return
        }
        // 方便点击时传递数据
        layout?.build(
            taskBanner.banners,
            object : TaskBannerViewLayout.LayoutEventListener {
                override fun onBindViewHolder(position: Int) {}

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }
                override fun onPageSelected(position: Int) {

                }

                override fun onPageScrollStateChanged(state: Int) {

                }

                // Each click goes to the shared item handler with the item's type, action and task
                // item, and is then reported; a null item passes nulls through.
                override fun onPageClicked(position: Int, item: TaskBanner.Item?) {
                    MainItemConfigLogic.handleClick(
                        item?.type,
                        item?.act,
                        item?.taskItem,
                    )
                    //上报打点
                    QuizReport.bannerClick(
                        item?.type, item?.act, item?.ext
                    )
                }

                /** banner 上报打点 */
                override fun reportBannerShow(item: TaskBanner.Item?) {
                    QuizReport.bannerShow(
                        item?.type, item?.act, item?.ext
                    )
                }
            }
        )
        layout?.visibility = View.VISIBLE

        // Posting defers the flag until after the layout pass, so the guide checks a banner that
        // is actually laid out.
        if (!AppLocalSaveUtil.getMainGuideReport()) {
            //等 view 布局完成后再标记 banner 加载完成
            layout?.post {
                MainGuideLogic.bannerViewLoaded = true
                MainGuideLogic.checkViewLoaded()
            }
        }
    }
}
