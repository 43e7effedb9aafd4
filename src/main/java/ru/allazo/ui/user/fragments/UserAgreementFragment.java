/*
 * Shows the terms of use in a WebView by loading a remote page with a "locale" request header
 * whose value comes from the R.string.locale resource. The view is bound in onCreateView and
 * loaded in onActivityCreated, and getTitle supplies the screen title.
 */
package ru.allazo.ui.user.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.HashMap;
import java.util.Map;

import ru.allazo.R;
import ru.allazo.ui.BaseFragment;

public class UserAgreementFragment extends BaseFragment {

    @BindView(R.id.webView)
    WebView webView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_agreement, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The extra headers are sent with this load request.
        Map<String, String> extraHeaders = new HashMap<>();
        String lng = getString(R.string.locale);
        extraHeaders.put("locale", lng);
        webView.loadUrl("https://api.company.example/terms-of-use", extraHeaders);
        // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
    }

    @Override
    public String getTitle() {
        return getString(R.string.user_agreement);
    }
}
