/*
 * Keeps a list of activities that have been created and not yet destroyed. The platform fills it
 * through the lifecycle callbacks once init registers the shared instance with the application.
 * closeAllActivity finishes every listed activity and empties the list. init has to run before
 * activities are created, or those already alive are never listed.
 */
package com.drarinor.integrate.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the app's live activities, so that exiting the game can close them all.
 */
public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private static LifecycleCallbacks instance;

    private final List<Activity> activities = new ArrayList<>();

    /**
     * Lazily creates the single shared instance, which both init registers and callers of
     * closeAllActivity use.
     */
    public static LifecycleCallbacks getInstance() {
        if (instance == null) {
            instance = new LifecycleCallbacks();
        }
        return instance;
    }

    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(getInstance());
    }

    public void closeAllActivity() {
        // Iterates over a copy, since finishing may lead to onActivityDestroyed removing entries
        // while the loop runs.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // Clearing at once means later destroy callbacks for these activities find nothing to
        // remove, which remove tolerates.
        activities.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Only creation and destruction change the list; the other callbacks are left empty.
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
