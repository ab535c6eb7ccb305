/*
 * Event type with no fields, so only the type itself carries meaning.
 */
package com.obsanor.base.event

class TokenInvalidEvent {
}
