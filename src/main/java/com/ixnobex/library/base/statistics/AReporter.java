/*
 * Base for reporters: subclasses implement report and sendHitScreen, while callers fill the shared
 * ReporterEntity through the chained addEventCode and put.
 */
package com.ixnobex.library.base.statistics;

import android.app.Activity;
import android.text.TextUtils;

import com.ixnobex.library.base.entity.ReporterEntity;

public abstract class AReporter {

    public ReporterEntity entity;

    public AReporter() {
    }

    public AReporter(String eventCode) {
        entity = new ReporterEntity(eventCode);
    }

    public abstract void report();

    public abstract void report(ReporterEntity entity);

    public abstract void sendHitScreen(Activity activity, String name);

    public AReporter addEventCode(String eventCode) {
        if (entity == null) {
            entity = new ReporterEntity();
        }
        entity.setEventCode(eventCode);
        return this;
    }

    /**
     * Strips each slash-newline pair, so "a/\nb" becomes "ab"; a lone newline stays. Needs a
     * non-null entity, set by the eventCode constructor or by addEventCode.
     */
    public AReporter put(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            value = value.replace("/\n", "");
        }
        entity.put(key, value);
        return this;
    }

}
