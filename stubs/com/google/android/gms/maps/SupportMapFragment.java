/*
 * Stand-in for com.google.android.gms.maps.SupportMapFragment (play-services-maps). The Google Maps
 * API the app uses (this package and .model) is rebuilt in stubs/: play-services-maps is not in
 * the pom, because the only version served here (17.x) is AndroidX-based and its
 * SupportMapFragment extends androidx.fragment.app.Fragment, which can't live in the app's
 * support-library FragmentActivities. Map rendering is a Google service that is not rebuilt.
 *
 * A support-library Fragment (the map screens declare it with a <fragment> tag) whose view is an
 * empty, neutral-coloured FrameLayout; getMapAsync hands its GoogleMap to the callback on the main
 * thread once the view exists. The GoogleMap draws nothing and keeps its state (see GoogleMap).
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private static final int MAP_BACKGROUND = Color.rgb(0xE5, 0xE3, 0xDF);

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();
    private GoogleMap map;

    public SupportMapFragment() {
    }

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(MAP_BACKGROUND);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        map = new GoogleMap(view);
        for (OnMapReadyCallback callback : pendingCallbacks) {
            deliver(callback);
        }
        pendingCallbacks.clear();
    }

    @Override
    public void onDestroyView() {
        map = null;
        super.onDestroyView();
    }

    /** The callback gets the map on the main thread, once this fragment's view exists. */
    public void getMapAsync(OnMapReadyCallback callback) {
        // Any thread may call this here, while play-services-maps requires getMapAsync to be
        // called from the main thread.
        if (map != null) {
            deliver(callback);
        } else {
            pendingCallbacks.add(callback);
        }
    }

    private void deliver(final OnMapReadyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (map != null) {
                    callback.onMapReady(map);
                } else {
                    pendingCallbacks.add(callback);
                }
            }
        });
    }
}
