/*
 * Hosts the crop screen. It shows a loaded photo and lets the user pick a hot or custom spec from
 * a horizontal list. It uploads the photo and asks the server to cut it to that spec, then lets
 * the user mirror the result and submit a crop order. The photo, cut result and flip flag live in
 * ImageStore, while count, preSpec, originKey and alikey live on the activity and are read and
 * written by the listener and handler classes in this package. Picking a spec runs checkAndMake,
 * whose success path ends in loadResult and whose failures go to CropErrorHandler or
 * MakeErrorHandler and their retry actions. Saving proceeds only after a successful cut has set
 * both keys.
 */
package com.cymezo.idphotolite.ui.main

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.idphotolite.AppConfig
import com.cymezo.idphotolite.R
import com.cymezo.idphotolite.bean.order.CutResult
import com.cymezo.idphotolite.bean.order.StorageChangeCropOrder
import com.cymezo.idphotolite.bean.order.StorageChangeCut
import com.cymezo.idphotolite.bean.photo.Backdrop
import com.cymezo.idphotolite.bean.photo.PhotoPaper
import com.cymezo.idphotolite.bean.photo.PhotoPaperSlot
import com.cymezo.idphotolite.bean.photo.PhotoSpec
import com.cymezo.idphotolite.constant.IntentKeys
import com.cymezo.idphotolite.dialog.TwoButtonAlertDialog
import com.cymezo.idphotolite.ui.base.ProcessActivity
import com.cymezo.idphotolite.http.HttpHelper
import com.cymezo.idphotolite.http.BodyExtractor
import com.cymezo.CaijianPhoto.activity.spec.CustomSpecView
import com.cymezo.idphotolite.util.BitmapLoader
import com.cymezo.idphotolite.util.CacheHelper
import com.cymezo.idphotolite.util.HttpClientHolder
import com.cymezo.idphotolite.util.PhotoBitmaps
import com.cymezo.idphotolite.util.PrefUtils
import com.cymezo.idphotolite.util.Rotate3dAnimation
import com.cymezo.idphotolite.util.Toasts
import io.reactivex.Observable
import java.util.ArrayList
import java.util.HashMap
import kotlin.math.min

class CropEditActivity : ProcessActivity() {

    /**
     * Created in initList, so anything that reads it before onCreate reaches initList hits an
     * uninitialised lateinit.
     */
    internal lateinit var specListAdapter: CropSpecAdapter
    /**
     * Number of mirror operations so far; its parity says whether the current image is mirrored.
     * For example, after three flips count is 3 and orders carry isflip = true.
     */
    internal var count: Int = 0
    /**
     * Created once in onCreate with cancelling disabled; SpecItemClickListener shows it when an
     * entry with a null specId is tapped outside the "bg-changer" build.
     */
    internal var customSpecView: CustomSpecView? = null

    /**
     * Backs the adapter, so an adapter position indexes straight into this list; after a
     * successful load, index 0 holds the custom entry and the server specs follow.
     */
    internal var specs: MutableList<PhotoSpec> = ArrayList()
    /**
     * Key returned with the last successful cut; submitCrop refuses to build an order while this
     * key or alikey is null or empty.
     */
    private var originKey: String? = null
    /**
     * Upload key of the photo; once loadResult sets it, checkAndMake reuses it and skips the
     * upload on later cuts.
     */
    private var alikey: String? = null
    /**
     * Spec the order is built from; reset clears it, and a failed or cancelled cut rebuilds it
     * from the adapter's selection.
     */
    internal var preSpec: PhotoSpec? = null
    /**
     * Spec passed to the last successful cut; it replaces a selected list entry whose width or
     * height is zero.
     */
    internal var defaultSpec: PhotoSpec? = null
    /**
     * Downscaled copy of the loaded photo, set in onImageLoaded; reset and spec taps rebuild from
     * it, so it must be set before either can run.
     */
    internal lateinit var origin: Bitmap

    // Ratio list handed to the custom spec
    private val RATIOS_SMALLER_TO_0_6: List<Double> =
        listOf(2.49, 1.64, 2.1, 1.64, 0.5, 0.7, 0.5, 0.72, 0.05, 0.25)

    /**
     * Lazily created map from view id to view, used by findViewCached.
     */
    private var viewCache: HashMap<Int, View>? = null

    /**
     * After clearing, the next findViewCached calls look each view up again.
     */
    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Looks the view up with findViewById on the first request for an id and returns the stored
     * instance on later requests.
     */
    fun findViewCached(id: Int): View {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_crop_edit
    }

