package com.cymezo.idphotolite.ui.base

abstract class BasePresenter<V : BaseView> {
    private var view: V? = null
    private var disposables: e.a.u0.b_2? = null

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
    protected fun getOrCreateDisposables(): e.a.u0.b_2 {
        if (disposables == null || disposables!!.isDisposed) {
            disposables = e.a.u0.b_2()
        }

        return disposables!!
    }
}
