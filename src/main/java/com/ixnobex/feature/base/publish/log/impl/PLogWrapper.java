/*
 * A `LogWrapper` that appends " info{key=PLog thread=<name>}" to the message. `PLogger` calls it
 * on the logging thread, so the name is the caller's thread. It returns the same builder, never
 * null.
 */
package com.ixnobex.feature.base.publish.log.impl;

import com.ixnobex.feature.base.publish.log.PLogConfig;

public class PLogWrapper implements PLogConfig.LogWrapper {

    @Override
    public CharSequence wrap(StringBuilder sb) {
        sb.append(" info{").append("key=").append("PLog").append(" ");
        sb.append("thread=").append(Thread.currentThread().getName());
        sb.append("}");
        return sb;
    }

}
