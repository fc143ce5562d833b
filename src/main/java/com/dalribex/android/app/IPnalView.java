package com.dalribex.android.app;

/**
 * Two lifecycle callbacks, onCreate and onDestroy, for implementing classes.
 */
public interface IPnalView {
    void onCreate();

    void onDestroy();
}
