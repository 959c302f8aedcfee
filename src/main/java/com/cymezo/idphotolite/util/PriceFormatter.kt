package com.cymezo.idphotolite.util

import java.math.BigDecimal
import java.text.DecimalFormat

/**
 * Centralized price formatting. Prices come as Long values in hundredths
 * of the currency unit.
 */
object PriceFormatter {
    /**
     * Example: 1234 gives "12.34" by default; with isPriceText false, 1250 gives "12.5" and 1200
     * gives "12".
     */
    @JvmOverloads

    /**
     * Format a fen value as a price string.
     *
     * @param fen the price in hundredths of the currency unit
     * @param isPriceText true for price labels ("######0.00"), false for
     *                    currency display ("0" for zero, else BigDecimal,
     *                    scale 2, strip trailing zeros)
     * @return formatted string
     */
    fun formatPrice(fen: Long, isPriceText: Boolean = true): String {
        if (isPriceText) {
            val df = DecimalFormat("######0.00")
            return df.format(fen / 100.0)
        }
        // Zero is returned early because older Java runtimes' stripTrailingZeros leaves 0.00
        // unstripped.
        if (fen == 0L) {
            return "0"
        }
        val resultBigD = BigDecimal.valueOf(fen).divide(
            BigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP
        )
        return resultBigD.stripTrailingZeros().toPlainString()
    }
}
