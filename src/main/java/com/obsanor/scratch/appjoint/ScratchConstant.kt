/*
 * Shared constants: two reward type codes kept as strings, and two width values whose units the
 * code does not state.
 */
package com.obsanor.scratch.appjoint

class ScratchConstant {
    companion object{
        const val REWARD_TYPE_COIN = "1"
        const val REWARD_TYPE_CASH = "2"

        const val SCRATCH_CONTAINER_WIDTH = 347f
        const val SCRATCH_ITEM_WIDTH = 115f
    }
}
