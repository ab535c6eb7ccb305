/*
 * Shows a list of FAQ questions, loaded from remote config or a bundled asset, and swaps it for a
 * detail view of one answer when a row is tapped. The detail view has in-text links, a clickable
 * feedback email address and yes/no rating faces. The fields curType, curFAQModel and curFace hold
 * the shared screen state. showListData and showDetail each rebuild the llQuestions container and
 * switch the back callback off or on. Going back from the detail view, or destroying the view,
 * reports any chosen rating through uploadFace.
 */
package com.ixnobex.feature.feedback.fragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.OnBackPressedCallback

import com.ixnobex.feature.base.host.ISPActivationDataReader
import com.ixnobex.feature.base.publish.ISPService
import com.ixnobex.feature.feedback.R
import com.ixnobex.feature.feedback.model.FAQModel
import com.ixnobex.feature.feedback.network.FeedbackNetworkManager
import com.ixnobex.feature.feedback.publish.ISPFeedbackSupport
import com.ixnobex.feature.feedback.utils.FeedbackReportHelper
import com.ixnobex.feature.feedback.utils.FeedbackShapeUtils
import com.ixnobex.feature.remoteconfig.publish.RemoteConfig
import com.ixnobex.library.base.utils.GsonUtils

import io.github.prototypez.appjoint.AppJoint

import java.io.BufferedReader
import java.io.InputStreamReader

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatImageView

/**
 * Both screens live in one fragment. No navigation happens between them: only the children of
 * llQuestions and the mode fields change.
 */
class FAQFragment : FeedbackBaseFragment() {

    companion object {

        /**
         * Asset read when the remote faq_list value is an empty string.
         */
        const val ASSETS_FILE_NAME = "feedback_faq"
        /**
         * Argument key for the entry point. Its value is stored in from and sent with every
         * report.
         */
        const val FROM = "from"
        /**
         * curType values: TYPE_LIST shows every question, and TYPE_DETAIL shows one answer plus
         * the rating faces.
         */
        const val TYPE_LIST = 0
        const val TYPE_DETAIL = 1
        /**
         * curFace values. FACE_EMPTY means no rating is chosen, and uploadFace reports nothing for
         * it.
         */
        const val FACE_EMPTY = 0
        const val FACE_NO = 1
        const val FACE_YES = 2

        /**
         * Builds the arguments that onViewCreated reads back under FROM.
         */
        fun getNavigationArgs(from: String): Bundle {
            return Bundle().apply {
                putString(FROM, from)
            }
        }
    }

    /**
     * Assigned in onViewCreated, so any use before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var feedbackSupport: ISPFeedbackSupport
    /**
     * Cleared before each parse, so recreating the view does not duplicate the entries.
     */
    var faqData: MutableList<FAQModel> = mutableListOf()
    /**
     * Set by showDetail and kept after returning to the list. curFace is reset then, so a stale id
     * is not reported.
     */
    private var curFAQModel: FAQModel? = null
    /**
     * Default entry point, kept when no FROM argument is given.
     */
    private var from = "slidebar"
    private var curType = TYPE_LIST
    private var curFace = FACE_EMPTY

    /**
     * Registering here pairs with unregistering in onDestroyView, so closeFeedback only receives
     * events while the view exists.
     */
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.feedback_fragment_faq, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        // Reports a rating still pending when the view is torn down while the detail screen is
        // shown.
        uploadFace()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        from = arguments?.getString(FROM) ?: from

        feedbackSupport = ISPService.getService(ISPFeedbackSupport::class.java)

