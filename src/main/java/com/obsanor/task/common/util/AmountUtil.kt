/*
 * Formats a nullable Double as text and returns null for null input.
 */
package com.obsanor.task.common.util

class AmountUtil {
    companion object {
        @JvmStatic
        fun convertString(amount: Double?): String? {
            if (amount != null) {
                // Strings longer than six characters lose the fraction by truncation: 1234.5678
                // gives 1234, while 12.5 stays 12.5.
                if (amount.toString().length > 6) {
                    try {
                        return amount.toInt().toString()
                    } catch (e: NumberFormatException) {

                    }
                }
                return amount.toString()
            }
            return null
        }
    }
}
