package com.syvemex.app.update

import android.app.ActivityOptions
import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.SystemClock

import androidx.core.app.NotificationCompat

import com.syvemex.app.BuildConfig
import com.syvemex.app.MainActivity
import com.syvemex.app.R

/**
 * Brings the app back to the foreground after an in-app update and posts a tap-to-open notice.
 */
object UpdateRelaunch {

    const val NOTICE_ID = 4401
    private const val CHANNEL = "pum_update"
    const val EXTRA_FROM_UPDATE = "from_update"

    /**
     * Starts the main activity and posts the open notice, right away or after [delayMs].
     */
    fun launch(ctx: Context, delayMs: Long = 0L): Unit {
        val a = ctx.applicationContext
        val fire = Runnable {
            startApp(a)
            notifyOpen(a)
        }
        // A zero or negative delay runs both steps right away on the calling thread. Any other
        // delay runs them later on the main thread.
        if (delayMs <= 0L) fire.run() else Handler(Looper.getMainLooper()).postDelayed(fire, delayMs)
    }

    /**
     * Posts the open notice, schedules an alarm that relaunches the app, and kills the
     * current process after at least 200 ms.
     */
    fun launchAndDie(ctx: Context, afterMs: Long = 400L) {
        val a = ctx.applicationContext
        notifyOpen(a)
        // The delay never drops below 200 ms, so an afterMs of 50 still waits 200 ms.
        val d = afterMs.coerceAtLeast(200L)
        val launch = a.packageManager.getLaunchIntentForPackage(a.packageName)
        // If the package has no launch intent, no alarm is set, but the process is still killed.
        launch?.let {
            it.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK
            )
            it.putExtra(EXTRA_FROM_UPDATE, true)
            val pending = PendingIntent.getActivity(
                a, 4402, it,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            // Fires shortly after the process has been killed.
            runCatching {
                // The alarm fires 350 ms after the kill delay, so the default afterMs of 400 fires
                // about 750 ms from now. A failure to schedule it is swallowed and the process
                // still dies.
                a.getSystemService(AlarmManager::class.java).setAndAllowWhileIdle(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + d + 350,
                    pending
                )
            }
        }
        // The kill is posted to the main looper, so it runs only after the current main-thread
        // work has returned.
        Handler(Looper.getMainLooper()).postDelayed({ haltProcess() }, d)
    }

    private fun haltProcess() {
        Process.killProcess(Process.myPid())
        System.exit(0)
    }

    /** Post the post-install "tap to open" notice. */
    private fun notifyOpen(ctx: Context) {
        val nm = ctx.getSystemService(NotificationManager::class.java) ?: return
        // Channels exist only from Android O. Creating the same channel ID on every call does not
        // duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val ch = NotificationChannel(
                CHANNEL,
                "App update",
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = "Opens Demo Arena after an in-app update"
            }
            nm.createNotificationChannel(ch)
        }
        val launch = Intent(ctx, MainActivity::class.java).apply {
            action = Intent.ACTION_MAIN
            addCategory(Intent.CATEGORY_LAUNCHER)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            putExtra(EXTRA_FROM_UPDATE, true)
        }
        // Using request code NOTICE_ID with FLAG_UPDATE_CURRENT keeps a single PendingIntent and
        // refreshes its extras on each post.
        val pi = PendingIntent.getActivity(
            ctx, NOTICE_ID, launch,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val n = NotificationCompat.Builder(ctx, CHANNEL)
            .setSmallIcon(R.drawable.ic_stat_pum)
            .setLargeIcon(BitmapFactory.decodeResource(ctx.resources, R.drawable.ic_pum_logo))
            .setContentTitle(ctx.getString(R.string.app_name))
            .setContentText(ctx.getString(R.string.update_done))
            .setContentIntent(pi)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
            .setCategory(NotificationCompat.CATEGORY_STATUS)
            .build()
        // A failure to post the notice is ignored.
        runCatching { nm.notify(NOTICE_ID, n) }
    }

    /**
     * Starts [MainActivity] in a fresh task, allowing a background start on Android 14+.
     * If that throws, falls back to the package's launch intent.
     */
    private fun startApp(ctx: Context) {
        val intent = Intent(ctx, MainActivity::class.java).apply {
            action = Intent.ACTION_MAIN
            addCategory(Intent.CATEGORY_LAUNCHER)
            addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED or
                Intent.FLAG_ACTIVITY_CLEAR_TASK
            )
            putExtra(EXTRA_FROM_UPDATE, true)
        }
        val options = ActivityOptions.makeBasic().apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                // This background start mode is set only on Android 14 and later. Older versions
                // get basic options.
                setPendingIntentBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED)
            }
        }
        try {
            ctx.startActivity(intent, options.toBundle())
            return
        } catch (e: Exception) {
            try {
                // If the package has no launch intent, nothing is started. A second failure is
                // also swallowed.
                val fallback = ctx.packageManager.getLaunchIntentForPackage(ctx.packageName) ?: return
                fallback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                fallback.putExtra(EXTRA_FROM_UPDATE, true)
                ctx.startActivity(fallback)
            } catch (e: Exception) {
            }
        }
    }

    /** Remove the "tap to open" notice. */
    fun cancelNotice(ctx: Context) {
        ctx.getSystemService(NotificationManager::class.java)?.cancel(NOTICE_ID)
    }

    /** Version code of the installed package, or 0 if it cannot be read. */
    fun installedVersionCode(ctx: Context): Long = runCatching {
        val pi = ctx.packageManager.getPackageInfo(ctx.packageName, 0)
        // longVersionCode exists only from API 28. Older releases fall back to the int
        // versionCode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) pi.longVersionCode else @Suppress("DEPRECATION") pi.versionCode.toLong()
    }.getOrDefault(0L)

    /**
     * True when the installed package is newer than the code running in this process.
     */
    fun isStaleProcess(ctx: Context): Boolean {
        val installed = installedVersionCode(ctx)
        // An unreadable version code, reported as 0, is never treated as stale.
        if (installed <= 0) return false
        // Only an installed code above this build's counts as newer. For example, with build 106,
        // 107 is stale and 106 is not.
        return installed > BuildConfig.VERSION_CODE
    }
}
