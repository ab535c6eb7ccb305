/*
 * Checks two home-tab parts shaped by remote config: the first sub-entry and the quiz rules
 * dialog. home builds the game centre and waits for the home fragment. Each test then polls for
 * its view before tapping it, because these parts fill in after setup.
 */
package com.obsanor.main;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obsanor.main.model.GameRulesItem;
import com.obsanor.scratch.ui.list.ScratchListAct;
import com.telteto.obsanor.app.TestApp;
import com.telteto.obsanor.app.ui.center.GameCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The home tab as the remote config of the stand-in shapes it: sub-entries and the quiz rules. */
@RunWith(RobolectricTestRunner.class)
public class MainBackendJobsTest {

    private static GameCenterActivity home() {
        TestApp.user();
        GameCenterActivity center = Robolectric.buildActivity(GameCenterActivity.class).setup().get();
        // setup() alone does not mean the home fragment has been added, so the test waits on its
        // tag before looking up views.
        TestApp.await(() -> center.getSupportFragmentManager().findFragmentByTag(GameCenterActivity.TAB_HOME) != null);
        return center;
    }

    @Test
    public void homeSubEntryOpensTheScratchCards() {
        GameCenterActivity center = home();
        TestApp.await(() -> center.findViewById(R.id.item1_icon_iv) != null
                && center.findViewById(R.id.item1_icon_iv).getVisibility() == View.VISIBLE);
        assertEquals("Scratch", ((TextView) center.findViewById(R.id.item1_text_tv)).getText().toString());

        TestApp.tap(center.findViewById(R.id.item1_icon_iv));
        // TestApp.next() gives the intent the tap started, and only its target class is compared.
        assertEquals(ScratchListAct.class.getName(), TestApp.next().getComponent().getClassName());
    }

    @Test
    public void quizRulesDialogListsTheConfiguredRules() {
        GameCenterActivity center = home();
        TestApp.await(() -> center.findViewById(R.id.topic_list_rules_iv) != null);
        TestApp.tap(center.findViewById(R.id.topic_list_rules_iv));
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.rules_rv);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The rules load after the dialog opens, so the adapter starts out empty and is polled.
        TestApp.await(() -> !adapter.getData().isEmpty());
        List<String> titles = new ArrayList<>();
        for (Object item : adapter.getData()) {
            titles.add(((GameRulesItem) item).getTitle());
        }
        // Both the titles and their exact order must match.
        assertEquals(List.of("Hearts", "Coins", "Limited time"), titles);
    }
}
