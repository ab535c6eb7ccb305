/*
 * Marker event with no fields; only its type carries meaning.
 */
package com.obsanor.task.event

class ScrollToBonusEvent {
}
