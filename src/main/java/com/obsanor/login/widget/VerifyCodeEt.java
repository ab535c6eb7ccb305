/*
 * Implements a four-cell verification code input by inflating a layout with four EditText cells
 * and treating them as one field. All cells share one text watcher and one key listener, which
 * cannot tell which cell fired, so the shared index currentPosition stands for the active cell:
 * typing moves it forward, deleting in an empty cell moves it back, and touch or focus() set it
 * directly. When all four cells hold text, the registered Listener receives their concatenation.
 * setError(true) turns the text red, shakes the view, then clears the cells and reopens the
 * keyboard; the isDetached flag stops delayed work after the view leaves the window.
 */
package com.obsanor.login.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixnobex.library.base.utils.DisplayUtil;
import com.obsanor.login.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入验证码的控件
 */
public class VerifyCodeEt extends FrameLayout implements TextWatcher, View.OnKeyListener {

    public EditText firstEt;
    public EditText secondEt;
    public EditText thirdEt;
    public EditText fourthEt;
    /**
     * Only one outside watcher is kept, and it is called after this view's own handling of each
     * change.
     */
    public TextWatcher mTextWatcher;
    /**
     * Read from the first cell before any error colouring, so that setError(false) can restore it.
     */
    public int normalTextColor;
    /**
     * Set once on detach and never reset; every delayed Runnable checks it before touching the
     * cells.
     */
    public boolean isDetached;

    public Listener listener;

    public List<EditText> mEditTextList = new ArrayList<>();
    /**
     * Index into mEditTextList, 0 to 3, of the cell the text and key callbacks assume is being
     * edited.
     */
    public int currentPosition = 0;

    public VerifyCodeEt(@NonNull Context context) {
        super(context);
        init(null);
    }

