package com.cymezo.idphotolite.bean.photo

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * An ID photo spec: sizes in mm and pixels, file size bounds in bytes, backdrops and print paper.
 * A null [specId] is a custom spec, sent whole. It travels between screens as its JSON form.
 */
class PhotoSpec(
    val specId: Int?,
    val backdrops: List<Backdrop>,
    val heightMm: Int,
    val widthMm: Int,
    val height: Int,
    val width: Int,
    val maxSize: Int?,
    val minSize: Int?,
    val title: String,
    val photoPaper: PhotoPaper?,
    val ratios: List<Double>?,
    val printText: String?,
    val description: String?,
    val ppi: Int,
    val category: String?,
    val count: Int,
    val isHot: Boolean,
    val isPrint: Boolean,
    val order: Int,
    val price: Int,
    val printPrice: Int,
    val thumb: String?
) : Parcelable {

    /**
     * Width comes first. For example, widthMm 35 and heightMm 45 give "35x45mm".
     */
    val sizeText: String
        get() = "${widthMm}x${heightMm}mm"

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Written with a default Gson, so the keys are the Kotlin names, not the snake_case used
        // with the API. createFromParcel reads them back the same way.
        parcel.writeString(Gson().toJson(this))
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PhotoSpec> {
        /**
         * Gson fills fields without running the constructor, so a non-null field missing from the
         * JSON comes back as null.
         */
        override fun createFromParcel(parcel: Parcel): PhotoSpec = Gson().fromJson(parcel.readString(), PhotoSpec::class.java)

        override fun newArray(size: Int): Array<PhotoSpec?> = arrayOfNulls(size)
    }
}

/** Print paper in mm and pixels, with the photo slots on it. */
class PhotoPaper(val widthMm: Int, val heightMm: Int, val width: Int, val height: Int, val slots: List<PhotoPaperSlot>)

class PhotoPaperSlot(val x: Int, val y: Int, val rotation: Int)

/** A backdrop from [startColor] to [endColor] (the same for a plain one), with its name. */
class Backdrop(val startColor: Int, val endColor: Int, val name: String)

class HotSpecsResult(val specs: List<PhotoSpec>) {
    /**
     * Returns the same list, not a copy.
     */
    fun list(): List<PhotoSpec> = specs
}

class Origin(val path: String?, val key: String)

class OssUploadResult(val data: Origin)

class ChangeOssRequest(val alikey: String)

class ChangeOssupload(val uploadUrl: String)
