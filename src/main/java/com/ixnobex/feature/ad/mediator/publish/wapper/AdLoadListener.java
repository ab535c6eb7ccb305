/*
 * Single callback that reports whether a helper's ad load succeeded or failed.
 */
package com.ixnobex.feature.ad.mediator.publish.wapper;

public interface AdLoadListener {
    void onLoadFinish(boolean succ);
}
