/*
 * Singleton front for every ad format, holding one presenter per format and one AdRequest built
 * once and passed to every load. Each init call creates a fresh presenter and starts its first
 * load; the load, show and query calls then act on whichever presenter the latest init stored.
 * Activity2 calls initRewarded from onCreate before any button can reach isRewardedLoaded or
 * showRewarded.
 */
package com.solrovex.spider

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.nativead.NativeAd

object AdsProvider {
    private val adRequest = AdRequest.Builder().build()
    /**
     * Until the matching init runs, reading any of these throws
     * UninitializedPropertyAccessException, so every accessor below depends on its init having run
     * first.
     */
    private lateinit var mInterstitialAd: InterstitialAdPresenter
    private lateinit var mRewardedAd: RewardedAdPresenter
    private lateinit var mNativeAd: NativeAdPresenter
    private lateinit var mAdView: AdaptiveBannerAdPresenter

    val isInterstitialLoaded: Boolean
        get() = mInterstitialAd.isLoaded

    fun initInterstitial(context: Context) {
        mInterstitialAd = InterstitialAdPresenter()
        // to load an ad ready for next time
        loadInterstitial(context)
    }

    fun loadInterstitial(context: Context) {
        mInterstitialAd.loadInter(context, adRequest)
    }

    fun showInterstitial(activityContext: Activity) {
        mInterstitialAd.showInter(activityContext)
    }

    fun initAdView(context: Context, adSize: AdSize, adViewContainer: ViewGroup) {
        mAdView = AdaptiveBannerAdPresenter(context, adSize)
        mAdView.addViewToViewContainer(adViewContainer)
        loadAdView()
    }

    fun loadAdView() {
        mAdView.loadAdView(adRequest)
    }

    /**
     * Activity2 checks this after isRewardedLoaded: a network error shows a toast and starts a
     * reload, otherwise the file picker opens without an ad.
     */
    fun isRewardedNetworkError(): Boolean {
        return mRewardedAd.isNetworkError()
    }

    fun isRewardedLoaded(): Boolean {
        return mRewardedAd.isLoaded()
    }

    fun initRewarded(context: Context) {
        mRewardedAd = RewardedAdPresenter()
        // to load an ad ready for next time
        loadRewarded(context)
    }

    fun loadRewarded(context: Context) {
        mRewardedAd.loadRewarded(context, adRequest)
    }

    fun showRewarded(activityContext: Activity, onUserEarnedRewardListener: OnUserEarnedRewardListener) {
        mRewardedAd.showRewarded(activityContext, onUserEarnedRewardListener)
    }

    /**
     * Loading happens only here, so a fresh native ad needs another initNative call, which also
     * swaps in a new presenter.
     */
    fun initNative(context: Context, forNativeAdCallback: (NativeAd) -> Unit, view: TemplateView, style: NativeTemplateStyle?) {
        mNativeAd = NativeAdPresenter(context, forNativeAdCallback, view, style)
        mNativeAd.loadNative(adRequest)
    }
}
