/*
 * Carries the page key ("invite" or "free_cash") posted on EventBus to switch to an invite page.
 */
package com.obsanor.invite.event

class ChangeToInviteFrmEvent(val page: String?) {
}
