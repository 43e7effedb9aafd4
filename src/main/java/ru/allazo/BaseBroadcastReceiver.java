/*
 * Base for broadcast receivers: onReceive first fills jobManager, eventBus and analyticsTracker
 * through App's component, then hands the broadcast to the subclass's handleReceive.
 */
package ru.allazo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.birbit.android.jobqueue.JobManager;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

import ru.allazo.analytics.AnalyticsTracker;

public abstract class BaseBroadcastReceiver extends BroadcastReceiver {
	@Inject JobManager jobManager;
	@Inject EventBus eventBus;
	@Inject AnalyticsTracker analyticsTracker;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Runs on every broadcast and must come before handleReceive, because subclasses use these
		// fields there.
		App.getInstance().getComponent().inject(this);
		handleReceive(context, intent);
	}

	protected abstract void handleReceive(Context context, Intent intent);
}
