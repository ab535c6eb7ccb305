/*
 * Abstract base that inflates a layout into a focusable PopupWindow, dismisses it on touches
 * outside its content, and offers helpers to show it, fade it out, and place it relative to an
 * anchor. Subclasses fill in the inflated view through initContentView and initViews, which the
 * constructor calls before the window exists. LayoutGravity encodes one horizontal and one
 * vertical placement as bit flags and turns them into the offsets passed to showAsDropDown.
 */
package com.ixnobex.library.base.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.PopupWindow;

/**
 * <p>
 * 封装的PopupWindow
 */
public abstract class CommonPopupWindow {

  public static final String TAG = "CommonPopupWindow";

  /**
   * 用于设置内容显示信息的View
   */
  public View contentView;
  /**
   * 实际使用的PopupWindow
   */
  public PopupWindow popupWindow;

  public CommonPopupWindow(Context context, int layoutId, int width, int height) {
    LayoutInflater inflater = LayoutInflater.from(context);

    contentView = inflater.inflate(layoutId, null, false);
    initContentView(contentView);
    // Both hooks run before popupWindow is assigned, so a subclass that reaches popupWindow inside
    // them sees null.
    initViews();

    popupWindow = new PopupWindow(contentView, width, height, true);
    // Called after the window exists, so overrides can change it; the default sets a transparent
    // background and allows outside touches.
    configurePopupWindow();
    popupWindow.setTouchInterceptor(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // A down event outside the intercepted view's bounds, or an outside event, dismisses the
        // window and consumes the touch; every other event goes to the view's own handler.
        if (event.getAction() == MotionEvent.ACTION_DOWN && (x < 0 || x >= v.getWidth() || y < 0 || y >= v.getHeight())) {
          popupWindow.dismiss();
          return true;
        } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
          popupWindow.dismiss();
          return true;
        }
        return v.onTouchEvent(event);
      }
    });
  }

  public abstract void initViews();

  public abstract void initContentView(View contentView);

  /**
   * 设置PopupWindow的显示属性
   */
  public void configurePopupWindow() {
    popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    popupWindow.setOutsideTouchable(true);
    popupWindow.setTouchable(true);
  }

  /**
   * 关闭PopupWindow
   */
  public void animationDismiss() {
    // Waits 2000 ms, then, if the window is still showing, fades the content from opaque to
    // transparent over 2000 ms and dismisses it at the end, so the window closes about four
    // seconds after the call.
    contentView.postDelayed(new Runnable() {

      @Override
      public void run() {
        if (!isShowing())
          return;
        if (contentView != null) {
          // Stops any running fade and resets alpha, so a repeated call starts again from fully
          // opaque.
          clearAnim();
          AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
          alphaAnimation.setDuration(2000);
          alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
              Log.d(TAG, "======= onAnimationEnd");
              if (isShowing() && popupWindow != null) {
                popupWindow.dismiss();

              }
            }
          });

          contentView.startAnimation(alphaAnimation);
        }
      }
    }, 2000);
  }

  public void clearAnim() {
    contentView.clearAnimation();
    contentView.setAlpha(1.0f);
  }

  public View getContentView() {
    return contentView;
  }

  public PopupWindow getPopupWindow() {
    return popupWindow;
  }

  /**
   * 是否正在显示
   */
  public boolean isShowing() {
    return popupWindow != null && popupWindow.isShowing();
  }

  /**
   * 监听关闭事件
   */
  public void setOnDismissListener(final PopupWindow.OnDismissListener dismissListener) {
    // Requires popupWindow, which the constructor sets; a null listener is accepted and the
    // wrapper then does nothing.
    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

      @Override
      public void onDismiss() {
        if (dismissListener != null) {
          dismissListener.onDismiss();
        }
      }
    });
  }

  public void showAsDropDown(View anchor, int offsetX, int offsetY) {
    popupWindow.showAsDropDown(anchor, offsetX, offsetY);
  }

  /**
   * 显示PopupWindow
   */
  public void showAtLocation(View parent, int layoutGravity, int x, int y) {
    popupWindow.showAtLocation(parent, layoutGravity, x, y);
  }

  /**
   * 以锚点、位置、偏移量来显示PopupWindow
   */
  public void showBashOfAnchor(View anchor, LayoutGravity layout, int offsetX, int offsetY) {
    // Adds the computed offset to the caller's offset before showing the window below the anchor.
    int[] location = layout.getOffset(anchor, popupWindow);
    popupWindow.showAsDropDown(anchor, location[0] + offsetX, location[1] + offsetY);
  }

  /**
   * PopupWindow显示的位置关系信息
   */
  public static class LayoutGravity {
    /**
     * Flags on even bits (1, 4, 16, 64, 256) are horizontal and flags on odd bits are vertical;
     * combine one of each with OR.
     */
    public static final int ALIGN_LEFT = 1 << 0;
    public static final int ALIGN_ABOVE = 1 << 1;
    public static final int ALIGN_RIGHT = 1 << 2;
    public static final int ALIGN_BOTTOM = 1 << 3;

    public static final int TO_LEFT = 1 << 4;
    public static final int TO_ABOVE = 1 << 5;
    public static final int TO_RIGHT = 1 << 6;
    public static final int TO_BOTTOM = 1 << 7;

    public static final int CENTER_HORI = 1 << 8;
    public static final int CENTER_VERT = 1 << 9;

    public int layoutGravity;

    public LayoutGravity(final int layoutGravity) {
      this.layoutGravity = layoutGravity;
    }

    /**
     * 判断弹窗应该在锚点的什么位置
     */
    public boolean isParamFit(final int layoutParam) {
      // True when any bit of the given mask is set; every flag sits below the sign bit, so this is
      // effectively a non-zero test.
      return (layoutGravity & layoutParam) > 0;
    }

    /**
     * 获取弹窗相对于锚点的偏移量
     */
    public int[] getOffset(final View anchor, final PopupWindow popupWindow) {
      int offsetX = 0, offsetY = 0;
      int anchorWidth = anchor.getWidth();
      int anchorHeight = anchor.getHeight();

      View content = popupWindow.getContentView();
      // Unspecified specs let the content measure at its natural size, since it may not have been
      // laid out yet.
      int contentWidthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
      int contentHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
      content.measure(contentWidthSpec, contentHeightSpec);
      int contentHeight = content.getMeasuredHeight();
      int contentWidth = content.getMeasuredWidth();

      // Offsets are relative to showAsDropDown's default spot at the anchor's bottom-left; for
      // example, anchor width 100 and content width 60 with CENTER_HORI gives 20.
      switch (getHoriParam()) {
        case ALIGN_LEFT:
          offsetX = 0;
          break;
        case TO_LEFT:
          offsetX = -contentWidth;
          break;
        case ALIGN_RIGHT:
          offsetX = anchorWidth - contentWidth;
          break;
        case TO_RIGHT:
          offsetX = anchorWidth;
          break;
        case CENTER_HORI:
          offsetX = (anchorWidth - contentWidth) / 2;
          break;
        default:
          break;
      }

      switch (getVertParam()) {
        case ALIGN_ABOVE:
          offsetY = -anchorHeight;
          break;
        case TO_ABOVE:
          offsetY = -anchorHeight - contentHeight;
          break;
        case ALIGN_BOTTOM:
          offsetY = -contentHeight;
          break;
        case TO_BOTTOM:
          break;
        case CENTER_VERT:
          // Puts the content's middle on the anchor's middle: anchor height 100 and content height
          // 40 give -70, so the content's top lands 30 px below the anchor's top.
          offsetY = (-contentHeight - anchorHeight) / 2;
          break;
        default:
          break;
      }
      return new int[]{offsetX, offsetY};
    }

    /**
     * 获取水平方向的位置参数
     */
    public int getHoriParam() {
      // Steps two bits at a time through the horizontal flags in the order ALIGN_LEFT,
      // ALIGN_RIGHT, TO_LEFT, TO_RIGHT, CENTER_HORI, so the first set flag wins; if none is set
      // the result is ALIGN_LEFT.
      for (int i = ALIGN_LEFT; i <= CENTER_HORI; i = i << 2) {
        if (isParamFit(i)) {
          return i;
        }
      }
      return ALIGN_LEFT;
    }

    /**
     * 获取垂直方向的位置参数
     */
    public int getVertParam() {
      // Runs the same scan over ALIGN_ABOVE, ALIGN_BOTTOM, TO_ABOVE, TO_BOTTOM, CENTER_VERT; if
      // none is set the result is TO_BOTTOM, which leaves the content directly under the anchor.
      for (int i = ALIGN_ABOVE; i <= CENTER_VERT; i = i << 2) {
        if (isParamFit(i)) {
          return i;
        }
      }
      return TO_BOTTOM;
    }

    public int getLayoutGravity() {
      return layoutGravity;
    }

    public void setLayoutGravity(int layoutGravity) {
      this.layoutGravity = layoutGravity;
    }

    /**
     * 设置垂直方向的位置参数，保留水平方向的设置
     */
    public void setVertGravity(int param) {
      // Keeps only the horizontal bits before adding the new one; for example,
      // ALIGN_LEFT|TO_BOTTOM with TO_ABOVE becomes ALIGN_LEFT|TO_ABOVE.
      layoutGravity &= ALIGN_LEFT | ALIGN_RIGHT | TO_LEFT | TO_RIGHT | CENTER_HORI;
      layoutGravity |= param;
    }

    /**
     * 设置水平方向的位置参数，保留垂直方向的设置
     */
    public void setHoriGravity(int param) {
      layoutGravity &= ALIGN_ABOVE | ALIGN_BOTTOM | TO_ABOVE | TO_BOTTOM | CENTER_VERT;
      layoutGravity |= param;
    }
  }

}