    public VerifyCodeEt(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public VerifyCodeEt(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.login_view_verifycode, this);
        firstEt = findViewById(R.id.verify_code1);
        secondEt = findViewById(R.id.verify_code2);
        thirdEt = findViewById(R.id.verify_code3);
        fourthEt = findViewById(R.id.verify_code4);
        normalTextColor = firstEt.getCurrentTextColor();
        mEditTextList.add(firstEt);
        mEditTextList.add(secondEt);
        mEditTextList.add(thirdEt);
        mEditTextList.add(fourthEt);

        // The same watcher is added to every cell, so its callbacks act on the cell at
        // currentPosition rather than on the cell that changed.
        firstEt.addTextChangedListener(this);
        secondEt.addTextChangedListener(this);
        thirdEt.addTextChangedListener(this);
        fourthEt.addTextChangedListener(this);

        firstEt.setOnKeyListener(this);
        secondEt.setOnKeyListener(this);
        thirdEt.setOnKeyListener(this);
        fourthEt.setOnKeyListener(this);

        for (int i = 0; i < mEditTextList.size(); i++) {
            final int position = i;
            mEditTextList.get(i).setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Touch selects this cell, and after 200 ms its cursor moves to the end of its
                    // text; returning false lets the EditText still take focus and handle the
                    // touch.
                    currentPosition = position;
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isDetached) {
                                return;
                            }
                            EditText editText = mEditTextList.get(currentPosition);
                            editText.setSelection(editText.getText().length());
                        }
                    }, 200);
                    return false;
                }

            });
        }

        showInput();
    }

    private void setEditTextColor(int color) {
        for (EditText editText : mEditTextList) {
            editText.setTextColor(color);
        }
    }

    /**
     * Replaces any earlier watcher instead of adding another; passing null stops forwarding.
     */
    public void addTextChangedListener(TextWatcher watcher) {
        mTextWatcher = watcher;
    }

    /**
     * Only the cells are enabled or disabled; super is not called, so the container's own enabled
     * state does not change.
     */
    @Override
    public void setEnabled(boolean enabled) {
        for (int i = 0; i < mEditTextList.size(); i++) {
            mEditTextList.get(i).setEnabled(enabled);
        }
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        for (int i = 0; i < mEditTextList.size(); i++) {
            mEditTextList.get(i).setOnClickListener(l);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (mTextWatcher != null) {
            mTextWatcher.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A cell holding a character is marked selected and hides its cursor.
        mEditTextList.get(currentPosition).setSelected(s.length() != 0);
        mEditTextList.get(currentPosition).setCursorVisible(s.length() < 1);
        // Typing into an empty cell gives start 0 and count 1. For example, entering "5" in cell
        // index 0 moves currentPosition to 1 and focuses cell index 1. In the last cell, index 3,
        // focus stays.
        if (start == 0 && count >= 1 && currentPosition != mEditTextList.size() - 1) {
            currentPosition++;
            mEditTextList.get(currentPosition).requestFocus();
        }

        if (mTextWatcher != null) {
            mTextWatcher.onTextChanged(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // An emptied cell drops the red error colour; any non-empty change checks whether all four
        // cells are filled.
        if (s.length() == 0) {
            setError(false);
        } else {
            checkAndCommit();
        }
        if (mTextWatcher != null) {
            mTextWatcher.afterTextChanged(s);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Delete in an empty cell steps back one cell and clears it, so one backspace removes the
     * previous digit. The step happens only on ACTION_DOWN, so the matching key-up does not move
     * twice. Returning false lets the EditText process the key too.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        EditText currentEditText = (EditText) v;
        if (keyCode == KeyEvent.KEYCODE_DEL
                && currentEditText.getText().length() == 0) {
            int action = event.getAction();
            if (currentPosition != 0 && action == KeyEvent.ACTION_DOWN) {
                currentPosition--;
                mEditTextList.get(currentPosition).requestFocus();
                mEditTextList.get(currentPosition).setText("");
            }
            setError(false);
        }
        return false;
    }

    /**
     * Focuses the first empty cell and makes it current; if all cells are full, focus and
     * currentPosition are left as they were.
     */
    public void focus() {
        for (int i = 0; i < mEditTextList.size(); i++) {
            EditText et = mEditTextList.get(i);
            if (et.getText().length() < 1) {
                et.requestFocus();
                currentPosition = i;
                break;
            }
        }
    }

    /**
     * Null or empty input is ignored. Otherwise the cells are cleared and filled one character
     * each, and any extra characters are dropped. For "123456", cells get 1, 2, 3 and 4. Each
     * setText passes through onTextChanged, which advances currentPosition, so filling the fourth
     * cell reaches onComplete just as typing would.
     */
    public void setTextStr(String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        clearText();
        char[] arr = code.toCharArray();
        for (int i = 0; i < arr.length; i++) {
            if (i >= mEditTextList.size()) {
                break;
            }
            mEditTextList.get(i).setText(String.valueOf(arr[i]));
        }
        focus();
    }

    /**
     * Stops at the first empty cell; cells "1", "", "3", "4" give "1".
     */
    public String getTextStr() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < mEditTextList.size(); i++) {
            String text = mEditTextList.get(i).getText().toString();
            if (text.length() == 0) {
                break;
            }
            builder.append(text);
        }
        return builder.toString();
    }

    /**
     * Each setText("") also runs afterTextChanged with empty text, and setError(false) runs again
     * at the end. Position and focus return to the first cell.
     */
    public void clearText() {
        for (int i = 0; i < mEditTextList.size(); i++) {
            EditText et = mEditTextList.get(i);
            et.setText("");
            et.setSelected(false);
            et.setCursorVisible(true);
        }
        currentPosition = 0;
        mEditTextList.get(0).requestFocus();
        mEditTextList.get(0).requestFocusFromTouch();
        setError(false);
    }

    /**
     * Walks back from the last cell, focusing the last cell that holds exactly one character, with
     * the cursor after it.
     */
    private void backFocus() {
        int N = mEditTextList.size();
        for (int i = N - 1; i >= 0; i--) {
            EditText editText = mEditTextList.get(i);
            if (editText.getText().length() == 1) {
                editText.requestFocus();
                editText.setSelection(1);
                break;
            }
        }
    }

    /**
     * Two animators run together: X and Y each swing 1 dp for 50 ms per pass, with 6 reversed
     * repeats, giving 7 passes or about 350 ms. When the Y shake ends and 500 more ms pass, the
     * cells are cleared and the keyboard reopens after another 500 ms.
     */
    public void setError(boolean error) {
        if (error) {
            setEditTextColor(getResources().getColor(R.color.color_red));
            int offset = DisplayUtil.dip2px(getContext(), 1.0F);
            ObjectAnimator shakeX = ObjectAnimator.ofFloat(this, "translationX",
                    new float[]{offset, -offset}).setDuration(50);
            ObjectAnimator shakeY = ObjectAnimator.ofFloat(this, "translationY",
                    new float[]{offset, -offset}).setDuration(50);
            shakeX.setRepeatMode(ValueAnimator.REVERSE);
            shakeX.setRepeatCount(6);
            shakeY.setRepeatMode(ValueAnimator.REVERSE);
            shakeY.setRepeatCount(6);
            shakeX.start();
            shakeY.start();
            shakeY.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isDetached) {
                                return;
                            }
                            clearText();
                            showInput();
                        }
                    }, 500);
                }
            });
        } else {
            setEditTextColor(normalTextColor);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isDetached = true;
    }

    /**
     * After 500 ms, the keyboard is requested only if the first cell actually accepts focus and
     * the view is still attached.
     */
    public void showInput() {
        firstEt.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDetached) {
                    return;
                }
                if (firstEt.requestFocus() && getContext() != null) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(firstEt, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, 500);
    }

    /**
     * Collects cell texts until the first empty one, and reports only when none is empty and a
     * listener is set. It runs after every non-empty change, so editing a cell while all four are
     * full reports again.
     */
    private void checkAndCommit() {
        StringBuilder result = new StringBuilder();
        boolean complete = true;
        for (int i = 0; i < mEditTextList.size(); i++) {
            EditText et = mEditTextList.get(i);
            String text = et.getText().toString();
            if (text.length() == 0) {
                complete = false;
                break;
            }
            result.append(text);
        }
        if (complete && listener != null) {
            listener.onComplete(result.toString());
        }
    }

    /**
     * Replaces any earlier listener; null stops completion callbacks.
     */
    public void setOnCompleteListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Receives the concatenated texts of the four cells once none is empty.
     */
    public interface Listener {
        void onComplete(String result);
    }
}
