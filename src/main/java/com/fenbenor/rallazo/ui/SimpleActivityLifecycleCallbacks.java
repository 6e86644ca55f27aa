/*
 * Once registered through Application.registerActivityLifecycleCallbacks, an instance is called at
 * each lifecycle step of every activity. Here each call returns at once, and
 * onActivitySaveInstanceState leaves outState untouched.
 */
package com.fenbenor.rallazo.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * The platform's ActivityLifecycleCallbacks with empty bodies, so subclasses override only the
 * calls they need.
 */
public class SimpleActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

    @Override public void onActivityStarted(Activity activity) { }

    @Override public void onActivityResumed(Activity activity) { }

    @Override public void onActivityPaused(Activity activity) { }

    @Override public void onActivityStopped(Activity activity) { }

    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

    @Override public void onActivityDestroyed(Activity activity) { }
}
