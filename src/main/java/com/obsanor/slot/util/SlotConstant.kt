/*
 * Holds the business group key string used by the slot module.
 */
package com.obsanor.slot.util

class SlotConstant {
    companion object {
        const val BIZ_GROUP = "galo_slot"
    }
}
