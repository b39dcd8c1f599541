/*
 * Shows a non-cancelable update prompt based on where the app's version number falls against two
 * remote config values. Below minimum_version, the dialog offers only update and close, and close
 * finishes the activity. Below current_version, it also shows a later button, and both later and
 * close dismiss the dialog and run showAds. Otherwise no dialog appears and showAds runs at once.
 */
package app.ads

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import x1.UpdateDialogBinding

class UpdateDialog {

    /**
     * Example: with minimum 5 and current 8, version 4 gets the forced dialog, version 6 the
     * optional one, and version 8 none.
     */
    fun showUpdateDialog(activity: Activity, currentVersion: Int, showAds: () -> Unit) {
        val dialog = AlertDialog.Builder(activity).setCancelable(false).create()
        val binding = UpdateDialogBinding.inflate(activity.layoutInflater)

        // The dialog takes 85% of the screen width; a 1080 px screen gives 918 px.
        val width = (activity.resources.displayMetrics.widthPixels * 0.85).toInt()
        // requestFeature has to run before the dialog's content is created, so it comes before
        // setView and show.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.setView(binding.root)

        // Stays true only in the forced case, where close ends the activity instead of continuing
        // to the ads.
        var isCloseApp = true
        when {
            currentVersion < minimumVersion -> dialog.show()
            // this.currentVersion is the remote config property, not the parameter that shadows
            // it.
            currentVersion < this.currentVersion -> {
                binding.laterButton.visibility = View.VISIBLE
                isCloseApp = false
                dialog.show()
            }
            else -> {
                showAds.invoke()
            }
        }

        val marketIntent =
            Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName))
        val playStoreIntent = Intent(
            Intent.ACTION_VIEW, Uri.parse(
                "https://play.google.com/store/apps/details?id=" + activity.packageName
            )
        )

        binding.updateButton.setOnClickListener {
            // Tries the store app's market URI first, then the web listing; if neither resolves,
            // the click does nothing.
            var intent: Intent? = marketIntent
            if (marketIntent.resolveActivity(activity.packageManager) == null) {
                intent = if (playStoreIntent.resolveActivity(activity.packageManager) != null)
                    playStoreIntent
                else null
            }
            intent?.let(activity::startActivity)
        }

        binding.closeButton.setOnClickListener {
            if (isCloseApp) activity.finish()
            else {
                dialog.dismiss()
                showAds.invoke()
            }
        }

        binding.laterButton.setOnClickListener {
            dialog.dismiss()
            showAds.invoke()
        }
    }

    /**
     * When either key has no value it reads 0, so any non-negative version skips the dialog.
     */
    private val currentVersion: Long
        get() = FirebaseRemoteConfig.getInstance().getLong("current_version")

    private val minimumVersion: Long
        get() = FirebaseRemoteConfig.getInstance().getLong("minimum_version")

    private object InstanceHolder {
        val instance = UpdateDialog()
    }

    companion object {
        private val TAG = UpdateDialog::class.simpleName

        val instance: UpdateDialog
            get() = InstanceHolder.instance
    }
}
