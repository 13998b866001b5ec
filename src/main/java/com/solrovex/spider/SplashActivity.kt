/*
 * Shows a splash screen whose circular progress bar fills over four seconds while a countdown
 * runs. When the countdown ends, the application is asked to show an ad if one is available, and
 * Activity1 opens after that finishes. The timer started in onCreate drives this flow, and
 * onDestroy cancels it so a closed splash opens nothing.
 */
package com.solrovex.spider

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.mikhaellopez.circularprogressbar.CircularProgressBar

class SplashActivity : AppCompatActivity() {

    private lateinit var circularProgressBar: CircularProgressBar
    // Seconds left on the splash countdown.
    private var secondsRemaining: Long = 0L
    private var timer: CountDownTimer? = null

    companion object {
        // The seconds of countdown
        const val COUNTER_TIME = 4L
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        circularProgressBar = findViewById(R.id.cp)
                circularProgressBar.progressBarWidth = 20F
                circularProgressBar.backgroundProgressBarWidth = 10F
                // The 4000 ms animation matches COUNTER_TIME of 4 seconds, so the bar is full when
                // the timer ends.
                circularProgressBar.setProgressWithAnimation(100F, 4000)

        createAppOpenTimer(COUNTER_TIME)
    }

    fun startMainActivity() {
        startActivity(Intent(this, Activity1::class.java))
        // Finishing the splash keeps Back from returning to it.
        finish()
    }

    override fun onDestroy() {
        // A splash that is left before the countdown ends opens nothing.
        timer?.cancel()
        super.onDestroy()
    }

    private fun createAppOpenTimer(seconds: Long) {
        timer = object : CountDownTimer(seconds * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounds up to whole seconds: with 3500 ms left, 3500 / 1000 + 1 = 4.
                secondsRemaining = millisUntilFinished / 1000 + 1
            }
            override fun onFinish() {
                secondsRemaining = 0

                // If the application object is not this app's Application class, no ad can be
                // offered, so the main screen opens directly.
                val application = application as? Application ?: run {
                    Log.e(TAG_APP_OPEN, "Failed to cast application.")
                    startMainActivity()
                    return
                }

                // The main screen starts only from the completion callback, after any ad has
                // finished.
                application.showAdIfAvailable(
                    this@SplashActivity,
                    object : Application.OnShowAdCompleteListener {
                        override fun onShowAdComplete() {
                            startMainActivity()
                        }
                    },
                )

            }
        }.start()
    }

}
