/*
 * Contract for setting a title bar's left and right buttons, enabling or disabling them, setting
 * title text or a custom view, and resetting it.
 */
package com.dalribex.android.app;

import android.view.View;

public interface ITitleBar {
    /**
     * String.hashCode is fixed by the Java spec, so these IDs are the same on every run.
     */
    public static final int MENU_ITEM_ID_LEFT_BUTTON = "MENU_ITEM_ID_LEFT_BUTTON".hashCode();
    public static final int MENU_ITEM_ID_RIGHT_BUTTON = "MENU_ITEM_ID_RIGHT_BUTTON".hashCode();

    void resetTitleBar();

    void setLeftButton(String text, int resId);

    void setLeftButtonEnabled(boolean enabled);

    void setRightButton(String text, int resId);

    void setRightButtonEnabled(boolean enabled);

    void setTitleContent(String title);

    void setTitleView(View view);
}
