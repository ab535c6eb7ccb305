/*
 * Activity that shows FAQFragment in the flParent container under an immersive status bar. It
 * hands the launching intent's extras to the fragment as its arguments.
 */
package com.ixnobex.feature.feedback.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ixnobex.feature.feedback.R
import com.ixnobex.feature.feedback.fragment.FAQFragment
import com.ixnobex.feature.feedback.utils.FeedbackStatusBarHelper

class FAQActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.feedback_ui_activity)
        FeedbackStatusBarHelper.immersiveStatusBarNotFitsSystemWindows(window, 0f)
        // Add the fragment only on first creation. After recreation the fragment manager restores
        // it, so adding again would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(
                R.id.flParent,
                FAQFragment().apply {
                    arguments = intent.extras
                }).commit()
        }
    }
}
