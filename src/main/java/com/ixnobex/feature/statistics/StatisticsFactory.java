/*
 * Hands out a new LogReporter for each requested path; nothing is cached, so two calls with the
 * same path give separate reporters.
 */
package com.ixnobex.feature.statistics;

import com.ixnobex.feature.base.host.ILogReporter;
import com.ixnobex.feature.base.host.ISPStatisticsFactory;
import com.ixnobex.feature.statistics.inside.LogReporter;

import io.github.prototypez.appjoint.core.ServiceProvider;

@ServiceProvider
public class StatisticsFactory implements ISPStatisticsFactory {
    @Override
    public ILogReporter getReporter(String path) {
        return new LogReporter(path);
    }
}
