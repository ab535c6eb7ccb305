package com.telteto.obsanor.app.ui.center;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixnobex.feature.base.publish.ISPService;
import com.obsanor.activity.common.appjoint.ISPFreeCashMgr;
import com.obsanor.base.ui.BaseFragment;
import com.obsanor.base.ui.BaseSaveInfoActivity;
import com.obsanor.base.widget.FloatButton;
import com.obsanor.invite.ui.frm.refer.ReferFrm;
import com.obsanor.main.ui.main.MainFrm;
import com.obsanor.network.logic.NetWorkLogic;
import com.obsanor.task.common.appjoint.ISPTaskMgr;
import com.obsanor.task.ui.frm.task.TaskCenterFrm;
import com.obsanor.task.widget.TreasureButton;
import com.telteto.obsanor.app.R;
import com.telteto.obsanor.app.ui.frm.me.MeFragment;
import com.telteto.obsanor.app.widget.BtmMenuLayout;

/**
 * The main screen: four tabs under the bottom menu (home, task, invite, me), shown and hidden in
 * place, the float treasure button and an overlay for pages such as the update prompt.
 */
public class GameCenterActivity extends BaseSaveInfoActivity implements GameCenterContract.View {
    public static final String TAB_HOME = "home";
    public static final String TAB_TASK = "task";
    public static final String TAB_INVITE = "invite";
    public static final String TAB_ME = "me";

    private GameCenterContract.Presenter mPresenter;
    private BtmMenuLayout mBtmMenu;
    private TreasureButton mTreasureButton;
    private String mCurTag;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_game_center);
        mBtmMenu = findViewById(R.id.center_btm_menu);
        mTreasureButton = findViewById(R.id.center_treasure_btn);
        mBtmMenu.setSelectMenuListener(this::showTab);
        // The menu starts on "home", so the home page is put up here rather than by the menu.
        showTab(TAB_HOME);
        NetWorkLogic.Companion.getInstance().init(this);
        new GameCenterPresenter(this, this).loadData();
    }

    @Override
    public GameCenterContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void setPresenter(GameCenterContract.Presenter presenter) {
        mPresenter = presenter;
    }

    private Fragment newTab(String tag) {
        switch (tag) {
            case TAB_TASK:
                return new TaskCenterFrm();
            case TAB_INVITE:
                return new ReferFrm();
            case TAB_ME:
                return new MeFragment();
            default:
                return new MainFrm();
        }
    }

    /** Shows the tab's page, made on first use, and hides the one shown before. */
    private Fragment showTab(String tag) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment page = fm.findFragmentByTag(tag);
        if (tag.equals(mCurTag) && page != null) {
            return page;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment current = mCurTag == null ? null : fm.findFragmentByTag(mCurTag);
        if (current != null) {
            transaction.hide(current);
        }
        if (page == null) {
            page = newTab(tag);
            transaction.add(R.id.center_frm_container, page, tag);
        } else {
            transaction.show(page);
        }
        transaction.commitNowAllowingStateLoss();
        if (TAB_TASK.equals(tag) || TAB_TASK.equals(mCurTag)) {
            ISPService.getService(ISPTaskMgr.class).setEarnMoneyHiddenChanged(!TAB_TASK.equals(tag));
        }
        mCurTag = tag;
        return page;
    }

    @Override
    public void setView() {
        updateTreasure();
    }

    @Override
    public void selectCenterMenu() {
        mBtmMenu.changeFrm(TAB_HOME);
        showTab(TAB_HOME);
    }

    @Override
    public void updateTreasure() {
        mTreasureButton.updateTask();
    }

    @Override
    public void showTaskMenuPoint(boolean show) {
        mBtmMenu.showTaskMenuPoint(show);
    }

    @Override
    public void changeToCenterFrm(String page) {
        mBtmMenu.changeFrm(TAB_HOME);
        ((MainFrm) showTab(TAB_HOME)).setPageSelected(page);
    }

    @Override
    public void changeToInviteFrm(String page) {
        mBtmMenu.changeFrm(TAB_INVITE);
        ((ReferFrm) showTab(TAB_INVITE)).setPageSelected(page);
    }

    @Override
    public void changeToTaskFrm() {
        mBtmMenu.changeFrm(TAB_TASK);
        showTab(TAB_TASK);
    }

    @Override
    public void setFloatButtonVisible(boolean visible, boolean delay) {
        if (!visible) {
            mTreasureButton.hide();
        } else if (delay) {
            mTreasureButton.show(FloatButton.SHOW_DELAY_MILLIS);
        } else {
            mTreasureButton.show();
        }
    }

    @Override
    public void showActFrm(Fragment frm) {
        // On the back stack: the shown page closes itself with onBackPressed.
        getSupportFragmentManager().beginTransaction().add(R.id.center_act_container, frm).addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public void showActivityDialog() {
        ISPService.getService(ISPFreeCashMgr.class).showFreeCashNoticeDialog(this);
    }

    @Override
    public void onBackPressed() {
        Fragment current = mCurTag == null ? null : getSupportFragmentManager().findFragmentByTag(mCurTag);
        if (current instanceof BaseFragment && ((BaseFragment) current).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }
}
