/*
 * Runs a service screen with phone, WeChat and feedback buttons and a FAQ list fetched from the
 * network. A shared ShowView switches among the loading, empty and list views. onActivityCreated
 * wires the buttons, resets and hides those three views, then either starts fetchFaqs or redraws
 * from the kept list. A successful fetch refills list and calls showFaqs. A failure hands the
 * error to onError, whose retry runs fetchFaqs again. onDestroyView clears the subscriptions
 * because their callbacks look up this view.
 */
package com.cymezo.idphotolite.service

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.idphotolite.AppConfig
import com.cymezo.idphotolite.R
import com.cymezo.idphotolite.bean.Faq
import com.cymezo.idphotolite.http.BodyExtractor
import com.cymezo.idphotolite.http.HttpHelper
import com.cymezo.idphotolite.ui.base.BaseFragment
import com.cymezo.idphotolite.ui.feedback.FeedbackActivity
import com.cymezo.idphotolite.ui.view.EmptyView
import com.cymezo.idphotolite.ui.view.LoadingView
import com.cymezo.idphotolite.util.Logger
import com.cymezo.idphotolite.util.ShowView
import com.cymezo.idphotolite.util.click
import app.error.WrappedException

class ServiceFragment: BaseFragment() {
    /**
     * Set only after a fetch succeeds with no entries and never reset, so every later view
     * recreation skips fetching and hides the FAQ region.
     */
    private var isRealEmpty = false
    /**
     * Lives on the fragment rather than the view, so after view recreation a non-empty list is
     * redrawn without a new request.
     */
    private val list: MutableList<Faq> = arrayListOf()
    private val showView = ShowView()

    companion object {
        fun newInstance(): ServiceFragment {
            return ServiceFragment()
        }
    }

    private fun setListeners() {
        requireView().findViewById<FrameLayout>(R.id.phone).setOnClickListener { activity.callServicePhone() }
        requireView().findViewById<FrameLayout>(R.id.wechat).setOnClickListener { activity.showWechatDialog() }
        requireView().findViewById<FrameLayout>(R.id.feedback).setOnClickListener {
            activity.start(Intent(this.activity, FeedbackActivity::class.java))
        }
    }

    private fun showFaqs() {
        // With no FAQs at all, the whole region is hidden rather than showing an empty list.
        if (this.isRealEmpty) {
            requireView().findViewById<ConstraintLayout>(R.id.faqRegion).visibility = View.GONE
            return
        }
        showView.show(requireView().findViewById(R.id.faqList))
        requireView().findViewById<RecyclerView>(R.id.faqList).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.faqList).adapter =
            FaqAdapter(activity, list)
    }

    private fun fetchFaqs() {
        disposables().add(activity.networkService.fetchFaq(AppConfig.sourceTag)
            .map(BodyExtractor())
            .compose(HttpHelper.setThreads())
            .doOnSubscribe {
                // Shown when the request is subscribed; the result or error callback later shows
                // another view through the same ShowView.
                showView.show(requireView().findViewById(R.id.loadingView))
            }.subscribe({ faqs ->
                list.clear()
                // Cleared first so a retry after an earlier result does not duplicate entries.
                list.addAll(faqs.list)
                if (list.isEmpty()) {
                        this.isRealEmpty = true
                }
                showFaqs()
            }, { e ->
                Logger.error(e.localizedMessage)
                onError(e)
            }))
    }

    private fun onError(e: Throwable) {
        // Both branches retry with fetchFaqs; the exception type only chooses which message the
        // empty view shows.
        if (e is WrappedException) {
            requireView().findViewById<EmptyView>(R.id.emptyView).showInternetError(this::fetchFaqs)
        } else {
            requireView().findViewById<EmptyView>(R.id.emptyView).showNetworkError(this::fetchFaqs)
        }
        showView.show(requireView().findViewById(R.id.emptyView))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return createView(inflater, container, R.layout.activity_service)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setListeners()
        // Reset before the hides below so the new view starts from a known state after recreation.
        showView.reset()

        requireView().findViewById<LoadingView>(R.id.loadingView).loadGif(R.drawable.loading)

        showView.hide(requireView().findViewById(R.id.emptyView))
        showView.hide(requireView().findViewById(R.id.loadingView))
        showView.hide(requireView().findViewById(R.id.faqList))

        // Fetches only when nothing has been loaded yet and the server has not already reported an
        // empty list; each fetch started here also records the "008" analytics event.
        if (!this.isRealEmpty && list.isEmpty()) {
            fetchFaqs()
            "008".click()
        }
        else {
            showFaqs()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Callbacks look up this view, so its subscriptions end with it.
        disposables().clear()
    }
}
