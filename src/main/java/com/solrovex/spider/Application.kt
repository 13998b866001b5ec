package com.solrovex.spider

import android.app.Activity
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

/**
 * The app's Application, named in the manifest. It loads an app-open ad when the app starts;
 * SplashActivity shows it through showAdIfAvailable. Each ad shows once, and the next one is
 * loaded after it.
 */
class Application : android.app.Application() {

    interface OnShowAdCompleteListener {
        fun onShowAdComplete()
    }

    private var appOpenAd: AppOpenAd? = null

    override fun onCreate() {
        super.onCreate()
        loadAd()
    }

    private fun loadAd() {
        if (!usingAds) return
        AppOpenAd.load(this, AD_ID_APP_OPEN, AdRequest.Builder().build(), object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                Log.d(TAG_APP_OPEN, "Ad was loaded.")
                appOpenAd = ad
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                Log.d(TAG_APP_OPEN, "onAdFailedToLoad: code = ${adError.code}: ${adError.message}")
            }
        })
    }

    /** Shows the loaded ad, if any, and calls onShowAdComplete once it is over or at once without one. */
    fun showAdIfAvailable(activity: Activity, onShowAdCompleteListener: OnShowAdCompleteListener) {
        fun complete(message: String) {
            Log.d(TAG_APP_OPEN, message)
            onShowAdCompleteListener.onShowAdComplete()
            loadAd()
        }

        val ad = appOpenAd ?: return complete("The app open ad wasn't ready yet.")
        appOpenAd = null
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() = complete("Ad was dismissed.")

            override fun onAdFailedToShowFullScreenContent(adError: AdError) = complete("Ad failed to show: ${adError.message}")
        }
        ad.show(activity)
    }
}
