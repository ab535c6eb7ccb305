/*
 * Shared constants: string keys for an app_ui/feedback config section and its entries, a default
 * rate of 3, and a default email body template.
 */
package com.ixnobex.feature.feedback

object FeedbackConstants {

    const val SECTION_KEY = "app_ui"

    const val FUNCTION_KEY = "feedback"

    const val KEY_FAQ_LIST = "faq_list"

    const val KEY_SHOW_FAQ_RATE = "show_faq_rate"

    const val KEY_EMAIL = "email"

    const val KEY_VIDEO_SIZE = "video_size"

    const val KEY_DIALOG_VIDEO_SIZE = "dialog_video_size"

    const val DEFALUT_RATE = 3

    /**
     * The leading blank lines leave room for the user's message above a separator. The string ends
     * at the device info label.
     */
    const val DEFALUT_EMAIL_TEXT =
        "\n\n\n" +
                "\n\n\n" +
                "\n\n\n" +
                "\n\n\n" +
                "\n\n\n" +
                "\n\n\n" +
                "\n\n\n" +
                "\n\n" +
                "----------------------------------------------------\n" +
                " your device info will help us solve problems or improve experience.\n" +
                "\n" +
                ">device info:"

}
