/*
 * Observer contract; returning true from onActivityResult_2 ends the result dispatch.
 */
package com.dalribex.android.app;

import android.content.Intent;

public interface IActivityObserver {
    boolean onActivityResult_2(int requestCode, int resultCode, Intent data);

    void onResume();
}
