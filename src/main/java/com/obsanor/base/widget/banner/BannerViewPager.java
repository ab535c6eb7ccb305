package com.obsanor.base.widget.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.duolingo.open.rtlviewpager.RtlViewPager;
import com.obsanor.base.BugReport;
import com.obsanor.base.util.AndroidUtil;
import com.obsanor.base.util.LogUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * A ViewPager that supports automatically scrolling (support both left and right direction), pause auto-scroll when
 * user touched the pager, stop auto-scroll when detached from window or has no screen light, and different border
 * mode(3 modes specifically).
 */
public class BannerViewPager extends RtlViewPager {

    public static final String TAG = "BannerViewPager";

    // Page count reported by the adapter in cycle mode
    public static final int PAGE_MAX_COUNT = Integer.MAX_VALUE;
    // When we use cycle mode, we need to show first page when user open app, and want user
    // to slide right to see more pages, and slide left to see more pages, but there still have
    // startup scroller animation when we set pager's current item to first page, to avoid show
    // a wrong animation, we need to try to get a big and rational(such as x00, x0000) number
    // we want finally show. There's used for cycle mode
    public static final int PAGE_CYCLE_MODE_FIRST_SHOW_MIN_INDEX = 1000;
    // Page item width ratio and height ratio
    public static final float PAGE_ITEM_WIDTH_RATIO = 1f;
    public static final float PAGE_ITEM_HEIGHT_RATIO = 0.5945946F;
    // General page padding dp length used for some pager which doesn't need to set outer margin but need to
    // set padding
    public static final float HOME_PAGE_PADDING = 0f;
    public static float PAGE_ITEM_MARGIN = 16f;
    public static final float PAGER_ITEM_MARGIN = 16f;
    // You can add some margin to make current page's left or right page to show
    public static final float TAB_PAGE_PADDING = 16f;
    // The constants show whether the pager will cycle show or not, connected with a bool variable below
    public static final int SLIDE_BORDER_MODE_NONE = 0;
    public static final int SLIDE_BORDER_MODE_CYCLE = 1;
    public static final int SLIDE_BORDER_MODE_TO_PARENT = 2;
    // Less extra ViewHolder, the better for memory, but too small will cause viewedHolder don't have
    // cache when scroll, need to create viewHolder and bind data again
    public static final int PAGE_CACHE_MAX_COUNT = 2;
    // Message id used by the auto-scroll handler
    public static final int MSG_AUTO_SCROLL = 0;
    // Default interval of auto-scroll, currently use 5 seconds
    public static final long DEFAULT_AUTO_SCROLL_INTERVAL = 5000;
    // Auto scroll direction
    public static final int AUTO_SCROLL_MODE_LEFT = 0;
    public static final int AUTO_SCROLL_MODE_RIGHT = 1;

    // Used to save padding value
    public float mPagePadding = HOME_PAGE_PADDING;
    // Used to config auto-scroll direction, default is scroll to right
    public int mDirection = AUTO_SCROLL_MODE_RIGHT;
    // Used to save the strategy when finish slide last page or go back to first page
    public int mSlideBorderMode = SLIDE_BORDER_MODE_CYCLE;

    // Used to mark the pager is cycle mode or no scroll mode
    public boolean mIsCycleMode = true;
    // Stop auto-scroll when user touches pager
    public boolean mStopScrollWhenTouch = true;
    // Mark auto-scroll is going...
    public boolean mIsAutoScroll;
    // Mark auto-scroll is stopped by touch or not, used for auto resume auto-scroll
    public boolean mIsStopByTouch;
    // Mark the pager is in visible state or not
    public boolean mIsWindowVisible;
    // Pause auto-scroll when pager's screen is closed or window is gone
    public boolean mIsPauseAutoScroll;
    // Show animation or not when scroll between border pages
    public boolean mIsBorderAnimation = true;

    // Main scroller, we use it to control auto-scroll scroll time duration, and when user
    // slide the pager, the speed feel better
    public PagerDurationScroller mPagerDurationScroller;
    // Scroll time duration when auto-scroll
    public int mAutoScrollActionDuration = 500;
    // Scroll time duration when drag or slide by user
    public int mSwipeScrollActionDuration = 500;
    // Interval of auto-scroll
    public long mAutoScrollInterval = DEFAULT_AUTO_SCROLL_INTERVAL;

