/*
 * Adds one optional video to the image feedback page. A video is either picked through the system
 * picker or preset in filePreparedPath before the view is built. It is resolved to a file path,
 * checked for existence and against VIDEO_MAX_SIZE, and shown as a rounded thumbnail with a delete
 * button. videoPath alone drives the thumbnail, isCanSubmit and the uploaded file. After valid
 * changes the owning fragment's updateSubimtStatus is called so it can re-read isCanSubmit.
 */
package com.ixnobex.feature.feedback.fragment.page

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.ixnobex.feature.base.publish.log.PLog
import com.ixnobex.feature.feedback.R
import com.ixnobex.feature.feedback.network.FeedbackNetworkManager
import com.ixnobex.feature.feedback.utils.FeedbackShapeUtils
import com.ixnobex.feature.remoteconfig.publish.RemoteConfig
import com.ixnobex.library.base.utils.DisplayUtil

import java.io.File

import skin.support.content.res.SkinCompatResources

class VideoInputFragment : ImageInputFragment() {

    /**
     * File path of the chosen video; null or empty means no video.
     */
    private var videoPath: String? = null
    /**
     * Set by a caller before onViewCreated, which copies it into videoPath only if the file exists
     * and fits the size limit.
     */
    var filePreparedPath: String? = null
    var from = ""

    /**
     * At construction from still holds its initial empty string, so the video_size branch is taken
     * here. onViewCreated applies the dialog key later, and each new instance overwrites the
     * shared limit.
     */
    init {
        // Maximum video size comes from remote config; the key depends on where the feedback was opened from
        VIDEO_MAX_SIZE = if (from == "playback_error") {
            RemoteConfig.getFunction("app_ui", "feedback").getInt("dialog_video_size", VIDEO_MAX_SIZE)
        } else {
            RemoteConfig.getFunction("app_ui", "feedback")
                .getInt("video_size", VIDEO_MAX_SIZE)
        }
    }

