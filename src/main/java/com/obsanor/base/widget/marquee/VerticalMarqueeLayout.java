/*
 * Cycles a list of text-and-avatar items in a vertically animated ViewSwitcher, switching every
 * DEFAULT_TIMER milliseconds. setDataList fills the list and resets the index, and start posts
 * marqueeRunnable after one interval. Each run binds the item at mIndex into the hidden next view,
 * advances and wraps the index, preloads the following avatar, calls showNext and reposts itself.
 * pause, destroy and stop clear isRunning and remove the pending runnable, and start or resume
 * begins the cycle again.
 */
package com.obsanor.base.widget.marquee;

import android.content.Context;
import android.os.Handler;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.obsanor.base.LoadImageUtil;
import com.obsanor.base.R;
import com.obsanor.base.util.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 上下滚动的跑马灯
 */
public class VerticalMarqueeLayout extends ViewSwitcher {

    /**
     * 默认的轮播间隔时间:2000=2秒
     */
    public static final long DEFAULT_TIMER = 2000L;

    /**
     * Created without a looper, so it binds to the looper of the thread that constructs the view,
     * and marqueeRunnable runs there.
     */
    public final Handler handler = new Handler();

    public final List<MarqueeItem> mListText = new ArrayList<>();

    /**
     * Index of the item bound on the next switch, kept within the list size by the wrap in
     * setNextViewData.
     */
    public int mIndex = 0;

    /**
     * Stops start from posting the runnable twice, and makes a run that is already dequeued after
     * stop return without switching.
     */
    public boolean isRunning = false;

    public MarqueeEndListener mMarqueeEndListener;

    /**
     * 轮播循环一轮结束的监听的回调
     */
    public interface MarqueeEndListener {
        /**
         * 一轮轮播结束的回调
         *
         * @param dataSize 轮播的内容的个数
         */
        void onEnd(int dataSize);
    }

    public VerticalMarqueeLayout(Context context) {
        super(context);
        init();
    }

    public VerticalMarqueeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.vertical_marquee_in));
        setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.vertical_marquee_out));
        // The factory supplies the two child views that ViewSwitcher alternates between, so each
        // bind reuses a view that showed an earlier item.
        setFactory(new ViewSwitcherFactory(getContext()));
    }

    private void setNextViewData(View view) {
        if (view != null) {

            TextView mTv = view.findViewById(R.id.marquee_text);
            /*处理文字*/
            MarqueeItem model = mListText.get(mIndex);
            // Text is set only when it is non-empty and the HTML parse returns a value; otherwise
            // the reused view keeps its previous text.
            if (model != null) {
                if (!TextUtils.isEmpty(model.getText())) {
                    Spanned spText = AndroidUtil.fromHtml(model.getText());
                    if (spText != null) {
                        mTv.setText(spText);
                    }
                }
            }
            /*处理头像*/
            ImageView iv_avatar = view.findViewById(R.id.marquee_avatar);
            if (model != null) {
                // With no avatar URL, the reused view keeps the image from the earlier item it
                // showed.
                if (!TextUtils.isEmpty(model.getAvatar())) {
                    LoadImageUtil.loadCircleWithHolder(getContext(), model.getAvatar(), iv_avatar, R.drawable.gc_user_default_avatar);
                }
            }

            /*判断是否循环完毕一次,回调*/
            mIndex++;
            // With 3 items, binding index 2 raises mIndex to 3, which resets it to 0 and calls
            // onEnd(3), once per full pass.
            if (mIndex >= mListText.size()) {
                mIndex = 0;
                if (this.mMarqueeEndListener != null) {
                    this.mMarqueeEndListener.onEnd(mListText.size());
                }
            }

            /*如果下一个数据存在头像,则进行预加载*/
            MarqueeItem nextItem = mListText.get(mIndex);
            // Loads the avatar that the next tick will bind, ahead of time.
            if (nextItem != null && !TextUtils.isEmpty(nextItem.getAvatar())) {
                LoadImageUtil.preLoad(getContext(), nextItem.getAvatar());
            }
        }
    }

    public static class ViewSwitcherFactory implements ViewFactory {

        public final Context mContext;

        public ViewSwitcherFactory(Context context) {
            this.mContext = context;
        }

        @Override
        public View makeView() {
            return LayoutInflater.from(mContext).inflate(R.layout.layout_marquee, null);
        }
    }

    public void setMarqueeEndListener(MarqueeEndListener listener) {
        this.mMarqueeEndListener = listener;
    }

    public void setDataList(List<MarqueeItem> list) {
        // A null or empty list is ignored and the old data stays; a new list restarts from the
        // first item but does not call start.
        if (list != null && !list.isEmpty()) {
            this.mListText.clear();
            this.mListText.addAll(list);
            this.mIndex = 0;
        }
    }

    public void start() {
        if (isRunning) {
            return;
        }
        // Without data nothing is posted and isRunning stays false.
        if (mListText.isEmpty()) {
            return;
        }
        isRunning = true;
        // The first switch happens one DEFAULT_TIMER after start, not at once.
        handlerPostMsg();
    }

    public void pause() {
        stop();
    }

    public void resume() {
        start();
    }

    public void destroy() {
        stop();
        this.mMarqueeEndListener = null;
    }

    private void stop() {
        isRunning = false;
        handler.removeCallbacks(marqueeRunnable);
    }

    public final Runnable marqueeRunnable = new Runnable() {
        @Override
        public void run() {
            VerticalMarqueeLayout layout = VerticalMarqueeLayout.this;
            if (!layout.isRunning) {
                return;
            }
            // Data is bound before showNext so the incoming view animates in with the new item.
            VerticalMarqueeLayout.updateNextView(layout, layout.getNextView());
            VerticalMarqueeLayout.this.showNext();
            // Reposting gives one switch per interval until stop removes the callback.
            VerticalMarqueeLayout.scheduleNextMessage(VerticalMarqueeLayout.this);
        }
    };

    private void handlerPostMsg() {
        handler.postDelayed(marqueeRunnable, DEFAULT_TIMER);
    }

    public static void scheduleNextMessage(VerticalMarqueeLayout layout) {
        layout.handlerPostMsg();
    }

    public static void updateNextView(VerticalMarqueeLayout layout, View view) {
        layout.setNextViewData(view);
    }
}
