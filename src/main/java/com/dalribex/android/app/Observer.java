package com.dalribex.android.app;

/**
 * Empty marker interface with no methods.
 */
public interface Observer {
}
