/*
 * A process-wide holder, reached through getInstance(), for the Application given to init() and a
 * list of live activities in the order they were added. The last activity added counts as the top
 * one. BaseActivity adds itself in onCreate and removes itself in onDestroy.
 */
package com.evrirex.other_toolslibrary.manager;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the Application and the stack of open activities.
 */
public class AppManager {
    private static final AppManager INSTANCE = new AppManager();

    private Application application;
    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
        // A second init() starts from an empty activity list.
        activities.clear();
    }

    public Application getApplication() {
        return application;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public void finishActivity(Class<?> cls) {
        // Loops over a copy so that activities leaving the list during the loop cannot disturb the
        // iteration. The class match is exact, so subclasses of cls are not finished.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() == cls) {
                activity.finish();
            }
        }
    }
}