    /**
     * The list must be initialised before the custom spec view and loadHotSpecs, because both
     * touch specListAdapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("证照裁剪")
        initList()

        // The custom spec view reports back through this listener: a created spec becomes preSpec
        // and is cut from origin at once, and cancel restores the previous selection.
        val view = CustomSpecView(this)
        view.setCustomSpecListener(object : CustomSpecView.CustomSpecListener {
            override fun onHintClicked() {
                showOneButtonDialog(getString(R.string.ppiTitle), Html.fromHtml(getString(R.string.ppiHint)))
            }

            override fun onSpecCreated(spec: PhotoSpec) {
                preSpec = spec
                // No specId is passed, so outside the "bg-changer" build fetchSpec sends the whole
                // spec.
                checkAndMake(origin, null, spec)
            }

            override fun onCancel() {
                specListAdapter.resetSelection()
                // After the adapter reverts, preSpec follows its selection: an entry with zero
                // width or height falls back to defaultSpec, and no selection (-1) clears it.
                preSpec = if (specListAdapter.selectedPosition != -1) {
                    specs[specListAdapter.selectedPosition].let {
                        if ((it.width != 0) && (it.height != 0)) {
                            it
                        } else {
                            defaultSpec
                        }
                    }
                } else {
                    null
                }
                // Greys the reset button back to the same look that the reset click and the retry
                // dialog's cancel use.
                findViewCached(R.id.reset).setBackgroundResource(R.drawable.corner_gray_8dp)
                (findViewCached(R.id.resetimg) as ImageView).setImageResource(R.drawable.icon_reset)
                (findViewCached(R.id.resettxt) as TextView).setTextColor(Color.parseColor("#33303133"))

            }
        })
        view.setCancelable(false)
        customSpecView = view

        loadHotSpecs()
        ImageStore.init()
    }

    /**
     * Caps each side at 1280 on its own; for example, an 800 x 2000 bitmap asks
     * PhotoBitmaps.scaleBitmap for 800 x 1280. The unscaled bitmap goes to ImageLoadCallback so
     * that a retry can rerun this method with it.
     */
    override fun onImageLoaded(bitmap: Bitmap) {
        val width = min(1280, bitmap.width)
        val height = min(1280, bitmap.height)
        origin = PhotoBitmaps.scaleBitmap(width, height, bitmap)
        // The photo is shown only after the token load finishes, when ImageLoadCallback.onDone
        // stores origin in ImageStore and displays it.
        tokenLoader.get()
            .setLoadListener(ImageLoadCallback(this, bitmap))
            .load(disposables())
    }

    override fun setAllListener() {
        // The mirror button shows the current image unchanged in the main view, then mirrors the
        // stored photo (and the cut result when it is active), bumps count and shows the mirrored
        // copy in the preview.
        findViewCached(R.id.edit).setOnClickListener {
            findViewCached(R.id.reset).setBackgroundResource(R.drawable.corner_e5e5e5_line)//可以看重置
            (findViewCached(R.id.resetimg) as ImageView).setImageResource(R.drawable.icon_reset_yes)
            (findViewCached(R.id.resettxt) as TextView).setTextColor(Color.parseColor("#303133"))
            // Both branches pick the same image: the cut result when one is in use, otherwise the
            // photo.
            var bitmap: Bitmap = if (ImageStore.isFlipped()) {
                if (ImageStore.usesCutResult() == true) ImageStore.cutResult()!! else ImageStore.photo()!!
            } else {
                if (ImageStore.usesCutResult() == true) ImageStore.cutResult()!! else ImageStore.photo()!!
            }

            showImage(bitmap)

            // When the cut result is active the photo is mirrored too, so both stored images keep
            // the same orientation.
            if (ImageStore.usesCutResult() == true) {
                ImageStore.setCutResult(BitmapLoader.mirrorBitmap(ImageStore.cutResult()!!))
                ImageStore.setPhoto(BitmapLoader.mirrorBitmap(ImageStore.photo()!!))
            } else {
                ImageStore.setPhoto(BitmapLoader.mirrorBitmap(ImageStore.photo()!!))
            }

            // The parity of count, rather than the flip flag set next, carries the current
            // orientation that loadResult and buildCropOrder read.
            count++

            ImageStore.setFlipped(true)

            bitmap = if (ImageStore.usesCutResult() == true) ImageStore.cutResult()!! else ImageStore.photo()!!

            showPreview(bitmap)
        }

        // Reset drops the chosen spec and the stored images and restores origin as the photo. It
        // shows origin in the main view (mirrored if the store still reports a flip) and the
        // unmirrored photo in the preview, then clears the list selection.
        findViewCached(R.id.reset).setOnClickListener {
            findViewCached(R.id.reset).setBackgroundResource(R.drawable.corner_gray_8dp)//看不了重置
            (findViewCached(R.id.resetimg) as ImageView).setImageResource(R.drawable.icon_reset)
            (findViewCached(R.id.resettxt) as TextView).setTextColor(Color.parseColor("#33303133"))

            preSpec = null

            ImageStore.reset()
            ImageStore.setPhoto(origin)
            val bitmap = if (ImageStore.isFlipped()) {
                BitmapLoader.mirrorBitmap(origin)
            } else {
                origin
            }
            showImage(bitmap)
            showPreview(ImageStore.photo()!!)
            specListAdapter.clearSelection()
        }

        // Save checks only that an active image exists; the spec and key checks happen in
        // submitCrop.
        findViewCached(R.id.save).setOnClickListener {
            val bitmap = if (ImageStore.usesCutResult() == true) ImageStore.cutResult() else ImageStore.photo()
            if (bitmap == null) {
                Toasts.showShort("图片获取失败，请重试")
                return@setOnClickListener
            }
            submitCrop()
        }
    }