    /**
     * Opens the picker with request code 2, which onActivityResult checks. On Android 6.0 and
     * above without write storage permission, it only requests that permission and returns.
     */
    private fun goSelectVideo() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
                return
            }
        }
        try {
            val intent = Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            intent!!.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent!!.type = "video/*"
            startActivityForResult(intent, 2)
        } catch (e: Exception) {
            PLog.e(VideoInputFragment::class.java.simpleName, e.message, e)
        }
    }

    /**
     * Keeps the add icon, thumbnail and delete button in step with videoPath. With a path, Glide
     * loads a center-cropped, rounded frame and the delete button replaces the add icon. Without
     * one, the image is cleared and the visibility is reversed.
     */
    private fun updateVideo() {
        if (videoPath != null && videoPath!!.length > 0) {
            val context = context!!
            Glide.with(context)
                .load(videoPath)
                .apply(
                    RequestOptions()
                        .transform(CenterCrop(), RoundedCorners(resources.getDimensionPixelOffset(R.dimen.dp_4)))
                        .placeholder(SkinCompatResources.getDrawable(context, R.drawable.ic_placeholder))
                        .error(SkinCompatResources.getDrawable(context, R.drawable.ic_placeholder))
                )
                .into(requireView()!!.findViewById<ImageView>(R.id.ivAddVideo))
            requireView()!!.findViewById<FrameLayout>(R.id.flDeleteVideo).visibility = View.VISIBLE
            requireView()!!.findViewById<ImageView>(R.id.ivAdd).visibility = View.GONE
            requireView()!!.findViewById<ImageView>(R.id.ivAddVideo).visibility = View.VISIBLE
        } else {
            requireView()!!.findViewById<ImageView>(R.id.ivAddVideo)
                .setImageDrawable(BitmapDrawable())
            requireView()!!.findViewById<FrameLayout>(R.id.flDeleteVideo).visibility = View.GONE
            requireView()!!.findViewById<ImageView>(R.id.ivAdd).visibility = View.VISIBLE
            requireView()!!.findViewById<ImageView>(R.id.ivAddVideo).visibility = View.GONE
        }
    }

    /**
     * A video alone is enough to allow submission, even when the parent check fails.
     */
    override fun isCanSubmit(): Boolean {
        if (super.isCanSubmit()) {
            return true
        }

        if (videoPath != null && videoPath!!.length > 0) {
            return true
        }

        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only successful results for request code 2 that carry a URI are handled here.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null && data.data != null) {
            val uri = data.data!!
            val filePathColumn = arrayOf(MediaStore.MediaColumns.DATA)
            val cursor = activity!!.contentResolver.query(uri, filePathColumn, null, null, null)
            // With no cursor the pick is dropped and videoPath keeps its previous value.
            if (cursor == null) {
                super.onActivityResult(requestCode, resultCode, data)
                return;
            }
            try {
                cursor.moveToFirst()
                val columnIndex = cursor.getColumnIndex(filePathColumn[0])
                videoPath = cursor.getString(columnIndex)

                val file = File(videoPath!!)
                if (file.exists()) {
                    // An oversized file clears videoPath and shows a toast. The status update and
                    // redraw below then show the cleared state.
                    if (getFileSize(file.length()) > VIDEO_MAX_SIZE) {
                        videoPath = null
                        Toast.makeText(
                            context,
                            R.string.feedback_playback_video_to_big,
                            Toast.LENGTH_LONG
                        ).show()
                    }

                    getFeedbackFragment().updateSubimtStatus()

                    updateVideo()
                } else {
                    videoPath = null
                    getFeedbackFragment().updateSubimtStatus()
                    updateVideo()
                }

            } catch (e: Exception) {
                // Errors are only printed; videoPath may already hold the new path at this point.
                e.printStackTrace()
            } finally {
                cursor.close()
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.feedback_video_input, container, false);
    }


    /**
     * The from parameter, not the field, goes into the text. Example: from "menu", video "/v.mp4"
     * and description "hi" give "commit for playback from menu  video /v.mp4 link hi".
     */
    override fun onSubmit(from: String) {
        var finalDes = "commit for playback from $from "
        if (videoPath != null && videoPath!!.length > 0) {
            finalDes = StringBuilder().append(finalDes).append(" video ").append(videoPath).toString()
        }

        val des = requireView()!!.findViewById<EditText>(R.id.etDes)
        if (des.text != null && des.text!!.length > 0) {
            finalDes = finalDes + " link "
        }
        // The video file is passed only when videoPath is non-empty, otherwise null.
        FeedbackNetworkManager.commitFeedback(
            StringBuilder(finalDes).append(requireView()!!.findViewById<EditText>(R.id.etDes).text)
                .toString(),
            requireView()!!.findViewById<EditText>(R.id.etContactInfo).text.toString(),
            buildUploadImageList(),
            if (videoPath != null && videoPath!!.length > 0) File(videoPath!!) else null
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Shows the limit, applying the dialog-specific key once from is known.
        if (from == "playback_error") {
            VIDEO_MAX_SIZE = RemoteConfig.getFunction("app_ui", "feedback").getInt("dialog_video_size", VIDEO_MAX_SIZE)
        }
        requireView().findViewById<TextView>(R.id.tvMaxSize).text =
            String.format(requireContext().resources.getString(R.string.feedback_playback_video_max_size), VIDEO_MAX_SIZE)
        val context = requireContext()
        requireView().findViewById<LinearLayout>(R.id.llVideoParent).background =
            FeedbackShapeUtils.getRectangleShapeDrawable(
                SkinCompatResources.getColor(context, R.color.divider),
                DisplayUtil.dip2px(context, 4f)
            )

        // Posted so it runs after the current layout pass. It makes the add-video frame an
        // imageSize square and offsets the delete button by imageSize.
        requireView().findViewById<LinearLayout>(R.id.llImage).post {
            requireView().findViewById<FrameLayout>(R.id.flAddVideoParent).layoutParams.apply {
                width = imageSize
                height = imageSize
            }

            (requireView().findViewById<FrameLayout>(R.id.flDeleteVideo).layoutParams as FrameLayout.LayoutParams).apply {
                marginStart = imageSize
            }.let {
                // Reassigning the params applies the margin. The frame's mutated width and height
                // still need the requestLayout below.
                requireView().findViewById<FrameLayout>(R.id.flDeleteVideo).layoutParams = it
            }

            requireView().findViewById<FrameLayout>(R.id.flAddVideoParent).requestLayout()
        }

        updateVideo()

        requireView().findViewById<FrameLayout>(R.id.flAddVideoParent).setOnClickListener { _ ->
            goSelectVideo()
        }

        // Also clears filePreparedPath, so a later onViewCreated does not restore the deleted
        // video.
        requireView().findViewById<FrameLayout>(R.id.flDeleteVideo).setOnClickListener { _ ->
            videoPath = null
            filePreparedPath = null
            updateVideo()
            getFeedbackFragment().updateSubimtStatus()
        }

        // A preset path gets the same checks as a picked one. A failing file is dropped without a
        // toast, and the status is refreshed only on success.
        if (filePreparedPath != null && filePreparedPath!!.length > 0) {
            videoPath = filePreparedPath

            val file = File(videoPath!!)
            if (file.exists()) {
                if (getFileSize(file.length()) <= VIDEO_MAX_SIZE) {
                    updateVideo()
                    getFeedbackFragment().updateSubimtStatus()
                } else {
                    videoPath = null
                }
            } else {
                videoPath = null
            }
        }
    }

    companion object {
        /**
         * Shared by every instance, so a value written by one page is where the next one starts.
         */
        var VIDEO_MAX_SIZE = 30;
    }


}
