/*
 * Holds the attached view and a lazily created CompositeDisposable for a presenter's
 * subscriptions. detach disposes that container and clears the view, and the next read of
 * disposables builds a fresh container.
 */
package com.cymezo.idphotolite.ui.base

abstract class BasePresenter<V : BaseView> {
    var view: V? = null
        protected set
    private var disposablesHolder: io.reactivex.disposables.CompositeDisposable? = null

    open fun detach() {
        clearDisposables()
        view = null
    }

    open fun attachView(view: V) {
        this.view = view
    }

    fun clearDisposables() {
        if (disposablesHolder != null) {
            disposablesHolder!!.dispose()
        }
    }

    /**
     * A disposed container cannot take new subscriptions, so a fresh one replaces it after
     * detach.
     */
    protected val disposables: io.reactivex.disposables.CompositeDisposable
        get() {
            if (disposablesHolder == null || disposablesHolder!!.isDisposed) {
                disposablesHolder = io.reactivex.disposables.CompositeDisposable()
            }
            return disposablesHolder!!
        }
}
