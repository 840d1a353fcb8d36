/*
 * Connects a Flutter app to an Android APK self-update. A "downloadApk" method call is checked
 * and, once storage write permission is granted, starts DownloadIntentService with the URL and
 * name as extras. Progress and completion come back through EventBus. Each ProgressEvent value is
 * forwarded to the Flutter event stream, and an InstallEvent installs the named file from the
 * public Downloads folder. The activity field is lateinit, so onAttachedToActivity must run before
 * any method call or event, or the access throws.
 */
package com.brarato.upgrade.plugin

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.DialogInterface.OnClickListener
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.widget.Toast

import androidx.core.content.FileProvider

import app.event.InstallEvent
import app.event.ProgressEvent

import com.brarato.upgrade.service.DownloadIntentService
import com.brarato.upgrade.utils.requestPermission
import com.brarato.upgrade.utils.startForResult

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.EventChannel.EventSink
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.io.File

/** UpgradePlugin */
class UpgradePlugin : FlutterPlugin, MethodCallHandler, EventChannel.StreamHandler, ActivityAware {

    private lateinit var channel: MethodChannel
    /**
     * Set when Dart starts listening and null until then, so any progress posted earlier is
     * dropped by the safe call in onEventProgress.
     */
    private var eventSink: EventSink? = null
    private lateinit var activity: Activity


    /**
     * The path is rebuilt from apkName alone: apkName "app_v2" gives <external
     * storage>/Download/app_v2.apk, so it must match where the download was written.
     */
    private fun prepareInstall(activity: Activity, apkName: String) {
            val apkFileName = "$apkName.apk"
            val relativePath = Environment.DIRECTORY_DOWNLOADS + "/" + apkFileName
            val downloadFile = File(Environment.getExternalStorageDirectory().path, relativePath)
            // Below API 26 there is no per-app install permission to check, so installation goes
            // ahead directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.packageManager.canRequestPackageInstalls()) {
                AlertDialog.Builder(activity)
                    .setTitle("权限申请")
                    .setMessage("在设置中开启安装未知应用权限，以正常使用该功能")
                    .setNegativeButton("取消", DismissClickListener.CANCEL_LISTENER)
                    .setPositiveButton(
                        "去设置",
                        OpenInstallSettingsListener(activity, downloadFile)
                    ).show()
            } else {
                //安装应用
                installApk(activity, downloadFile)
            }
    }

    /**
     * Inner so it can reach the outer installApk. It keeps the file so installation can resume
     * once the settings screen returns.
     */
    private inner class OpenInstallSettingsListener(
        private val activity: Activity,
        private val file: File
    ) :
        OnClickListener {
        override fun onClick(dialogInterface: DialogInterface, which: Int) {
            dialogInterface.dismiss()
            val packageURI = Uri.parse("package:" + activity.packageName)
            val intent = Intent(
                Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                packageURI
            )
            // The result comes back through the hidden fragment. Install runs only if the screen
            // returned RESULT_OK and the permission is now really granted; otherwise nothing
            // happens until the next InstallEvent.
            activity.startForResult(intent) { resultCode, _ ->
                if (resultCode == Activity.RESULT_OK &&
                    activity.packageManager.canRequestPackageInstalls()
                ) {
                    installApk(activity, file)
                }
            }

        }

    }

    private class DismissClickListener : OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }

        /**
         * The listener holds no state, so one shared instance serves every dialog.
         */
        companion object {
            val CANCEL_LISTENER = DismissClickListener()
        }
    }

    /**
     * 安装apk
     */
    private fun installApk(context: Context, file: File) {

        // Any failure is caught and shown as a toast pointing to the app market. Examples are
        // FileProvider rejecting a file outside its configured paths, or no app handling the
        // intent.
        try {
            //版本在7.0以上是不能直接通过uri访问的
            val fileUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致 参数3  共享的文件
                FileProvider.getUriForFile(
                    context,
                    context.applicationInfo.packageName + ".fileProvider", file
                )
            } else {
                Uri.fromFile(file)
            }
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            // The read grant lets the package installer open the content URI. NEW_TASK is needed
            // because context is only known to be a Context, not an Activity.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.setDataAndType(fileUri, "application/vnd.android.package-archive")
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(context, "如安装失败，请前往应用市场下载最新版本，感谢您的支持！", Toast.LENGTH_SHORT)
                .show()
        }

    }


    private fun startDownloadService(url: String, apkName: String) {
        val serviceName = DownloadIntentService::class.java.name
        // A second call while a download runs is silently ignored, and Dart still receives success
        // from onMethodCall.
        if (isServiceRunning(serviceName)) {
            return
        } else {
            activity.requestPermission(
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                // If permission is denied, no service starts and Dart is not told.
                if (it) {
                    val intent = Intent(activity, DownloadIntentService::class.java)
                    val extra = Bundle()
                    extra.putString("download_url", url)
                    extra.putString("download_apkName", apkName)
                    intent.putExtras(extra)
                    activity.startService(intent)
                }
            }
        }
    }


    private fun isServiceRunning(className: String): Boolean {
        var isRunning = false
        val activityManager = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // On Android 8+ this returns only the caller's own services. That is enough here, since
        // only this app's service class is looked for.
        val runningServiceList = activityManager.getRunningServices(Int.MAX_VALUE)
        if (runningServiceList.size <= 0) {
            return false
        }
        for (runningServiceInfo in runningServiceList) {
            if (runningServiceInfo.service.className == className) {
                isRunning = true
                break
            }
        }
        return isRunning
    }


    override fun onDetachedFromActivityForConfigChanges() {
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "downloadApk" -> {
                val apkName: String? = call.argument<String>("apkName")
                val downloadURL: String? = call.argument<String>("downloadURL")
                // isNullOrEmpty rejects both null and "" with the same "NonNull" error code.
                if (apkName.isNullOrEmpty()) {
                    result.error("NonNull", "apkName can not be null", null)
                    return
                }
                if (downloadURL.isNullOrEmpty()) {
                    result.error("NonNull", "downloadURL can not be null", null)
                    return
                }
                startDownloadService(downloadURL, apkName)
                // Success means only that the request was dispatched: permission may still be
                // denied or a download already running.
                result.success("开始下载")
            }
            else -> {
                result.notImplemented()
            }
        }

    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "upgrade.brarato.com/upgrade")
        channel.setMethodCallHandler(this)
        val eventChannel =
            EventChannel(flutterPluginBinding.binaryMessenger, "upgrade.brarato.com/eventchannel")
        eventChannel.setStreamHandler(this)
        // Balanced by unregister in onDetachedFromEngine. Registering the same instance twice
        // makes EventBus throw.
        EventBus.getDefault().register(this)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onCancel(arguments: Any?) {
    }

    override fun onListen(arguments: Any?, events: EventSink?) {
        eventSink = events
    }

    override fun onDetachedFromActivity() {
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        EventBus.getDefault().unregister(this)
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    /**
     * MAIN thread mode keeps the dialog and startActivity calls on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventInstall(event: InstallEvent) {
        this.prepareInstall(activity, event.apkName)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventProgress(event: ProgressEvent) {
        // Each progress value is passed to Dart unchanged.
        eventSink?.success(event.progress)
    }


}
