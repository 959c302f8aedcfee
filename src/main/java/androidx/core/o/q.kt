package androidx.core.o

import android.os.Build.VERSION_CODES
import android.util.Size
import android.util.SizeF

import androidx.annotation.RequiresApi

/**
 * Lets a Size be destructured as val (width, height) = size; component1 is width and component2 is
 * height.
 */
@RequiresApi(VERSION_CODES.LOLLIPOP)
public inline operator fun Size.component1(): Int = width

@RequiresApi(VERSION_CODES.LOLLIPOP)
public inline operator fun Size.component2(): Int = height

/**
 * Same order for SizeF, so destructuring always gives width first, then height.
 */
@RequiresApi(VERSION_CODES.LOLLIPOP)
public inline operator fun SizeF.component1(): Float = width

@RequiresApi(VERSION_CODES.LOLLIPOP)
public inline operator fun SizeF.component2(): Float = height
