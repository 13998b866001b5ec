package com.solrovex.spider

import android.app.AlertDialog
import android.app.DownloadManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.DocumentsContract
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.nativead.NativeAd
import com.mikhaellopez.circularprogressbar.CircularProgressBar
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class Activity2 : AppCompatActivity() {

    companion object {
        const val TAG = "TAG_DOWNLOAD_MOD"

        private const val CHANNEL_ID = "notifications"
        private const val NOTIFY_ID = 1001
        private const val KEY_FILE_URI = "key_file_uri"
        const val CREATE_FILE = 1111
    }

    private lateinit var rate: Button
    private lateinit var download: Button
    private lateinit var dialog: AlertDialog

    private lateinit var circularProgressBar: CircularProgressBar

    private var fileUri: Uri? = null
    private val onUserEarnedRewardListener = OnUserEarnedRewardListener {
        Log.d(TAG_REWARDED, "User earned the reward.")
        createFile()
    }

    private val modFileName = "spiderman.zip"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_2)

        // تحريك عداد التحميل
        circularProgressBar = findViewById(R.id.cp)
        // Fills the bar over 3 s. showLoadingLayout resets it to 0 without restarting the
        // animation.
        circularProgressBar.setProgressWithAnimation(100f, 3000L)

        download = findViewById(R.id.download_button)
        rate = findViewById(R.id.rate_button)

        download.setOnClickListener { prepareDownloading() }
        rate.setOnClickListener { rate() }

        findViewById<Button>(R.id.back).setOnClickListener { super.onBackPressed() }
        findViewById<Button>(R.id.about).setOnClickListener { startActivity(Intent(this, AboutModActivity::class.java)) }

        initAds()
        initDialog()

        if (savedInstanceState != null) {
            // Restores the chosen document after recreation so beginDownload can still find it.
            fileUri = savedInstanceState.getParcelable(KEY_FILE_URI)
        }
    }

    private fun rate() {
        val appPackageName = packageName
        try {
            // The market scheme only opens a store app. If none is installed, the same listing is
            // opened in the browser instead.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
        } catch (anfe: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
        }
    }

    private fun prepareDownloading() {
        // show ad before downloading
        showAdBeforeDownloading()
    }

    private fun showAdBeforeDownloading() {
        // There are three outcomes: an ad is ready, the last load failed on the network, or the ad
        // is still loading.
        if (AdsProvider.isRewardedLoaded()) {
            // ad is loaded so we can show the dialog and all the next steps will be handled within its click listener
            dialog.show()
        } else if (AdsProvider.isRewardedNetworkError()) {
            // user internet is not working so tell him that, then re-init the ad in case he fixed his internet connection
            // but there's no any other actions, the download button in still active, so to get the ad again he need to press it again
            Toast.makeText(this, getString(R.string.internet_error), Toast.LENGTH_SHORT).show()
            // Nothing else happens on a network error. The download starts only after another tap.
            AdsProvider.loadRewarded(this)
        } else {
            // ad was not loaded, so start a new load task and give it a short time before continuing
            showLoadingLayout()

            AdsProvider.loadRewarded(this)

            // make sure the process isn't stuck in case something happened
            lifecycleScope.launch(Dispatchers.Main) {
                // only wait for 3 seconds and then hide the loading layout and continue anyway
                delay(3000)
                hideLoadingLayout()
                if (AdsProvider.isRewardedLoaded()) {
                    dialog.show()
                } else if (!AdsProvider.isRewardedNetworkError()) {
                    // not taking in count if it was a network error ignore and do nothing just like what we did before
                    // every thing fine? okay no more time, download the file :)
                    createFile()
                }
            }
        }
    }

    private fun createFile() {
        Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "application/zip"
            putExtra(Intent.EXTRA_TITLE, modFileName)
            // The chosen location comes back in onActivityResult under CREATE_FILE.
            startActivityForResult(this, CREATE_FILE)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // fileUri may be null here; onCreate then restores null.
        outState.putParcelable(KEY_FILE_URI, fileUri)
    }

    private fun initAds() {
        val forNativeAdCallback: (NativeAd) -> Unit = { nativeAd: NativeAd ->
            if (isDestroyed) {
                nativeAd.destroy()
            }
        }

        val adView = findViewById<TemplateView>(R.id.native_template)

        // A null style leaves the template with its default look.
        AdsProvider.initNative(this, forNativeAdCallback, adView, null)
        AdsProvider.initRewarded(this)
    }

    private fun initDialog() {
        dialog = AlertDialog.Builder(this)
            .setMessage(R.string.rewarded_dialog_message)
            .setNegativeButton(R.string.rewarded_dialog_neg_button) { dialogInterface, i ->
                // rewarded ad dialog neg button
                dialogInterface.cancel()
            }.setPositiveButton(R.string.rewarded_dialog_pos_button) { _, _ ->
                // rewarded ad dialog pos button
                if (AdsProvider.isRewardedLoaded()) {
                    AdsProvider.showRewarded(this, onUserEarnedRewardListener)
                } else if (!AdsProvider.isRewardedNetworkError()) {
                    createFile()
                }
            }.setCancelable(false)
            .create()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, resultData: Intent?) {
        super.onActivityResult(requestCode, resultCode, resultData)

        if (requestCode == CREATE_FILE && resultCode == RESULT_OK) {
            // A result without a URI is dropped, and nothing is written.
            resultData?.data?.also { uri ->
                Log.d(TAG, "onActivityResult: $uri")

                fileUri = uri
                beginDownload()
            }
        } else {
            Log.d(TAG, "onActivityResult: \nrequestCode: $requestCode \nresultCode: $resultCode \nresultData: $resultData")
        }
    }

    // Copies the bundled mod file from the assets into the document the user created
    private fun beginDownload() {
        // Returns quietly when no document was chosen.
        val uri = fileUri ?: return
        showLoadingLayout()

        // The copy runs off the main thread so the loading layout shows while it lasts.
        lifecycleScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    assets.open(modFileName).use { input ->
                        // "wa" appends. On the freshly created empty document, this writes the whole asset.
                        contentResolver.openOutputStream(uri, "wa")!!.use { output ->
                            input.copyTo(output)
                        }
                    }
                }

                showNotification()
                hideLoadingLayout()
            } catch (exception: IOException) {
                Log.e(TAG, "Failed to copy asset file: $fileUri", exception)
                Toast.makeText(this@Activity2, R.string.download_error, Toast.LENGTH_SHORT).show()
                hideLoadingLayout()
                // Removes the document created by the picker so a partial zip is not left behind.
                deleteCreatedFile()
            }
        }
    }

    private fun showNotification() {
        Toast.makeText(this, getString(R.string.toast_downloaded_text), Toast.LENGTH_SHORT).show()

        val manager: NotificationManager = this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // If API level is Oreo or higher, create the notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Re-creating an existing channel does not add a second one.
            val notificationChannel = NotificationChannel(CHANNEL_ID, "notifications", NotificationManager.IMPORTANCE_HIGH)
            manager.createNotificationChannel(notificationChannel)
        }

        val intent: Intent = Intent(DownloadManager.ACTION_VIEW_DOWNLOADS)

        // getting the intent as pending intent
        val pendingIntent: PendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE)

        // builder for showing the notification
        val notification: Notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_sys_download_done)
            .setContentTitle(getString(R.string.notif_title))
            .setContentText(getString(R.string.notif_body))
            .setContentIntent(pendingIntent) // intent on click
            .build()

        // using notification manager to show the notification
        manager.notify(NOTIFY_ID, notification)
    }

    private fun deleteCreatedFile() {
        fileUri?.let { DocumentsContract.deleteDocument(this.contentResolver, it) }
    }

    private fun showLoadingLayout() {
        findViewById<FrameLayout>(R.id.loadingLayout).visibility = View.VISIBLE

        with(findViewById<ConstraintLayout>(R.id.mainLayout)) {
            isEnabled = false
        }

        // Starts the bar from zero for each loading phase.
        circularProgressBar.progress = 0f
    }

    private fun hideLoadingLayout() {
        findViewById<FrameLayout>(R.id.loadingLayout).visibility = View.GONE

        with(findViewById<ConstraintLayout>(R.id.mainLayout)) {
            isEnabled = true
        }
    }
}
