package com.cymezo.idphotolite.ui.base

abstract class BasePresenter<V : BaseView> {
    private var view: V? = null
    private var disposables: io.reactivex.disposables.CompositeDisposable? = null

    /**
     * Disposing before clearing the view stops pending results from reaching a detached view.
     */
    open fun detachView() {
        clearDisposables()
        view = null
    }

    open fun attachView(view: V) {
        this.view = view
    }

    protected fun getView() = view

    protected fun setView(view: V?) {
        this.view = view
    }

    fun clearDisposables() {
        if (disposables != null) {
            disposables!!.dispose()
        }
    }

    /**
     * A disposed container cannot take new subscriptions, so a fresh one replaces it after
     * detachView.
     */
    protected fun getOrCreateDisposables(): io.reactivex.disposables.CompositeDisposable {
        if (disposables == null || disposables!!.isDisposed) {
            disposables = io.reactivex.disposables.CompositeDisposable()
        }

        return disposables!!
    }
}
