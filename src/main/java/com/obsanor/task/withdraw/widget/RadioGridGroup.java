package com.obsanor.task.withdraw.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.RadioButton;

/**
 * A GridLayout whose RadioButton children act as one radio group: checking one unchecks the
 * others, and the listener hears the checked id (-1 when nothing is checked).
 */
public class RadioGridGroup extends GridLayout {

    private int mCheckedId = View.NO_ID;
    private boolean mProtectFromCheckedChange = false;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    private final CompoundButton.OnCheckedChangeListener mChildListener = (buttonView, isChecked) -> {
        if (mProtectFromCheckedChange || !isChecked) {
            return;
        }
        setCheckedId(buttonView.getId());
    };

    public RadioGridGroup(Context context) {
        super(context);
    }

    public RadioGridGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadioGridGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof RadioButton) {
            RadioButton button = (RadioButton) child;
            if (button.getId() == View.NO_ID) {
                button.setId(View.generateViewId());
            }
            button.setOnCheckedChangeListener(mChildListener);
            super.addView(child, index, params);
            if (button.isChecked()) {
                setCheckedId(button.getId());
            }
            return;
        }
        super.addView(child, index, params);
    }

    /**
     * Unchecks the previously checked button and reports the new id.
     */
    private void setCheckedId(int id) {
        if (mCheckedId != View.NO_ID && mCheckedId != id) {
            setCheckedStateForView(mCheckedId, false);
        }
        mCheckedId = id;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, mCheckedId);
        }
    }

    private void setCheckedStateForView(int viewId, boolean checked) {
        View view = findViewById(viewId);
        if (view instanceof RadioButton) {
            mProtectFromCheckedChange = true;
            ((RadioButton) view).setChecked(checked);
            mProtectFromCheckedChange = false;
        }
    }

    public int getCheckedId() {
        return mCheckedId;
    }

    /**
     * Unchecks the checked button, if any, and reports -1.
     */
    public void clearCheck() {
        if (mCheckedId != View.NO_ID) {
            setCheckedStateForView(mCheckedId, false);
        }
        mCheckedId = View.NO_ID;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, mCheckedId);
        }
    }

    /**
     * Forgets the checked id without touching the children, e.g. after removeAllViews.
     */
    public void resetCheckedId() {
        mCheckedId = View.NO_ID;
    }

    /**
     * Checks the first enabled RadioButton child.
     */
    public void checkFirstView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RadioButton && child.isEnabled()) {
                ((RadioButton) child).setChecked(true);
                return;
            }
        }
    }

    /**
     * The tag of the child with this id, or null when there is none.
     */
    public Object getTagById(int id) {
        if (id == View.NO_ID) {
            return null;
        }
        View view = findViewById(id);
        return view == null ? null : view.getTag();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(RadioGridGroup group, int checkedId);
    }
}