    // Used to realize auto-scroll
    public AutoScrollHandler mAutoScrollHandler;
    // Page count determines by size of data source
    public int mPageCount;
    // Save pager's event monitor
    public PageEventListener mPageEventListener;

    public int mPagerWidth;
    public int mPagerHeight;
    // Ratio of the outer margin to the item width, used to offset the page transform position
    public float mPagerWidthOffsetRatio;
    public float mPagerItemWidth;

    // Hold current pager's touch down point and last valid event point
    public float mTouchDownX;
    public float mLastTouchX;
    public float mLastTouchY;

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param pagerWidth The width of pager view
     * @param pageCount Count of page pager will show
     * @param listener Default page event listener
     */
    public void build(int pagerWidth, int pageCount, PageEventListener listener) {
        // On invalid input nothing is built: no adapter and no handler. startAutoScroll and
        // stopAutoScroll then do nothing.
        if (pagerWidth <= 0 || pageCount <= 0 || listener == null) {
            return;
        }

        mPagerWidth = pagerWidth;
        mPageCount = pageCount;
        mPageEventListener = listener;
        // initControl must run before setAdapter. It creates the handler and scroller and sets
        // padding, the listener and the transformer. It also reads mPagePadding, so padding, cycle
        // mode and border mode should be set before build.
        initControl();

        setAdapter(new BannerViewPagerAdapter());
        setOffscreenPageLimit(PAGE_CACHE_MAX_COUNT);

        int loopStartPosition = 0;
        if (mIsCycleMode) {
            loopStartPosition = mPageCount;
            if (loopStartPosition < PAGE_CYCLE_MODE_FIRST_SHOW_MIN_INDEX) {
                // Round up to a multiple of the page count so that the first page shows
                int shiftedPosition = loopStartPosition + PAGE_CYCLE_MODE_FIRST_SHOW_MIN_INDEX;
                // Worked example: with 3 pages, 3 + 1000 = 1003 and 1003 % 3 = 1, so the start is
                // 1002, a multiple of 3 whose real position is 0. With 1000 or more pages, the
                // page count is itself the start and also maps to real position 0.
                loopStartPosition = shiftedPosition - shiftedPosition % loopStartPosition;
            }
        }
        this.setCurrentItem(loopStartPosition);
    }

    public void setSlideBorderMode(int mode) {
        mSlideBorderMode = mode;
        // Also need to set cycle mode
        mIsCycleMode = mode == SLIDE_BORDER_MODE_CYCLE;
    }

    public void setCycleMode(boolean mIsCycleMode) {
        this.mIsCycleMode = mIsCycleMode;
        // Actually, the two member is the same
        if (mIsCycleMode) {
            mSlideBorderMode = SLIDE_BORDER_MODE_CYCLE;
        } else {
            mSlideBorderMode = SLIDE_BORDER_MODE_TO_PARENT;
        }
    }

    public void setDirection(int direction) {
        mDirection = direction;
    }

    public void setPagePadding(float padding) {
        mPagePadding = padding;
    }

    /**
     * Changes the shared page item margin used by all pagers
     */
    public void setPageItemMargin(float margin) {
        // This is a static value shared by every pager. It affects later builds and
        // getPagerAdaptHeight, while existing pagers keep their padding until initControl runs
        // again.
        PAGE_ITEM_MARGIN = margin;
    }

    public void setBorderAnimation(boolean hasBorderAnimation) {
        mIsBorderAnimation = hasBorderAnimation;
    }

    public void setAutoScrollInterval(long interval) {
        mAutoScrollInterval = interval;
    }

    /**
     * Scroll time duration when auto-scroll
     */
    public void setAutoScrollActionDuration(int actionDuration) {
        mAutoScrollActionDuration = actionDuration;
    }

    public void setStopScrollWhenTouch(boolean stopWhenTouched) {
        mStopScrollWhenTouch = stopWhenTouched;
    }

    /**
     * Scroll time duration when swiped or dragged by user
     */
    public void setSwipeScrollActionDuration(int actionDuration) {
        mSwipeScrollActionDuration = actionDuration;
    }

