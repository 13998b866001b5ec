package com.solrovex.spider

import android.app.Activity
import android.os.Looper
import android.util.Log
import android.view.View
import com.google.android.gms.ads.StandIn
import java.time.Duration
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog

/** What the app's tests share: the runner, the ad stand-in's switch reset, and looper time. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @After
    fun loadAdsAgain() {
        StandIn.loadErrorCode = null
    }

    inline fun <reified T : Activity> start(): ActivityController<T> = Robolectric.buildActivity(T::class.java).setup()

    /**
     * Runs every task that comes due within millis on the looper's clock; with 0 it runs only the
     * tasks already due.
     */
    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    fun logs(tag: String) = ShadowLog.getLogsForTag(tag).filter { it.type == Log.DEBUG }.map { it.msg }

    /**
     * nextStartedActivity consumes the recorded intent, so a second call sees the next one, or
     * null.
     */
    fun startedActivity(activity: Activity) = shadowOf(activity).nextStartedActivity?.component?.className
}
