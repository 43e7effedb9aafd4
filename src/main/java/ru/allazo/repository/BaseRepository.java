package ru.allazo.repository;

import com.birbit.android.jobqueue.JobManager;

import javax.inject.Inject;

import ru.allazo.App;

/**
 * Basic class to get some dependencies from App component
 */

public class BaseRepository {

    @Inject
    protected JobManager jobManager;

    /**
     * Fields are injected in the constructor, so subclasses can use jobManager as soon as super()
     * returns.
     */
    protected BaseRepository() {
        App.getInstance().getComponent().inject(this);
    }
}
