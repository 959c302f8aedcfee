/*
 * Declares two file-private integer constants, 1 and 2, visible only within this file.
 */
package com.cymezo.idphotolite.ui.pay

private const val OPTION_ONE = 1
private const val OPTION_TWO = 2