    /**
     * Handles only request and result code 99. With extras, the returned spec becomes preSpec and
     * the active image is shown again, mirrored when the flip flag is set; without extras, the
     * list selection is reverted.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 99 && requestCode == 99) {
            if ((data != null) && (data.extras != null)) {
                val bitmap: Bitmap = if (ImageStore.isFlipped()) {
                    if (ImageStore.usesCutResult() == true) {
                        BitmapLoader.mirrorBitmap(ImageStore.cutResult()!!)
                    } else {
                        BitmapLoader.mirrorBitmap(ImageStore.photo()!!)
                    }
                } else {
                    if (ImageStore.usesCutResult() == true) ImageStore.cutResult()!! else ImageStore.photo()!!
                }
                preSpec = data.getParcelableExtra<PhotoSpec>(IntentKeys.SPEC_KEY)
                showImage(bitmap)
                val preview = if (ImageStore.usesCutResult() == true) ImageStore.cutResult()!! else ImageStore.photo()!!
                showPreview(preview)

            } else {
                specListAdapter.resetSelection()
            }
        }
    }

    /**
     * Loads the hot spec list: the adapter shows its loading state on subscribe, success fills the
     * list through getHotSpecsDone and any error empties it through getSpecsError.
     * SpecItemClickListener.onMoreClick also calls this to reload.
     */
    internal fun loadHotSpecs() {
        disposables().add(
            networkService.getHotSpecs()
                .map(BodyExtractor())
                .compose(HttpHelper.setThreads())
                .doOnSubscribe {
                    specListAdapter.run {
                        setLoading(true)
                        notifyDataSetChanged()
                    }
                }
                .subscribe(
                    {
                        getHotSpecsDone(it.list())
                    }, { getSpecsError() }
                )
        )
    }

    fun getHotSpecsDone(hotSpecs: List<PhotoSpec>) {
        findViewCached(R.id.recylist) ?: return
        specs.apply {
            clear()
            addAll(hotSpecs)
            specListAdapter.setShowEmpty(false)
            specListAdapter.setLoading(false)
        }
        // The custom entry goes in front of the server specs; for example, 5 hot specs give 6 rows
        // with the custom entry at index 0.
        specs.add(0, createCustomSpec())

        specListAdapter.run {
            setItems(specs)
            notifyDataSetChanged()
        }
    }

    /**
     * On failure the list is emptied and the adapter switches to its empty state; no custom entry
     * is added, so the custom spec cannot be picked until a reload succeeds.
     */
    fun getSpecsError() {
        findViewCached(R.id.recylist) ?: return
        specListAdapter.run {
            setShowEmpty(true)
            setLoading(false)
        }
        specs.apply {
            clear()
        }
        specListAdapter.run {
            setItems(specs)
            notifyDataSetChanged()
        }
    }

    /**
     * Sets up the list as a horizontal row and routes item clicks to SpecItemClickListener.
     */
    fun initList() {
        val mLayout = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mLayout.orientation = LinearLayoutManager.HORIZONTAL
        (findViewCached(R.id.recylist) as RecyclerView).layoutManager = mLayout
        specListAdapter = CropSpecAdapter(this).setOnItemClickListener(SpecItemClickListener(this))
        (findViewCached(R.id.recylist) as RecyclerView).adapter = specListAdapter
    }

