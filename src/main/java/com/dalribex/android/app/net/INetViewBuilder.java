package com.dalribex.android.app.net;

/**
 * Callbacks a load controller calls to show the loading or network-error view, or to hide them.
 */
public interface INetViewBuilder {
    void onErrorNetWorkView();

    void onHideLoadAndRetryView(int loadViewType);

    void onShowLoadingView();
}
