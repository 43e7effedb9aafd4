package ru.allazo;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

import ru.allazo.network.jobs.GetInfoJointJob;

public class LocaleChangeReceiver extends BaseBroadcastReceiver {
	@Override
	protected void handleReceive(Context context, Intent intent) {
		Log.i("Locale", "Changed");
		//при смене локали, сбрасываем сохраненную в настройках локаль.
		PreferenceManager.getDefaultSharedPreferences(context).edit().remove("LOCALE").apply();

		//загружаем внешние данные приложения, если поменялась локаль
		String version = PreferenceManager.getDefaultSharedPreferences(context).getString("INFO_DATA_VERSION", "");
		// jobManager is set by BaseBroadcastReceiver.onReceive before handleReceive runs. A
		// missing stored version is passed as an empty string.
		jobManager.addJobInBackground(new GetInfoJointJob(version));
	}
}
