/*
 * Applies a subclass-built batch of content provider operations, stores a sync time, then posts a
 * success event, in that order on the job's thread. Each step is optional: a null list skips the
 * batch, a time of zero or less skips the preference write, and a null event skips the post. If
 * applyBatch throws, the later steps do not run.
 */
package ru.allazo.network.jobs;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.util.ArrayList;

import ru.allazo.eventbus.BaseSocketJobSuccessEvent;
import ru.allazo.eventbus.GroupJobException;

/**
 * Общий класс, предназначенный для сокетных задач.
 */
public abstract class BaseSocketJob extends BaseGroupJob {
    protected abstract ArrayList<ContentProviderOperation> createOperations() throws IOException,
            GroupJobException, RemoteException, OperationApplicationException;

    protected abstract long getLastSyncTime();

    protected abstract String getPreferenceKey();

    protected abstract BaseSocketJobSuccessEvent createSuccessEvent();

    public BaseSocketJob(int priority, String groupId) {
        super(priority, groupId);
    }

    @Override
    @SuppressLint("ApplySharedPref")
    public void onRun() throws Throwable {
        ArrayList<ContentProviderOperation> operations = createOperations();

        if (operations != null) {
            context.getContentResolver().applyBatch("ru.allazo.provider", operations);
        }

        long lastSyncTime = getLastSyncTime();
        if (lastSyncTime > 0) {
            // commit writes synchronously, so the stored time is saved before the success event is
            // posted.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(getPreferenceKey(), lastSyncTime).commit();
        }

        BaseSocketJobSuccessEvent successEvent = createSuccessEvent();
        if (successEvent != null) {
            eventBus.post(successEvent);
        }
    }
}
