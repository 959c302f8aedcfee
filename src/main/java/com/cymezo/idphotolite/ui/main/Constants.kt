/*
 * Holds a zero Long identifier constant visible only within this file.
 */
package com.cymezo.idphotolite.ui.main

private const val DEFAULT_ID = 0L
