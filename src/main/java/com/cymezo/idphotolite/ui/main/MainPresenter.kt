/*
 * Drives the main screen's orders through RxJava chains, each added to the base presenter's
 * disposables and started only while a view is attached. fetchOrders loads every page of orders in
 * turn. sendEmail mails an order. save writes one JPEG per backdrop of an order through savePhoto.
 * deleteOrders removes orders and then calls fetchOrders again. Each network response passes
 * through BodyExtractor and HttpHelper.setThreads, and results, errors and loading indicators go
 * back through MainView or Toasts.
 */
package com.cymezo.idphotolite.ui.main

import com.cymezo.idphotolite.AppConfig
import com.cymezo.idphotolite.bean.Email
import com.cymezo.idphotolite.bean.order.GetOrdersResult
import com.cymezo.idphotolite.bean.order.Order
import com.cymezo.idphotolite.constant.AppPaths
import com.cymezo.idphotolite.http.BodyExtractor
import com.cymezo.idphotolite.http.HttpHelper
import com.cymezo.idphotolite.ui.base.BasePresenter
import com.cymezo.idphotolite.util.BitmapLoader
import com.cymezo.idphotolite.util.CacheHelper
import com.cymezo.idphotolite.util.ImageLoader
import com.cymezo.idphotolite.util.Toasts
import io.reactivex.Observable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.io.File

class MainPresenter : BasePresenter<MainView>() {

    /**
     * Requests page 1, reads its pageCount, and then requests pages 2 to pageCount. For example, a
     * pageCount of 3 adds page 1 inside concatMap, and pages 2 and 3 arrive through onNext. A
     * pageCount of 1 gives the empty range 2..1, so completion follows at once with page 1 only.
     */
    fun fetchOrders() {
        // A local list shared by the lambdas below, so each call starts from empty. It reaches the
        // view only on completion; on error the view gets showError instead.
        val orders = mutableListOf<Order>()
        view?.run {
            disposables.add(
                // first page, then pages 2..pageCount one after another
                orderObservable(this, 1)
                    .concatMap {result ->
                        orders.addAll(result.orders)
                        // The inner concatMap subscribes to one page at a time, so orders are
                        // added in page order.
                        Observable.fromIterable(2..result.pageInfo.pageCount).concatMap { page ->
                            orderObservable(this, page)
                        }
                    }
                    .doOnSubscribe {  }
                    .doOnTerminate {   }
                    .subscribe(
                        { result ->
                            orders.addAll(result.orders)
                        },
                        { error ->
                            showError(error)
                        },
                        {
                            showOrders(orders)
                        }
                    )
            )
        }
    }

    /**
     * Builds the request for one page without subscribing; the caller controls when and in what
     * order pages run.
     */
    private fun orderObservable(mainView: MainView, page: Int): Observable<GetOrdersResult> {
        return mainView.networkService.getOrders(AppConfig.sourceTag, page)
            .map(BodyExtractor())
            .compose(HttpHelper.setThreads())
    }

    /**
     * The action runs only on success. A failure is shown as a toast rather than through the
     * view's showError.
     */
    fun sendEmail(email: Email, orderId: Int, action: () -> Unit) {
        view?.run {
            disposables.add(
                networkService.sendEmail(orderId, email)
                    .map(BodyExtractor())
                    .compose(HttpHelper.setThreads())
                    .doOnSubscribe { view?.showLoading("发送中") }
                    .doOnTerminate { view?.dismissLoading() }
                    .subscribe({ action.invoke() }, Consumer<Throwable> { error ->
                            Toasts.showError(error)
                        }
                    )
            )
        }
    }

    /**
     * Fetches the order again by id and saves one photo per backdrop index, one after another.
     * With 3 backdrops, savePhoto runs for indices 0, 1 and 2. The first failure stops the
     * remaining saves and skips the action.
     */
    fun save(order: Order, action: (String) -> Unit) {
        // Computed up front so the action receives the same folder that savePhoto writes into.
        val outputDir = File(AppPaths.photoDir, order.folderName).absolutePath
        view?.run {
            disposables.add(
                networkService.getOrder(order.id)
                    .map(BodyExtractor())
                    .compose(HttpHelper.setThreads())
                    .doOnSubscribe { view?.showLoading("正在保存图片……") }
                    .concatMap { orderResult ->
                        Observable.fromIterable(orderResult.order.photo.backdrops.indices)
                            .concatMap { index ->
                                savePhoto(orderResult.order, index, this)
                            }
                    }
                    .doOnTerminate {
                        // Runs on both completion and error, so the loading dialog never stays
                        // open.
                        view?.dismissLoading()
                    }
                    .subscribe({}, Consumer<Throwable> { error ->
                            Toasts.showError(error)
                        }, Action {
                            // Reached only after every backdrop index has been saved.
                            action.invoke(outputDir)
                        }
                    )
            )
        }
    }

    /**
     * Runs the download, compose and write work inside fromCallable, so it starts only when
     * subscribed, on the threads set by HttpHelper.setThreads. It creates the order's folder first
     * if needed.
     */
    private fun savePhoto(order: Order, index: Int, mainView: MainView) : Observable<Unit> {
        return Observable.fromCallable {
            val folderName = order.folderName
            File(AppPaths.photoDir, folderName).also {
                CacheHelper.ensureDirectory(it)
            }.let { dir ->
                File(dir, "${order.folderName}_$index.jpg")
                // For folderName "abc" and index 2, this gives "abc_2_1.jpg".
                val fileName = "${folderName}_${index}_1.jpg"
                order.photo.let { photo ->
                    if (photo.backgroundUrl != null && AppConfig.sourceTag == "bg-changer") {
                        // Composites the original foreground onto the background with the backdrop
                        // at this index. This happens only when a background URL exists and the
                        // source tag is "bg-changer".
                        val frg = ImageLoader.fetchBitmap(photo.originalUrl!!)
                        val bg = ImageLoader.fetchBitmap(photo.backgroundUrl!!)
                        val bmp = BitmapLoader.applyBackdrop(frg!!, bg, photo.backdrops[index])
                        BitmapLoader.saveJpeg(bmp, dir, fileName, null, null, dpi = 300)
                    } else {
                        // Here the index changes only the file name, so each index saves the image
                        // from photo.url.
                        val bmp = ImageLoader.fetchBitmap(photo.url!!)
                        BitmapLoader.saveJpeg(bmp, dir, fileName, null, null, dpi = 300)
                    }
                }
                // Runs once after each photo is written, passing the folder and the view's
                // context.
                CacheHelper.scanMediaFile(dir, mainView.getContext())
            }
        }.compose(HttpHelper.setThreads())
    }

    /**
     * On success, shows a toast, tells the view, and reloads the order list. An error only shows a
     * toast.
     */
    fun deleteOrders(list: IntArray) {
        view?.run {
            disposables.add(
                networkService.deleteOrders(list)
                    .map(BodyExtractor())
                    .compose(HttpHelper.setThreads())
                    .doOnSubscribe { view?.showLoading("正在删除订单……") }
                    .doOnTerminate { view?.dismissLoading() }
                    .subscribe(
                        {
                            Toasts.showLong("删除成功")
                            view?.onDeleteSuccess()
                            // Reloads the list so that it no longer shows the deleted orders.
                            // fetchOrders checks for an attached view again.
                            fetchOrders()
                        },
                        Consumer<Throwable> { error ->
                            Toasts.showError(error)
                        }
                    )
            )
        }
    }

}
