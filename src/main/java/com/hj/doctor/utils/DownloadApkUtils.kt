/*
 * Downloads an APK through the system DownloadManager into the public Downloads folder and opens
 * the installer when it finishes. downloadApk enqueues the request, stores its id and target file,
 * then registers a receiver for download-complete broadcasts. The receiver calls checkStatus,
 * which looks up the stored id and then either calls installAPK or shows a failure toast.
 * downloadApk must run first, because checkStatus and installAPK read the lateinit downloadManager
 * and the id it sets.
 */
package com.hj.doctor.utils

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.widget.Toast

import com.hj.doctor.R

import java.io.File

/**下载更新的apk
 */
class DownloadApkUtils(private val mContext: Context) {
    private lateinit var downloadManager: DownloadManager
    private val APK_MIME = "application/vnd.android.package-archive"
    /**
     * Id returned by enqueue. checkStatus filters on it, so a broadcast for any download leads
     * back to this download's row.
     */
    private var downloadId: Long = 0
    /**
     * The same file that DownloadManager writes to, used for the file URI below API 24.
     */
    private var fileAddr: File? = null

    @Suppress("DEPRECATION")
    fun downloadApk(url: String, name: String) {
        val request = DownloadManager.Request(Uri.parse(url))
        request.setAllowedOverRoaming(false)//禁止漫游
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
        request.setTitle(name)
        request.setDescription("Apk Downloading")
        request.setMimeType(APK_MIME)
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name)
        fileAddr = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name)
        downloadManager = mContext
                .getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        downloadId = downloadManager.enqueue(request)
        mContext.registerReceiver(receiver, IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            checkStatus()
        }
    }

    private fun checkStatus() {
        val query = DownloadManager.Query()
        query.setFilterById(downloadId)
        val c = downloadManager.query(query)
        // No row means the download was removed or cancelled. Any status other than success or
        // failure, such as running or paused, leaves the receiver registered.
        if (c.moveToFirst()) {
            val status = c.getInt(c
                    .getColumnIndex(DownloadManager.COLUMN_STATUS))
            when (status) {
                DownloadManager.STATUS_SUCCESSFUL ->                     //下载完成安装APK
                    installAPK()
                DownloadManager.STATUS_FAILED -> {
                    Toast.makeText(mContext, mContext.getString(R.string.download_failed), Toast.LENGTH_SHORT).show()
                    mContext.unregisterReceiver(receiver)
                }
            }
        } else {
            mContext.unregisterReceiver(receiver)//下载已取消
        }
        c.close()
    }

    private fun installAPK() {
        val uri = downloadManager.getUriForDownloadedFile(downloadId)
        val intent = Intent(Intent.ACTION_VIEW)
        // From API 24 on, a content URI from DownloadManager with a read grant is passed instead
        // of a file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(uri, APK_MIME)
        } else {
            intent.setDataAndType(
                    Uri.fromFile(fileAddr), APK_MIME)
        }
        // Starting an activity from a non-Activity context requires this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        mContext.startActivity(intent)
        mContext.unregisterReceiver(receiver)
    }
}
