package com.obsanor.invite.widget

import android.content.Context
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

/**
 * Field for a friend's invite code: one line, at most 6 characters, typed letters turned to upper
 * case so they match the codes as the server hands them out.
 */
class InviteCodeEt @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                              defStyleAttr: Int = android.R.attr.editTextStyle) :
        AppCompatEditText(context, attrs, defStyleAttr) {

    companion object {
        const val CODE_LENGTH = 6
    }

    private var mTextWatcher: TextWatcher? = null

    init {
        isSingleLine = true
        filters = arrayOf(InputFilter.AllCaps(), InputFilter.LengthFilter(CODE_LENGTH))
    }

    /**
     * Keeps a single watcher, replacing any earlier one.
     */
    fun setTextChangedListener(watcher: TextWatcher?) {
        mTextWatcher?.let { removeTextChangedListener(it) }
        mTextWatcher = watcher
        watcher?.let { addTextChangedListener(it) }
    }

    fun getTextStr(): String {
        return text?.toString()?.trim() ?: ""
    }

    /**
     * Drops the watcher, so the screen that set it is no longer called back.
     */
    fun clear() {
        mTextWatcher?.let { removeTextChangedListener(it) }
        mTextWatcher = null
    }
}
