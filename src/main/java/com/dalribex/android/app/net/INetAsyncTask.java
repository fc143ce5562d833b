package com.dalribex.android.app.net;

/**
 * Network task contract: start the task and report whether it is stopped or needs a restart.
 */
public interface INetAsyncTask {
    boolean isNeedReStart();

    boolean isStop();

    void start();
}
