/*
 * Parses a decimal code string once, splitting it into a quotient and remainder by 499, and
 * compares that pair against three fixed combinations. A non-numeric string makes the constructor
 * throw NumberFormatException.
 */
package com.cymezo.idphotolite.util

class CodeParser(codeString: String) {

    private val major: Int
    private val minor: Int

    init {
        val code = Integer.parseInt(codeString)
        // For negative codes both parts are negative, so none of the checks match.
        major = code / 499
        minor = code % 499
    }

    fun isCodeA(): Boolean {
        return this.major == 12 && this.minor == 13
    }

    fun isCodeB(): Boolean {
        return this.major == 16 && this.minor == 16
    }

    fun isCodeC(): Boolean {
        return this.major == 18 && this.minor == 18
    }
}
