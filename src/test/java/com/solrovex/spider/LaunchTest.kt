package com.solrovex.spider

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class LaunchTest : AppTest() {
    @Test
    fun splashShowsAppOpenAdThenOpensMainScreen() {
        val splash = start<SplashActivity>().get()
        // COUNTER_TIME is multiplied to milliseconds, so this runs the looper through the whole
        // splash wait.
        idle(SplashActivity.COUNTER_TIME * 1000)

        // The dismissal calls loadAd, and that load is also answered within this idle, which gives
        // the second "Ad was loaded.".
        assertEquals(listOf("Ad was loaded.", "Ad was dismissed.", "Ad was loaded."), logs(TAG_APP_OPEN))
        assertEquals(Activity1::class.java.name, startedActivity(splash))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun splashOpensMainScreenWhenAppOpenAdFailsToLoad() {
        StandIn.loadErrorCode = AdRequest.ERROR_CODE_INTERNAL_ERROR
        val splash = start<SplashActivity>().get()
        idle(SplashActivity.COUNTER_TIME * 1000)

        assertEquals(Activity1::class.java.name, startedActivity(splash))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun appOpenAdShowsOnceThenTheNextOneLoads() {
        val app = RuntimeEnvironment.getApplication() as Application
        val activity = start<AboutModActivity>().get()
        var completed = 0
        val listener = object : Application.OnShowAdCompleteListener {
            override fun onShowAdComplete() {
                completed++
            }
        }

        // The first call shows the loaded ad. The second finds the slot empty because the next
        // load is not answered yet, so it completes at once without a dismissal.
        app.showAdIfAvailable(activity, listener)
        app.showAdIfAvailable(activity, listener)
        assertEquals(2, completed)
        assertEquals(1, logs(TAG_APP_OPEN).count { it == "Ad was dismissed." })

        // Lets the next load land, so the third call has an ad to show.
        idle()
        app.showAdIfAvailable(activity, listener)
        assertEquals(3, completed)
        assertEquals(2, logs(TAG_APP_OPEN).count { it == "Ad was dismissed." })
    }
}
