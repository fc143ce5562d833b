package com.dalribex.android.app;

/**
 * Contract for adding and removing IActivityObserver instances.
 */
public interface IAppContextObservable {
    void registerContextObservable(IActivityObserver observer);

    void unregisterContextObservable(IActivityObserver observer);
}
