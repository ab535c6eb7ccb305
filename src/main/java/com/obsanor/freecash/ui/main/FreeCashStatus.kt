/*
 * Declares five status constants, with Unknown at ordinal zero.
 */
package com.obsanor.freecash.ui.main

enum class FreeCashStatus {
    Unknown,
    Active,
    Available,
    Received,
    Incompleted
}
