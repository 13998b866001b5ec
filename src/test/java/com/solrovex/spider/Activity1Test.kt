package com.solrovex.spider

import android.view.View
import com.codemybrainsout.ratingdialog.RatingDialog
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class Activity1Test : AppTest() {
    @Test
    fun nextWithLoadedInterstitialOpensActivity2AndShowsTheAd() {
        val activity = start<Activity1>().get()
        assertNotNull(activity.findViewById<TemplateView>(R.id.native_template).ad)
        assertTrue(AdsProvider.isInterstitialLoaded)

        click(activity, R.id.next2)

        assertEquals(Activity2::class.java.name, startedActivity(activity))
        assertEquals(listOf("Ad was loaded.", "Ad showed fullscreen content."), logs(TAG_INTER))
        assertFalse(AdsProvider.isInterstitialLoaded)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.loadingLayout).visibility)
    }

    @Test
    fun nextWithoutInterstitialWaitsThreeSecondsThenOpensActivity2() {
        // Every load fails, so no interstitial is ready when next is tapped and the activity falls
        // back to its timed wait.
        StandIn.loadErrorCode = AdRequest.ERROR_CODE_NETWORK_ERROR
        val activity = start<Activity1>().get()
        val loading = activity.findViewById<View>(R.id.loadingLayout)

        click(activity, R.id.next2)
        assertEquals(View.VISIBLE, loading.visibility)
        // At 2999 ms nothing has started yet; the next single millisecond reaches 3000 ms and
        // starts Activity2.
        idle(2999)
        assertNull(startedActivity(activity))

        idle(1)
        assertEquals(Activity2::class.java.name, startedActivity(activity))
        assertEquals(View.GONE, loading.visibility)
    }

    @Test
    fun aboutOpensAboutScreenWithAdAndBackFinishesBoth() {
        val activity = start<Activity1>().get()
        click(activity, R.id.about)
        assertEquals(AboutModActivity::class.java.name, startedActivity(activity))

        // startedActivity only reads the recorded intent, so the about screen has to be started
        // separately here.
        val about = start<AboutModActivity>().get()
        assertNotNull(about.findViewById<TemplateView>(R.id.native_template).ad)
        click(about, R.id.back)
        assertTrue(about.isFinishing)

        click(activity, R.id.back)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun ratingDialogShowsOnTheSecondSessionOnly() {
        // The dialog depends on how many times Activity1 has been started in this test: none after
        // the first start, one after the second.
        start<Activity1>()
        assertNull(ShadowDialog.getLatestDialog())

        start<Activity1>()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is RatingDialog && dialog.isShowing)
    }
}
