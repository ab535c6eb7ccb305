/*
 * Runs one page of the feedback form, which collects a text description, contact details and a row
 * of picked images. A tap on the add tile checks the storage permission and opens the gallery.
 * onActivityResult turns the picked item into a file path, and addImage appends an UploadModel and
 * starts its upload at once. uploadImage compresses large files and sends them through
 * FeedbackNetworkManager, then records the result on the model on the main thread. uploadArray is
 * the shared state, and every change to it must be followed by updateImage, which rebuilds all
 * tiles from it. onSubmit sends the text, the contact details and the server paths of the uploaded
 * images.
 */
package com.ixnobex.feature.feedback.fragment.page

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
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
import com.ixnobex.feature.feedback.fragment.FeedbackFragment
import com.ixnobex.feature.feedback.model.UploadModel
import com.ixnobex.feature.feedback.network.FeedbackNetworkManager
import com.ixnobex.feature.feedback.network.IFeedbackUploadImg
import com.ixnobex.feature.feedback.utils.FeedbackShapeUtils
import com.ixnobex.feature.feedback.utils.ImageCompress
import com.ixnobex.library.base.utils.DisplayUtil
import com.ixnobex.library.base.utils.FileUtils
import com.ixnobex.library.base.utils.ToastUtil
import com.ixnobex.library.base.utils.concurrent.ExecutorUtils

import java.io.File
import java.util.UUID

import skin.support.content.res.SkinCompatResources

/**
 * getFeedbackFragment casts parentFragment, so this page must sit inside a FeedbackFragment;
 * otherwise every call that reports loading, submit status or cache paths throws.
 */
public open class ImageInputFragment : UploadFragment() {
    // Views of feedback_image_input and feedback_image, looked up on each use; null once the view
    // is gone, as with the kotlinx synthetic properties they replace.
    @Suppress("UNCHECKED_CAST")
    private fun <T> find(id: Int): T = view?.findViewById<View>(id) as T
    private val etDes get() = find<EditText>(R.id.etDes)
    private val tvTitle get() = find<TextView>(R.id.tvTitle)
    private val llImage get() = find<LinearLayout>(R.id.llImage)
    private val llTopParent get() = find<LinearLayout>(R.id.llTopParent)
    private val llMiddleParent get() = find<LinearLayout>(R.id.llMiddleParent)
    private val llEndParent get() = find<LinearLayout>(R.id.llEndParent)
    private val tvMaxLength get() = find<TextView>(R.id.tvMaxLength)
    private val tvCurTextNum get() = find<TextView>(R.id.tvCurTextNum)
    private val tvPhoneNum get() = find<TextView>(R.id.tvPhoneNum)
    private val etContactInfo get() = find<EditText>(R.id.etContactInfo)
    /**
     * Looks inside a single tile view rather than the fragment root, so each tile finds its own
     * delete icon and fail overlay.
     */
    private val View.ivDelete get() = findViewById<ImageView>(R.id.ivDelete)
    private val View.flFail get() = findViewById<FrameLayout>(R.id.flFail)
    /**
     * Character limit applied by the LengthFilter in initView and shown as "/1000" by
     * updateTextNum.
     */
    private var maxLength = 1000
    /**
     * hideText and titleText are read only in onViewCreated, so they must be set before the view
     * is created to take effect.
     */
    var hideText: String = ""
    var titleText: String = ""
    /**
     * Tile order follows list order, so a tile's child index in llImage equals its index here;
     * that is why delete by index works.
     */
    var uploadArray: MutableList<UploadModel> = mutableListOf()

    /**
     * Side length of each tile in pixels; it stays 0 until the posted block in initView has
     * measured llImage.
     */
    var imageSize: Int = 0
    /**
     * Limit in megabytes, compared with getFileSize both before and after compression.
     */
    private val maxPictureSize = 3

    companion object {
        /**
         * Used both as the permission request code and as the gallery request code, so both
         * callbacks recognise the same value.
         */
        const val REQUEST_CODE_IMAGE = 1
        const val REQUEST_CODE_VIDEO = 2
        /**
         * Bytes per megabyte, used as the divisor in getFileSize.
         */
        const val SIZE_MB = 1024 * 1024L
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.feedback_image_input, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initEvent()
        etDes?.hint = hideText
        tvTitle?.text = titleText
    }

