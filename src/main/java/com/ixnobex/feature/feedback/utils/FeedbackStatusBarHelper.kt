/*
 * Makes the status bar see-through so the activity's content draws under it. It then stops the
 * content's root view from padding itself for the system bars.
 */
package com.ixnobex.feature.feedback.utils

import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.annotation.FloatRange
import kotlin.jvm.JvmStatic

object FeedbackStatusBarHelper {

    const val COLOR_INVALID_VAL = 0
    /**
     * 默认alpha值，在Android 4.4API下是0.3F
     */
    val DEFAULT_ALPHA: Float = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        0.2f
    else
        0.3f

    /**
     * 将状态栏设为透明，让内容延伸到状态栏下方，
     * 并取消根布局的fitsSystemWindows
     *
     * @param window   Window
     * @param alpha    透明度
     */
    @JvmStatic
    fun immersiveStatusBarNotFitsSystemWindows(
        window: Window,
        @FloatRange(from = 0.0, to = 1.0) alpha: Float
    ) {
        // From API 21 the window draws the bar in a transparent colour, and the layout flags
        // extend content beneath it. Older versions use the translucent-status flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            // OR-ing keeps any visibility flags already set on the decor view.
            window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        val contentView = window.decorView.findViewById<ViewGroup>(android.R.id.content)
        // Precondition: the content view already has a child, so setContentView must have run.
        val rootView: View = contentView.getChildAt(0)
        // Clearing fitsSystemWindows and any insets listener lets the root view sit under the
        // status bar instead of being padded below it.
        if (rootView.fitsSystemWindows) {
            //recover
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
                rootView.setOnApplyWindowInsetsListener(null)
            rootView.fitsSystemWindows = false
        }
    }
}