    /**
     * Method to initialize general control
     */
    private void initControl() {
        if (mPagerWidth <= 0) {
            return;
        }

        // The scaled real padding length of current page
        int realPageOuterMargin = AndroidUtil.dpToPx(PAGE_ITEM_MARGIN, getContext())
                + AndroidUtil.dpToPx(mPagePadding, getContext());
        // Set paddings of view pager, this is very magic, when scroll, there's is a little space on the pager's
        // view location to let neighbour-pages of current page to show
        mPagerItemWidth = mPagerWidth * PAGE_ITEM_WIDTH_RATIO - 2 * realPageOuterMargin;
        // ViewPager measures a page's transform position from the padded left edge, so the centred
        // page reports margin / itemWidth rather than 0. Example: width 1080px, margin 48px gives
        // item 984px, ratio about 0.049 and height about 585px.
        mPagerWidthOffsetRatio = (realPageOuterMargin * 1.0f) / (mPagerItemWidth * 1.0f);
        mPagerHeight = (int) (mPagerItemWidth * PAGE_ITEM_HEIGHT_RATIO);

        // Adapt page layout, for different kind of pages may need different layout
        if (mPageEventListener != null) {
            ViewGroup.LayoutParams layoutParams = mPageEventListener.onAdaptLayoutParams(mPagerWidth, mPagerHeight);
            if (layoutParams != null) {
                // Layout params from the listener replace the pager's current params.
                this.setLayoutParams(layoutParams);
            }
        }

        // Children are drawn inside the padding so the neighbouring pages show at both sides.
        this.setClipToPadding(false);
        setPadding(realPageOuterMargin, 0, realPageOuterMargin, 0);
        // Holds the pager weakly so pending messages don't leak it
        if (mAutoScrollHandler == null) {
            mAutoScrollHandler = new AutoScrollHandler(this);
        }
        // Set custom scroller to control scroll animation
        setViewPagerScroller();
        // Add page margin to realize partial previous page and next page show effect
        setPageMargin((int) AndroidUtil.dpToPx(17f, getContext()));
        // Set page change listener
        setOnPageChangeListener(mOnPageChangeListener);
        // Set page transformer to scale middle page
        setPageTransformer(true, mPageTransformer);
    }

