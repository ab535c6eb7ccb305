/*
 * Exposes LimitedModeApi calls as suspend functions and holds one in-memory reward value. Each
 * call builds a service through GameRequestHelper and returns its nullable ResponseEntry
 * unchanged, so callers must check for null and for error status.
 */
package com.obsanor.main.repository

import com.ixnobex.feature.network.publish.response.ResponseEntry
import com.obsanor.main.model.GameLimitedModeInfo
import com.obsanor.main.model.LimitedAnswerReward
import com.obsanor.main.model.LimitedQuestion
import com.obsanor.main.model.QuestionResponse
import com.obsanor.main.retrofit.GameRequestHelper
import com.obsanor.main.retrofit.api.LimitedModeApi

object LimitedModeRepository {
    /**
     * singleSettle does not store its result here; the reward is only held if a caller passes it
     * to setReward.
     */
    private var mReward: LimitedAnswerReward? = null
    fun getReward(): LimitedAnswerReward? {
        return mReward
    }

    fun setReward(reward: LimitedAnswerReward?) {
        mReward = reward
    }

    suspend fun loadInfo(uid: String?): ResponseEntry<GameLimitedModeInfo>? {
        // A new service instance is requested on every call, and no client is cached in this
        // object.
        val service = GameRequestHelper.createRequest(LimitedModeApi::class.java)
        return service.getSingleInfo(uid)
    }

    suspend fun requestStart(uid: String?): ResponseEntry<Any>? {
        val service = GameRequestHelper.createRequest(LimitedModeApi::class.java)
        return (service.singleStart(uid))
    }

    suspend fun getTopic(uid: String?): ResponseEntry<LimitedQuestion>? {
        val service = GameRequestHelper.createRequest(LimitedModeApi::class.java)
        return service.singleGet(uid)
    }

    /**
     * qId and answerId are passed on as given, including null.
     */
    suspend fun singleSubmit(uid: String?, qId: String?, answerId: String?): ResponseEntry<QuestionResponse>? {
        val service = GameRequestHelper.createRequest(LimitedModeApi::class.java)
        return service.singleSubmit(uid, qId, answerId)
    }

    suspend fun singleSettle(uid: String?): ResponseEntry<LimitedAnswerReward>? {
        val service = GameRequestHelper.createRequest(LimitedModeApi::class.java)
        return service.singleSettle(uid)
    }

    /**
     * Only the stored reward is cleared, because no other state is kept here.
     */
    fun release() {
        mReward = null
    }
}
