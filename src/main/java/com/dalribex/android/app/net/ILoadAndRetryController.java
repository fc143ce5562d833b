/*
 * Contract for a controller that shows a loading view, a retry view or a network-error view and
 * starts network tasks. The constants name these view states, and -1 means no view is shown.
 */
package com.dalribex.android.app.net;

public interface ILoadAndRetryController {
    public static final int LOAD_VIEW_TYPE_GONE = -1;
    public static final int LOAD_VIEW_TYPE_LOADING = 0;
    public static final int LOAD_VIEW_TYPE_RETRY = 1;
    public static final int LOAD_VIEW_TYPE_SETTING_NET = 2;

    void dispatchErrorNetWorkView();

    void dispatchNetworkChange(boolean isAvailable);

    void hideLoadAndRetryView();

    void showLoadingView();

    boolean tryStartNetTack(INetAsyncTask task);
}
