/*
 * Loads one rewarded ad at a time, holds it until it is shown, and records whether a load failed
 * for lack of network. loadRewarded returns at once, and the load finishes in
 * rewardedAdLoadCallback, which stores the ad and attaches fullScreenContentCallback. Once
 * showRewarded displays the held ad, the show callback drops it, so isLoaded turns false and
 * loadRewarded must be called again before the next show.
 */
package com.solrovex.spider

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class RewardedAdPresenter {

    /**
     * Set only by onAdLoaded and cleared on a load failure or when the ad starts showing; null
     * means there is nothing to show.
     */
    private var rewAd: RewardedAd? = null
    /**
     * Becomes true only on a network-error load failure and false again only on a later successful
     * load; other failure codes leave it unchanged.
     */
    private var networkError = false

    fun isNetworkError() = networkError

    fun isLoaded(): Boolean = rewAd != null

    fun loadRewarded(context: Context, adRequest: AdRequest) {
        RewardedAd.load(context, AD_ID_REWARDED, adRequest, rewardedAdLoadCallback)
        // The load is asynchronous, so this line reaches only an ad still held from an earlier
        // load; a newly loaded ad gets its callback in onAdLoaded.
        rewAd?.fullScreenContentCallback = fullScreenContentCallback
    }

    fun showRewarded(
        activityContext: Activity,
        onUserEarnedRewardListener: OnUserEarnedRewardListener,
    ) {
        if (rewAd != null) {
            rewAd?.show(activityContext, onUserEarnedRewardListener)
        } else {
            Log.d(TAG_REWARDED, "The rewarded ad wasn't ready yet.")
        }

    }

    private val fullScreenContentCallback = object : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            Log.d(TAG_REWARDED, "Ad was dismissed.")
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            Log.d(TAG_REWARDED, "Ad failed to show.")
        }

        override fun onAdShowedFullScreenContent() {
            Log.d(TAG_REWARDED, "Ad showed fullscreen content.")
            rewAd = null
        }
    }

    private val rewardedAdLoadCallback = object : RewardedAdLoadCallback() {
        override fun onAdFailedToLoad(adError: LoadAdError) {
            Log.d(TAG_REWARDED, adError.message)
            rewAd = null

            if (adError.code == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                Log.d(TAG_REWARDED, "onAdFailedToLoad: Network error")
                networkError = true
            }
            if (adError.code == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
                Log.d(TAG_REWARDED, "onAdFailedToLoad: Internal error")
            }

            Log.d(TAG_REWARDED, "onAdFailedToLoad: code = ${adError.code}: ${adError.responseInfo}")
        }

        override fun onAdLoaded(rewardedAd: RewardedAd) {
            Log.d(TAG_REWARDED, "Ad was loaded.")
            rewAd = rewardedAd
            rewardedAd.fullScreenContentCallback = fullScreenContentCallback
            networkError = false
        }
    }
}
