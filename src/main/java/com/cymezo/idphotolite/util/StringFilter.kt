/*
 * Single-method predicate deciding whether a given string is accepted.
 */
package com.cymezo.idphotolite.util

@FunctionalInterface
interface StringFilter {
    fun accept(str: String): Boolean
}