    private fun initView() {
        // Posted so that it runs after layout, when llImage has a real width. For example, with a
        // width of 1000 px and a spacing of 24 px, imageSize = (1000 − 96) / 4 = 226, and the row
        // height becomes 250.
        llImage.post {
            // The view may be gone by the time the runnable runs; the getter then returns null.
            if (llImage == null) return@post
            val space = context?.resources?.getDimensionPixelOffset(R.dimen.qb_px_24) ?: 0
            imageSize = (llImage.width - space * 4) / 4
            llImage.layoutParams.height = imageSize + (context?.resources?.getDimensionPixelOffset(R.dimen.qb_px_24) ?: 0)
            llImage.requestLayout()
            // Tiles are built only here, because createImage needs imageSize.
            updateImage()
        }
        updateTextNum()
        etDes.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        // All three panels get the same background, built from the skin-aware divider colour and 4
        // dp converted to pixels.
        llTopParent.setBackgroundDrawable(FeedbackShapeUtils.getRectangleShapeDrawable(SkinCompatResources.getColor(context, R.color.divider), DisplayUtil.dip2px(context, 4f)))
        llMiddleParent.setBackgroundDrawable(FeedbackShapeUtils.getRectangleShapeDrawable(SkinCompatResources.getColor(context, R.color.divider), DisplayUtil.dip2px(context, 4f)))
        llEndParent.setBackgroundDrawable(FeedbackShapeUtils.getRectangleShapeDrawable(SkinCompatResources.getColor(context, R.color.divider), DisplayUtil.dip2px(context, 4f)))
    }


    /**
     * The captured index stays correct only because updateImage rebuilds every tile after each
     * change to uploadArray.
     */
    private fun createImage(uploadModel: UploadModel, index: Int): View {
        val rootView = LayoutInflater.from(context).inflate(R.layout.feedback_image, llImage, false)
        val layoutParams = LinearLayout.LayoutParams(imageSize, imageSize)

        // Every tile after the first gets a start margin, which spaces the tiles in the row.
        layoutParams.marginStart = if (index > 0) context!!.resources.getDimensionPixelOffset(R.dimen.qb_px_14) else 0
        rootView.layoutParams = layoutParams
        rootView.ivDelete.setOnClickListener {
            deleteImage(index)
        }
        val iv = rootView.findViewById<ImageView>(R.id.imageView)
        val mRequestOptions = RequestOptions()
            .transform(CenterCrop(), RoundedCorners(iv.resources.getDimensionPixelOffset(R.dimen.dp_4)))
        Glide.with(iv.context)
            .load(uploadModel.path)
            .apply(mRequestOptions)
            .into(iv)

        val failLayout = rootView.flFail
        // Uploaded tiles hide the overlay and get no click listener. Failed ones show the overlay,
        // and tapping anywhere on the tile retries the upload.
        if (uploadModel.isSuccess) {
            failLayout.visibility = View.GONE
        } else {
            failLayout.visibility = View.VISIBLE
            rootView.setOnClickListener {
                if (!uploadModel.isSuccess)
                    uploadImage(uploadModel)
            }
        }
        return rootView
    }

    /**
     * Builds the tile that opens the gallery. Its margin depends on the current childCount, so it
     * must be added after the image tiles.
     */
    private fun createAddImage(): View {
        val rootView = LayoutInflater.from(context).inflate(R.layout.feedback_image_create, llImage, false)
        val layoutParams = LinearLayout.LayoutParams(imageSize, imageSize)
        layoutParams.marginStart = if (llImage.childCount > 0) context!!.resources.getDimensionPixelOffset(R.dimen.qb_px_14) else 0
        rootView.layoutParams = layoutParams
        rootView.setOnClickListener {
            goSelectImage()
        }

        return rootView
    }

