/*
 * Stand-in for Fabric's io.fabric.sdk.android.Kit (Fabric SDK). No registry here serves the Fabric
 * artifacts (they lived only in Fabric's own repository). A kit is what Fabric.with(...) starts;
 * crash reports and analytics are outside services that are not rebuilt, so a kit only knows the
 * context it was started with.
 */
package io.fabric.sdk.android;

import android.content.Context;

/**
 * Unlike the SDK's Kit, which declares abstract methods that every kit must implement, this class
 * has none.
 */
public abstract class Kit {
    private Context context;

    void onStart(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