    /**
     * @return The count of data source of view pager
     */
    private int getAdapterDataCount() {
        PagerAdapter adapter = getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    /**
     * Get the real position of current page
     */
    private int getRealPosition(int position) {
        // Cycle-mode positions are huge adapter indices; the modulo maps them to data indices.
        // This needs mPageCount > 0, which build checks before the adapter is set.
        return mIsCycleMode ? position % mPageCount : position;
    }

    /**
     * Realize slide mode, including go back to top-most page and bottom-most page
     */
    private void requestDisallowInterceptTouchEventInParent(boolean disallow) {
        try {
            getParent().requestDisallowInterceptTouchEvent(disallow);
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching stops without setting the pause flag, so reattaching does not resume
        // auto-scroll on its own.
        stopAutoScroll();
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        switch(visibility) {
            case View.GONE:
                mIsWindowVisible = false;
                pauseAutoScrollIfNeeded();
                break;
            // INVISIBLE only marks the window as hidden and does not pause. Screen on/off events
            // are ignored until the window is VISIBLE again.
            case View.INVISIBLE:
                mIsWindowVisible = false;
                break;
            case View.VISIBLE:
                mIsWindowVisible = true;
                reStartAutoScrollIfNeeded();
                break;
        }
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);

        // Totally depend on the window visibility
        if (!mIsWindowVisible) {
            return;
        }

        switch (screenState) {
            case SCREEN_STATE_OFF:
                pauseAutoScrollIfNeeded();
                break;
            case SCREEN_STATE_ON:
                reStartAutoScrollIfNeeded();
                break;
        }
    }

    /**
     * Pause auto-scroll when screen has no light or window is gone
     */
    public void pauseAutoScrollIfNeeded() {
        if (mIsAutoScroll) {
            // The flag must be set before stopAutoScroll, which clears mIsAutoScroll.
            // reStartAutoScrollIfNeeded relies only on this flag.
            mIsPauseAutoScroll = true;
            stopAutoScroll();
        }
    }

    /**
     * Auto resume auto-scroll when it was paused but now the window is visible and screen light on
     */
    public void reStartAutoScrollIfNeeded() {
        if (mIsPauseAutoScroll) {
            mIsPauseAutoScroll = false;
            startAutoScroll();
        }
    }

    private void setViewPagerScroller() {
        try {
            // These are private ViewPager fields read by reflection. If either lookup fails, the
            // catch logs it and mPagerDurationScroller stays null. scrollOnce then returns early,
            // so auto-scroll never moves a page.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            mPagerDurationScroller = new PagerDurationScroller(getContext(), (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, mPagerDurationScroller);
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * Stop scroll when user touch scrollable component
     */
    private synchronized  void stopScrollWhenTouchIfNeeded(int action) {
        if (!mStopScrollWhenTouch) {
            return;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (mIsAutoScroll) {
                    // Only a running auto-scroll is marked as stopped by touch. A touch therefore
                    // never starts auto-scroll that was off.
                    mIsStopByTouch = true;
                    stopAutoScroll();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsStopByTouch) {
                    mIsStopByTouch = false;
                    startAutoScroll();
                }
                break;
        }
    }

    public void startAutoScroll() {
        startAutoScroll(mAutoScrollInterval);
    }

    /**
     * Method to start auto-scroll function
     */
    public synchronized void startAutoScroll(long delayRestart) {
        // Stopping first leaves at most one pending message. With zero or one page, auto-scroll
        // stays off.
        stopAutoScroll();

        // In cycle mode the count is Integer.MAX_VALUE, so even a single-page cycle banner
        // auto-scrolls.
        if (getAdapterDataCount() <= 1) {
            return;
        }

        mIsAutoScroll = true;
        sendAutoScrollMessage(delayRestart);
    }

    /**
     * Method to stop auto-scroll operation
     */
    public void stopAutoScroll() {
        if (mAutoScrollHandler == null) {
            return;
        }

        mIsAutoScroll = false;
        mAutoScrollHandler.removeMessages(MSG_AUTO_SCROLL);
    }

    /**
     * Method to send auto scroll message with delay
     */
    private void sendAutoScrollMessage(long delay) {
        if (mAutoScrollHandler == null) {
            return;
        }

        mAutoScrollHandler.removeMessages(MSG_AUTO_SCROLL);
        mAutoScrollHandler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, delay);
    }

    /**
     * Scroll only once according to the value of member parameter
     */
    public void scrollOnce() {
        try {
            int adapterDataCount = getAdapterDataCount();
            int toPage;
            if (adapterDataCount <= 1) {
                return;
            }

            if (mPagerDurationScroller == null) {
                return;
            }

            // setCurrentItem starts the scroll before returning, so the auto-scroll duration
            // covers only this move. The swipe duration is restored afterwards for user drags.
            mPagerDurationScroller.setScrollDuration(mAutoScrollActionDuration);
            int nowPage = this.getCurrentItem();
            if(mDirection == AUTO_SCROLL_MODE_LEFT) {
                toPage = nowPage - 1;
            } else {
                toPage = nowPage + 1;
            }

            // In cycle mode the count is Integer.MAX_VALUE, so these branches are practically
            // never reached. In non-cycle mode, at either end nothing moves, but the handler keeps
            // rescheduling.
            if (toPage < 0) {
                if (mIsCycleMode) {
                    this.setCurrentItem(adapterDataCount - 1, mIsBorderAnimation);
                }
            } else if(toPage >= adapterDataCount) {
                if (mIsCycleMode) {
                    this.setCurrentItem(0, mIsBorderAnimation);
                }
            } else {
                this.setCurrentItem(toPage, true);
            }

            mPagerDurationScroller.setScrollDuration(mSwipeScrollActionDuration);
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        float touchedX = ev.getX();
        float touchedY = ev.getY();

        stopScrollWhenTouchIfNeeded(action);
        if (action == MotionEvent.ACTION_DOWN) {
            mTouchDownX = touchedX;
        }
        // When slide mode is cycle, need to intercept touch event
        if (mSlideBorderMode == SLIDE_BORDER_MODE_CYCLE
                || mSlideBorderMode == SLIDE_BORDER_MODE_TO_PARENT) {
            // Step 1. Get now page, and judge the page is working on bottom-most and top-most
            int adapterDataCount = getAdapterDataCount();
            int maxPage = adapterDataCount - 1;
            int currentPage = this.getCurrentItem();

            if ((currentPage == 0 && mTouchDownX <= touchedX)
                    || (currentPage == maxPage && mTouchDownX >= touchedX)) {
                switch (mSlideBorderMode) {
                    case SLIDE_BORDER_MODE_CYCLE:
                        if (adapterDataCount > 1) {
                            // Step 2. Set item to the opposite border page
                            this.setCurrentItem(maxPage - currentPage, mIsBorderAnimation);
                        }

                        // Step 3. Reset pager to not able to intercept touch event in parent
                        requestDisallowInterceptTouchEventInParent(true);
                        break;
                    case SLIDE_BORDER_MODE_TO_PARENT:
                        // Reset pager to able to intercept touch event in parent
                        requestDisallowInterceptTouchEventInParent(false);
                        break;
                }
            }
        }

        // Mark the move data
        this.mLastTouchX = touchedX;
        this.mLastTouchY = touchedY;
        // Guard against index errors thrown while dispatching the touch event
        try {
            // An IndexOutOfBoundsException thrown during dispatch is logged, and the event is
            // reported as not consumed.
            return super.dispatchTouchEvent(ev);
        } catch (IndexOutOfBoundsException e) {
            LogUtil.e(e);
        }
        return false;
    }

    /**
     * Custom scroll scroller, used to change scroll time duration in various condition
     */
    public class PagerDurationScroller extends Scroller {

        public int mScrollDuration = 1000;

        public PagerDurationScroller(Context context) {
            super(context);
        }

        public PagerDurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public void setScrollDuration(int scrollDuration) {
            mScrollDuration = scrollDuration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            try {
                // The duration ViewPager passes is ignored. Every scroll, user swipes included,
                // uses mScrollDuration.
                super.startScroll(startX, startY, dx, dy, mScrollDuration);
            } catch (Throwable t) {
                LogUtil.e(t);
                BugReport.report(t);
            }
        }
    }

    /**
     * ViewPager event listener
     */
    public final ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
            if (mPageEventListener != null) {
                mPageEventListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mPageEventListener != null) {
                mPageEventListener.onPageScrolled(getRealPosition(position), positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (mPageEventListener != null) {
                mPageEventListener.onPageSelected(getRealPosition(position));
            }
        }
    };

    /**
     * Helper class to control page scale effect
     */
    public final ViewPager.PageTransformer mPageTransformer = new ViewPager.PageTransformer() {

        private static final float SCALE_FRONT_MAX = 1f;
        private static final float SCALE_FRONT_MIN = 0.88f;
        private DecelerateInterpolator mInterpolator = new DecelerateInterpolator();

        @Override
        public void transformPage(View view, float position) {
            // With no outer margin and padding the ratio is 0, so pages are never scaled.
            if (mPagerWidthOffsetRatio <= 0) {
                return;
            }

            // After the shift, the centred page is at 0 and its neighbours are near -1 and 1.
            position = position - mPagerWidthOffsetRatio;

            transformPageScale(view, position);
        }

        private void transformPageScale(View view, float position) {
            if (mInterpolator == null) {
                return;
            }

            // This clears any alpha or translation left on the view, so scale is the only effect
            // applied.
            ViewCompat.setAlpha(view, 1f);
            ViewCompat.setTranslationX(view, 0f);

            // Get pivotX
            float halfItemWidth = 0.5f * mPagerItemWidth;
            // The pivot slides with the position. At 0 it is the page centre, at 1 the left edge,
            // and at -1 the right edge, so neighbours shrink toward the centred page.
            ViewCompat.setPivotX(view, halfItemWidth - position * halfItemWidth);
            ViewCompat.setPivotY(view, view.getHeight() * 0.5f);

            // Convert current position to absolute position, represent the distance for
            // the center point
            float realPosition = Math.abs(position);
            // Interpolate makes the drawing more fluent
            float scale = SCALE_FRONT_MIN + (SCALE_FRONT_MAX - SCALE_FRONT_MIN)
                    * (1 - mInterpolator.getInterpolation(realPosition));
            ViewCompat.setScaleX(view, scale);
            ViewCompat.setScaleY(view, scale);
        }
    };

    /**
     * Custom adapter, used to load ViewHolder and BannerViewItem
     */
    public class BannerViewPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (container == null) {
                // With no container, a default holder is returned without being added to any view.
                return PageViewHolder.buildDefaultPageViewHolder(getContext());
            }

            PageViewHolder viewHolder;
            if (mPageEventListener == null) {
                viewHolder = PageViewHolder.buildDefaultPageViewHolder(getContext());
            } else {
                viewHolder = mPageEventListener.onBuildPageViewHolder();
                if (viewHolder == null) {
                    viewHolder = PageViewHolder.buildDefaultPageViewHolder(getContext());
                }
            }

            // The real position is captured so the click listener reports the data index, not the
            // adapter index.
            final int realPosition = getRealPosition(position);
            viewHolder.onBindViewHolder(realPosition);
            // Show item on this page
            View realPageItem = viewHolder.itemView;
            if (realPageItem == null) {
                return viewHolder;
            }

            // To escape IllegalStateException: The specified child already has a parent
            // You must call removeView() on the child's parent first.
            if (realPageItem.getParent() != null) {
                ((ViewGroup) realPageItem.getParent()).removeView(realPageItem);
            }

            // Trigger click event appropriately
            realPageItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPageEventListener != null) {
                        mPageEventListener.onPageClicked(realPosition);
                    }
                }
            });
            // The view was detached from any earlier parent above, since a listener may hand back
            // a view that is still attached.
            container.addView(realPageItem);

            return viewHolder;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (container == null || object == null) {
                return;
            }

            PageViewHolder viewHolder = (PageViewHolder) object;
            // Remove current creator holder
            if (mPageEventListener != null) {
                mPageEventListener.onPageRemoveHolder(viewHolder);
            }

            // Remove current item
            View viewToRemoved = viewHolder.itemView;
            if (viewToRemoved == null) {
                return;
            }

            // The click listener is cleared before removal so a removed view no longer reports
            // clicks.
            viewToRemoved.setOnClickListener(null);
            container.removeView(viewToRemoved);
        }

        @Override
        public int getCount() {
            // Cycle mode reports Integer.MAX_VALUE pages so the user can swipe in both directions
            // from the middle start index.
            return mIsCycleMode ? PAGE_MAX_COUNT : mPageCount;
        }

        @Override
        public float getPageWidth(int position) {
            return PAGE_ITEM_WIDTH_RATIO;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged destroy and rebuild all live pages.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            boolean result;

            if (object instanceof PageViewHolder) {
                // A holder matches only its own itemView. A holder whose itemView is null never
                // matches any page view.
                result = ((PageViewHolder) object).itemView == view;
            } else {
                result = view == object;
            }

            return result;
        }
    }

    /**
     * Event listener used to monitor pager events and respond
     */
    public interface PageEventListener {

        ViewGroup.LayoutParams onAdaptLayoutParams(int pagerWidth, int pagerHeight);

        PageViewHolder onBuildPageViewHolder();

        void onPageRemoveHolder(PageViewHolder viewHolder);

        void onPageClicked(int position);

        void onPageScrollStateChanged(int state);

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);
    }

    /**
     * The holder to show the data on current page of pager
     */
    public static abstract class PageViewHolder {

        public View itemView;

        public PageViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /**
         * Invoked by bind data of current page
         */
        public abstract void onBindViewHolder(int position);

        /**
         * Build a default view holder used when customization failed
         */
        public static PageViewHolder buildDefaultPageViewHolder(Context context) {
            RelativeLayout vRoot = new RelativeLayout(context);
            vRoot.setBackgroundColor(Color.GRAY);
            return new PageViewHolder(vRoot) {
                @Override
                public void onBindViewHolder(int position) {

                }
            };
        }
    }

    /**
     * Used to transfer auto scroller event like UIHandler event
     */
    public static class AutoScrollHandler extends Handler {

        public final WeakReference<BannerViewPager> mBannerViewPager;

        public AutoScrollHandler(BannerViewPager bannerViewPager) {
            this.mBannerViewPager = new WeakReference<>(bannerViewPager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == MSG_AUTO_SCROLL) {
                final BannerViewPager bannerViewPager = mBannerViewPager.get();
                // The handler holds the pager weakly, so a collected pager ends the message chain.
                if (bannerViewPager == null) {
                    return;
                }

                bannerViewPager.scrollOnce();
                // The next tick is scheduled after each scroll, so the interval runs from the end
                // of scrollOnce. scrollOnce catches its own exceptions, so the chain only ends on
                // stop or once the pager is collected.
                bannerViewPager.sendAutoScrollMessage(bannerViewPager.mAutoScrollInterval);
            }
        }
    }

    public static int getPagerAdaptHeight(int viewPagerwidth, Context context) {
        if (viewPagerwidth <= 0 || context == null) {
            return 0;
        }

        // This mirrors mPagerHeight from initControl but always uses HOME_PAGE_PADDING. It matches
        // only pagers that keep the default padding.
        return (int) ((viewPagerwidth
                - 2 * (AndroidUtil.dpToPx(HOME_PAGE_PADDING, context) + AndroidUtil.dpToPx(PAGE_ITEM_MARGIN, context))) * PAGE_ITEM_HEIGHT_RATIO);
    }
}
