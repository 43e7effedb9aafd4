/*
 * Broadcast receiver that posts a NetworkConnectEvent on the inherited event bus when it fires
 * while a network is connected or connecting. Losing connectivity posts nothing.
 */
package ru.allazo;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ru.allazo.eventbus.NetworkConnectEvent;

public class NetworkChangeReceiver extends BaseBroadcastReceiver {

    @Override
    protected void handleReceive(Context context, Intent intent) {
        if(isNetworkAvailable(context)) {
            eventBus.post(new NetworkConnectEvent());
        }
    }

    /**
     * Returns false when the connectivity service is unavailable or there is no active network.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
        }
        return false;
    }
}
