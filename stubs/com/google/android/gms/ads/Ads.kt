// Stand-in for the Google Mobile Ads SDK, which is not served here: no ad network is reached. Every
// load answers on the main looper with a new ad, or with the error that a test set in StandIn.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.gms.ads.nativead.NativeAd

/** The stand-in's one switch: the error code every following load fails with, or null for success. */
object StandIn {
    var loadErrorCode: Int? = null
}

internal fun answerLoad(onLoaded: () -> Unit, onFailed: (LoadAdError) -> Unit) {
    Handler(Looper.getMainLooper()).post {
        val code = StandIn.loadErrorCode
        if (code == null) onLoaded() else onFailed(LoadAdError(code, "Ad failed to load: code $code"))
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }

    companion object {
        const val ERROR_CODE_INTERNAL_ERROR = 0
        const val ERROR_CODE_NETWORK_ERROR = 2
    }
}

/** Width and height in dp. */
class AdSize(val width: Int, val height: Int)

open class AdError(val code: Int, val message: String)

class LoadAdError(code: Int, message: String) : AdError(code, message) {
    val responseInfo: String? = null
}

abstract class AdLoadCallback<AdT> {
    open fun onAdLoaded(ad: AdT) {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}

internal fun <AdT> deliver(callback: AdLoadCallback<AdT>, ad: () -> AdT) =
    answerLoad({ callback.onAdLoaded(ad()) }, callback::onAdFailedToLoad)

abstract class FullScreenContentCallback {
    open fun onAdShowedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdDismissedFullScreenContent() {}
}

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward()
}

/** A full-screen ad; showing it runs its callback at once, as if the user watched it and closed it. */
abstract class FullScreenAd {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    internal fun present(whileShown: () -> Unit = {}) {
        fullScreenContentCallback?.onAdShowedFullScreenContent()
        whileShown()
        fullScreenContentCallback?.onAdDismissedFullScreenContent()
    }
}

/** A banner that shows its ad unit as text once loaded. */
class AdView(context: Context) : FrameLayout(context) {
    var adUnitId: String = ""

    fun setAdSize(adSize: AdSize) {
        val density = resources.displayMetrics.density
        layoutParams = ViewGroup.LayoutParams((adSize.width * density).toInt(), (adSize.height * density).toInt())
    }

    fun loadAd(adRequest: AdRequest) = answerLoad({
        removeAllViews()
        addView(TextView(context).apply { text = adUnitId })
    }, {})
}

abstract class AdListener {
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}

class AdLoader private constructor(private val builder: Builder) {
    fun loadAd(adRequest: AdRequest) =
        answerLoad({ builder.onLoaded?.onNativeAdLoaded(NativeAd()) }, builder.listener::onAdFailedToLoad)

    class Builder(context: Context, adUnitId: String) {
        internal var onLoaded: NativeAd.OnNativeAdLoadedListener? = null
        internal var listener = object : AdListener() {}

        fun forNativeAd(onNativeAdLoaded: NativeAd.OnNativeAdLoadedListener) = apply { onLoaded = onNativeAdLoaded }
        fun withAdListener(adListener: AdListener) = apply { listener = adListener }
        fun build() = AdLoader(this)
    }
}
