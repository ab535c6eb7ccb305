/*
 * Shows task banners as an auto-scrolling, horizontally paged carousel with dot indicators and
 * reports each banner's exposure once. build copies the list and skips rebuilding when every
 * item's act and image match the current list; otherwise setBuildViewPager recreates the pager and
 * indicators. Exposure needs both the image loaded and the page selected, and whichever happens
 * second calls reportTaskBannerShow, coordinated through mPageSelectedPos and two tracking lists.
 * Page events and clicks go to the LayoutEventListener given to build, and drags that move more
 * vertically than horizontally are swallowed before they reach the pager.
 */
package com.obsanor.task.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixnobex.library.base.utils.DisplayUtil;
import com.obsanor.base.LoadImageUtil;
import com.obsanor.base.util.AndroidUtil;
import com.obsanor.base.util.ClickUtil;
import com.obsanor.base.widget.banner.BannerViewPager;
import com.obsanor.task.common.R;
import com.obsanor.task.common.model.TaskBanner;

import java.util.ArrayList;
import java.util.List;

public class TaskBannerViewLayout extends RelativeLayout {

    /**
     * Design size of one banner; only the ratio 328/76, about 4.32, is used, to turn widths into
     * heights.
     */
    public static final float BANNER_W = 328.0F;
    public static final float BANNER_H = 76.0F;
    /**
     * Margin and padding reach the pager only inside setBuildViewPager, so their setters must run
     * before build to take effect.
     */
    public float PAGE_ITEM_MARGIN = 16.0F;
    public float mPagePadding = 0f;

    public int mPageCount;
    public BannerViewPager mBannerViewPager;

    public LayoutEventListener mLayoutEventListener;
    public String mRef;

    public Context mContext;
    public float mLastTouchX, mLastTouchY;

    /**
     * Items already reported as shown; never cleared, so an item reported once is not reported
     * again, even after a rebuild. Membership uses contains, so it depends on Item's equals.
     */
    public List<TaskBanner.Item> mBannerDataShowList = new ArrayList<>();
    /**
     * Items whose image finished loading; selecting a page reports its item only once it appears
     * here.
     */
    public List<TaskBanner.Item> mBannerLoadImgSucList = new ArrayList<>();
    /**
     * Copy of the list last passed to build, used by areContentsTheSame and for click lookups.
     */
    public List<TaskBanner.Item> mBannerDataList = new ArrayList<>();
    /**
     * Last selected page index, read by image-load callbacks to tell whether the banner that just
     * loaded is the one on screen.
     */
    public int mPageSelectedPos = 0;

    public interface LayoutEventListener {
        void onPageClicked(int pageNo, TaskBanner.Item bindData);

        void onPageSelected(int position);

        void onBindViewHolder(int position);

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageScrollStateChanged(int state);

        void reportBannerShow(TaskBanner.Item bindData);
    }

    public TaskBannerViewLayout(Context context) {
        super(context);
        mContext = context;
        initLayout();
    }

