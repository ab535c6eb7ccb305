/*
 * Fills the normal-mode result screen, taking reward cash and coin from
 * GameRepository.answerReward and the heart count from the topic user info cached in
 * UserInfoRepository. An observer registered in init and removed in onCleared updates heartNum
 * when new user info arrives. It sets failResult when the request fails or returns null info.
 */
package com.obsanor.main.viewmodel.game.normal

import com.obsanor.main.model.TopicUserInfo
import com.obsanor.main.repository.GameRepository
import com.obsanor.main.repository.UserInfoRepository
import com.obsanor.main.viewmodel.game.AbsGameResultVM

class NormalResultVM : AbsGameResultVM() {

    private val mTopicUserInfoObserver: UserInfoRepository.TopicUserInfoObserver =
            object : UserInfoRepository.TopicUserInfoObserver {
                override fun onFail(msg: String?) {
                    failResult.value = msg
                }

                override fun onGet(info: TopicUserInfo?) {
                    if (info != null) {
                        heartNum.value = info.heartNum
                    } else {
                        failResult.value = "result_null"
                    }
                }
            }

    init {
        UserInfoRepository.registerTopicUserInfoObserver(mTopicUserInfoObserver)
    }

    override fun loadResult() {
        updateReward()
        updateHeart()
    }

    override fun onCleared() {
        super.onCleared()
        UserInfoRepository.unregisterTopicUserInfoObserver(mTopicUserInfoObserver)
    }

    private fun updateReward() {
        val reward = GameRepository.answerReward
        if (reward != null) {
            // With no reward held, rewardCash and rewardCoin keep whatever values they had.
            rewardCash.value = reward.cashReward
            rewardCoin.value = reward.coinReward
        }
    }

    private fun updateHeart() {
        // If the cached info or its heartNum is null, heartNum is left unchanged until the
        // observer delivers a value.
        val topicUserInfo = UserInfoRepository.getTopicUserInfo()
        if (topicUserInfo != null) {
            val heart = topicUserInfo.heartNum
            if (heart != null) {
                heartNum.value = heart
            }
        }

    }
}
