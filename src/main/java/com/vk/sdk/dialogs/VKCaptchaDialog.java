/*
 * Shows a captcha prompt for an API request that failed with a captcha error, and passes the typed
 * answer back to that error. show() inflates the layout and stores the view and display density in
 * fields, starts the image download, and then displays the dialog. The keyboard send action and
 * the button both answer and dismiss. Cancelling dismisses and cancels the pending request instead
 * of answering. sendAnswer and loadCaptchaImage read fields that only show() sets, so they work
 * only after show() has run.
 */
package com.vk.sdk.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vk.sdk.R;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.httpClient.VKAbstractOperation;
import com.vk.sdk.api.httpClient.VKHttpClient;
import com.vk.sdk.api.httpClient.VKImageOperation;

/**
 * Allow to user to fill captcha request during api call
 */
public class VKCaptchaDialog {
    /**
     * Source of the captcha image address, the request to cancel, and the answerCaptcha callback.
     */
    private final VKError error;

    private EditText captchaAnswerField;
    private ImageView captchaImageView;
    private ProgressBar progressBar;
    private float displayDensity;

    public VKCaptchaDialog(VKError error) {
        this.error = error;
    }

    /**
     * Show dialog to the user
     * @param context Context to retrieve theme and create dialog
     * @param onDismissListener callback to notify you about dismissing dialog
     */
    public void show(@NonNull Context context, @Nullable DialogInterface.OnDismissListener onDismissListener) {
        View view = View.inflate(context, R.layout.vk_captcha_dialog, null);
        assert view != null;
        captchaAnswerField = (EditText) view.findViewById(R.id.captchaAnswer);
        captchaImageView = (ImageView) view.findViewById(R.id.imageView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Read before loadCaptchaImage runs, because that method copies it into the image
        // operation.
        displayDensity = context.getResources().getDisplayMetrics().density;


        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(view)
                .create();
        //set right mode for dialog when focus to input field
        captchaAnswerField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The soft input mode is changed only when the field gains focus, not when it
                    // loses focus.
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        captchaAnswerField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action is consumed. Returning false for other actions leaves their
                // default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendAnswer();
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });

        // The button carries the OK label but is registered in the negative slot. It answers first
        // and then dismisses.
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendAnswer();
                dialog.dismiss();
            }
        });
        // The cancel path never calls answerCaptcha, so the request is cancelled rather than
        // retried.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialog.dismiss();
                error.request.cancel();
            }
        });
        // Both the answer path and the cancel path call dismiss, so this listener fires in either
        // case.
        if (onDismissListener != null) {
            dialog.setOnDismissListener(onDismissListener);
        }
        // Started before show(), so the progress bar is visible until onComplete swaps it for the
        // image.
        loadCaptchaImage();

        dialog.show();

    }

    private void sendAnswer() {
        // A null Editable becomes an empty answer rather than a null string.
        error.answerCaptcha(captchaAnswerField.getText() != null ? captchaAnswerField.getText().toString() : "");
    }

    private void loadCaptchaImage() {

        VKImageOperation oper = new VKImageOperation(error.captchaImg);
        oper.imageDensity = displayDensity;

        oper.setImageOperationListener(new VKImageOperation.VKImageOperationListener() {
            @Override
            public void onComplete(VKImageOperation operation, Bitmap image) {
                captchaImageView.setImageBitmap(image);
                captchaImageView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onError(VKImageOperation operation, VKError error) {

                // On failure a fresh operation is built and enqueued. This repeats for as long as
                // errors keep arriving, and the progress bar stays visible meanwhile.
                loadCaptchaImage();
            }
        });
        VKHttpClient.enqueueOperation((VKAbstractOperation) oper);
    }
}