    fun initEvent() {
        // Catches taps on delete icons at the container level by comparing screen coordinates. A
        // down on an icon is consumed so that the matching up arrives here. The up deletes
        // whichever icon lies under the finger at release, which is found again at that point.
        llImage.setOnTouchListener(object : View.OnTouchListener {
            var isDelete = false
            var deleteIndex = 0

            // Checks whether the touch lies on a child's delete icon and remembers that child
            private fun isInDeleteRect(event: MotionEvent): Boolean {
                var isDel = false
                val x = event.rawX
                val y = event.rawY

                // Children without an ivDelete are skipped by the null check, so the add tile
                // never matches.
                for (position in 0 until llImage.childCount) {
                    val tmpView = llImage.getChildAt(position).findViewById<ImageView>(R.id.ivDelete)
                    if (tmpView == null)
                        continue
                    val location = intArrayOf(0, 0)
                    tmpView.getLocationOnScreen(location)

                    // rawX/rawY and getLocationOnScreen are both screen coordinates. The edges
                    // count as inside.
                    if (x >= location[0] && x <= location[0] + tmpView.width && y >= location[1] && y <= location[1] + tmpView.height) {
                        isDelete = true
                        deleteIndex = position
                        isDel = true
                        break
                    }
                }
                return isDel
            }

            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event != null && event.action == MotionEvent.ACTION_DOWN) {
                    isDelete = false
                    deleteIndex = 0
                    if (isInDeleteRect(event)) {
                        return true
                    }
                } else if (event != null && event.action == MotionEvent.ACTION_UP && isDelete) {
                    if (isInDeleteRect(event)) {
                        deleteImage(deleteIndex)
                        isDelete = false
                        deleteIndex = 0
                    }

                    return true
                }
                // After a down on an icon, move events keep being consumed; otherwise false lets
                // child tiles handle the touch.
                return isDelete
            }
        })

        // Each edit refreshes the counter and asks the parent to re-evaluate whether the form can
        // be submitted.
        etDes.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateTextNum()
                getFeedbackFragment().updateSubimtStatus()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }
    private fun updateTextNum() {
        tvMaxLength?.text = "/" + maxLength
        tvCurTextNum?.text = etDes.text.length.toString()
    }

    private fun deleteImage(index: Int) {
        // Guards against an index from a stale tile or touch that no longer exists in the list.
        if (index >= uploadArray.size) return
        uploadArray.removeAt(index)
        updateImage()
    }

    private fun goSelectImage() {
        // On API 23 and up, a missing permission triggers a request and an early return;
        // onRequestPermissionsResult calls this method again once the permission is granted.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_CODE_IMAGE)
                return
            }
        }
        try {
            // Exceptions from starting the picker, such as no app handling the intent, are only
            // logged.
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.type = "image/*"
            startActivityForResult(intent, REQUEST_CODE_IMAGE)
        } catch (e: Exception) {
            PLog.e(javaClass.simpleName, e.message, e)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                if (null != data && data.data != null) {
                    var imgPath: String? = null
                    val selectedImage = data.data

                    val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
                    val inputStream = requireActivity().contentResolver.openInputStream(data.data)
                    inputStream?.close()

                    // Asks the provider for the file path column. If the query returns null, the
                    // result goes to super and handling stops.
                    val cursor = getActivity()?.contentResolver?.query(
                        selectedImage, filePathColumn, null, null, null
                    ) ?: return super.onActivityResult(requestCode, resultCode, data)
                    cursor.use {
                        //Get cursor information
                        try {
                            // The return value of moveToFirst is ignored. On an empty cursor, the
                            // read below throws, and the catch shows the not-found toast.
                            cursor.moveToFirst()
                            val columnIndex = cursor.getColumnIndex(filePathColumn[0])
                            imgPath = cursor.getString(columnIndex)

                            if (imgPath != null) {
                                addImage(imgPath!!)
                            } else {
                                // The DATA column can be null for some providers. The stream is
                                // then copied to a uniquely named cache file for each pick.
                                val tmpImg = File(requireContext().cacheDir, "tmpImg_${UUID.randomUUID()}.png")
                                if (FileUtils.copyToFile(requireActivity().contentResolver.openInputStream(data.data), tmpImg)) {
                                    addImage(tmpImg.absolutePath)
                                } else {
                                    ToastUtil.showToastShort(context, R.string.feedback_playback_file_does_not_exist)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            ToastUtil.showToastShort(context, R.string.feedback_playback_file_does_not_exist)
                        }
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Only entries with a non-empty netPath are included, so pending or failed uploads are left
     * out. The order follows uploadArray.
     */
    fun buildUploadImageList(): MutableList<String> {
        val list = mutableListOf<String>()
        for (upModel in uploadArray) {
            val imgPath: String? = upModel.netPath
            if (imgPath?.isNotEmpty() == true) {
                list.add(imgPath)
            }
        }
        return list
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE_IMAGE) {
            // Checks the actual permission state instead of grantResults. On success it reopens
            // the picker, which now passes its own check.
            if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                goSelectImage()
            } else {
                Toast.makeText(context, R.string.feedback_no_permissions, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The entry is added and shown before its upload starts, so the tile appears at once and is
     * updated when the callback arrives.
     */
    private fun addImage(picturePath: String) {
        val item = UploadModel(picturePath, true, null)
        uploadArray.add(item)
        updateImage()
        uploadImage(item)
    }

    /**
     * Converts to Double so the fraction is kept; 3670016 / 1048576 gives 3.5 rather than 3.
     */
    private fun executeDivide(left: Long, right: Long): Double {
        return left.toDouble() / right
    }

    /**
     * If the file does not exist, nothing happens, and the tile keeps its current state.
     */
    private fun uploadImage(uploadModel: UploadModel) {

        val filePath: String = uploadModel.path
        var file = File(filePath)
        var isCompressed = false
        if (file.exists()) {
            // Strictly greater than: a file of exactly 3.0 MB is uploaded as is, while 3.5 MB is
            // compressed first.
            if (getFileSize(file.length()) > maxPictureSize) {
                // The compressed copy gets a random name under the parent's disk cache path, so
                // repeated picks do not overwrite each other.
                val fileName = "${getFeedbackFragment().getDiskCachePath(context!!)}/${UUID.randomUUID()}.jpg"
                var origin = file.absolutePath
                val newFileName = ImageCompress.compressImage(origin, fileName)
                // An empty result means compression produced nothing. This drops the entry being
                // uploaded from uploadArray.
                if (newFileName.isEmpty() && uploadArray.size > 0) {
                    uploadArray.remove(uploadModel)
                    updateImage()
                    return
                }
                file = File(newFileName)
                isCompressed = true

                // If the file is still over the limit after compression, the entry is dropped and
                // the user is told it is too big; the compressed copy is not uploaded.
                if (getFileSize(file.length()) > maxPictureSize) {
                    if (uploadArray.size > 0)
                        uploadArray.remove(uploadModel)
                    updateImage()
                    ToastUtil.showToastShort(context, R.string.picture_too_big)
                    return
                }
            }

            // The loading indicator stays up until the callback calls hidLoading.
            getFeedbackFragment().showLoading()
            FeedbackNetworkManager.uploadFile(true, null, file.absolutePath, object : IFeedbackUploadImg {
                override fun onUpload(success: Boolean, path: String) {
                    // UI updates from the callback run on the main thread through
                    // ExecutorUtils.mainRun.
                    ExecutorUtils.mainRun(Runnable {
                        // If the page is no longer hosted by a FeedbackFragment, only the
                        // temporary file is cleaned up, since getFeedbackFragment would throw.
                        if (parentFragment !is FeedbackFragment) {
                            if (isCompressed && file.exists()) {
                                file.delete()
                            }
                            return@Runnable
                        }
                        getFeedbackFragment().hidLoading()
                        if (success) {
                            getFeedbackFragment().updateSubimtStatus()
                            // On success the tile is rebuilt without the fail overlay. Failure
                            // also calls updateImage to show the fail overlay and its retry tap.
                            uploadModel.netPath = path
                            uploadModel.isSuccess = true
                            updateImage()
                        } else {
                            ToastUtil.showToastShort(context, R.string.upload_fail)
                            uploadModel.isSuccess = false
                            updateImage()
                        }

                        // Only compressed copies are deleted, after either outcome; the user's
                        // original file is left alone.
                        if (isCompressed && file.exists()) {
                            file.delete()
                        }
                    })
                }
            })
        }
    }

    /**
     * Drops and rebuilds every tile, which keeps child indices equal to list indices.
     */
    fun updateImage() {
        if (llImage == null) return
        llImage.removeAllViews()
        for ((index, item) in uploadArray.withIndex()) {
            llImage.addView(createImage(item, index))
        }
        // The add tile appears only while fewer than four images are listed.
        if (uploadArray.size < 4) {
            llImage.addView(createAddImage())
        }
        // Shows the current image count.
        tvPhoneNum.text = uploadArray.size.toString()
    }

    /**
     * Text counts only after trimming whitespace. Any listed image counts too, even one whose
     * upload failed.
     */
    override fun isCanSubmit(): Boolean {
        if (etDes?.text?.trim()?.length ?: 0 > 0) return true
        if (uploadArray.size > 0) return true
        return false
    }

    override fun onSubmit(from: String) {
        // The description is sent untrimmed, along with only the successfully uploaded image
        // paths.
        val contactStr = etContactInfo.text.toString()
        FeedbackNetworkManager.commitFeedback(etDes.text.toString(), contactStr, buildUploadImageList())
    }

    fun getFeedbackFragment(): FeedbackFragment {
        return parentFragment as FeedbackFragment
    }

    /**
     * Converts a byte count to megabytes as a Double, e.g. 5242880 bytes gives 5.0.
     */
    fun getFileSize(length: Long): Double {
        return executeDivide(length, SIZE_MB)
    }
}
