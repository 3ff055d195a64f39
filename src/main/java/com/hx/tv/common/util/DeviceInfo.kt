/*
 * Keeps a list of the app's live activities once it is registered with the Application for
 * lifecycle callbacks. Each created activity is appended and is removed when destroyed, so the
 * list runs in creation order with the newest last. The other callbacks do nothing.
 */
package com.hx.tv.common.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.LinkedList

/**
 * Keeps the activities of the app that are alive, oldest first.
 */
class DeviceInfo : Application.ActivityLifecycleCallbacks {
    val activities = LinkedList<Activity>()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
