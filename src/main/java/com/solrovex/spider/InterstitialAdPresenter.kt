/*
 * Keeps one nullable slot for an interstitial ad: loadInter asks the SDK for an ad, the load
 * callback fills the slot and attaches the show callback, and showInter displays whatever is in
 * the slot. Showing the ad empties the slot again. Both callback objects are fields, so every load
 * and every ad reuse the same pair.
 */
package com.solrovex.spider

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * Holds at most one loaded interstitial ad. An ad is used once, so isLoaded stays false after it
 * shows until loadInter succeeds again.
 */
class InterstitialAdPresenter {

    private var interAd: InterstitialAd? = null

    val isLoaded: Boolean
        get() = interAd != null

    fun loadInter(context: Context, adRequest: AdRequest) {
        // With usingAds false nothing is requested, so isLoaded stays false and showInter only
        // logs.
        if (!usingAds) return
        InterstitialAd.load(context, AD_ID_INTERSTITIAL, adRequest, interstitialAdLoadCallback)
    }

    fun showInter(activityContext: Activity) {
        if (interAd != null) {
            interAd?.show(activityContext)
        } else {
            Log.d(TAG_INTER, "The interstitial ad wasn't ready yet.")
        }
    }

    private val fullScreenContentCallback = object : FullScreenContentCallback() {
        override fun onAdShowedFullScreenContent() {
            Log.d(TAG_INTER, "Ad showed fullscreen content.")
            // The slot is cleared when the ad appears, not when it is dismissed, so isLoaded is
            // false as soon as the ad is on screen.
            interAd = null
        }
    }

    private val interstitialAdLoadCallback = object : InterstitialAdLoadCallback() {
        override fun onAdFailedToLoad(adError: LoadAdError) {
            Log.d(TAG_INTER, "onAdFailedToLoad: code = ${adError.code}: ${adError.message}")
            // A failed load leaves the slot empty even if an earlier ad was still unshown.
            interAd = null
        }

        override fun onAdLoaded(ad: InterstitialAd) {
            Log.d(TAG_INTER, "Ad was loaded.")
            interAd = ad
            // The show callback is set on each delivered ad, so showing that ad is what clears the
            // slot.
            ad.fullScreenContentCallback = fullScreenContentCallback
        }
    }
}
