package com.dalribex.android.app;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 登录状态的观察者，与IActivityAppObserver同样的登记方式
 */
public class AppObserver {
    private ArrayList<Observer> mObservers = new ArrayList<>();

    /**
     * Each observer is stored once; registering the same one again is ignored.
     */
    public void registerObserver(Observer observer) {
        if (!this.mObservers.contains(observer)) {
            this.mObservers.add(observer);
        }
    }

    public void unregisterObserver(Observer observer) {
        this.mObservers.remove(observer);
    }

    public void release() {
        this.mObservers.clear();
    }

    /**
     * Observer has no methods, so a login change reaches the observers that take callbacks: a
     * panel (IActivityObserver) gets onResume, as when its screen comes back. Iterates a copy, like IActivityAppObserver.
     */
    public void dispatchLoginStateChange() {
        Iterator<Observer> it = new ArrayList<>(this.mObservers).iterator();
        while (it.hasNext()) {
            Observer observer = it.next();
            if (observer instanceof IActivityObserver) {
                ((IActivityObserver) observer).onResume();
            }
        }
    }
}
