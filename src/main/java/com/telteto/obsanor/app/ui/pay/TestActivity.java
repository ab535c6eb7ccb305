/*
 * Opens a test screen whose buttons each call into one feature. They open the PAN card upload UI,
 * a web page from the text field or a bundled asset, and two reward flows. Others open a
 * TBoxDialog and the scratch list. onCreate sets the theme before super.onCreate and wraps all
 * setup so an exception is only logged. The PanCardImpl is created on first use and destroyed with
 * the Activity.
 */
package com.telteto.obsanor.app.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.ixnobex.feature.base.publish.ISPService;
import com.telteto.obsanor.app.R;
import com.obsanor.base.appjoint.ISPWebMgr;
import com.obsanor.base.ui.BaseActivity;
import com.obsanor.base.util.LogUtil;
import com.obsanor.network.net.NetConstant;
import com.obsanor.pancard.PanCardImpl;
import com.obsanor.reward.ui.treasure.TBoxDialog;
import com.obsanor.task.common.appjoint.ISPScratchMgr;
import com.obsanor.task.logic.act.ActFinishLogic;

/**
 * 测试页面
 */
public class TestActivity extends BaseActivity implements View.OnClickListener {

  public static final String TAG = "TestPay";
  public static final String MID = "obsanor";

  public ImageView mBackIv;
  public EditText mWebEt;
  public PanCardImpl mPanCardImpl;

  /**
   * A null Context starts nothing.
   */
  public static void launch(Context context) {
    if (context == null) {
      return;
    }
    context.startActivity(new Intent(context, TestActivity.class));
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.top_title_back) {
      finish();
    } else if (v.getId() == R.id.act_test_report_btn) {
      // 不做任何处理
    } else if (v.getId() == R.id.act_test_open_pan_btn) {
      // Created once and reused on later taps, so onDestroy has a single instance to destroy.
      if (mPanCardImpl == null) {
        mPanCardImpl = new PanCardImpl(this, true);
      }

      // Sends the fixed MID together with the uid NetConstant holds at the time of the tap.
      mPanCardImpl.openPanCardUploadUi(MID, NetConstant.getInstance().getUid());

    } else if (v.getId() == R.id.act_test_open_web_btn) {
      String url = mWebEt.getText().toString();
      // An empty field falls back to test.html in the app's assets, so a page opens without typing
      // a URL.
      if (TextUtils.isEmpty(url)) {
        url = "file:///android_asset/test.html";
        ISPService.getService(ISPWebMgr.class).openScratchCardH5WithParams(this, url);
      } else {
        ISPService.getService(ISPWebMgr.class).openScratchCardH5WithParams(this, url);
      }

    } else if (v.getId() == R.id.act_test_reward_token_btn) {
      // The two reward buttons differ only in the fourth and fifth arguments: "100" with "1" here,
      // and "0.50" with "2" below.
      ActFinishLogic.Companion.onActFinish(this, true, "test", "100",
          "1", "test", false, false);
    } else if (v.getId() == R.id.act_test_reward_money_btn) {
      ActFinishLogic.Companion.onActFinish(this, true, "test", "0.50",
          "2", "test", false, false);
    } else if (v.getId() == R.id.act_test_box_btn) {
      new TBoxDialog(this).showDialog("100");
    } else if (v.getId() == R.id.act_test_scratch_btn) {
      ISPService.getService(ISPScratchMgr.class).openScratchList("main_entry");
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    try {
      // The theme is set before super.onCreate and setContentView so it applies when the layout is
      // inflated.
      setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
      super.onCreate(savedInstanceState);
      setContentView(R.layout.act_test_pay);
      initView();
    } catch (Exception e) {
      // A failing step is logged rather than crashing, and the Activity stays open with whatever
      // setup had completed.
      LogUtil.e(e);
    }
  }

  @Override
  public void onDestroy() {
    // The instance exists only if the PAN button was tapped, so it may still be null here.
    if (mPanCardImpl != null) {
      mPanCardImpl.destroy();
    }
    super.onDestroy();
  }

  private void initView() {
    mBackIv = findViewById(R.id.top_title_back);
    mWebEt = findViewById(R.id.act_test_web_edit);

    mBackIv.setOnClickListener(this);
    // The back icon is made visible and wired to finish this Activity.
    mBackIv.setVisibility(View.VISIBLE);

    findViewById(R.id.act_test_report_btn).setOnClickListener(this);
    findViewById(R.id.act_test_open_pan_btn).setOnClickListener(this);
    findViewById(R.id.act_test_open_web_btn).setOnClickListener(this);
    findViewById(R.id.act_test_reward_token_btn).setOnClickListener(this);
    findViewById(R.id.act_test_reward_money_btn).setOnClickListener(this);
    findViewById(R.id.act_test_box_btn).setOnClickListener(this);
    findViewById(R.id.act_test_scratch_btn).setOnClickListener(this);
  }
}