        // Pushes the toolbar down by the status bar height so it sits below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            (requireView().findViewById<LinearLayout>(R.id.toolbar).layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                    getStatusBarHeight(context!!)
        }

        var faq: String? = RemoteConfig.getFunction("app_ui", "feedback")
                .getString("faq_list")
        // Only an empty string falls back to the asset. A null value skips both branches and
        // leaves faqData empty, so the list shows no rows.
        if (faq != null && faq.isEmpty()) {
            faq = getFromAssets(context!!, ASSETS_FILE_NAME)
        }
        faqData.clear()
        if (faq != null && faq.isNotEmpty()) {
            faqData.addAll(GsonUtils.parseJsonList(faq, FAQModel::class.java))
        }

        FeedbackShapeUtils.setDrawable(
                requireView().findViewById<LinearLayout>(R.id.llSubmit), view.context
        )

        // In list mode the report uses the page "help_feedback", and in detail mode it uses the
        // current FAQ id. The last argument to openFeedback is true only in detail mode for a
        // model with isUploadFile set.
        requireView().findViewById<LinearLayout>(R.id.llSubmit).setOnClickListener {
            if (curType == TYPE_LIST) {
                FeedbackReportHelper.report(
                        "help_feedback",
                        "page",
                        "help_feedback",
                        "from",
                        from,
                        "act",
                        "feedback"
                )
            } else {
                if (curFAQModel != null) {
                    FeedbackReportHelper.report(
                            "help_feedback",
                            "page",
                            curFAQModel!!.id,
                            "from",
                            from,
                            "act",
                            "feedback"
                    )
                }
            }
            feedbackSupport
                    .openFeedback(
                            requireActivity(), from,
                            null, curType != TYPE_LIST && curFAQModel != null && curFAQModel!!.isUploadFile
                    )
        }

        // Builds the initial rows. This also disables the back callback, so system back goes to
        // the activity at first.
        showListData()

        requireView().findViewById<FrameLayout>(R.id.flBack).setOnClickListener {
            onBackPressed()
        }

        // Tied to this fragment's lifecycle. The callback starts disabled (constructor argument
        // false) until a detail is shown.
        requireActivity().onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
    }

    /**
     * Its enabled state follows curType: on in detail mode, off in list mode and while paused.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            onBackPressed()
        }
    }

    /**
     * onPause disabled the callback, so it is turned back on here only when a detail is still
     * shown.
     */
    override fun onResume() {
        super.onResume()
        if (curType == TYPE_DETAIL) {
            onBackPressedCallback.setEnabled(true)
        }
    }

    override fun onPause() {
        super.onPause()
        onBackPressedCallback.setEnabled(false)
    }

    /**
     * Joins the asset's lines with no separator: lines "[{" and "}]" give "[{}]". Any exception
     * prints a stack trace and yields null.
     */
    private fun getFromAssets(cxt: Context, fileName: String): String? {
        return try {
            val `in` = cxt.resources.assets.open(fileName)
            val reader = BufferedReader(InputStreamReader(`in`))
            var jsonStr = ""
            var line: String? = null
            reader.use {
                while (reader.readLine().also { line = it } != null) {
                    jsonStr += line
                }
            }
            return jsonStr
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * From the detail view this goes back to the list. uploadFace must run before curFace is
     * reset, or the chosen rating would never be reported. From the list view the activity handles
     * back.
     */
    private fun onBackPressed() {
        when (curType) {
            TYPE_DETAIL -> {
                showListData()
                uploadFace()
                curFace = FACE_EMPTY
            }
            else -> activity?.onBackPressed()
        }
    }

    /**
     * Walks the content one "</a>" at a time, appending plain text and link titles to sb while
     * noting link offsets. Example: "See <a href='u'>here</a> now" gives the text "See here now"
     * and a link from 4 to 8 with url "u". A link whose tag has no single quotes keeps its title
     * text but gets no span.
     */
    private fun parseFaq(item: FAQModel, sb: StringBuilder): SpannableString {
        var content = item.content
        // Each pass cuts the content at the next closing tag, so the loop ends when no "</a>"
        // remains.
        var start = content.indexOf("</a>")
        val model: MutableList<TextSpanModel> = mutableListOf()
        while (start >= 0) {
            val line = content.substring(0, start)
            val end = start + "</a>".length
            content = content.substring(end)

            val positionHref = line.indexOf("<a")
            if (positionHref >= 0) {
                val spanModel = TextSpanModel()
                val addContent = line.substring(0, positionHref)
                sb.append(addContent)
                spanModel.start = sb.length
                val positionAngle: Int = line.indexOf(">", positionHref)
                if (positionAngle >= 0) {
                    val addTitle = line.substring(positionAngle + 1)
                    sb.append(addTitle)
                    spanModel.title = addTitle
                    spanModel.end = sb.length
                    // The url is the text between the first and last single quote inside the
                    // opening tag.
                    val url: String = line.substring(positionHref, positionAngle)
                    val urlFirst = url.indexOf("'")
                    val urlEnd = url.lastIndexOf("'")
                    if (urlFirst >= 0 && urlEnd >= 0) {
                        spanModel.url = url.substring(urlFirst + 1, urlEnd)
                        model.add(spanModel)
                    }
                }
            }

            start = content.indexOf("</a>")
        }

        // Text after the last closing tag is appended unstyled.
        sb.append(content)
        val spannable = SpannableString(sb)
        model.forEach {
            setTextStyle(spannable, it.start, it.end, it.url, it.title, item.id)
        }
        return spannable
    }

    /**
     * Holds offsets into the built StringBuilder, recorded as link text is appended.
     */
    data class TextSpanModel(
            var start: Int = 0,
            var end: Int = 0,
            var url: String = "",
            var title: String = ""
    )

    /**
     * Underlines and colors the link range, and makes it open the url and report the act
     * "smartmuxer" with the FAQ id.
     */
    private fun setTextStyle(
            spannable: SpannableString,
            start: Int, end: Int,
            url: String,
            title: String,
            id: String
    ) {
        spannable.setSpan(UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(
                ForegroundColorSpan(
                        resources.getColor(R.color.feedback_colorPrimary)
                ), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                feedbackSupport.openUrl(url, title)
                FeedbackReportHelper.report(
                        "help_feedback", "page", id,
                        "from", from, "act",
                        "smartmuxer"
                )
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * Replaces the question rows with a single answer view and enables the back callback, so
     * system back returns to the list.
     */
    private fun showDetail(faq: FAQModel) {
        curType = TYPE_DETAIL
        requireView().findViewById<LinearLayout>(R.id.llHotTitle).visibility = View.GONE
        curFAQModel = faq
        requireView().findViewById<LinearLayout>(R.id.llQuestions).removeAllViews()
        val view = layoutInflater
                .inflate(
                        R.layout.layout_fqa_answer,
                        requireView().findViewById(R.id.llQuestions), false
                )
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        val tvContent = view.findViewById<TextView>(R.id.tvContent)
        val tvEmail = view.findViewById<TextView>(R.id.tvEmail)
        val ivNo = view.findViewById<SkinCompatImageView>(R.id.ivNo)
        val ivYes = view.findViewById<SkinCompatImageView>(R.id.ivYes)
        // The two faces act as an exclusive toggle. Tapping the selected face clears it, and the
        // other face is always reset to its normal image. applySkin runs first so the skin styling
        // is set before the new image.
        ivNo.setOnClickListener {
            ivYes.applySkin()
            ivNo.applySkin()
            if (curFace == FACE_NO) {
                curFace = FACE_EMPTY
                ivNo.setImageResource(R.drawable.feedback_face_no_normal)
            } else {
                curFace = FACE_NO
                ivNo.setImageResource(R.drawable.feedback_face_no_hover)
                ivNo.clearColorFilter()
            }
            ivYes.setImageResource(R.drawable.feedback_face_yes_normal)
        }
        ivYes.setOnClickListener {
            ivYes.applySkin()
            ivNo.applySkin()
            if (curFace == FACE_YES) {
                curFace = FACE_EMPTY
                ivYes.setImageResource(R.drawable.feedback_face_yes_normal)
            } else {
                curFace = FACE_YES
                ivYes.setImageResource(R.drawable.feedback_face_yes_hover)
                ivYes.clearColorFilter()
            }
            ivNo.setImageResource(R.drawable.feedback_face_no_normal)
        }
        tvTitle.text = faq.title
        tvContent.apply {
            text = parseFaq(faq, StringBuilder())
            movementMethod = LinkMovementMethod.getInstance()
        }
        val emailPre = resources.getString(R.string.feedback_email)
        val config = RemoteConfig.getFunction("app_ui", "feedback")
        // Remote "email" value, with feedbackSupport's address as the default.
        val emailAddress = config
                .getString("email", feedbackSupport.emailAddress())
        val span: Spannable = SpannableString(
                emailPre + emailAddress
        )
        // The span covers only the address: a 7-character prefix and a 12-character address give a
        // range from 7 to 19.
        val start = emailPre.length
        val end = emailPre.length + emailAddress.length
        span.setSpan(
                ForegroundColorSpan(
                        SkinCompatResources.getColor(
                                context, R.color.feedback_colorPrimary
                        )
                ), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                FeedbackReportHelper.report(
                        "help_feedback", "page", faq.id,
                        "from", from, "act",
                        "gmail"
                )
                sendEmail(emailAddress)
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvEmail.apply {
            movementMethod = LinkMovementMethod.getInstance()
            text = span
        }

        requireView().findViewById<LinearLayout>(R.id.llQuestions).addView(view)

        onBackPressedCallback.setEnabled(true)
    }

    /**
     * First commits a network feedback entry containing the device ids, then opens a mail composer
     * addressed to the given email.
     */
    private fun sendEmail(email: String) {
        val hostDataReader = AppJoint.service(ISPActivationDataReader::class.java)
        FeedbackNetworkManager.commitFeedback(
                "commit for email did = " +
                        hostDataReader.did + " sid = " + hostDataReader.softwareId, "",
                arrayListOf()
        )

        var whatEmailToSendTxt = feedbackSupport.emailText()
        // When no text is supplied, the body is padded with blank lines and ends with the device
        // info.
        if (whatEmailToSendTxt.isEmpty()) {
            whatEmailToSendTxt = "\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n----------------------------------------------------\n your device info will help us solve problems or improve experience.\n\n>device info:${hostDataReader.softwareId}/${hostDataReader.did}"
        }

        val intent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:")
            putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
            putExtra(Intent.EXTRA_SUBJECT, feedbackSupport.emailSubject())
            putExtra(Intent.EXTRA_TEXT, whatEmailToSendTxt)
        }
        // The composer is started only when the fragment is attached and some app can handle the
        // mailto intent.
        if (activity != null) {
            if (intent.resolveActivity(activity!!.packageManager) != null) {
                startActivity(intent)
            }
        }
    }

    /**
     * Reports a page view every time it runs, including each return from a detail.
     */
    @Suppress("DEPRECATION")
    private fun showListData() {
        FeedbackReportHelper.report(
                "help_feedback", "page",
                "help_feedback", "from", from
        )
        curType = TYPE_LIST
        requireView().findViewById<LinearLayout>(R.id.llHotTitle).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.llQuestions).removeAllViews()
        // Each row opens the detail view for its own model.
        faqData.forEach {
            val view = layoutInflater
                    .inflate(
                            R.layout.feedback_item_faq, requireView()
                            .findViewById(R.id.llQuestions), false
                    )
            val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
            tvTitle.text = it.title
            requireView().findViewById<LinearLayout>(R.id.llQuestions).addView(view)
            view.setOnClickListener { v ->
                showDetail(it)
            }
        }
        // Disabled in list mode, so system back goes to the activity.
        onBackPressedCallback.setEnabled(false)
    }

    /**
     * Only a chosen face is reported, as "solved" or "unsolved". The id is empty when no model was
     * ever opened.
     */
    private fun uploadFace() {
        if (curFace == FACE_YES) {
            FeedbackReportHelper.report(
                    "help_feedback", "page",
                    curFAQModel?.id ?: "",
                    "from", from, "act",
                    "solved"
            )
        } else if (curFace == FACE_NO) {
            FeedbackReportHelper.report(
                    "help_feedback", "page",
                    curFAQModel?.id ?: "",
                    "from", from, "act",
                    "unsolved"
            )
        }
    }

    /**
     * Receives String events while registered. Only "feedback_close" triggers the activity's back
     * action.
     */
    @Subscribe
    fun closeFeedback(event: String) {
        if (event == "feedback_close") {
            activity?.onBackPressed()
        }
    }

}
