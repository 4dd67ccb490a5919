package com.hj.doctor.utils

import android.app.Activity

/**
 * Screens of the add-device / add-plant / check flow; clearActivity finishes them all.
 */
object DeleteActivityApplication {

    private val activityList = ArrayList<Activity>()

    fun addActivity(activity: Activity) {
        activityList.add(activity)
    }

    fun clearActivity() {
        for (activity in activityList) {
            activity.finish()
        }
        activityList.clear()
    }
}
