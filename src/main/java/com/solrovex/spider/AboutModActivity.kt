/*
 * Shows a screen whose back button closes it and whose native ad slot is filled through
 * AdsProvider.
 */
package com.solrovex.spider

import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity

class AboutModActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)

        findViewById<Button>(R.id.back).setOnClickListener {
            finish()
        }

        initAds()
    }

    private fun initAds() {
        AdsProvider.initNative(
            this,
            { nativeAd ->
                if (isDestroyed) nativeAd.destroy()
            },
            findViewById(R.id.native_template),
            null,
        )
    }
}
