/*
 * Handles a broadcast by logging it and, only when Preferences reports that push registration is
 * needed, queuing a PostUserDeviceJob.
 */
package ru.allazo;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import ru.allazo.network.jobs.PostUserDeviceJob;

public class TimeZoneChangedReceiver extends BaseBroadcastReceiver {

  @Override
  protected void handleReceive(Context context, Intent intent) {
    Log.i("TimeZone", "Changed");

    if (Preferences.isPushRegistrationNeeded(context)) {
      jobManager.addJobInBackground(new PostUserDeviceJob());
    }
  }
}
