/*
 * Tests Activity2's download flow against a fake document provider under the "docs" authority,
 * whose documents are files in a per-test temporary folder. A download goes like this: tap the
 * button, let the activity wait out loading, accept the rewarded-ad dialog, then answer the
 * ACTION_CREATE_DOCUMENT request with a content URI. The activity then copies the bundled
 * spiderman.zip asset into that document off the main thread and shows a toast and a notification.
 * Other tests cover a declined ad, a network error, cancelled or empty picks, a failed copy, state
 * kept across recreation and the rate button.
 */
package com.solrovex.spider

import android.app.Activity
import android.app.AlertDialog
import android.app.DownloadManager
import android.app.NotificationManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import android.view.View
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.StandIn
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** The document picker's side: each document is a file in dir, and deleteDocument removes it. */
class DocumentsProvider : ContentProvider() {
    /**
     * Set by the test right after the provider is created; reading file before that throws.
     */
    lateinit var dir: File
    /**
     * Counts openFile calls made on the main looper's thread, so a test can show the copy ran
     * elsewhere.
     */
    var mainThreadOpens = 0

    fun file(uri: Uri) = File(dir, uri.lastPathSegment!!)

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        if (Looper.myLooper() == Looper.getMainLooper()) mainThreadOpens++
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode))
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        // Answers the call that DocumentsContract.deleteDocument sends; deleteRecursively also
        // removes a directory, which the failed-copy test relies on.
        if (method == "android:deleteDocument") file(extras!!.getParcelable(DocumentsContract.EXTRA_URI)!!).deleteRecursively()
        return null
    }

    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) = null
    override fun getType(uri: Uri) = null
    override fun insert(uri: Uri, values: ContentValues?) = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

class Activity2Test : AppTest() {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Lazy so that the provider is set up only inside a test, after the TemporaryFolder rule has
     * created its root.
     */
    private val documents by lazy {
        Robolectric.setupContentProvider(DocumentsProvider::class.java, "docs").apply { dir = folder.root }
    }

    /**
     * The file is created empty, so a test can tell whether anything was written into it.
     */
    private fun document(name: String) = Uri.parse("content://docs/$name").also { documents.file(it).createNewFile() }

    private fun string(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    /** Taps Download, waits out any loading and answers the rewarded-ad dialog; returns the document request. */
    private fun tapDownload(activity: Activity2, watchAd: Boolean = true): Intent? {
        click(activity, R.id.download_button)
        // Lets any timed wait of up to 3000 ms run out before the dialog is read.
        idle(3000)
        // If no dialog came up, getLatestAlertDialog gives null and this line throws.
        ShadowAlertDialog.getLatestAlertDialog().getButton(if (watchAd) AlertDialog.BUTTON_POSITIVE else AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        // Null when no document request was started, as when the ad was declined.
        return shadowOf(activity).nextStartedActivityForResult?.intent
    }

    /** Answers the document request and waits out the copy. */
    private fun pick(activity: Activity, request: Intent, result: Intent?, code: Int = Activity.RESULT_OK) {
        // The same request can be answered more than once, so one tapDownload can serve several
        // picks.
        shadowOf(activity).receiveResult(request, code, result)
        // The copy runs off the main thread, so this loop sleeps in real time and drains the
        // looper until the activity hides its loading layout. It never ends if the layout stays
        // visible.
        while (activity.findViewById<View>(R.id.loadingLayout).visibility == View.VISIBLE) {
            Thread.sleep(10)
            idle()
        }
    }

    @Test
    fun downloadWatchesRewardedAdThenWritesModAndNotifies() {
        val activity = start<Activity2>().get()
        val mod = activity.assets.open("spiderman.zip").readBytes()

        // Two rounds: the reward count below expects one reward per download, and only one
        // notification may remain after both.
        for (name in listOf("first.zip", "second.zip")) {
            val request = tapDownload(activity)!!
            assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.action)
            assertEquals("application/zip", request.type)
            assertEquals("spiderman.zip", request.getStringExtra(Intent.EXTRA_TITLE))

            val uri = document(name)
            pick(activity, request, Intent().setData(uri))
            assertArrayEquals(mod, documents.file(uri).readBytes())
            assertEquals(string(R.string.toast_downloaded_text), ShadowToast.getTextOfLatestToast())
        }
        // Zero shows that every openFile for both copies ran off the main thread.
        assertEquals(0, documents.mainThreadOpens)
        assertEquals(2, logs(TAG_REWARDED).count { it == "User earned the reward." })

        // single throws unless exactly one notification is posted after the two downloads.
        val notification = shadowOf(activity.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("notifications", notification.channelId)
        assertEquals(string(R.string.notif_title), shadowOf(notification).contentTitle)
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(notification.contentIntent).savedIntent.action)
    }

    @Test
    fun declinedAdOrNetworkErrorRequestsNoDocument() {
        val activity = start<Activity2>().get()
        assertNull(tapDownload(activity, watchAd = false))

        // Set after the first activity has loaded, so only the second activity's loads fail.
        StandIn.loadErrorCode = AdRequest.ERROR_CODE_NETWORK_ERROR
        val offline = start<Activity2>().get()
        click(offline, R.id.download_button)
        // The error toast appears on the tap itself, before any waiting.
        assertEquals(string(R.string.internet_error), ShadowToast.getTextOfLatestToast())
        idle(3000)
        assertNull(shadowOf(offline).nextStartedActivityForResult)
    }

    @Test
    fun cancelledOrEmptyPickWritesNothing() {
        val activity = start<Activity2>().get()
        val request = tapDownload(activity)!!
        val uri = document("spiderman.zip")

        // The cancelled result carries a URI and the OK result carries none; neither may write to
        // the file or show a toast.
        pick(activity, request, Intent().setData(uri), Activity.RESULT_CANCELED)
        pick(activity, request, Intent())
        assertEquals(0, documents.file(uri).length())
        assertEquals(0, ShadowToast.shownToastCount())
    }

    @Test
    fun failedCopyToastsErrorAndDeletesTheDocument() {
        val activity = start<Activity2>().get()
        val request = tapDownload(activity)!!
        val uri = Uri.parse("content://docs/folder.zip")
        // A directory in place of the file makes the activity's write into the document fail.
        documents.file(uri).mkdir()

        pick(activity, request, Intent().setData(uri))
        assertEquals(string(R.string.download_error), ShadowToast.getTextOfLatestToast())
        // The directory is gone, removed through the provider's deleteDocument call.
        assertFalse(documents.file(uri).exists())
    }

    @Test
    fun chosenDocumentSurvivesRecreation() {
        val controller = start<Activity2>()
        val uri = document("spiderman.zip")
        pick(controller.get(), tapDownload(controller.get())!!, Intent().setData(uri))

        val state = Bundle()
        // recreate saves and restores the state; saving again afterwards shows that the URI was
        // carried across.
        controller.recreate().saveInstanceState(state)
        assertEquals(uri, state.getParcelable<Uri>("key_file_uri"))
    }

    @Test
    fun rateOpensStoreAppOrElseStorePage() {
        val activity = start<Activity2>().get()
        // With this set, startActivity fails for an intent that nothing resolves, so only a
        // registered handler can be opened.
        shadowOf(activity.application).checkActivities(true)
        val handler = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "store"; name = "Store" } }

        for (page in listOf("https://play.google.com/store/apps/details", "market://details")) {
            val uri = Uri.parse("$page?id=${activity.packageName}")
            shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, uri), handler)
            click(activity, R.id.rate_button)
            assertEquals(uri, shadowOf(activity).nextStartedActivity.data)
        }
    }
}
