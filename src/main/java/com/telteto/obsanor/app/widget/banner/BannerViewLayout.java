/*
 * Shows a horizontally paging banner of images loaded from a list of URLs, with a row of dot
 * indicators at the bottom when there is more than one page. build checks its inputs and hands off
 * to setBuildViewPager, which removes all children, creates a BannerViewPager, binds each page's
 * image through LoadImageUtil, and forwards pager events to the caller's LayoutEventListener. A
 * page selection also resizes the dots, and the pager starts auto-scrolling once built. Margin and
 * padding are read only during a build, so their setters must run before build to take effect.
 */
package com.telteto.obsanor.app.widget.banner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixnobex.library.base.utils.DisplayUtil;
import com.telteto.obsanor.app.R;
import com.obsanor.base.LoadImageUtil;
import com.obsanor.base.util.AndroidUtil;
import com.obsanor.base.util.LogUtil;
import com.obsanor.base.widget.banner.BannerViewPager;

import java.util.ArrayList;
import java.util.List;

public class BannerViewLayout extends RelativeLayout {
    /**
     * Callbacks the caller receives; each one is forwarded from the pager's listener and skipped
     * while no listener is set.
     */
    public interface LayoutEventListener {

        void onPageScrollStateChanged(int state);

        void onPageSelected(int position);

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageClicked(int position);
    }


    public Context                  mContext;
    /**
     * 页与页之间的间距
     */
    public float PAGE_ITEM_MARGIN = 16.0F;
    /**
     * 卡片间的左右间距
     */
    public float mPagePadding  = 0.0F;
    /**
     * Number of URLs in the last build; it decides cycle mode and whether indicators are added.
     */
    public int   mPageCount;
    /**
     * Position of the last touch passed on to children, used by dispatchTouchEvent to measure the
     * next move.
     */
    public float mLastTouchX;
    public float mLastTouchY;

    public BannerViewPager mBannerViewPager;

    /**
     * 当{@link BannerViewLayout}某页被选中时通知用户
     */
    public LayoutEventListener mLayoutEventListener;

    public BannerViewLayout(Context context) {
        super(context);
        mContext = context;
    }

