// Stand-in for the Google Mobile Ads SDK's native ad, which is not served here.
package com.google.android.gms.ads.nativead

class NativeAd {
    /** The stand-in holds nothing to release. */
    fun destroy() {}

    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(nativeAd: NativeAd)
    }
}
