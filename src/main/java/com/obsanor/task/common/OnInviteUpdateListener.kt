/*
 * A callback pair that receives a possibly null InviteInfo, once on update and once on get.
 */
package com.obsanor.task.common

import com.obsanor.task.common.model.InviteInfo

interface OnInviteUpdateListener{
    fun onUpdate(info: InviteInfo?)
    fun onGet(info: InviteInfo?)
}
