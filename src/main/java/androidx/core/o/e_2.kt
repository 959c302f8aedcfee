package androidx.core.o

import android.util.Half

import androidx.annotation.RequiresApi

@RequiresApi(26)
public inline fun Short.toHalf(): Half = Half.valueOf(this)

@RequiresApi(26)
public inline fun Float.toHalf(): Half = Half.valueOf(this)

@RequiresApi(26)
public inline fun String.toHalf(): Half = Half.valueOf(this)

/**
 * Half has no Double overload, so the value is narrowed to Float first and then rounded again to
 * half precision.
 */
@RequiresApi(26)
public inline fun Double.toHalf(): Half = Half.valueOf(toFloat())
