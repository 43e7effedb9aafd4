/*
 * Every public state method goes through showState, which sets the progress bar, message and
 * button together and hides the whole panel when none of them shows. A try-again click, or
 * onNetworkConnected after showNoNetwork, goes through tryAgain. tryAgain switches to progress
 * before it notifies the listener. When the layout is inflated, the constructor runs before the
 * declared children are added, so the panel is child 0 and those children are drawn above it.
 */
package ru.allazo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ru.allazo.R;

/**
 * Loading state panel laid over a screen or a list item: a progress bar, an error or message
 * text, and a try-again button that calls the TryAgainClickListener. Children declared in the
 * layout stay as they are; the panel only shows or hides its own views.
 */
public class ProgressLayout extends FrameLayout {

    private LinearLayout panel;
    private ProgressBar progressBar;
    private TextView messageText;
    private Button tryAgainButton;

    private TryAgainClickListener tryAgainClickListener;

    /** True while the no-network state waits for a connection to retry by itself. */
    private boolean waitingForNetwork;

    public ProgressLayout(Context context) {
        super(context);
        initViews(context);
    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        int padding = getResources().getDimensionPixelSize(R.dimen.progress_layout_padding);
        panel.setPadding(padding, padding, padding, padding);

        progressBar = new ProgressBar(context);
        panel.addView(progressBar, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        messageText = new TextView(context);
        messageText.setGravity(Gravity.CENTER);
        panel.addView(messageText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        tryAgainButton = new Button(context);
        tryAgainButton.setText(R.string.progress_layout_try_again);
        // Uses the same path as an automatic retry, so the progress bar replaces the error at
        // once.
        tryAgainButton.setOnClickListener(v -> tryAgain());
        panel.addView(tryAgainButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Starts with everything hidden, so the panel takes no space until a state is shown.
        showState(false, null, false);
    }

    /**
     * Sets where the panel sits (a Gravity value) and who handles a try-again click.
     */
    public void setTryAgainClickListener(int gravity, TryAgainClickListener listener) {
        this.tryAgainClickListener = listener;
        // setGravity positions the panel's own children. The layout params gravity places the
        // panel inside this FrameLayout; e.g. Gravity.TOP moves it to the top edge.
        panel.setGravity(gravity);
        ((LayoutParams) panel.getLayoutParams()).gravity = gravity;
        panel.requestLayout();
    }

    public void showProgress(boolean show) {
        // showProgress(false) has the same effect as hide(): all three views are off, so the panel
        // is GONE.
        showState(show, null, false);
    }

    /**
     * Hides the whole panel, whatever it showed.
     */
    public void hide() {
        showState(false, null, false);
    }

    public void showError(String error) {
        showState(false, error, true);
    }

    /**
     * A message with no try-again button.
     */
    public void showMessage(String message) {
        showState(false, message, false);
    }

    /**
     * The network is up but the request failed: offers a retry.
     */
    public void showRetry() {
        showState(false, getContext().getString(R.string.progress_layout_connection_error), true);
    }

    /**
     * No network: shows the message and retries on its own once onNetworkConnected() is called.
     */
    public void showNoNetwork() {
        showState(false, getContext().getString(R.string.progress_layout_no_network), false);
        // Set after showState, because showState clears the flag on every state change.
        waitingForNetwork = true;
    }

    public void onNetworkConnected() {
        // Retries only once: tryAgain reaches showState, which clears the flag, so later calls do
        // nothing until showNoNetwork runs again.
        if (waitingForNetwork) {
            tryAgain();
        }
    }

    private void tryAgain() {
        // Progress is shown first, so a state the listener sets right away, such as an error,
        // replaces it; with no listener, the progress bar stays.
        showProgress(true);
        if (tryAgainClickListener != null) {
            tryAgainClickListener.onTryAgainClick();
        }
    }

    private void showState(boolean progress, String message, boolean tryAgain) {
        // Any new state ends the wait, so a later onNetworkConnected does not retry over, for
        // example, a shown error.
        waitingForNetwork = false;
        boolean hasMessage = message != null;
        progressBar.setVisibility(progress ? VISIBLE : GONE);
        messageText.setVisibility(hasMessage ? VISIBLE : GONE);
        // A null message clears the old text as well as hiding the view.
        messageText.setText(message);
        tryAgainButton.setVisibility(tryAgain ? VISIBLE : GONE);
        // The panel shows if any part does; e.g. showError("x") shows the text and button, and
        // hide() sets all three off, which hides the panel.
        panel.setVisibility(progress || hasMessage || tryAgain ? VISIBLE : GONE);
    }

    public interface TryAgainClickListener {
        void onTryAgainClick();
    }
}
