/*
 * Stand-in for Fabric's io.fabric.sdk.android.Fabric (Fabric SDK). No registry here serves the
 * Fabric artifacts (they lived only in Fabric's own repository). The app starts Crashlytics with
 * Fabric.with(context, kits) in App.onCreate; crash reporting is an outside service that is not
 * rebuilt, so this only hands the application context to each kit and remembers them.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Fabric {
    private static volatile Fabric singleton;

    private final Context context;
    private final List<Kit> kits;

    private Fabric(Context context, List<Kit> kits) {
        this.context = context;
        this.kits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            synchronized (Fabric.class) {
                if (singleton == null) {
                    Context appContext = context.getApplicationContext() != null
                            ? context.getApplicationContext() : context;
                    List<Kit> list = new ArrayList<>();
                    Collections.addAll(list, kits);
                    for (Kit kit : list) {
                        // Each kit is started here, synchronously on the calling thread. Fabric
                        // itself runs kit initialization on a background executor.
                        kit.onStart(appContext);
                    }
                    singleton = new Fabric(appContext, Collections.unmodifiableList(list));
                }
            }
        }
        return singleton;
    }

    public static boolean isInitialized() {
        return singleton != null;
    }

    public Context getContext() {
        return context;
    }

    public List<Kit> getKits() {
        return kits;
    }
}