    public BannerViewLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
    }

    public BannerViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * 设置页与页直接的间距
     */
    public void setPageItemMargin(float pageItemMargin){
        PAGE_ITEM_MARGIN = pageItemMargin;
    }

    /**
     * 设置卡片间的左右间距
     */
    public void setPagePadding(float pagePadding){
        mPagePadding = pagePadding;
    }

    private boolean isTabType(){
        return mPagePadding == 16;
    }

    /**
     * 重置布局，移除所有子view和对{@link BannerViewLayout}的使用者的引用
     */
    private void resetLayout(){
        removeAllViews();
        mBannerViewPager = null;
        mPageCount = 0;
        mLayoutEventListener = null;
    }

    public void setShadowShow(boolean show){
    }

    private void setBuildViewPager(List<String> urls,LayoutEventListener layoutListener)
    {
        // Works on its own copy of the list, so changes the caller makes to urls after build do
        // not change which image a position binds.
        List<String> urlList = new ArrayList<>(urls);
        // Filled only after the pager is built, but read through the closure in onPageSelected, so
        // selections see the dots added below.
        List<RadioButton> dotList = new ArrayList<>();

        mPageCount = urlList.size();

        mLayoutEventListener = layoutListener;

        // Clears the pager and indicator row of any earlier build, so calling build again replaces
        // the banner.
        removeAllViews();

        mBannerViewPager = new BannerViewPager(mContext);
        mBannerViewPager.setPagePadding(mPagePadding);
        mBannerViewPager.setPageItemMargin(PAGE_ITEM_MARGIN);
        /*
         * 只有一页时关闭循环模式
         */
        if (mPageCount == 1) {
            mBannerViewPager.setCycleMode(false);
        }
        // The page width passed is the full screen width, not this view's measured width.
        mBannerViewPager.build(DisplayUtil.getScreenWidth(mContext), mPageCount, new BannerViewPager.PageEventListener() {
            @Override
            public BannerViewPager.PageViewHolder onBuildPageViewHolder() {
                RelativeLayout linearLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.home_banner_item, null);
                ImageView imageView = linearLayout.findViewById(R.id.iv_banner_img);
                TextView textView = linearLayout.findViewById(R.id.tv_banner_des);
                return new BannerViewPager.PageViewHolder(linearLayout) {
                    @Override
                    public void onBindViewHolder(int position) {
                        // Position indexes the copied URL list; a null URL leaves that page's
                        // image unbound.
                        String url = urlList.get(position);
                        if (url == null || mContext == null) {
                            return;
                        }
                        try {
                            // Both callbacks return false, so Glide still applies the loaded image
                            // or failure result to the image view; any throwable from the load is
                            // logged instead of propagating.
                            LoadImageUtil.loadBanner(mContext,url, imageView, new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }
                            });
                        } catch (Throwable e) {
                            LogUtil.e(e);
                        }
                    }
                };
            }

            @Override
            public void onPageRemoveHolder(BannerViewPager.PageViewHolder holder) {
                if (holder == null || holder.itemView == null) {
                    return;
                }
                TextView textView = holder.itemView.findViewById(R.id.tv_banner_des);
            }

            @Override
            public void onPageClicked(int position) {
                if (mLayoutEventListener != null) {
                    mLayoutEventListener.onPageClicked(position);
                }
            }

            @Override
            public void onPageSelected(final int position) {
                updateIndicator(BannerViewLayout.this, dotList, position);
                if (mLayoutEventListener != null) {
                    mLayoutEventListener.onPageSelected(position);
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mLayoutEventListener != null) {
                    mLayoutEventListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mLayoutEventListener != null) {
                    mLayoutEventListener.onPageScrollStateChanged(state);
                }
            }

            @Override
            public ViewGroup.LayoutParams onAdaptLayoutParams(int parentWidth, int parentHeight) {
                // Each page fills the width and height the pager passes in.
                return new RelativeLayout.LayoutParams(parentWidth, parentHeight);
            }
        });

        // The pager spans the full width at a fixed 176dp height.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext,176));

        addView(mBannerViewPager, layoutParams);


        // With one page no dots are created, so the setIndicatorItem call below returns at once.
        if (mPageCount > 1) {
            LinearLayout polaryIndicatorContainer = new LinearLayout(mContext);
            polaryIndicatorContainer.setOrientation(LinearLayout.HORIZONTAL);

            LayoutParams rparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rparams.setMargins(0,0,0,0);
            setClipChildren(false);
            rparams.addRule(ALIGN_PARENT_BOTTOM);
            rparams.addRule(CENTER_HORIZONTAL);

            polaryIndicatorContainer.setLayoutParams(rparams);

            // Every dot, the last included, gets a 4dp right margin.
            int margin = AndroidUtil.dpToPx(4,mContext);

            for (int i = 0; i < mPageCount; i++) {
                final RadioButton radioButton = new RadioButton(mContext);
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams1.setMargins(0,0,margin,0);
                radioButton.setLayoutParams(layoutParams1);
                radioButton.setButtonDrawable(R.drawable.bg_banner_dot_selector);
                radioButton.setClickable(false);
                radioButton.setChecked(false);
                polaryIndicatorContainer.addView(radioButton);
                dotList.add(radioButton);
            }
            addView(polaryIndicatorContainer);
        }

        // Marks the first dot as current before auto-scroll starts.
        setIndicatorItem(dotList,0);

        mBannerViewPager.startAutoScroll();
    }


    /**
     * The current dot becomes 10dp wide and checked, the rest 4dp and unchecked. Example with
     * three dots and position 1: widths 4, 10, 4, and only the middle dot is checked. Each params
     * object is set back on its button so the new width is laid out.
     */
    private void setIndicatorItem(List<RadioButton> dotList, int clickPosition) {
        if (dotList.isEmpty()) {
            return;
        }
        for (int i = 0; i < dotList.size(); i++) {
            ViewGroup.LayoutParams layoutParams = dotList.get(i).getLayoutParams();
            if (clickPosition == i) {
                layoutParams.width = DisplayUtil.dip2px(mContext,10);
            } else {
                layoutParams.width = DisplayUtil.dip2px(mContext,4);
            }
            dotList.get(i).setLayoutParams(layoutParams);
            dotList.get(i).setChecked(clickPosition == i);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    public void build(List<String> featureInfo, LayoutEventListener layoutEventListener){
        if (mContext == null) {
            return;
        }
        // Any of these cases returns without touching existing content, so an earlier banner stays
        // shown.
        if (featureInfo == null || featureInfo.isEmpty() || layoutEventListener == null) {
            return;
        }
        mLayoutEventListener = layoutEventListener;
        setBuildViewPager(featureInfo, layoutEventListener);

    }

    /**
     * 竖直方向滑动时直接消费事件，不再分发给子view
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A move whose vertical distance from the last recorded point exceeds its horizontal
        // distance is consumed here and never reaches the pager. From (100, 200) to (103, 210)
        // gives 3 against 10, so it is consumed. Consumed moves do not update the last point, so
        // later moves are measured from that same earlier point. Ties and all other actions,
        // ACTION_DOWN included, pass through and record their position.
        int action = ev.getAction();
        float x = ev.getX();
        float y = ev.getY();
        if(action == MotionEvent.ACTION_MOVE){
            float disX = Math.abs(x - mLastTouchX);
            float disY = Math.abs(y - mLastTouchY);
            if(disX < disY){
                // 竖直方向距离 > 水平方向距离
                return true;
            }
        }
        mLastTouchX = x;
        mLastTouchY = y;
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Does nothing before the first build.
     */
    public void stopAutoScroll(){
        if (mBannerViewPager != null) {
            mBannerViewPager.stopAutoScroll();
        }
    }

    /**
     * Static entry used by the pager listener to reach the private setIndicatorItem of the given
     * layout.
     */
    public static void updateIndicator(BannerViewLayout layout,List<RadioButton> dotList, int position) {
        layout.setIndicatorItem(dotList,position);
    }
}
