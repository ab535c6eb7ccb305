/*
 * Event object that carries an optional Fragment in its mutable frm field.
 */
package com.obsanor.base.event

import androidx.fragment.app.Fragment

class ShowActEvent {
    var frm: Fragment? = null
}