    /**
     * Builds the local custom entry; both px2mm calls get 0 px and so return 0, and
     * RATIOS_SMALLER_TO_0_6 is passed in as the ratio list.
     */
    private fun createCustomSpec(): PhotoSpec {
        return PhotoSpec(
            null,
            emptyList<Backdrop>(),
            px2mm(0, 300),
            px2mm(0, 300),
            0,
            0,
            0,
            0,
            "自定义",
            PhotoPaper(102, 152, 1205, 1795, listOf(PhotoPaperSlot(100, 100, 0))),
            RATIOS_SMALLER_TO_0_6,
            "暂不支持冲印",
            null,
            300,
            null,
            1,
            false,
            false,
            0,
            0,
            0,
            null
        )
    }

    /**
     * A crop order is posted only when preSpec is set and both keys from a successful cut exist;
     * otherwise a toast asks for a size. When PrefUtils reports a login, a stored "Userid" value
     * without the fixed marker text gets a dialog instead of a post; without a login, the order is
     * posted directly.
     */
    private fun submitCrop() {
        if (preSpec != null) {
            if (originKey.isNullOrEmpty() || alikey.isNullOrEmpty()) {
                Toasts.showShort("请选择裁剪大小")
                return
            }
        } else {
            Toasts.showShort("请选择裁剪大小")
            return
        }
        if (PrefUtils.isLogin()) {
            if (!PrefUtils.get("Userid").contains("登录")) {
                showOneButtonDialog("提示", "请先登录")
            } else {
                postOrder(buildCropOrder())
            }

        } else {
            postOrder(buildCropOrder())
        }
    }

    private fun buildCropOrder(): StorageChangeCropOrder {
        // A spec whose specId is null or 0 is sent whole; any other spec is sent by id. isflip is
        // true when count is odd, so count 2 after two flips sends false.
        return if (preSpec?.specId == null || preSpec?.specId == 0) {
            StorageChangeCropOrder(
                spec = preSpec,
                key = originKey,
                isflip = count % 2 != 0,
                alikey = alikey
            )
        } else {
            StorageChangeCropOrder(
                specId = preSpec!!.specId,
                key = originKey,
                isflip = count % 2 != 0,
                alikey = alikey
            )
        }
    }

    /**
     * Gets an upload target and uploads origin as a compressed JPEG unless alikey is already
     * known, then asks fetchSpec to cut that key to specId or spec. Loading shows on subscribe and
     * success goes to showImages. Any failure in the upload or the cut goes to CropErrorHandler,
     * which can rerun this method with the same arguments.
     */
    internal fun checkAndMake(bitmap: Bitmap, specId: Int? = null, spec: PhotoSpec? = null) {
        disposables().add(
            networkService.ossUpload()
                .map(BodyExtractor())
                .map {
                    // When alikey exists, it becomes the key and the upload target in it is
                    // ignored; otherwise the upload runs inside this map and the target's key is
                    // passed on.
                    alikey ?: run {
                        HttpClientHolder.upload(it.data.path!!, CacheHelper.compressJpeg(bitmap))
                        it.data.key
                    }
                }
                .doOnSubscribe {
                    showImageLoading(
                        R.drawable.making,
                        "证件照制作中"
                    )
                }
                .concatMap { fetchSpec(specId, spec, it, bitmap) }
                .compose(HttpHelper.setThreads())
                .subscribe(
                    { showImages(it, bitmap, specId, spec) },
                    CropErrorHandler(this, bitmap, specId, spec)
                )
        )
    }

    private fun doOnCheckError(it: Throwable) {
        AlertDialog.Builder(this).setMessage(it.localizedMessage)
            .setPositiveButton("重试", NoopDialogClickListener).create().show()
    }

    private fun showImages(result: CutResult, bitmap: Bitmap, specId: Int? = null, spec: PhotoSpec? = null) {
        loadResult(result, bitmap, specId, spec)
    }

