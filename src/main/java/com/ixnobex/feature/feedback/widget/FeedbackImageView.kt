/*
 * An image view that adds no behavior to SkinCompatImageView; @JvmOverloads generates the one-,
 * two- and three-argument constructors that XML inflation calls.
 */
package com.ixnobex.feature.feedback.widget

import android.content.Context
import android.util.AttributeSet

import skin.support.widget.SkinCompatImageView

class FeedbackImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : SkinCompatImageView(context, attrs, defStyleAttr)
