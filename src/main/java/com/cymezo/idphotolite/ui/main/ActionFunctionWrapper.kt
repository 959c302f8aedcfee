/*
 * Wraps a lambda so that invoking this object runs it.
 */
package com.cymezo.idphotolite.ui.main

internal class ActionFunctionWrapper(private val action: () -> Unit) : () -> Unit {
    override fun invoke() = action()
}
