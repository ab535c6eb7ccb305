/*
 * Shows an update prompt as a dialog fragment. Callers chain the setters to store the title, text,
 * banner, button visibility, force mode and callbacks, and onViewCreated later copies that state
 * onto the inflated layout. A button click asks the matching callback whether the dialog should
 * close, and force mode keeps the dialog open and uncancelable. The download button can also be
 * queued for the next onStart, which logs a page view through UpdaterStatistic. Dismissal by any
 * path ends in the dismiss callback.
 */
package com.ixnobex.feature.update.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.ixnobex.feature.update.R
import com.ixnobex.feature.update.utils.UpdaterStatistic

class UpdateDialog : AppCompatDialogFragment() {

    private var titleText: String? = null
    private var description: String? = null
    private var imageUrl: String? = null
    private var forceUpdate: Boolean = false
    private var downloadShow: Boolean = false
    private var upgradeShow: Boolean = true
    /**
     * Pending request from setDownloadVisible with delay set; onStart consumes it.
     */
    private var willShowDownload: Boolean = false

    private var dismissCallback: ((UpdateDialog) -> Unit)? = null
    /**
     * Returning false keeps the dialog open; true, or no callback at all, lets it close unless
     * force mode is on.
     */
    private var upgradeClickCallback: ((UpdateDialog) -> Boolean)? = null
    private var downloadClickCallback: ((UpdateDialog) -> Boolean)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AppCompatDialog(requireContext(), R.style.Base_Theme_AppCompat_Dialog_Alert_NoActionBar)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.updater_dialog_update, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the fragment's own dismissal handling, whether the dialog was closed by a
        // button, the close icon or a cancel.
        dismissCallback?.invoke(this)
    }

    override fun onStart() {
        super.onStart()
        // A queued request is applied only if the download button is not already showing; because
        // downloadShow then stays true, the page view is logged once per reveal.
        if (willShowDownload && !downloadShow) {
            UpdaterStatistic.visit("update_download_dialog")
            downloadShow = true
            willShowDownload = false
            setDownloadVisible(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleText?.let {
            requireView().findViewById<TextView>(R.id.title).text = it
        }
        description?.let {
            requireView().findViewById<TextView>(R.id.content).text = it
        }

        requireView().findViewById<TextView>(R.id.button_download).setOnClickListener {
            // Compares against false so that a missing callback also dismisses: a null callback
            // yields null, null != false is true, and the dialog closes unless forceUpdate is set.
            if (downloadClickCallback?.invoke(this@UpdateDialog) != false) {
                if (forceUpdate) return@setOnClickListener
                dismiss()
            }
        }
        requireView().findViewById<TextView>(R.id.button_upgrade).setOnClickListener {
            if (upgradeClickCallback?.invoke(this@UpdateDialog) != false) {
                if (forceUpdate) return@setOnClickListener
                dismiss()
            }
        }
        requireView().findViewById<AppCompatImageView>(R.id.close).setOnClickListener {
            dismiss()
        }

        // Null and empty URLs both fall back to the bundled banner; any other value is loaded with
        // Glide, bound to this fragment's lifecycle.
        if(TextUtils.isEmpty(imageUrl)) {
            requireView().findViewById<AppCompatImageView>(R.id.image).setImageResource(R.drawable.updater_banner)
        } else {
            requireView().findViewById<AppCompatImageView>(R.id.image).run {
                Glide.with(this@UpdateDialog)
                    .load(imageUrl)
                    .into(this)
            }
        }

        // Reapplies the stored state to the new view, because the setters below can only change
        // views that already exist.
        setDownloadVisible(downloadShow)
        setUpgradeVisible(upgradeShow)
        setForceUpdate(forceUpdate)

        if (forceUpdate) {
            isCancelable = false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * This setter and the title and description setters only store values, which are read in
     * onViewCreated, so they must be called before the view is created.
     */
    fun setBanner(url: String?): UpdateDialog {
        imageUrl = url
        return this
    }

    fun setDescription(desc: String) : UpdateDialog {
        description = desc
        return this
    }

    fun setTitle(title: String) : UpdateDialog {
        titleText = title
        return this
    }

    fun setDismissCallback(cb: ((UpdateDialog) -> Unit)?) : UpdateDialog {
        dismissCallback = cb
        return this
    }

    fun setUpgradeClickCallback(cb: ((UpdateDialog) -> Boolean)?) : UpdateDialog {
        upgradeClickCallback = cb
        return this
    }

    fun setDownloadClickCallback(cb: ((UpdateDialog) -> Boolean)?) : UpdateDialog {
        downloadClickCallback = cb
        return this
    }

    /**
     * Needs a created view, since requireView throws otherwise. Besides hiding the close icon,
     * forcing turns off cancel by back press and outside touch, and passing false does not turn it
     * back on.
     */
    fun setForceUpdate(force: Boolean) : UpdateDialog {
        requireView().findViewById<ImageView>(R.id.close)?.visibility = if (!force) View.VISIBLE else View.GONE
        forceUpdate = force
        if (force) {
            isCancelable = false
        }
        return this
    }

    /**
     * With delay true only the pending flag is set, so the call works before the view exists and
     * takes effect at the next onStart; otherwise the view must already exist.
     */
    fun setDownloadVisible(visible: Boolean, delay: Boolean = false) : UpdateDialog {
        if (delay) {
            willShowDownload = visible
        } else {
            requireView().findViewById<TextView>(R.id.button_download)?.visibility = if (visible) View.VISIBLE else View.GONE
            downloadShow = visible
        }
        return this
    }

    /**
     * Also needs a created view; upgradeShow starts true, so the upgrade button shows unless it is
     * hidden here.
     */
    fun setUpgradeVisible(visible: Boolean) : UpdateDialog {
        requireView().findViewById<TextView>(R.id.button_upgrade)?.visibility = if (visible) View.VISIBLE else View.GONE
        upgradeShow = visible
        return this
    }
}
