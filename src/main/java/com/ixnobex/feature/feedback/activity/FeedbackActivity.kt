/*
 * Follows the same hosting pattern as FAQActivity, but for FeedbackFragment: immersive status bar,
 * then the fragment placed in flParent with the intent extras as its arguments.
 */
package com.ixnobex.feature.feedback.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ixnobex.feature.feedback.R
import com.ixnobex.feature.feedback.fragment.FeedbackFragment
import com.ixnobex.feature.feedback.utils.FeedbackStatusBarHelper

class FeedbackActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.feedback_ui_activity)

        FeedbackStatusBarHelper.immersiveStatusBarNotFitsSystemWindows(window, 0f)
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(
            R.id.flParent,
            FeedbackFragment().apply {
                // If the intent has no extras, the fragment gets null arguments.
                arguments = intent.extras
            }).commit()
    }
}
