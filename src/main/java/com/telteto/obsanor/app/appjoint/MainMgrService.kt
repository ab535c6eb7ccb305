/*
 * Answers the modules' calls into the host app. Activity lookups read the
 * ActivityLifecycleObservable that the Application registers for lifecycle callbacks, and SDK keys
 * come from the app's string resources. Navigation and float-button requests are posted on the
 * default EventBus rather than called on the screen, and the permission dialog opens on the newest
 * live activity, resumed or not.
 */
package com.telteto.obsanor.app.appjoint

import android.app.Activity
import android.content.Intent
import com.obsanor.base.appjoint.ISPMainMgr
import com.obsanor.base.permission.PermissionDialog
import com.obsanor.base.ui.BaseActivity
import com.obsanor.report.GameReport
import com.obsanor.task.event.ChangeToCenterFrmEvent
import com.obsanor.task.logic.list.TaskListClickLogic
import com.telteto.obsanor.app.R
import com.telteto.obsanor.app.app.ActivityLifecycleObservable
import com.telteto.obsanor.app.app.GameCenterApplication
import com.telteto.obsanor.app.event.TreasureButtonEvent
import io.github.prototypez.appjoint.core.ServiceProvider
import org.greenrobot.eventbus.EventBus

/**
 * AppJoint registers this class as the ISPMainMgr implementation: the app's side of what the
 * modules ask of the main screen, its activities and its SDK keys.
 */
@ServiceProvider
class MainMgrService : ISPMainMgr {
    /**
     * Read through getInstance on each access; it is the same instance GameCenterApplication
     * registers.
     */
    private val activities get() = ActivityLifecycleObservable.getInstance()

    /**
     * Locks observers as getTopActivity and removeAll do, and searches from the newest end, so a
     * newer activity that isn't a BaseActivity is skipped; null when none qualifies.
     */
    override fun getActiveBaseActivity(): Activity? =
        synchronized(activities.observers) { activities.observers.lastOrNull { it is BaseActivity } }

    override fun getTopActivity(): Activity? = activities.topActivity

    /**
     * Null between one activity's pause and the next one's resume.
     */
    override fun getTopActiveActivity(): Activity? = activities.resumedActivity

    /**
     * Only the request and result codes go on to the task list logic; the Intent is not passed.
     */
    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        TaskListClickLogic.getInstance().onActivityResult(activity, requestCode, resultCode)
    }

    override fun getFbReleaseAppId(): String = key(R.string.facebook_app_id)

    override fun getGoogleSignInReleaseClientId(): String = key(R.string.google_sign_in_client_id)

    override fun getUnityIdKey(): String = key(R.string.unity_game_id)

    override fun getVungleKey(): String = key(R.string.vungle_app_id)

    override fun getIronSourceKey(): String = key(R.string.ironsource_app_key)

    override fun getMintegralKey(): String = key(R.string.mintegral_app_id_key)

    override fun getInMobiKey(): String = key(R.string.inmobi_account_id)

    /**
     * Posted as an event; nothing here waits for a receiver.
     */
    override fun setFloatButtonVisible(visible: Boolean, switchable: Boolean) {
        EventBus.getDefault().post(TreasureButtonEvent(visible, switchable))
    }

    override fun openQuiz() {
        EventBus.getDefault().post(ChangeToCenterFrmEvent("quiz"))
    }

    override fun openGame() {
        EventBus.getDefault().post(ChangeToCenterFrmEvent("game"))
    }

    override fun openPermissionFrm() {
        // Nothing is shown while no activity is alive.
        topActivity?.let { PermissionDialog.newInstance(it).show() }
    }

    override fun reportRateUsSubmit(option: Int) {
        GameReport.rateUsSubmit(option)
    }

    /**
     * Needs the Application created first, since getApplication returns the instance its onCreate
     * stores.
     */
    private fun key(id: Int) = GameCenterApplication.getApplication().getString(id)
}
