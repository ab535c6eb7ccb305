/*
 * Shows a circular avatar loaded from a URL or a resource and, when a badge size is configured,
 * overlays a VIP badge in its bottom-right corner. The constructors read the badge size from XML
 * attributes. bindData loads the image, picks a badge from the VIP status and positions it.
 * onMeasure repositions the badge whenever the view is measured, and onDraw paints it over the
 * circle.
 */
package com.ixnobex.library.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;

import com.ixnobex.library.base.R;
import com.ixnobex.library.base.imageload.ImageLoaderManager;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * <p>
 * 带VIP角标的头像圆形组件
 */
public class AvatarView extends CircleImageView {
  /**
   * 蓝色VIP角标图标
   */
  public Drawable blueVipDrawable;
  /**
   * 红色VIP角标图标
   */
  public Drawable redVipDrawable;
  /**
   * 金色VIP角标图标
   */
  public Drawable yellowVipDrawable;
  /**
   * 当前显示的角标
   */
  public Drawable curVipDrawable;
  /**
   * VIP角标的尺寸
   */
  public int vipSize = 0;

  public AvatarView(Context context) {
    super(context);
    init(context, null, 0);
  }

  public AvatarView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs, 0);
  }

  public AvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs, defStyleAttr);
  }

  /**
   * Without XML attributes vipSize stays 0, which switches off every badge in bindData.
   */
  private void init(Context context, AttributeSet attrs, int defStyleAttr) {
    if (attrs != null) {
      TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AvatarView,
          defStyleAttr, 0);
      vipSize = a.getDimensionPixelSize(R.styleable.AvatarView_avVipSize, 0);
      a.recycle();
    }
  }

  /**
   * Places the badge as a vipSize square whose right and bottom edges sit on the padded content
   * edge; for example, a 100x100 view with no padding and vipSize 30 gets bounds (70, 70, 100,
   * 100). Before the first measure the measured size is 0, so onMeasure calls this again.
   */
  private void setVipDrawableBounds() {
    if (curVipDrawable != null && vipSize > 0) {
      curVipDrawable.setBounds(new Rect());
      int faceLeft = getMeasuredWidth() - getPaddingRight();
      int faceBottom = getMeasuredHeight() - getPaddingBottom();

      curVipDrawable.setBounds(faceLeft - vipSize, faceBottom - vipSize,
          faceLeft, faceBottom);
    }
  }

  public void bindData(String iconUrl) {
    bindData(iconUrl, 0, R.color.base_bg_accent);
  }

  public void bindData(String iconUrl, int vipStatus) {
    bindData(iconUrl, vipStatus, R.color.base_bg_accent);
  }

  /**
   * 刷新头像的显示内容
   *
   * @param iconUrl        头像的地址
   * @param vipStatus      用户的VIP状态信息
   * @param backgroundRes  占位图图标的ID号
   */
  public void bindData(String iconUrl, int vipStatus, int backgroundRes) {
    ImageLoaderManager.getInstance().getImageLoader().displayImage(getContext(), this, iconUrl, backgroundRes);
    // Status 1 or 5 selects the blue badge and status 4 the yellow one; each badge is loaded on
    // first use and cached in its field. Any other status, or a zero size, clears the badge.
    if (vipSize > 0 && (vipStatus == 1 || vipStatus == 5)) {
      if (blueVipDrawable == null) {
        blueVipDrawable = getResources().getDrawable(R.drawable.base_icon_vip_blue);
      }
      curVipDrawable = blueVipDrawable;
    } else if (vipSize > 0 && vipStatus == 4) {
      if (yellowVipDrawable == null) {
        yellowVipDrawable = getResources().getDrawable(R.drawable.base_icon_vip_yellow);
      }
      curVipDrawable = yellowVipDrawable;
    } else {
      curVipDrawable = null;
    }
    setVipDrawableBounds();
    invalidate();
  }

  /**
   * Shows a local resource and drops any badge.
   */
  public void bindData(@DrawableRes int res) {
    setImageResource(res);
    curVipDrawable = null;
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    setVipDrawableBounds();
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    if (curVipDrawable != null) {
      curVipDrawable.draw(canvas);
    }
  }
}
