/*
 * A radio button for withdrawal amounts that shows an icon on its right while disabled. setEnabled
 * adds or removes that icon, and onDraw gives it bounds before the normal drawing runs. Because
 * setCompoundDrawables draws with the drawable's own bounds rather than its intrinsic size, the
 * icon only gets a size in onDraw. When gravity is exactly CENTER the icon is shifted so it sits
 * beside the centered text.
 */
package com.obsanor.task.withdraw.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.obsanor.task.withdraw.R;

public class AmountMenuRadioButton extends AppCompatRadioButton {

	public AmountMenuRadioButton(Context context) {
		super(context);
	}

	public AmountMenuRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AmountMenuRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (!isEnabled()) {
			Drawable[] drawables = getCompoundDrawables();
			// The array holds left, top, right and bottom drawables, so index 2 is the right one.
			if (drawables.length == 4) {
				Drawable rightDrawable = drawables[2];//right
				if (rightDrawable != null) {
					int gravity = getGravity();
					int drawableWidth = rightDrawable.getIntrinsicWidth();
					float textWidth;
					int dx = 0;
					int dy = 0;
					// when centered, shift the disabled icon next to the text
					if (gravity == Gravity.CENTER) {
						Paint paint = getPaint();
						textWidth = paint.measureText(getText().toString());
						// With width 300, a 24 px icon, right compound padding 40 and text 100 px
						// wide, dx is (300 - 24 - 40 - 100) / 2 = 68.
						dx = (int) ((getWidth() - drawableWidth - getCompoundPaddingRight() - textWidth) / 2);
						dy = rightDrawable.getIntrinsicHeight() / 2;
					}
					// Bounds are shifted left by dx and up by dy; a 24 px icon with dx 68 gets
					// left -68, right -44, top -12, bottom 12. Any other gravity, including
					// combined flags, keeps the plain 0-based intrinsic bounds.
					rightDrawable.setBounds(-dx, -dy, drawableWidth - dx, rightDrawable.getIntrinsicHeight() - dy);
				}
			}
		}
		super.onDraw(canvas);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (enabled) {
			// Enabling clears all four compound drawables, not only the right one.
			setCompoundDrawables(null, null, null, null);
		} else {
			setCompoundDrawables(null, null, getContext().getResources()
					.getDrawable(R.drawable.ic_disable_amount_radio), null);
		}
	}
}
