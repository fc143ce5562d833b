/*
 * Keeps an ordered list of activity observers with no duplicates and passes activity-result and
 * resume events to them. Each dispatch loops over a copy of the list, so an observer may register
 * or unregister during a dispatch without breaking the loop.
 */
package com.dalribex.android.app;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IActivityAppObserver {
    private ArrayList<IActivityObserver> mObservers = new ArrayList<>();

    public void registerObserver(IActivityObserver observer) {
        if (!this.mObservers.contains(observer)) {
            this.mObservers.add(observer);
        }
    }

    public void unregisterObserver(IActivityObserver observer) {
        if (this.mObservers.contains(observer)) {
            this.mObservers.remove(observer);
        }
    }

    public void release() {
        this.mObservers.clear();
    }

    /**
     * Returns the live list, so changes made through it change the registered observers.
     */
    public List<IActivityObserver> getObservers() {
        return this.mObservers;
    }

    /**
     * Stops at the first observer that returns true, so later observers never see that result. An
     * empty list gives false.
     */
    public boolean dispatchonActivityResult(int requestCode, int resultCode, Intent data) {
        boolean isHandler = false;
        Iterator<IActivityObserver> it = new ArrayList<>(getObservers()).iterator();
        while (it.hasNext()) {
            if (it.next().onActivityResult_2(requestCode, resultCode, data)) {
                isHandler = true;
            }
            if (isHandler) {
                break;
            }
        }
        return isHandler;
    }

    public void dispatchonResume() {
        Iterator<IActivityObserver> it = new ArrayList<>(getObservers()).iterator();
        while (it.hasNext()) {
            it.next().onResume();
        }
    }
}
