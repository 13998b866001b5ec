/*
 * Wraps one AdView set to the banner unit id and a caller-given size; AdsProvider.initAdView
 * attaches it to a container first, then loads it with the shared request.
 */
package com.solrovex.spider

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

internal class AdaptiveBannerAdPresenter(
    context: Context,
    adSize: AdSize,
) {
    private val adView = AdView(context)

    init {
        adView.adUnitId = AD_ID_BANNER
        adView.setAdSize(adSize)
    }

    /**
     * A view can have only one parent, so calling this twice on the same presenter makes
     * ViewGroup.addView throw.
     */
    fun addViewToViewContainer(adViewContainer: ViewGroup) {
        adViewContainer.addView(adView)
        adViewContainer.visibility = View.VISIBLE
    }

    fun loadAdView(adRequest: AdRequest) {
        adView.loadAd(adRequest)
    }
}
