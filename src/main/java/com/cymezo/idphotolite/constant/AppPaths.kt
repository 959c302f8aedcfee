package com.cymezo.idphotolite.constant

import android.os.Environment
import java.io.File

/**
 * photoDir is a getter, so the directory is looked up on every read rather than once.
 */
object AppPaths {
    /** Saved photos go to the phone's pictures folder, one folder an order. */
    val photoDir: File
        get() = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "IdPhoto")
}
