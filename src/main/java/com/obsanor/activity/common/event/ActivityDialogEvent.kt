/*
 * Empty marker event posted on the EventBus to ask dialogs to refresh.
 */
package com.obsanor.activity.common.event

class ActivityDialogEvent {

}
