package com.solrovex.spider

import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class AdsProviderTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun bannerIsAttachedShownAndLoaded() {
        // The container starts hidden so the test can see initAdView make it visible.
        val container = FrameLayout(app).apply { visibility = View.GONE }
        AdsProvider.initAdView(app, AdSize(320, 50), container)
        idle()

        assertEquals(View.VISIBLE, container.visibility)
        val banner = container.getChildAt(0) as AdView
        assertEquals(1, banner.childCount)
        assertEquals((50 * app.resources.displayMetrics.density).toInt(), banner.layoutParams.height)
    }

    @Test
    fun rewardedNetworkErrorStaysUntilALoadSucceeds() {
        StandIn.loadErrorCode = AdRequest.ERROR_CODE_NETWORK_ERROR
        AdsProvider.initRewarded(app)
        idle()
        assertTrue(AdsProvider.isRewardedNetworkError())

        // An internal error does not clear the network-error flag; only a successful load does, as
        // the last step shows.
        StandIn.loadErrorCode = AdRequest.ERROR_CODE_INTERNAL_ERROR
        AdsProvider.loadRewarded(app)
        idle()
        assertTrue(AdsProvider.isRewardedNetworkError())

        StandIn.loadErrorCode = null
        AdsProvider.loadRewarded(app)
        idle()
        assertFalse(AdsProvider.isRewardedNetworkError())
        assertTrue(AdsProvider.isRewardedLoaded())
    }
}
