package com.obsanor.main.model

import com.obsanor.main.viewmodel.game.AbsGamePlayVM

/**
 * 答案信息集合
 */
data class AnswerObject(
    // 所属题目ID
    var topicId: String?,
    // 用户选择答案
    var answerIndex: String?,
    var answerStatus : AbsGamePlayVM.AnswerStatus
)
