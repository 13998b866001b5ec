/*
 * Each loadNative call builds a fresh AdLoader. When an ad arrives, it is passed to the callback,
 * styled if a style was given, and then set on the shared view, replacing any earlier ad. A
 * failure is only logged, and the view keeps what it had.
 */
package com.solrovex.spider

import android.content.Context
import android.util.Log
import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd

/**
 * Loads native ads into one TemplateView. Each ad goes to forNativeAdCallback first, so the screen
 * can destroy an ad that arrives after it is gone.
 */
class NativeAdPresenter(
    private val context: Context,
    private val forNativeAdCallback: (NativeAd) -> Unit,
    private val view: TemplateView,
    private val style: NativeTemplateStyle?,
) {

    fun loadNative(adRequest: AdRequest) {
        // With usingAds false no loader is built and the view is left untouched.
        if (!usingAds) return
        AdLoader.Builder(context, AD_ID_NATIVE)
            .forNativeAd { nativeAd ->
                Log.d(TAG_NATIVE, "Ad was loaded.")
                forNativeAdCallback(nativeAd)
                // A null style leaves the view's current styles as they are.
                style?.let { view.setStyles(it) }
                view.setNativeAd(nativeAd)
            }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.d(TAG_NATIVE, "onAdFailedToLoad: code = ${adError.code}: ${adError.message}")
                }
            })
            .build()
            .loadAd(adRequest)
    }
}
