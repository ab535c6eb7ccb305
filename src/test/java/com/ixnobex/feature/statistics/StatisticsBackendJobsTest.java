package com.ixnobex.feature.statistics;

import com.ixnobex.feature.statistics.inside.StatisticsManager;
import com.obsanor.base.activation.ActivationUtil;
import com.obsanor.report.quiz.QuizReport;
import com.obsanor.report.stat.ReportHelper;
import com.telteto.obsanor.app.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The app's event log reaches the stand-in's log upload, for the device that reported it. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsBackendJobsTest {

    @Test
    public void reportedEventIsUploadedForTheDevice() {
        TestApp.user();
        String did = ActivationUtil.getDid();
        // The statistics singletons outlive Robolectric's app of an earlier test, whose looper is
        // gone: an upload it left in flight never answers and would hold the one upload slot.
        StatisticsManager.getInstance().logUploadPresenter.eventLogRequest = null;
        QuizReport.INSTANCE.iconClick("task", "gc_scratch_card", null);
        TestApp.await(() -> {
            ReportHelper.flush();
            List<Map<String, String>> rows = TestApp.backend().logs.get(did);
            if (rows == null) {
                return false;
            }
            synchronized (rows) {
                for (Map<String, String> row : new ArrayList<>(rows)) {
                    if ("icon_click".equals(row.get("action")) && "gc_scratch_card".equals(row.get("act"))) {
                        return true;
                    }
                }
            }
            return false;
        });
    }
}
