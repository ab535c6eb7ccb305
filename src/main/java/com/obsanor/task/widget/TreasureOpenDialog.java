/*
 * Shows a dialog that plays an SVGA animation from assets and can then reveal a quota line and an
 * OK button. A touch outside the dialog does not cancel it. The static showLoading helpers create
 * and show the dialog on an activity. They return null when that activity is missing, finishing or
 * destroyed. onCreate binds the views and starts decoding on a worker thread. When decoding
 * completes, the animation starts unless clear() ran first, and its finish sets isFinished and
 * calls Listener.onAnimFinish. Dismissal, whether by the OK button, a decode error or the caller,
 * calls Listener.onDismiss when a listener is set.
 */
package com.obsanor.task.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.ixnobex.feature.base.publish.ISPService;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.obsanor.base.BugReport;
import com.obsanor.base.appjoint.ISPMainMgr;
import com.obsanor.base.util.LogUtil;
import com.obsanor.base.util.ThreadManager;
import com.obsanor.task.R;

import org.jetbrains.annotations.NotNull;

public class TreasureOpenDialog extends Dialog {
    public SVGAImageView mIv;
    public View mQuotaLayout;
    public TextView mQuotaTextTv;
    public ImageView mQuotaIconIv;
    public Button mOkBtn;

    // set from clear(), read by the parser callback
    public volatile boolean isCleared = false;
    /**
     * Set to true only by the SVGA callback's onFinished and never reset.
     */
    public boolean isFinished = false;

    /**
     * May stay null; every notification checks it before calling.
     */
    public Listener mListener;


    public TreasureOpenDialog(@NonNull Context context) {
        super(context, R.style.CustomDialog);
    }

    /**
     * Uses the top activity from the ISPMainMgr service. The listener is stored before show() so
     * both callbacks can reach it.
     */
    public static TreasureOpenDialog showLoading(Listener listener) {
        Activity ct = ISPService.getService(ISPMainMgr.class).getTopActivity();
        // checkAct returns true when the activity cannot host a dialog, so true here means give up
        // and return null.
        if (checkAct(ct)) {
            return null;
        }
        TreasureOpenDialog loadingDialog = new TreasureOpenDialog(ct);
        loadingDialog.setListener(listener);
        try {
            loadingDialog.show();
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return loadingDialog;
    }

    /**
     * Same as the listener overload, but for a given activity and with no listener, so nothing is
     * notified unless setListener is called later.
     */
    public static TreasureOpenDialog showLoading(Activity ct) {
        if (checkAct(ct)) {
            return null;
        }
        TreasureOpenDialog loadingDialog = new TreasureOpenDialog(ct);
        try {
            loadingDialog.show();
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return loadingDialog;
    }

    public static boolean checkAct(Activity act) {
        if (act == null) {
            return true;
        }
        return (act.isFinishing() || act.isDestroyed());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_treasure_open);
        setCanceledOnTouchOutside(false);
        initView();
        // initView must run first because the decode callback writes into mIv.
        ThreadManager.runWorkThread(() -> loadAnimAsync());
    }


    private void initView() {
        mIv = findViewById(R.id.dialog_box_iv);
        mQuotaLayout = findViewById(R.id.quota_layout);
        mQuotaTextTv = findViewById(R.id.quota_text_tv);
        mQuotaIconIv = findViewById(R.id.quota_icon_iv);
        mOkBtn = findViewById(R.id.ok_btn);

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.onDismiss();
                }
            }
        });

        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @WorkerThread
    private void loadAnimAsync() {
        SVGAParser parser = new SVGAParser(getContext().getApplicationContext());
        parser.decodeFromAssets("treasure.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                LogUtil.i("treasure Dialog", "on complete");
                // If clear() has already run, the decoded animation is dropped and the view is
                // left untouched.
                if (isCleared){
                    return;
                }
                SVGADrawable drawable = new SVGADrawable(videoItem);
                // The callback is attached before starting so that onFinished of this playback is
                // delivered.
                mIv.setCallback(mSVGACallback);
                mIv.setImageDrawable(drawable);
                mIv.startAnimation();
            }

            @Override
            public void onError() {
                LogUtil.e("treasure Dialog", "parser on error..");
                // A decode failure closes the dialog, which also fires Listener.onDismiss through
                // the dismiss listener set in initView.
                dismiss();
            }
        });
    }

    public SVGACallback mSVGACallback = new SVGACallback() {
        @Override
        public void onStep(int i, double v) {

        }

        @Override
        public void onFinished() {
            isFinished = true;
            if (mListener != null) {
                mListener.onAnimFinish();
            }
        }

        @Override
        public void onPause() {

        }

        @Override
        public void onRepeat() {

        }
    };

    public boolean isFinished() {
        return isFinished;
    }

    public interface Listener {
        void onDismiss();
        void onAnimFinish();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Before onCreate, mIv is null, so this only sets the flag. The flag still stops a later
     * decode from starting the animation.
     */
    public void clear() {
        isCleared = true;

        if (mIv != null) {
            mIv.stopAnimation(true);
        }

    }

    @Override
    public void dismiss() {
        try {
            // Calls super.dismiss only while the dialog is showing. Any exception is reported and
            // logged rather than thrown.
            if (isShowing()) {
                super.dismiss();
            }
        } catch (Exception e) {
            BugReport.report(e);
            LogUtil.e(e);
        }
    }

    @Override
    public void show() {
        try {
            // A failed show is only logged, so callers never see the exception.
            super.show();
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * Needs the views bound in onCreate. For example, showQuota("100", "2") sets the money icon,
     * formats "100" into the task_center_add_common string, and shows the OK button and quota
     * layout. An empty or null argument hides both instead.
     */
    public void showQuota(String shortContent, String productType) {
        if (!TextUtils.isEmpty(shortContent) && !TextUtils.isEmpty(productType)) {
            // A product type other than "1" or "2" keeps whatever icon the layout already had,
            // while the text and button are still shown.
            if ("2".equals(productType)) {
                mQuotaIconIv.setImageResource(R.drawable.ic_money);
            } else if ("1".equals(productType)) {
                mQuotaIconIv.setImageResource(R.drawable.ic_token);
            }
            mQuotaTextTv.setText(getContext().getResources().getString(R.string.task_center_add_common, shortContent));
            mOkBtn.setVisibility(View.VISIBLE);
            mQuotaLayout.setVisibility(View.VISIBLE);
        } else {
            mOkBtn.setVisibility(View.GONE);
            mQuotaLayout.setVisibility(View.GONE);
        }
    }
}
