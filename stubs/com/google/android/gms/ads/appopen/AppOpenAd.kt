// Stand-in for the Google Mobile Ads SDK's app-open ad, which is not served here.
package com.google.android.gms.ads.appopen

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenAd
import com.google.android.gms.ads.deliver

class AppOpenAd private constructor() : FullScreenAd() {
    fun show(activity: Activity) = present()

    abstract class AppOpenAdLoadCallback : AdLoadCallback<AppOpenAd>()

    companion object {
        fun load(context: Context, adUnitId: String, adRequest: AdRequest, loadCallback: AppOpenAdLoadCallback) =
            deliver(loadCallback) { AppOpenAd() }
    }
}
