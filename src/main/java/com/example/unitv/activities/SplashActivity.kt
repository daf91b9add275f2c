/*
 * Shows a fullscreen animated splash logo, then routes the user at once. If UnitVPrefs holds a
 * saved username, password and base URL, it opens MainActivity; otherwise it opens
 * ChangePlaylistActivity. It finishes itself in both cases, so Back does not return here. It also
 * Base64-encodes the device MAC string from MacAddressHelper. The companion holds a TV-device
 * check and a delayed navigation helper, and onCreate calls neither of them.
 */
package com.example.unitv.activities

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.view.View
import android.view.WindowManager
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide

import com.example.unitv.R

import helpers.DeviceInfoHelper
import helpers.MacAddressHelper

import java.util.Locale

class SplashActivity : AppCompatActivity() {

    private var prefs: SharedPreferences? = null
    private lateinit var deviceInfoHelper: DeviceInfoHelper
    private lateinit var encodedMacAddress: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.hide()
        // The sticky immersive flags hide both the navigation and status bars, and the
        // FLAG_FULLSCREEN call below keeps the status bar hidden at window level as well.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        setContentView(R.layout.activity_splash)

        // animação da logo
        val ivLogo = findViewById<ImageView>(R.id.ivSplashLogo)
        Glide.with(this)
            .asGif()
            .load(R.raw.splash_logo)
            .into(ivLogo)

        // Inicializar componentes
        prefs = getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)
        deviceInfoHelper = DeviceInfoHelper(this)

        val deviceMacHex12 = MacAddressHelper.getMacAddress(this).trim()
        // NO_WRAP keeps the output on one line with no trailing newline; a 12-character MAC string
        // gives 12 bytes, which encode to 16 Base64 characters.
        encodedMacAddress = Base64.encodeToString(deviceMacHex12.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)

        // A missing key and a null prefs both yield "", so the check below treats absent and blank
        // values alike.
        val savedUsername = prefs?.getString("username", "") ?: ""
        val savedPassword = prefs?.getString("password", "") ?: ""
        val savedBaseUrl = prefs?.getString("baseUrl", "") ?: ""

        // sem credenciais salvas, vai pra tela de configurar a playlist
        if (savedUsername.isEmpty() || savedPassword.isEmpty() || savedBaseUrl.isEmpty()) {
            startActivity(Intent(this, ChangePlaylistActivity::class.java))
            finish()
            return
        }

        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    companion object {

        // Verifica se o aparelho é uma TV (Fire TV ou modo de UI de televisão)
        fun isTvDevice(activity: SplashActivity): Boolean {
            val manufacturer = Build.MANUFACTURER.lowercase(Locale.ROOT)
            try {
                val isFireTV = manufacturer.contains("amazon") ||
                    Build.MODEL.contains("AFT")
                // Masking drops the night-mode bits, so only the device type is compared.
                val configUiMode = activity.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK
                if (isFireTV || configUiMode == Configuration.UI_MODE_TYPE_TELEVISION) {
                    return true
                }
            } catch (_: Exception) {}
            return false
        }

        // navega para a tela principal após um pequeno atraso
        fun navigateAfterDelay(activity: SplashActivity) {
            // The Handler on the main looper starts MainActivity on the UI thread after 1200 ms,
            // and it holds the activity reference until then.
            Handler(Looper.getMainLooper()).postDelayed({
                activity.startActivity(Intent(activity, MainActivity::class.java))
                activity.finish()
            }, 1200L)
        }
    }
}
