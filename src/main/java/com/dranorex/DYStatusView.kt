/*
 * Stacks a spinner and two centred message texts in one FrameLayout, all hidden at first. show
 * makes exactly one of them visible, together with the whole view. dismiss hides one state and
 * hides the view only when no state is left showing, so dismissing a state that isn't showing
 * leaves the current one in place. Clicks on the empty and error texts go to listeners that may be
 * null, in which case nothing happens. reset and resetEmptyView return the view to its hidden
 * state with the default text.
 */
package com.dranorex

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * Status overlay of a list page: shows one of a loading spinner, an empty message or an error
 * message whose click asks the ErrorEventListener to retry.
 */
class DYStatusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /** Click on the empty state. */
    interface EmptyClickListener {
        fun onEmptyClick()
    }

    /** Click on the error state. */
    interface ErrorEventListener {
        fun onRetryClick()
    }

    private val loadingView = ProgressBar(context)
    /**
     * These initializers run before init. createMessageView uses context and resources, which the
     * FrameLayout constructor has already set.
     */
    private val emptyView = createMessageView(DEFAULT_EMPTY_MESSAGE)
    private val errorView = createMessageView(ERROR_MESSAGE)
    private var errorListener: ErrorEventListener? = null
    private var emptyClickListener: EmptyClickListener? = null

    init {
        val size = (36 * resources.displayMetrics.density).toInt()
        addView(loadingView, LayoutParams(size, size, Gravity.CENTER))
        addView(emptyView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(errorView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        loadingView.visibility = View.GONE
        emptyView.visibility = View.GONE
        errorView.visibility = View.GONE
        // The lambdas read the listener fields at click time, so a listener set later still takes
        // effect, and a null listener makes the click do nothing.
        errorView.setOnClickListener { errorListener?.onRetryClick() }
        emptyView.setOnClickListener { emptyClickListener?.onEmptyClick() }
    }

    private fun createMessageView(text: String): TextView {
        val view = TextView(context)
        view.text = text
        view.gravity = Gravity.CENTER
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        view.setTextColor(Color.parseColor("#999999"))
        view.compoundDrawablePadding = (12 * resources.displayMetrics.density).toInt()
        return view
    }

    /** Shows only the given state and makes this view visible. */
    private fun show(state: View) {
        // Example: show(errorView) while loading hides the spinner, shows the error text and makes
        // this view visible.
        loadingView.visibility = if (state === loadingView) View.VISIBLE else View.GONE
        emptyView.visibility = if (state === emptyView) View.VISIBLE else View.GONE
        errorView.visibility = if (state === errorView) View.VISIBLE else View.GONE
        visibility = View.VISIBLE
    }

    /** Hides the state; with no state left showing, this view is hidden too. */
    private fun dismiss(state: View) {
        state.visibility = View.GONE
        // Example: with only the spinner showing, dismissErrorView leaves the view visible, and
        // dismissLoadingView then hides it.
        if (loadingView.visibility != View.VISIBLE && emptyView.visibility != View.VISIBLE
                && errorView.visibility != View.VISIBLE) {
            visibility = View.GONE
        }
    }

    fun showLoadingView() = show(loadingView)

    fun dismissLoadingView() = dismiss(loadingView)

    fun showEmptyView() = show(emptyView)

    fun dismissEmptyView() = dismiss(emptyView)

    fun showErrorView() = show(errorView)

    fun dismissErrorView() = dismiss(errorView)

    fun setErrorListener(listener: ErrorEventListener?) {
        errorListener = listener
    }

    fun setEmptyClickListener(listener: EmptyClickListener?) {
        emptyClickListener = listener
    }

    /**
     * Changes only the text, so an icon or listener set earlier stays; a null message shows no
     * text.
     */
    fun setEmptyMessageTextView(message: String?) {
        emptyView.text = message
    }

    /** Sets the empty message from a string resource and the icon above it (0 for none). */
    fun setEmptyMessage(messageRes: Int, iconRes: Int) {
        emptyView.setText(messageRes)
        // The icon goes in the top drawable slot, so it sits above the text with the 12dp gap set
        // in createMessageView.
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0)
    }

    /** Restores the default empty message, without icon or click listener. */
    fun resetEmptyView() {
        emptyView.text = DEFAULT_EMPTY_MESSAGE
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        // With the listener cleared, clicks on the empty view do nothing until
        // setEmptyClickListener is called again.
        emptyClickListener = null
    }

    /** Hides every state and restores the default empty view. */
    fun reset() {
        loadingView.visibility = View.GONE
        emptyView.visibility = View.GONE
        errorView.visibility = View.GONE
        visibility = View.GONE
        // The error listener is kept; only the empty view's text, icon and listener are restored.
        resetEmptyView()
    }

    companion object {
        private const val DEFAULT_EMPTY_MESSAGE = "暂无内容"
        private const val ERROR_MESSAGE = "网络异常，点击重试"
    }
}
