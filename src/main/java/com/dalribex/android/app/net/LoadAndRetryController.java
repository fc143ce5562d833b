/*
 * Tracks which load view is showing and tells an INetViewBuilder to show the loading or error view
 * or to hide it. It starts a network task only when the device reports a connection.
 * mCurrentLoadViewType keeps show and hide from repeating: the builder hears of a call only when
 * the state changes. Static helpers check connectivity through ConnectivityManager and open the
 * system settings screen.
 */
package com.dalribex.android.app.net;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

public class LoadAndRetryController implements ILoadAndRetryController {
    public static int mLastWisdomArrIndex = -1;
    private INetViewBuilder mBuilder;
    /**
     * Holds the latest task passed to tryStartNetTack, even when that task was not started.
     */
    private INetAsyncTask mLastTask;
    private Context mContext;
    private int mCurrentLoadViewType = LOAD_VIEW_TYPE_GONE;

    public LoadAndRetryController(Context context, INetViewBuilder builder) {
        this.mBuilder = builder;
        this.mContext = context;
    }

    @Override
    public void showLoadingView() {
        if (this.mCurrentLoadViewType != LOAD_VIEW_TYPE_LOADING) {
            this.mCurrentLoadViewType = LOAD_VIEW_TYPE_LOADING;
            this.mBuilder.onShowLoadingView();
        }
    }

    @Override
    public void hideLoadAndRetryView() {
        if (this.mCurrentLoadViewType != LOAD_VIEW_TYPE_GONE) {
            int oldType = this.mCurrentLoadViewType;
            this.mCurrentLoadViewType = LOAD_VIEW_TYPE_GONE;
            // The builder gets the previous type so it knows which view to remove.
            this.mBuilder.onHideLoadAndRetryView(oldType);
        }
    }

    @Override
    public boolean tryStartNetTack(INetAsyncTask task) {
        boolean isStart = false;
        if (task != null) {
            this.mLastTask = task;
            if (!isConnected(this.mContext)) {
                // With no connection the error view is shown and the task is not started; the type
                // is recorded so a later hide reaches the builder.
                this.mCurrentLoadViewType = LOAD_VIEW_TYPE_SETTING_NET;
                this.mBuilder.onErrorNetWorkView();
            } else if (this.mLastTask.isStop()) {
                this.mLastTask.start();
                isStart = true;
            }
        }
        return isStart;
    }

    @Override
    public void dispatchNetworkChange(boolean isConnect) {
    }

    @Override
    public void dispatchErrorNetWorkView() {
    }

    public static void gotoSettingActivity(Context activity) {
        try {
            // API 14 and above opens the main settings screen; older versions open the wireless
            // settings. Any exception, such as no activity to handle the intent, is caught and
            // nothing happens.
            String action = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? Settings.ACTION_SETTINGS : Settings.ACTION_WIRELESS_SETTINGS;
            Intent intent = new Intent(action);
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public static boolean isConnected(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        // No active network returns false. Only the CONNECTED state counts, so a network that is
        // still CONNECTING is reported as not connected.
        return networkInfo != null && networkInfo.getState().compareTo(NetworkInfo.State.CONNECTED) == 0;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }
}
