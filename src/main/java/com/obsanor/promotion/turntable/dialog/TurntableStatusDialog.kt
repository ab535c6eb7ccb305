/*
 * Shows a configurable status dialog. Callers set icon, title, content and button-label resource
 * ids plus callbacks before showing it, and initView reads them once to build the view. A zero id
 * hides that element, except for the right button, whose label defaults to done. The right button
 * runs actionCallback and then dismisses; the left button and the close icon only dismiss. Every
 * dismissal reaches onDismiss, which runs dismissCallback, and the dialog also dismisses itself
 * whenever it stops.
 */
package com.obsanor.promotion.turntable.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentManager
import com.ixnobex.library.base.utils.DisplayUtil
import com.obsanor.promotion.R
import com.obsanor.promotion.turntable.base.BaseDialogFragment
import com.obsanor.promotion.turntable.util.setOnSafeClickListener

class TurntableStatusDialog : BaseDialogFragment() {

    override fun getLayoutId(): Int {
        return R.layout.dialog_turntable_status
    }

    /**
     * Zero means "not set" for each resource field here. Values assigned after initView has run
     * are not shown.
     */
    @DrawableRes
    var iconRes: Int = 0

    @StringRes
    var titleRes: Int = 0

    @StringRes
    var contentRes: Int = 0

    @StringRes
    var leftActionRes: Int = 0

    @StringRes
    var rightActionRes: Int = R.string.done

    /**
     * Runs from onDismiss after the base handling, whichever button or path closed the dialog.
     */
    var dismissCallback: (() -> Unit)? = null
    var actionCallback: (() -> Unit)? = null

    override fun initView(savedInstanceState: Bundle?) {
        if(iconRes == 0){
            requireView().findViewById<AppCompatImageView>(R.id.img_icon).visibility = View.GONE
        }else{
            requireView().findViewById<AppCompatImageView>(R.id.img_icon).setImageResource(iconRes)
        }

        if(titleRes == 0){
            requireView().findViewById<TextView>(R.id.tv_title).visibility = View.GONE
        }else{
            requireView().findViewById<TextView>(R.id.tv_title).text =
                getString(titleRes)
        }

        if(contentRes == 0){
            requireView().findViewById<TextView>(R.id.tv_content).visibility = View.GONE
        }else{
            requireView().findViewById<TextView>(R.id.tv_content).text =
                getString(contentRes)
        }

        // Without a left button, the right button gets a 32 dip margin. marginStart and leftMargin
        // are both set to the same pixel value.
        if(leftActionRes == 0){
            requireView().findViewById<TextView>(R.id.btn_action_left).visibility = View.GONE
            (requireView().findViewById<TextView>(R.id.btn_action_right).layoutParams as MarginLayoutParams).marginStart = DisplayUtil.dip2px(context, 32f).toInt()
            (requireView().findViewById<TextView>(R.id.btn_action_right).layoutParams as MarginLayoutParams).leftMargin = DisplayUtil.dip2px(context, 32f).toInt()
        }else{
            requireView().findViewById<TextView>(R.id.btn_action_left).text =
                getString(leftActionRes)
            requireView().findViewById<TextView>(R.id.btn_action_left).setOnSafeClickListener {
                dismissAllowingStateLoss()
            }
        }

        requireView().findViewById<TextView>(R.id.btn_action_right).text =
            getString(rightActionRes)

        requireView().findViewById<AppCompatImageView>(R.id.btn_close).setOnSafeClickListener {
            dismiss()
        }


        // actionCallback is invoked before dismissal starts, so it runs ahead of dismissCallback.
        requireView().findViewById<TextView>(R.id.btn_action_right).setOnSafeClickListener {
            actionCallback?.invoke()
            dismissAllowingStateLoss()
        }
    }


    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.invoke()
    }

    /**
     * The dialog does not outlive its host's stop. The state-loss variant is used because onStop
     * can come after state has been saved.
     */
    override fun onStop() {
        dismissAllowingStateLoss()
        super.onStop()
    }

    /**
     * Only the icon, title and content are filled in with error resources; labels and callbacks
     * keep their current values before it is shown with TAG.
     */
    fun showNetError(fragmentManager: FragmentManager){
        iconRes = R.drawable.turntable_ic_status_error
        titleRes = R.string.net_error
        contentRes = R.string.net_error_content
        show(fragmentManager, TAG)
    }
}
