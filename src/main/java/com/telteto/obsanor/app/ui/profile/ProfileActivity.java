/*
 * Shows and edits the signed-in user's profile: avatar, nickname, gender, bio and phone binding,
 * plus a debug-only test-payment entry and version label. onCreate builds the views, wires the
 * clicks and creates the presenter. It then asks the presenter to load the user's details and to
 * push the current info back through the ProfileContract.View callbacks, and finally reports the
 * page view. Avatar and gender edits open fragments in profile_menu_container, and mCurShow tracks
 * them so Back closes the fragment before the activity. Nickname and bio edits go to
 * EditInfoActivity and return through onActivityResult under the two request codes.
 */
package com.telteto.obsanor.app.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ixnobex.feature.base.publish.ISPService;
import com.ixnobex.library.base.utils.DisplayUtil;
import com.telteto.obsanor.app.R;
import com.telteto.obsanor.app.ui.frm.avatar.ModifyAvatarFragment;
import com.telteto.obsanor.app.ui.frm.simple.ModifyGenderFragment;
import com.telteto.obsanor.app.ui.pay.TestActivity;
import com.telteto.obsanor.app.ui.simple.EditInfoActivity;
import com.obsanor.base.LoadImageUtil;
import com.obsanor.base.RunTime;
import com.obsanor.base.appjoint.ISPLoginMgr;
import com.obsanor.base.event.BindEventBus;
import com.obsanor.base.ui.BaseSaveInfoActivity;
import com.obsanor.report.GameReport;
import com.obsanor.report.LoginReport;
import com.obsanor.report.SettingReport;

@BindEventBus
public class ProfileActivity extends BaseSaveInfoActivity implements ProfileContract.View, View.OnClickListener {
    public static final String TAG = "ProfileActivity";
    public static final String FROM = "from";

    /**
     * Values of mCurShow; 0 means no edit fragment is open.
     */
    public static final int FRM_AVATAR_SHOW = 1;
    public static final int FRM_GENDER_SHOW = 2;

    /**
     * Assigned only through setPresenter; it stays null until the presenter's construction reaches
     * that setter.
     */
    public ProfileContract.Presenter mPresenter;

    //顶部标题栏
    public ImageView mBackIm;

    public RelativeLayout mPortraitRv, mNickNameRv, mGenderRv, mBioRv, mBindPhoneRv;
    public ImageView mPortraitIm;

    public TextView mNickNameTx, mGenderTx, mBioTx, mPluginTv;

    public RelativeLayout mPluginVerRv;
    public ModifyAvatarFragment mModifyAvatarFragment;
    public ModifyGenderFragment mModifyGenderFragment;

    /**
     * Request codes passed to EditInfoActivity; onActivityResult uses them to decide whether
     * result_info is a nickname or a bio.
     */
    public static final int REQUEST_CODE_NICK_NAME = 101;
    public static final int REQUEST_CODE_BIO = 102;


    /**
     * Starts at 1 - 1 = 0, the same "nothing shown" value that resetCurShow writes.
     */
    public int mCurShow = FRM_AVATAR_SHOW - 1;

