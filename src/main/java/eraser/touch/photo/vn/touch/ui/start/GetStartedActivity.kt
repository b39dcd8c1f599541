/*
 * Shows the get-started screen: an image loaded with Glide under an edge-to-edge window, and a
 * start button. Each creation records in PreferenceStore that the screen was seen. Tapping start
 * shows an interstitial first, and in its callback goes to StartActivity if ImagePicker reports
 * storage permission, or to PermissionActivity if not.
 */
package eraser.touch.photo.vn.touch.ui.start

import base.BaseActivity
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.databinding.GetStartedBinding
import app.util.ImagePicker
import app.util.PreferenceStore
import com.zenlavo.ads.InterstitialAdManager
import com.bumptech.glide.Glide
import eraser.touch.photo.vn.touch.ui.StartActivity
import eraser.touch.photo.vn.touch.ui.permission.PermissionActivity
import v1.WindowUtils
import vn.remove.photo.content.R

class GetStartedActivity : BaseActivity() {

    private val binding: GetStartedBinding by lazy { 
        GetStartedBinding.inflate(layoutInflater)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupImage()
        setupListeners()
        // This runs on every creation, before any tap, so it is recorded even if the user leaves
        // without pressing start.
        PreferenceStore.markGetStartedSeen(this)
    }

    private fun setupImage() {
        WindowUtils.enableEdgeToEdge(this)
        WindowUtils.setupStatusBar(this)
        WindowUtils.applyBottomInset(binding.ivImage, WindowUtils.getBottomInset(this))

        Glide.with(this)
            .load(R.drawable.getstarted)
            .into(binding.ivImage)
    }

    private fun setupListeners() {
        binding.btnStart.setOnClickListener {
            onStartClicked(it)
        }
    }

    private fun onStartClicked(view: View?) {
        // Permission is checked when the button is tapped, not in onCreate, so a grant made while
        // this screen is open is picked up. Both branches show the interstitial, and navigation
        // happens only in its callback.
        if (ImagePicker.getInstance().hasStoragePermission(this@GetStartedActivity)) {
            InterstitialAdManager.instance.showInterstitial(this) {
                openMainScreen()
            }

        } else {
            InterstitialAdManager.instance.showInterstitial(this) {
                openPermissionScreen()
            }
        }
    }

    private fun openMainScreen() {
        val intent = Intent(this, StartActivity::class.java)
        startActivity(intent)
        // finish() takes this screen off the back stack, so pressing back from the next screen
        // does not return here.
        finish()
    }

    private fun openPermissionScreen() {
        val intent = Intent(this, PermissionActivity::class.java)
        startActivity(intent)
        finish()
    }
}
