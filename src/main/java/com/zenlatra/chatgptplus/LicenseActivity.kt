package com.zenlatra.chatgptplus

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import kotlin.concurrent.thread

class LicenseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val p = FlowClient.prefs(this)
        val saved = p.getString("licenseKey", "") ?: ""
        val valid = p.getBoolean("licenseValid", false)

        if (saved.isNotBlank() && valid) {
            startActivity(Intent(this, BrowserActivity::class.java))
            finish()
            return
        }

        setContentView(R.layout.activity_license)

        val input   = findViewById<EditText>(R.id.key)
        val status  = findViewById<TextView>(R.id.status)
        val btn     = findViewById<Button>(R.id.activate)
        val btnBuy  = findViewById<Button>(R.id.buy)

        btnBuy.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/10000000000")))
        }

        if (saved.isNotBlank()) {
            // Stored key — verify with server
            input.visibility = View.GONE
            btn.visibility = View.GONE
            status.text = "Checking license…"
            val account = p.getInt("selectedAccountNumber", 1).coerceIn(1, 3)
            thread {
                val result = try {
                    FlowClient.fetchLicenseForAccount(this, saved, account)
                } catch (e: Exception) {
                    FlowClient.Result(ok = false, error = e.message, fatal = false)
                }
                runOnUiThread {
                    if (result.ok) {
                        p.edit()
                            .putBoolean("licenseValid", true)
                            .putInt("selectedAccountNumber", result.selectedAccountNumber)
                            .putString("accountEmail", result.email)
                            .putString("accountPassword", result.password)
                            .putString("totpCode", result.totp)
                            .putString("expiryDate", result.expires)
                            .apply()
                        val intent = Intent(this, BrowserActivity::class.java)
                        intent.putExtra("force_home", true)
                        startActivity(intent)
                        finish()
                    } else if (result.fatal) {
                        FlowClient.invalidateLicense(this)
                        input.visibility = View.VISIBLE
                        btn.visibility = View.VISIBLE
                        input.setText(saved)
                        status.text = result.error ?: "Enter your license key"
                    } else {
                        // Non-fatal failure — keep access
                        p.edit().putBoolean("licenseValid", true).apply()
                        startActivity(Intent(this, BrowserActivity::class.java))
                        finish()
                    }
                }
            }
        } else {
            status.text = "Enter your license key"
        }

        btn.setOnClickListener {
            val key = input.text.toString().trim()
            if (key.isEmpty() || !key.all { it.isDigit() }) {
                status.text = "Enter your license key"
                return@setOnClickListener
            }
            status.text = "Checking…"
            thread {
                val result = try {
                    FlowClient.fetchLicense(this, key)
                } catch (e: Exception) {
                    FlowClient.Result(ok = false, error = e.message, fatal = false)
                }
                runOnUiThread {
                    if (result.ok) {
                        p.edit()
                            .putBoolean("licenseValid", true)
                            .putString("licenseKey", key)
                            .putInt("selectedAccountNumber", result.selectedAccountNumber)
                            .putString("expiryDate", result.expires)
                            .putString("accountEmail", result.email)
                            .putString("accountPassword", result.password)
                            .putString("totpCode", result.totp)
                            .apply()
                        val intent = Intent(this, BrowserActivity::class.java)
                        intent.putExtra("force_home", true)
                        startActivity(intent)
                        finish()
                    } else {
                        if (result.fatal) FlowClient.invalidateLicense(this)
                        p.edit().putBoolean("licenseValid", false).apply()
                        status.text = result.error ?: "Invalid license key"
                    }
                }
            }
        }
    }
}