    public TaskBannerViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initLayout();
    }

    public TaskBannerViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initLayout();
    }

    public void initLayout() {
        // Posted so it runs once the view has layout params from its parent; with none set it
        // changes nothing. Example at a screen width of 1080px and density 3: margin 48, maxWidth
        // 984, width 1080, height 984 × 76 / 328 = 228.
        post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = getLayoutParams();
                if (params != null) {
                    int margin = DisplayUtil.dip2px(mContext, 16f);
                    int maxWidth = DisplayUtil.getScreenWidth(mContext) - margin * 2;

                    params.width = DisplayUtil.getScreenWidth(mContext);
                    params.height = (int) (maxWidth / (BANNER_W / BANNER_H));

                    setLayoutParams(params);
                }
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setShadowShow(boolean isShow) {
    }

    public void setPagePadding(float pagePadding) {
        this.mPagePadding = pagePadding;
    }

    public void setPageItemMargin(float pageItemMargin) {
        this.PAGE_ITEM_MARGIN = pageItemMargin;
    }

    public void setRef(String ref) {
        this.mRef = ref;
    }

    private void resetLayout() {
        removeAllViews();
        mBannerViewPager = null;
        mPageCount = 0;
        mLayoutEventListener = null;
    }

    /**
     * Returns without change when the context is null or the list is null or empty, so an empty
     * list keeps the previous banners on screen.
     */
    public void build(List<TaskBanner.Item> bannerList, LayoutEventListener layoutEventListener) {
        if (mContext == null) {
            return;
        }

        if (bannerList == null || bannerList.isEmpty()) {
            return;
        }

        // An unchanged list returns here before the listener is stored, so a new listener passed
        // with the same items is ignored.
        if (areContentsTheSame(bannerList)) {
            return;
        }

        mBannerDataList.clear();
        mBannerDataList.addAll(bannerList);
        mPageCount = mBannerDataList.size();
        mLayoutEventListener = layoutEventListener;

        setBuildViewPager(bannerList);
    }

    /**
     * True only when both lists have the same size and each pair at the same index has equal act
     * and image; a null item on either side counts as a difference.
     */
    private boolean areContentsTheSame(@Nullable List<TaskBanner.Item> newItems) {
        if (mBannerDataList != null && newItems != null) {
            if (mBannerDataList.size() != newItems.size()) {
                return false; // 大小不同则肯定是不同的 list
            }

            for (int i = 0; i < mBannerDataList.size(); i++) {
                TaskBanner.Item oldItem = mBannerDataList.get(i);
                TaskBanner.Item newItem = newItems.get(i);

                if (oldItem == null || newItem == null || !TextUtils.equals(oldItem.getAct(), newItem.getAct()) || !TextUtils.equals(oldItem.getImage(), newItem.getImage())) {
                    return false; // 如果有任何一个项不同，则整个列表不同
                }
            }
        } else {
            return false;
        }

        return true;
    }

    private boolean isTabType() {
        return mPagePadding == 16.0F;
    }

    private void setBuildViewPager(List<TaskBanner.Item> bannerList) {
        // Local list captured by the pager callbacks, so each build's selections update only the
        // dots created in that build.
        List<RadioButton> indicatorList = new ArrayList<>();
        removeAllViews();

        mBannerViewPager = new BannerViewPager(mContext);
        mBannerViewPager.setPagePadding(mPagePadding);
        mBannerViewPager.setPageItemMargin(PAGE_ITEM_MARGIN);
        // With a single page the pager does not cycle.
        if (mPageCount == 1) {
            mBannerViewPager.setCycleMode(false);
        }

        mBannerViewPager.build(DisplayUtil.getScreenWidth(mContext), mPageCount, new BannerViewPager.PageEventListener() {
            @Override
            public ViewGroup.LayoutParams onAdaptLayoutParams(int itemWidth, int itemHeight) {
                return new RelativeLayout.LayoutParams(itemWidth, itemHeight);
            }

            @Override
            public BannerViewPager.PageViewHolder onBuildPageViewHolder() {
                final RelativeLayout bannerLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.item_banner_task_center, null);
                final ImageView view = bannerLayout.findViewById(R.id.item_banner_iv);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                int contentMargin = DisplayUtil.dip2px(mContext, 16f);
                //获取图片宽度
                int imgW = DisplayUtil.getScreenWidth(mContext) - contentMargin * 2;
                params.width = imgW;
                //根据设计图定义的比例获取图片的高度
                params.height = (int) (imgW / (float) (BANNER_W / BANNER_H));

                view.setLayoutParams(params);
                return new BannerViewPager.PageViewHolder(bannerLayout) {
                    @Override
                    public void onBindViewHolder(int position) {
                        // The listener is notified before the item check, so it hears about
                        // positions whose image is then skipped.
                        if (mLayoutEventListener != null) {
                            mLayoutEventListener.onBindViewHolder(position);
                        }

                        // Reads the list captured at build time; the position is expected to lie
                        // within it.
                        TaskBanner.Item item = bannerList.get(position);
                        // Items without an image are never loaded, never enter the loaded list and
                        // are never reported.
                        if (item == null || TextUtils.isEmpty(item.getImage())) {
                            return;
                        }

                        LoadImageUtil.loadRound(mContext, item.getImage(), view, R.drawable.bg_common_corners, R.drawable.bg_common_corners, AndroidUtil.dpToPx(2.0F, mContext),
                            new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e,
                                                            Object model,
                                                            Target<Drawable> target,
                                                            boolean isFirstResource) {
                                    // Returning false lets Glide continue with its normal failure
                                    // handling; the item stays out of the loaded list, so it is
                                    // never reported.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource,
                                                               Object model,
                                                               Target<Drawable> target,
                                                               DataSource dataSource, boolean isFirstResource) {
                                    if (!mBannerLoadImgSucList.contains(item)) {
                                        mBannerLoadImgSucList.add(item);
                                    }

                                    // Covers the page being selected before its image arrived;
                                    // onPageSelected covers the reverse order.
                                    if (mPageSelectedPos == position && (!mBannerDataShowList.contains(item))) {
                                        reportTaskBannerShow(item);
                                    }

                                    return false;
                                }
                            });
                    }
                };
            }

            @Override
            public void onPageClicked(int pageNo) {
                // Clicks are looked up in mBannerDataList, which holds the same items as the
                // captured list after build.
                if (mBannerDataList == null || pageNo < 0 || pageNo >= mBannerDataList.size()) {
                    return;
                }

                // Rapid repeated taps are dropped, as decided by ClickUtil.isFastClick.
                if (ClickUtil.isFastClick()) {
                    return;
                }

                if (mLayoutEventListener != null) {
                    mLayoutEventListener.onPageClicked(pageNo, mBannerDataList.get(pageNo));
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (position >= mBannerDataList.size() || position < 0) {
                    return;
                }
                // The index is stored before the exposure checks so that a later image load for
                // this page can still report it.
                mPageSelectedPos = position;
                setIndicatorItem(indicatorList, position);

                // 曝光上报
                TaskBanner.Item item = bannerList.get(position);
                // An item whose image is not ready yet waits for onResourceReady to report it.
                if (!mBannerLoadImgSucList.contains(item)) {
                    return;
                }
                if (mBannerDataShowList.contains(item)) {
                    return;
                }

                reportTaskBannerShow(item);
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
            public void onPageRemoveHolder(BannerViewPager.PageViewHolder viewHolder) {
            }
        });
        // The pager gets a fixed 176dp height, separate from the ratio-based height used for the
        // images and this layout.
        addView(mBannerViewPager, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtil.dip2px(mContext, 176f)));

        // 底部指示器
        if (mPageCount > 1) {
            // Dots are built only for two or more pages; with one page indicatorList stays empty
            // and setIndicatorItem returns at once.
            LinearLayout indicatorContainer = new LinearLayout(mContext);
            indicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params2.setMargins(0, 0, 0, 0);
            setClipChildren(false);
            params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            indicatorContainer.setLayoutParams(params2);

            for (int i = 0; i < mPageCount; i++) {
                RadioButton radioButton = new RadioButton(mContext);
                LinearLayout.LayoutParams radioParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // A 4dp right gap separates the dots.
                radioParams.setMargins(0, 0, AndroidUtil.dpToPx(4.0F, mContext), 0);
                radioButton.setLayoutParams(radioParams);
                radioButton.setButtonDrawable(R.drawable.bg_banner_dot_selector);
                radioButton.setClickable(false);
                radioButton.setChecked(false);
                indicatorContainer.addView(radioButton);
                indicatorList.add(radioButton);
            }

            addView(indicatorContainer);
        }

        // 默认选中第一个
        setIndicatorItem(indicatorList, 0);

        // 开启自动滚动
        mBannerViewPager.startAutoScroll();
    }

    private void setIndicatorItem(List<RadioButton> indicatorList, int currentPosition) {
        // Empty for single-page banners, where there is nothing to mark.
        if (indicatorList.isEmpty()) {
            return;
        }

        for (int i = 0; i < indicatorList.size(); i++) {
            ViewGroup.LayoutParams params = indicatorList.get(i).getLayoutParams();
            // Every dot is given a 4dp width on each call, then only the dot at currentPosition is
            // checked.
            params.width = DisplayUtil.dip2px(mContext, 4f);
            indicatorList.get(i).setLayoutParams(params);
            indicatorList.get(i).setChecked(i == currentPosition);
        }
    }

    /**
     * A move whose vertical travel since the last passed-through event exceeds its horizontal
     * travel is consumed here and never dispatched to the pager. Example: from (100, 100) to (103,
     * 110), deltaX 3 < deltaY 10, so it is swallowed; equal deltas, such as zero and zero, pass
     * through.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        float x = ev.getX();
        float y = ev.getY();

        // 判断是否是 ACTION_MOVE 并且垂直方向的移动距离大于水平方向的移动距离
        if (action == MotionEvent.ACTION_MOVE) {
            float deltaX = Math.abs(x - mLastTouchX);
            float deltaY = Math.abs(y - mLastTouchY);

            if (deltaX < deltaY) {
                // 垂直方向的移动距离大于水平方向的移动距离，此处可以处理事件，让子 View 不再响应事件
                return true;
            }
        }

        // Not updated when a move is swallowed, so later deltas keep growing from the last event
        // that got through.
        mLastTouchX = x;
        mLastTouchY = y;

        // 然后调用父类的 dispatchTouchEvent 方法，继续执行默认的事件分发逻辑
        return super.dispatchTouchEvent(ev);
    }

    private void reportTaskBannerShow(TaskBanner.Item item) {
        // A null item is neither forwarded to the listener nor recorded.
        if (item == null) {
            return;
        }

        if (mLayoutEventListener != null) {
            mLayoutEventListener.reportBannerShow(item);
        }

        // Recorded even when no listener is set, so an exposure missed that way is not retried.
        mBannerDataShowList.add(item);
    }

    public void stopAutoScroll() {
        // Safe to call before build, since it does nothing while no pager exists.
        if (mBannerViewPager != null) {
            mBannerViewPager.stopAutoScroll();
        }
    }
}