    /**
     * Downloads the cut image through BitmapLoadCallable. On success it stores the spec and the
     * two keys that submitCrop needs and marks the cut result as the active image. A failed
     * download goes to MakeErrorHandler.
     */
    private fun loadResult(result: CutResult, bitmap: Bitmap, specId: Int? = null, spec: PhotoSpec? = null) {
        disposables().add(
            Observable.fromCallable(BitmapLoadCallable(result))
                .compose(HttpHelper.setThreads())
                .subscribe(
                    {
                        defaultSpec = spec
                        originKey = result.key
                        alikey = result.alikey
                        hideLoading()
                        // From here on, the cut result is the active image.
                        ImageStore.setUsesCutResult(true)
                        // An odd count mirrors the downloaded image: count 1 mirrors it and count
                        // 2 keeps it.
                        val preview = if (count % 2 != 0) {
                            BitmapLoader.mirrorBitmap(it)
                        } else {
                            it
                        }
                        // The main view is mirrored only after a flip with an even count, so count
                        // 2 gives a raw preview and a mirrored main view, and count 1 the reverse.
                        val shown = if (ImageStore.isFlipped() && count % 2 == 0) {
                            BitmapLoader.mirrorBitmap(it)
                        } else {
                            it
                        }
                        // The preview version is stored, so later mirror operations start from the
                        // orientation that the preview shows.
                        ImageStore.setCutResult(preview)
                        showImage(shown)
                        showPreview(preview)
                    },
                    MakeErrorHandler(this, bitmap, specId, spec)
                )
        )
    }

    private fun fetchSpec(
        specId: Int? = null,
        spec: PhotoSpec? = null,
        imageKey: String,
        bitmap: Bitmap
    ): Observable<CutResult> {
        // The "bg-changer" build calls changeCropCut with specId only, so a spec passed without an
        // id is not sent there. Other builds call cropCut with the whole spec when specId is null
        // and with the id otherwise.
        return (if (AppConfig.sourceTag == "bg-changer") {
            networkService.changeCropCut(
                StorageChangeCut(
                    specId = specId,
                    alikey = imageKey
                )
            )
        } else {
            networkService.cropCut(
                if (specId == null) {
                    StorageChangeCut(
                        alikey = imageKey,
                        spec = spec
                    )
                } else {
                    StorageChangeCut(
                        specId = specId,
                        alikey = imageKey
                    )
                }
            )
        })
            .map(BodyExtractor())
            .map(CutResultMapper)
            .compose(HttpHelper.setThreads())
    }

    private fun applyRotation(position: Int, start: Float, end: Float) {
        val centerX = findViewCached(R.id.image).width / 2.0f
        val centerY = findViewCached(R.id.image).height / 2.0f
        val rotation: Animation = Rotate3dAnimation(start, end, centerX, centerY, 310.0f, true)
        rotation.duration = 500L
        rotation.fillAfter = true
        rotation.interpolator = AccelerateInterpolator()
        rotation.setAnimationListener(ImageAnimationListener(this, position))
        (findViewCached(R.id.image) as ImageView).startAnimation(rotation)
    }

    /**
     * Converts pixels to whole millimetres at the given ppi, truncating: 600 px at 300 ppi gives
     * 50.8, returned as 50.
     */
    private fun px2mm(px: Int, ppi: Int): Int {
        return (px * 25.4f / ppi.toFloat()).toInt()
    }

    fun showPreview(bitmap: Bitmap) {
        (findViewCached(R.id.preimg) as ImageView).setImageBitmap(bitmap)
    }

    fun showImage(bitmap: Bitmap) {
        (findViewCached(R.id.image) as ImageView).setImageBitmap(bitmap)
    }

    /**
     * The confirm button runs action. Cancel greys the reset button when nothing or the first
     * entry is selected, then reverts the selection and rebuilds preSpec the same way as the
     * custom spec cancel.
     */
    internal fun showRetryDialog(message: String, action: () -> Unit) {
        TwoButtonAlertDialog.Builder(this)
            .title("提示")
            .message(message)
            .ok("重试", ActionFunctionWrapper(action))
            .cancel(null) {
                if (specListAdapter.selectedPosition == -1 || specListAdapter.selectedPosition == 0) {
                    findViewCached(R.id.reset).setBackgroundResource(R.drawable.corner_gray_8dp)
                    (findViewCached(R.id.resetimg) as ImageView).setImageResource(R.drawable.icon_reset)
                    (findViewCached(R.id.resettxt) as TextView).setTextColor(Color.parseColor("#33303133"))
                }
                specListAdapter.resetSelection()
                preSpec = if (specListAdapter.selectedPosition != -1) {
                    specs[specListAdapter.selectedPosition].let {
                        if ((it.width != 0) && (it.height != 0)) {
                            it
                        } else {
                            defaultSpec
                        }
                    }
                } else {
                    null
                }
            }.build()
            .show()
    }

}
