/*
 * Another MainItem subtype with no extra members; @Keep protects it from shrinking.
 */
package com.obsanor.main.model

import androidx.annotation.Keep

@Keep
class MainSubEntryItem : MainItem()