    /**
     * The order matters: views must be found before listeners are set, and the presenter must
     * exist before setUserInfo can fill those views.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_profile);
        initView();
        initListener();
        initData();
        setUserInfo();
        reportPageShow();
    }

    private void initView() {
        TextView title = findViewById(R.id.top_title_text);
        if (title != null) {
            title.setText(R.string.profile);
        }

        mBackIm = findViewById(R.id.top_title_back);
        mPortraitRv = findViewById(R.id.profile_avatar_rv);
        mPortraitIm = findViewById(R.id.profile_avatar_iv);

        mNickNameRv = findViewById(R.id.profile_nick_name_rv);
        mNickNameTx = findViewById(R.id.profile_nick_name_tv);

        mGenderRv = findViewById(R.id.profile_gender_rv);
        mGenderTx = findViewById(R.id.profile_gender_tv);

        mBioRv = findViewById(R.id.profile_bio_rv);
        mBioTx = findViewById(R.id.profile_bio_tv);

        mBindPhoneRv = findViewById(R.id.profile_bind_phone_rv);
        mPluginVerRv = findViewById(R.id.plugin_ver_rv);
        mPluginTv = findViewById(R.id.plugin_ver_tv);

    }

    /**
     * Assumes initView found every row; a missing view id would throw here, since these calls are
     * not null-checked.
     */
    private void initListener() {
        mBackIm.setOnClickListener(this);
        mBackIm.setVisibility(View.VISIBLE);

        mPortraitRv.setOnClickListener(this);
        mNickNameRv.setOnClickListener(this);
        mGenderRv.setOnClickListener(this);
        mBioRv.setOnClickListener(this);
        mBindPhoneRv.setOnClickListener(this);

        // The test-pay entry is always clickable, but it is only visible in debug runtime, so
        // release users cannot reach TestActivity through it.
        View tvTestPay = findViewById(R.id.plugin_test_pay);
        tvTestPay.setOnClickListener(this);
        if (RunTime.isDebug) {
            tvTestPay.setVisibility(View.VISIBLE);
        } else {
            tvTestPay.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // The new presenter is not stored here, and mPresenter is filled only if construction
        // calls back into setPresenter. The null check below therefore guards loadData.
        if (mPresenter == null) {
            new ProfilePresenter(this, this);
        }
        setPluginVer();

        if (mPresenter != null) {
            mPresenter.loadData();
        }
    }

    /**
     * In debug builds the version row shows a fixed label; otherwise the row is removed from
     * layout.
     */
    private void setPluginVer() {
        if (RunTime.isDebug) {
            mPluginVerRv.setVisibility(View.VISIBLE);
            mPluginTv.setText("1.0.3.2");
        } else {
            mPluginVerRv.setVisibility(View.GONE);
        }
    }

    /**
     * 启动个人设置页面
     *
     * @param context 上下文对象
     */
    public static void launch(Context context, String from) {
        // A null context is ignored silently. The from value travels as an extra and is read back
        // only by reportPageShow.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra(FROM, from);
        context.startActivity(intent);
    }

    /**
     * 上报页面show，带入from
     */
    private void reportPageShow() {
        // Reports the page show only when a non-empty from extra was passed, as launch does.
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String from = intent.getStringExtra(FROM);
        if (TextUtils.isEmpty(from)) {
            return;
        }
        GameReport.gamePageShowForProfile(from);
    }

    /**
     * Only "F" and "M" change the label. Any other non-empty value leaves it as it was but can
     * still be sent when update is true. The presenter pushes stored data with update false, so
     * refreshing the display never re-sends. When update is true, the presenter sends only if the
     * value differs from the stored gender.
     */
    @Override
    public void setGender(String gender, boolean update) {
        if (TextUtils.isEmpty(gender)) {
            return;
        }

        if (gender.equals("F")) {
            setGenderDrawable(R.string.gender_female,R.drawable.ic_gender_female);
        } else if (gender.equals("M")){
            setGenderDrawable(R.string.gender_male,R.drawable.ic_gender_man);
        }

        if (mPresenter != null && update) {
            mPresenter.toUpdateGender(gender);
        }
    }

    /**
     * setCompoundDrawables draws using the drawable's own bounds, so they are set to its minimum
     * size first. The same icon is then applied as a start drawable, so it sits before the text in
     * right-to-left layouts as well.
     */
    private void setGenderDrawable(int id,int drawableID){
        mGenderTx.setText(id);
        Drawable drawable = ContextCompat.getDrawable(this, drawableID);
        if (drawable == null) {
            return;
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mGenderTx.setCompoundDrawables(drawable, null, null, null);
        mGenderTx.setCompoundDrawablesRelative(drawable, null, null, null);
    }

    @Override
    public void setName(String name) {
        mNickNameTx.setText(name);
    }

    @Override
    public void setBindPHoneVisible(boolean show) {
        if (!show) {
            mBindPhoneRv.setVisibility(View.GONE);
        } else {
            mBindPhoneRv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called by setUserInfo even with an empty URL, so the avatar loader sees every refresh.
     */
    @Override
    public void loadAvatar(String avatarUrl) {
        LoadImageUtil.loadUserAvatar(this, avatarUrl, mPortraitIm);
    }

    /**
     * 用户登出啦
     */
    @Override
    public void userLogout() {
        finish();
    }

    /**
     * Re-reads the user from the presenter. The presenter's listener also calls this path after
     * login, init or info-update callbacks.
     */
    public void setUserInfo() {
        if (mPresenter != null) {
            mPresenter.setUserInfo();
        }
    }


    /**
     * Avatar and gender open in-page fragments; nickname and bio hand the current text to
     * EditInfoActivity for editing. The bio click sends no click report, unlike the others.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_title_back) {    //返回
            finish();
        } else if (v.getId() == R.id.profile_avatar_rv) {   //修改头像
            showModifyAvatarFrm();
            SettingReport.avatarUpdateBtnClick();

        } else if (v.getId() == R.id.profile_nick_name_rv) {    //修改昵称
            EditInfoActivity.launch(ProfileActivity.this, true, REQUEST_CODE_NICK_NAME, mNickNameTx.getText().toString());
            SettingReport.infoModifyBtnClick("nickname");

        } else if (v.getId() == R.id.profile_gender_rv) {   //修改性别
            showModifyGenderFrm();
            SettingReport.infoModifyBtnClick("gender");

        } else if (v.getId() == R.id.profile_bio_rv) {  //修改简介
            EditInfoActivity.launch(ProfileActivity.this, false, REQUEST_CODE_BIO, mBioTx.getText().toString());

        } else if (v.getId() == R.id.profile_bind_phone_rv) {   //绑定手机号
            // Phone binding is started by the presenter, which passes this activity to the login
            // manager's bind flow.
            if (mPresenter != null) {
                mPresenter.toBindPhone();
            }
            LoginReport.bindPhoneBtnClick("profile");

        } else if (v.getId() == R.id.plugin_test_pay) {
            TestActivity.launch(this);
        }
    }

    /**
     * An open edit fragment takes the Back press; only when none is open does the activity close.
     */
    @Override
    public void onBackPressed() {
        if (checkRemoveFrm()) {
            return;
        }

        super.onBackPressed();
    }

    /**
     * 移除当前显示的frm
     *
     * @return 是否能正确的移除frm
     */
    private boolean checkRemoveFrm() {
        // Removes whichever fragment mCurShow names and resets it to 0. Returns false when nothing
        // was open, which lets Back fall through.
        if (mCurShow == FRM_AVATAR_SHOW) {
            removeFragment(mModifyAvatarFragment);
            resetCurShow();
            return true;
        } else if (mCurShow == FRM_GENDER_SHOW) {
            removeFragment(mModifyGenderFragment);
            resetCurShow();
            return true;
        }

        return false;
    }

    /**
     * Every result is forwarded to the avatar fragment first, before the null-data check, so
     * results meant for it are not dropped when data is null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (mModifyAvatarFragment != null) {
            mModifyAvatarFragment.onActivityResult(requestCode, resultCode, data);
        }

        if (data == null) {
            return;
        }

        // The edited text comes back in result_info; requestCode decides which field it belongs
        // to.
        String info = data.getStringExtra("result_info");
        updateNickNameOrBio(requestCode, info);
    }

    private void updateNickNameOrBio(int requestCode, String info) {
        // An empty result changes nothing, so clearing a field in the editor cannot blank the
        // nickname or bio.
        if (TextUtils.isEmpty(info)) {
            return;
        }

        if (requestCode == REQUEST_CODE_NICK_NAME) {
            // An unchanged nickname, compared with the trimmed displayed text, is skipped, so no
            // update is sent to the login manager.
            if (TextUtils.isEmpty(info) || info.equals(mNickNameTx.getText().toString().trim())) {
                return;
            }
            mNickNameTx.setText(info);
            //更新昵称
            ISPService.getService(ISPLoginMgr.class).updateNickName(info);

        } else if (requestCode == REQUEST_CODE_BIO) {
            mBioTx.setText(info);
            // Posted so the line count is read after the new text has been laid out; before
            // layout, getLineCount returns 0.
            mBioTx.post(() -> {
                int lineCount = mBioTx.getLineCount();
                // The row height is 16dp per line plus 39dp, and it never goes below
                // profile_item_height. Example at density 2 with a 120px item height: 3 lines give
                // 96 + 78 = 174px, so the row grows to 174. 1 line gives 32 + 78 = 110px, so the
                // row stays at 120.
                int textHeight = DisplayUtil.dip2px(ProfileActivity.this, 16f) * lineCount;
                int minHeight = textHeight + DisplayUtil.dip2px(ProfileActivity.this, 39f);
                int normalHeight = getResources().getDimensionPixelSize(R.dimen.profile_item_height);
                if (minHeight > normalHeight) {
                    ViewGroup.LayoutParams params = mBioRv.getLayoutParams();
                    params.height = minHeight;
                    mBioRv.setLayoutParams(params);
                } else {
                    ViewGroup.LayoutParams params = mBioRv.getLayoutParams();
                    params.height = normalHeight;
                    mBioRv.setLayoutParams(params);
                }
            });
        }
    }

    /**
     * 显示头像Fragment
     */
    private void showModifyAvatarFrm() {
        // The fragment is created once and reused, and its result listener is attached only at
        // creation.
        if (mModifyAvatarFragment == null) {
            mModifyAvatarFragment = new ModifyAvatarFragment();
            mModifyAvatarFragment.setResultListener(mOnPicSelectResultListener);
        }
        // mCurShow is set before the fragment is shown, so a Back press right after this removes
        // it.
        mCurShow = FRM_AVATAR_SHOW;
        replaceFragmentNow(mModifyAvatarFragment, R.id.profile_menu_container);

        GameReport.gamePageShowForUpdateInfoAvatar();
    }

    /**
     * Receives the picked image. An empty path is reported as a failure and stops there. A type of
     * 1 is labelled camera and any other value gallery.
     */
    public ModifyAvatarFragment.OnPicSelectResultListener mOnPicSelectResultListener = new ModifyAvatarFragment.OnPicSelectResultListener() {

        @Override
        public void onResult(String path, int type) {
            if (TextUtils.isEmpty(path)) {
                String from = type == 1 ? "camera" : "gallery";
                SettingReport.avatarUploadResult("fail", "err:pic path is empty.", from);
                return;
            }

            // Uploads through the presenter, which shows a loading dialog. The local file is shown
            // at once as a preview, before the upload result arrives.
            if (mPresenter != null) {
                mPresenter.toUpdateAvatar(path, type);
            }

            LoadImageUtil.loadUserAvatar(ProfileActivity.this, path, mPortraitIm);
        }
    };

    /**
     * 重置当前显示的frm
     */
    private void resetCurShow() {
        mCurShow = 0;
    }

    /**
     * Like the avatar path: a lazily created fragment reused on later opens, with mCurShow set
     * before it is shown.
     */
    private void showModifyGenderFrm() {
        if (mModifyGenderFragment == null) {
            mModifyGenderFragment = new ModifyGenderFragment();
        }
        mCurShow = FRM_GENDER_SHOW;
        replaceFragmentNow(mModifyGenderFragment,  R.id.profile_menu_container);
        GameReport.gamePageShowForUpdateInfoGender();
    }

    //================= permissions check ===================
    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {
        // Callers asking whether to show a permission rationale always get false.
        return false;
    }

    @Override
    public ProfileContract.Presenter getPresenter() {
        return mPresenter;
    }

    /**
     * The only place mPresenter is assigned in this class.
     */
    @Override
    public void setPresenter(ProfileContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.onResume();
        }
    }

    /**
     * The presenter is destroyed first, which unregisters its login listener, so no callback
     * reaches this view afterwards. Both fragments are then detached and dropped, and the next
     * access creates them again.
     */
    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        removeFragment(mModifyAvatarFragment);
        removeFragment(mModifyGenderFragment);
        mModifyAvatarFragment = null;
        mModifyGenderFragment = null;
        super.onDestroy();

    }
}
