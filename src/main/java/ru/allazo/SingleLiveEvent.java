/*
 * Wraps every observer passed to observe so that it fires only while the shared pending flag is
 * set. setValue raises the flag before handing the value on, and the first wrapped observer to see
 * it clears it. The flag is one per instance, so with two observers each value reaches only one of
 * them.
 */
package ru.allazo;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * LiveData that hands each value set on it to the observer once: a value is not delivered again
 * when the observer comes back (e.g. after a configuration change). Sources added with addSource
 * feed it.
 */
public class SingleLiveEvent<T> extends MediatorLiveData<T> {

    /**
     * Set by setValue and cleared by the observer wrapper. Being atomic, compareAndSet lets
     * exactly one delivery consume each value.
     */
    private final AtomicBoolean pending = new AtomicBoolean(false);

    @MainThread
    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<T> observer) {
        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                // compareAndSet both tests and clears the flag. When the same value is delivered
                // again on resubscription, the flag is already false and the value is dropped.
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }
            }
        });
    }

    @MainThread
    @Override
    public void setValue(@Nullable T t) {
        // This must come before super.setValue, which dispatches to active observers
        // synchronously. If the flag were set afterwards, the wrapper would still see false and
        // skip the value.
        pending.set(true);
        super.setValue(t);
    }
}
