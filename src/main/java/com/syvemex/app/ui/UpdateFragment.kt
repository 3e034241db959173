/*
 * Shows the app update screen and carries the user from a version check to an installed build.
 * From the session config and an optional minimum-version argument it decides whether an update is
 * needed, and it labels the single action button to match. When an update is needed, the button
 * downloads the APK on a one-thread executor, then hands it to UpdateInstaller; install results
 * come back through a listener. The `busy` flag stops a second download from starting while one is
 * running. `pendingInstall` holds a downloaded APK while the user grants install permission, and
 * `onResume` picks it up afterwards.
 */
package com.syvemex.app.ui

import android.content.pm.PackageInstaller
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.syvemex.app.AppResources
import com.syvemex.app.BuildConfig
import com.syvemex.app.MainActivity
import com.syvemex.app.PumApp
import com.syvemex.app.session.AppVersion
import com.syvemex.app.update.UpdateDownloader
import com.syvemex.app.update.UpdateInstaller
import com.syvemex.app.update.UpdatePolicy
import com.syvemex.app.update.UpdateRelaunch
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class UpdateFragment : Fragment(AppResources.layout.fragment_update) {

    /**
     * Set before a download starts and cleared when it ends or when an install reports failure;
     * while true, `startUpdate` returns at once and `bindCopy` disables the action.
     */
    private var busy = false
    /**
     * Downloaded APK waiting for install permission; `onResume` takes it and clears it once
     * permission is present.
     */
    private var pendingInstall: File? = null
    /**
     * A single thread, so downloads and install calls run one at a time in the order submitted; it
     * lives until `onDestroy`, not `onDestroyView`.
     */
    private val io: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Empty when no "min" argument was given, which makes callers fall back to the config's
     * minAppVersion.
     */
    private val adminMinVersion: String
        get() = arguments?.getString(ARG_MIN).orEmpty()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs first and may relaunch the process straight away when it is stale.
        bindCopy(view)

        view.findViewById<ImageView>(AppResources.id.updateLogo).startAnimation(
            AnimationUtils.loadAnimation(requireContext(), AppResources.anim.logo_pulse),
        )
        view.findViewById<View>(AppResources.id.updateGlow).startAnimation(
            AnimationUtils.loadAnimation(requireContext(), AppResources.anim.glow_breathe),
        )
        // One Animation instance is shared by title and action, so both play the same fade
        // together.
        val fadeUp = AnimationUtils.loadAnimation(requireContext(), AppResources.anim.fade_up)
        view.findViewById<TextView>(AppResources.id.updateTitle).startAnimation(fadeUp)
        view.findViewById<TextView>(AppResources.id.updateAction).startAnimation(fadeUp)

        // The installer may call back off the main thread, so the status is posted to the UI
        // thread, and only while the fragment is still added.
        UpdateInstaller.setListener { status, message ->
            if (isAdded) {
                requireActivity().runOnUiThread { onInstallStatus(view, status, message) }
            }
        }

        view.findViewById<TextView>(AppResources.id.updateAction).setOnClickListener {
            // Checked in this order on each tap: a stale process is relaunched, an up-to-date
            // build enters the app, and anything else starts the download; `needsUpdate` is
            // evaluated at tap time.
            when {
                UpdateRelaunch.isStaleProcess(requireContext()) ->
                    UpdateRelaunch.launchAndDie(requireContext())
                !needsUpdate() ->
                    (activity as? MainActivity)?.enterApp()
                else ->
                    startUpdate(view)
            }
        }
    }

    /**
     * True when the build must update or a newer code exists; with no config, min comes only from
     * the argument, nothing is blocked, force is false and latest code is 0.
     */
    private fun needsUpdate(): Boolean {
        val app = requireActivity().application as PumApp
        val cfg = app.session.config
        // An argument of "2.4.0" wins; a blank argument with a config value of "2.3.0" gives
        // "2.3.0".
        val min = adminMinVersion.ifBlank { cfg?.minAppVersion.orEmpty() }
        val blocked = cfg?.blockedVersions ?: emptyList()
        return AppVersion.mustUpdate(
            BuildConfig.VERSION_NAME,
            BuildConfig.VERSION_CODE,
            min,
            blocked,
            cfg?.forceUpdate == true,
            cfg?.latestVersionCode ?: 0,
        ) || AppVersion.updateAvailable(
            BuildConfig.VERSION_CODE,
            cfg?.latestVersionCode ?: 0,
        )
    }

    private fun bindCopy(view: View) {
        val cfg = (requireActivity().application as PumApp).session.config
        val min = adminMinVersion.ifBlank { cfg?.minAppVersion.orEmpty() }
        // The shown target version falls back to min, and it is displayed as "—" when both are
        // blank.
        val latest = cfg?.latestVersion.orEmpty().ifBlank { min }
        val stale = UpdateRelaunch.isStaleProcess(requireContext())
        // A stale process is never treated as blocked, so its body shows the current-version text.
        val blocked = !stale && needsUpdate()
        view.findViewById<TextView>(AppResources.id.updateVersion).text =
            getString(AppResources.string.update_version_line, BuildConfig.VERSION_NAME, latest.ifBlank { "—" })
        val body = buildString {
            if (blocked) {
                append(getString(AppResources.string.update_required, latest.ifBlank { "—" }))
                append("\n\n")
                append(getString(AppResources.string.update_body))
            } else {
                append(getString(AppResources.string.update_current, BuildConfig.VERSION_NAME))
            }
            // Non-blank release notes follow after a blank line, whether or not an update is
            // required.
            cfg?.updateNotes?.takeIf { it.isNotBlank() }?.let {
                append("\n\n")
                append(it)
            }
        }
        // The brand rewrite covers the notes too, since they are already part of `body`.
        view.findViewById<TextView>(AppResources.id.updateBody).text = publicUpdateCopy(body)
        val action = view.findViewById<TextView>(AppResources.id.updateAction)
        action.visibility = View.VISIBLE
        action.isEnabled = !busy
        action.alpha = 1f
        // Stale or up to date gives "open app"; blocked gives "update now".
        action.text = getString(
            when {
                stale -> AppResources.string.update_open_app
                blocked -> AppResources.string.update_now
                else -> AppResources.string.update_open_app
            },
        )
        // A stale process shows the done status and relaunches during binding, without waiting for
        // a tap.
        if (stale) {
            showStatus(getString(AppResources.string.update_done))
            UpdateRelaunch.launchAndDie(requireContext())
        }
    }

    private fun startUpdate(view: View) {
        if (busy) return
        val cfg = (requireActivity().application as PumApp).session.config
        // The URL is built from the configured APK URL, the latest version and a fallback base; a
        // blank result means there is nothing to download.
        val url = UpdatePolicy.apkDownloadUrl(
            cfg?.apkUrl.orEmpty(),
            cfg?.latestVersion.orEmpty(),
            "https://store.northwind.example/app/",
        )
        if (url.isBlank()) {
            showStatus(getString(AppResources.string.update_unavailable))
            return
        }
        // Set before any background work, so repeated taps stop at the `busy` check.
        busy = true
        view.findViewById<TextView>(AppResources.id.updateAction).isEnabled = false
        view.findViewById<TextView>(AppResources.id.updateAction).alpha = 0.55f
        val progress = view.findViewById<ProgressBar>(AppResources.id.updateProgress)
        progress.visibility = View.VISIBLE
        progress.isIndeterminate = true
        view.findViewById<TextView>(AppResources.id.updatePercent).visibility = View.VISIBLE
        view.findViewById<TextView>(AppResources.id.updatePercent).text = "0%"
        showStatus(getString(AppResources.string.update_downloading))

        // Every download writes to the same file under cache/updates, and `onInstallStatus` looks
        // for the APK there.
        val dest = destFile()
        // The expected SHA-256 comes from config and may be empty; the downloader receives it
        // unchanged.
        val sha = cfg?.apkSha256.orEmpty()
        io.execute {
            // Any exception becomes a failed Result instead of escaping onto the executor thread.
            val result = runCatching {
                // The progress callback runs on the download thread and is ignored once the
                // fragment is detached.
                UpdateDownloader().download(url, dest, sha) { current, total ->
                    if (!isAdded) return@download
                    requireActivity().runOnUiThread {
                        if (total > 0) {
                            progress.isIndeterminate = false
                            // For example, 5,242,880 of 10,485,760 bytes gives 524,288,000 /
                            // 10,485,760 = 50; coerceIn caps the value when current exceeds total.
                            val pct = ((current * 100) / total).toInt().coerceIn(0, 100)
                            progress.progress = pct
                            view.findViewById<TextView>(AppResources.id.updatePercent).text = "${progress.progress}%"
                            showStatus(getString(AppResources.string.update_progress, progress.progress))
                        } else {
                            progress.isIndeterminate = true
                            showStatus(getString(AppResources.string.update_downloading))
                        }
                    }
                }
            }
            // When detached, the result is dropped and the UI is left untouched.
            if (!isAdded) return@execute
            requireActivity().runOnUiThread {
                // Cleared before branching, so both success and failure allow another tap.
                busy = false
                view.findViewById<TextView>(AppResources.id.updateAction).isEnabled = true
                view.findViewById<TextView>(AppResources.id.updateAction).alpha = 1f
                // On failure the progress views are hidden, the mapped error is shown and the
                // button reads retry; a tap then reaches `startUpdate` again.
                result.fold(
                    onSuccess = { apk ->
                        progress.isIndeterminate = false
                        progress.progress = 100
                        view.findViewById<TextView>(AppResources.id.updatePercent).text = "100%"
                        if (!UpdateInstaller.canInstall(requireContext())) {
                            // Kept for `onResume`, which installs it once the user returns with
                            // permission granted.
                            pendingInstall = apk
                            UpdateInstaller.requestInstallPermission(requireContext())
                            showStatus(getString(AppResources.string.update_allow_install))
                        } else {
                            commitInstall(view, apk)
                        }
                    },
                    onFailure = { error ->
                        progress.visibility = View.GONE
                        view.findViewById<TextView>(AppResources.id.updatePercent).visibility =
                            View.GONE
                        showStatus(humanError(error))
                        view.findViewById<TextView>(AppResources.id.updateAction).text =
                            getString(AppResources.string.retry)
                    },
                )
            }
        }
    }

    /**
     * Disables the action but does not set `busy`; the outcome of the install arrives through the
     * listener in `onInstallStatus`, and only a failure to start it is handled here.
     */
    private fun commitInstall(view: View, apk: File) {
        showStatus(getString(AppResources.string.update_installing))
        val progress = view.findViewById<ProgressBar>(AppResources.id.updateProgress)
        progress.visibility = View.VISIBLE
        progress.isIndeterminate = true
        view.findViewById<TextView>(AppResources.id.updateAction).isEnabled = false
        view.findViewById<TextView>(AppResources.id.updateAction).alpha = 0.55f
        io.execute {
            // Any throw, including from `requireContext` after detaching, ends in `onFailure`,
            // which stops if the fragment is no longer added.
            runCatching { UpdateInstaller.install(requireContext(), apk) }.onFailure { error ->
                if (!isAdded) return@execute
                requireActivity().runOnUiThread {
                    view.findViewById<TextView>(AppResources.id.updateAction).isEnabled = true
                    view.findViewById<TextView>(AppResources.id.updateAction).alpha = 1f
                    showStatus(
                        getString(
                            AppResources.string.update_install_failed,
                            error.message.orEmpty(),
                        ),
                    )
                }
            }
        }
    }

    /**
     * Runs on return from the permission screen; without a pending APK it does nothing.
     */
    override fun onResume() {
        super.onResume()
        val apk = pendingInstall ?: return
        // If the file is gone or permission is still missing, `pendingInstall` stays set, so a
        // later resume tries again.
        if (apk.exists() && UpdateInstaller.canInstall(requireContext())) {
            pendingInstall = null
            val view = view ?: return
            commitInstall(view, apk)
        }
    }

    override fun onDestroyView() {
        // Clearing the listener keeps installer callbacks from reaching a view that no longer
        // exists.
        UpdateInstaller.setListener(null)
        view?.findViewById<View>(AppResources.id.updateLogo)?.clearAnimation()
        view?.findViewById<View>(AppResources.id.updateGlow)?.clearAnimation()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Interrupts a running download or install call along with the fragment instance.
        io.shutdownNow()
        super.onDestroy()
    }

    private fun destFile(): File =
        File(File(requireContext().cacheDir, "updates"), "northwind-update.apk")

    /**
     * Known codes map to fixed messages; for "http_404" or other "http_" codes the code itself is
     * shown, otherwise the message is shown.
     */
    private fun humanError(error: Throwable): String =
        when (error.message) {
            "sha256_mismatch" -> getString(AppResources.string.update_bad_hash)
            "unsigned_apk_url", "redirect_blocked" ->
                getString(AppResources.string.update_unavailable)
            else -> {
                val code = error.message.orEmpty()
                if (code.startsWith("http_404") || code.startsWith("http_403")) {
                    getString(AppResources.string.update_download_failed, code)
                } else if (code.startsWith("http_")) {
                    getString(AppResources.string.update_download_failed, code)
                } else {
                    getString(
                        AppResources.string.update_download_failed,
                        (error.message ?: error.javaClass.simpleName).ifBlank {
                            error.javaClass.simpleName
                        },
                    )
                }
            }
        }

    /**
     * Success relaunches the app and pending user action asks for confirmation. Any other status
     * falls back to the system install prompt if the downloaded file exists, or otherwise resets
     * the button to retry with the failure message.
     */
    private fun onInstallStatus(view: View, status: Int, message: String) {
        when (status) {
            PackageInstaller.STATUS_SUCCESS -> {
                showStatus(getString(AppResources.string.update_done))
                UpdateRelaunch.launchAndDie(requireContext())
            }
            PackageInstaller.STATUS_PENDING_USER_ACTION -> {
                showStatus(getString(AppResources.string.update_confirm))
            }
            else -> {
                val apk = destFile()
                if (apk.exists()) {
                    showStatus(getString(AppResources.string.update_confirm))
                    runCatching { UpdateInstaller.installPrompt(requireContext(), apk) }.onFailure {
                        // A blank installer message is replaced by the numeric status.
                        showStatus(getString(AppResources.string.update_install_failed, message.ifBlank { status.toString() }))
                    }
                    busy = false
                    view.findViewById<TextView>(AppResources.id.updateAction).isEnabled = true
                    view.findViewById<TextView>(AppResources.id.updateAction).alpha = 1f
                    view.findViewById<TextView>(AppResources.id.updateAction).text =
                        getString(AppResources.string.update_now)
                } else {
                    busy = false
                    view.findViewById<TextView>(AppResources.id.updateAction).isEnabled = true
                    view.findViewById<TextView>(AppResources.id.updateAction).alpha = 1f
                    view.findViewById<TextView>(AppResources.id.updateAction).text =
                        getString(AppResources.string.retry)
                    showStatus(
                        getString(
                            AppResources.string.update_install_failed,
                            message.ifBlank { status.toString() },
                        ),
                    )
                }
            }
        }
    }

    /** Replaces offera2z links and names in update copy with the public store host and brand. */
    private fun publicUpdateCopy(text: String): String =
        text
            .replace(URL_OFFERA, "store.northwind.example")
            .replace(HOST_OFFERA, "store.northwind.example")
            .replace(WORD_OFFERA, "Northwind")
            .trim()

    /**
     * Does nothing once the view is gone, so late callbacks can call it.
     */
    private fun showStatus(text: String) {
        view?.findViewById<TextView>(AppResources.id.updateStatus)?.text = text
    }

    companion object {
        /**
         * Applied in this order, case-insensitively: full links with a scheme are replaced whole,
         * then bare hosts with any path, then any remaining occurrence of the name.
         */
        private val URL_OFFERA = Regex("(?i)https?://(?:www\\.)?offera2z\\.xyz(?:/\\S*)?")
        private val HOST_OFFERA = Regex("(?i)(?:www\\.)?offera2z\\.xyz(?:/\\S*)?")
        private val WORD_OFFERA = Regex("(?i)offera2z")
        private const val ARG_MIN = "min"

        /**
         * Stores the minimum version under ARG_MIN; a blank value leaves the decision to the
         * config's minAppVersion.
         */
        fun new(min: String) = UpdateFragment().apply {
            arguments = Bundle().apply { putString(ARG_MIN, min) }
        }
    }
}
