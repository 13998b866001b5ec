// Stand-in for the Google Mobile Ads SDK's rewarded ad, which is not served here.
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenAd
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.deliver

class RewardedAd private constructor() : FullScreenAd() {
    /**
     * Always grants the reward here; the SDK grants it only if the user earns it.
     */
    fun show(activity: Activity, onUserEarnedRewardListener: OnUserEarnedRewardListener) =
        present { onUserEarnedRewardListener.onUserEarnedReward() }

    companion object {
        fun load(context: Context, adUnitId: String, adRequest: AdRequest, loadCallback: RewardedAdLoadCallback) =
            deliver(loadCallback) { RewardedAd() }
    }
}

abstract class RewardedAdLoadCallback : AdLoadCallback<RewardedAd>()
