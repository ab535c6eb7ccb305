/*
 * Contract for one ad source. requestAd starts a request described by an AdRequestInfo, and the
 * listener then receives the load result and the later impression, click and close events for each
 * returned ad object.
 */
package com.ixnobex.feature.ad.mediator.publish.adapter;

import android.content.Context;

import com.ixnobex.feature.ad.mediator.publish.adobject.IAdObject;

import java.util.List;

public interface IAdAdapter {

    void requestAd(Context context, AdRequestInfo requestInfo, IAdAdapterListener listener);

    interface IAdAdapterListener {

        void onLoadError(int errCode, String errMsg);

        void onLoadSuccess(List<IAdObject> adObject);

        void onImpressed(IAdObject adObject);

        void onClicked(IAdObject adObject);

        void onAdClosed(IAdObject adObject, boolean isReward);
    }
}
