/*
 * Handles one APK download per intent on the IntentService worker thread, reading the URL and the
 * file name from the intent extras. The file goes into external storage's Download directory. The
 * offset saved for that URL in DownloadCache is handed to DownloadManager, so an interrupted run
 * continues from there. The callbacks keep that offset current, post whole percentages and, when
 * the download finishes, reset the offset and announce the file name for installing.
 */
package com.brarato.upgrade.service

import android.app.IntentService
import android.content.Intent
import android.os.Environment
import android.util.Log

import app.download.DownloadCallback
import app.download.DownloadManager
import app.event.InstallEvent
import app.event.ProgressEvent

import com.brarato.upgrade.utils.DownloadCache

import org.greenrobot.eventbus.EventBus

import java.io.File

/**
 * Downloads the APK into external storage's Download folder, resuming from the offset kept for
 * its URL, and posts the progress and the install step on EventBus
 */
class DownloadIntentService : IntentService("DownloadIntentService") {

    override fun onHandleIntent(intent: Intent?) {
        // A missing URL or name ends the intent with no download and no event.
        val url = intent?.getStringExtra("download_url") ?: return
        val apkName = intent.getStringExtra("download_apkName") ?: return
        val file = File(
            Environment.getExternalStorageDirectory().path,
            Environment.DIRECTORY_DOWNLOADS + "/" + apkName + ".apk"
        )
        // Creates the Download directory if it is absent; the result of mkdirs is not checked.
        file.parentFile?.mkdirs()
        val offset = DownloadCache.INSTANCE.getDownloadOffset(this, url)
        DownloadManager.instance.download(offset, "-", url, file, object : DownloadCallback {
            override fun onProgress(progress: Long, total: Long) {
                // Each progress value becomes the resume offset, so an error leaves the last
                // reported position for the next run of the same URL.
                DownloadCache.INSTANCE.setDownloadOffset(this@DownloadIntentService, url, progress)
                // Whole-number percentage: 25 000 of 50 000 posts 50, and 49 999 of 50 000 still
                // posts 99, so 100 appears only when progress equals total.
                EventBus.getDefault().post(ProgressEvent(progress * 100 / total))
            }

            override fun onComplete() {
                // Reset so that the next download of this URL starts from byte 0.
                DownloadCache.INSTANCE.setDownloadOffset(this@DownloadIntentService, url, 0)
                EventBus.getDefault().post(InstallEvent(apkName))
            }

            override fun onError(err: String) {
                Log.e("DownloadIntentService", err)
            }
        })
    }
}
