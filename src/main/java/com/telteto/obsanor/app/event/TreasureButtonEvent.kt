/*
 * Immutable holder of two flags, visibility and delay, copied from the constructor arguments into
 * read-only properties.
 */
package com.telteto.obsanor.app.event

class TreasureButtonEvent(isVisibility: Boolean, isDelay: Boolean) {
    val isDelay: Boolean

    /**
     * 是否显示
     */
    val isVisible: Boolean

    init {
        isVisible = isVisibility
        this.isDelay = isDelay
    }
}
