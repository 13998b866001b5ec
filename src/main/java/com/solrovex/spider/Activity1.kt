/*
 * Shows an entry screen with a three-second progress animation, a rating prompt and a native ad.
 * Its next button opens Activity2 through showNextScreen, which covers the screen with a loading
 * layout while an interstitial ad is either shown at once or given three seconds to load.
 * showNextScreen depends on initAds having already prepared the interstitial during onCreate.
 */
package com.solrovex.spider

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.codemybrainsout.ratingdialog.RatingDialog
import com.mikhaellopez.circularprogressbar.CircularProgressBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class Activity1 : AppCompatActivity() {

    private lateinit var next: Button
    private lateinit var circularProgressBar: CircularProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_1)

        circularProgressBar = findViewById(R.id.cp)
        // The bar animates from its current value to 100 over 3000 ms, and showLoadingLayout later
        // sets it back to 0 without animation.
        circularProgressBar.setProgressWithAnimation(100f, 3000)
        initAds()

        next = findViewById(R.id.next2)

        next.setOnClickListener {
            showNextScreen(Intent(this,Activity2::class.java))
        }

        findViewById<Button>(R.id.back).setOnClickListener {
            finish()
        }

        findViewById<Button>(R.id.about).setOnClickListener {
            startActivity(Intent(this,AboutModActivity::class.java))
        }

        val ratingDialog = RatingDialog.Builder(this)
            .session(2)
            .onRatingBarFormSumbit { feedback ->    }
            .build()

        ratingDialog.show()
    }

    private fun initAds(){
        AdsProvider.initInterstitial(this)

        AdsProvider.initNative(
            this,
            { nativeAd ->
                if (isDestroyed) nativeAd.destroy()
            },
            findViewById(R.id.native_template),
            null,
        )
    }

    private fun showNextScreen(newIntent: Intent) {
        showLoadingLayout()
        // When the ad is ready, the next screen starts first and the ad is shown right after it,
        // so the loading layout can be hidden at once because nothing is waited for.
        if (AdsProvider.isInterstitialLoaded){
            startActivity(newIntent)
            AdsProvider.showInterstitial(this)
            hideLoadingLayout()
        }else{
            // Give the interstitial a few seconds to load before moving on
            lifecycleScope.launch(Dispatchers.Main) {
                AdsProvider.loadInterstitial(this@Activity1)
                // The wait is always three seconds, even if loading finishes sooner, and
                // lifecycleScope cancels it if this activity is destroyed, in which case the next
                // screen never starts.
                delay(3000)
                startActivity(newIntent)
                // The ad is shown only if this activity is still at least STARTED, for example not
                // when the user left the app during the wait.
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    AdsProvider.showInterstitial(this@Activity1)
                }
                hideLoadingLayout()
            }
        }
    }

    private fun showLoadingLayout(){
        findViewById<FrameLayout>(R.id.loadingLayout).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.mainLayout).isEnabled = false
        circularProgressBar.progress = 0f
    }

    private fun hideLoadingLayout(){
        findViewById<FrameLayout>(R.id.loadingLayout).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.mainLayout).isEnabled = true
    }
}
