/*
 * Displays a privacy page in a WebView. onCreateView inflates the layout and binds the WebView.
 * onActivityCreated, which runs after the view exists, loads the page with a locale request header
 * and configures zoom. The screen title comes from a string resource.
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

public class UserPrivacyFragment extends BaseFragment {
    @BindView(R.id.webView)
    WebView webView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_privacy, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Map<String, String> extraHeaders = new HashMap<>();
        // The header value comes from resources, so it follows whatever locale-qualified strings
        // resource the device resolves.
        extraHeaders.put("locale", getString(R.string.locale));
        webView.loadUrl("https://api.teamgames.example/privacy", extraHeaders);
        // Built-in zoom enables pinch gestures, and turning display controls off hides the
        // on-screen zoom buttons while the gestures keep working.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_privacy);
    }
}
