/*
 * Holds the app's custom permission name as a compile-time string constant.
 */
package com.dalribex.android;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.dalribex.android.permission.JPUSH_MESSAGE";
    }
}
