/*
 * Tracks whether the app's process is visible. MyApplication registers this observer with
 * ProcessLifecycleOwner, whose start event sets the shared static flag and whose stop event clears
 * it.
 */
package com.caldatec.app;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

@SuppressWarnings({"unused"})
public class AppLifecycleObserver implements LifecycleObserver {

    public static boolean inForeground = false;

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onEnterForeground() {
        inForeground = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onEnterBackground() {
        inForeground = false;
    }
}
