/*
 * Lazily creates one Retrofit proxy of IFeedbackRequesetApi for the feedback host, then reuses it.
 */
package com.ixnobex.feature.feedback.network

import com.ixnobex.feature.network.publish.RetrofitBuilder

object FeedbackRequestApi {

    private var api: IFeedbackRequesetApi? = null

    fun getRequestApi() : IFeedbackRequesetApi{
        if (api == null) {
            api = RetrofitBuilder(FeedbackNetworkManager.host).create(IFeedbackRequesetApi::class.java)
        }
        return api!!
    }
}
