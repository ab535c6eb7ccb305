/*
 * Event object carrying an optional page string fixed at construction.
 */
package com.obsanor.task.event

class ChangeToCenterFrmEvent(page: String?) {
    val page = page
}
