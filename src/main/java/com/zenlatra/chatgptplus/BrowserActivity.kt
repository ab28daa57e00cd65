package com.zenlatra.chatgptplus

import android.content.Intent
import android.net.Uri
import android.os.*
import android.webkit.*
import android.widget.*
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import kotlin.concurrent.thread

class BrowserActivity : AppCompatActivity() {
    val web: WebView by lazy { findViewById(R.id.web) }
    val switchAccountButton: Button by lazy { findViewById(R.id.switch_account_button) }
    var webHistoryFloorIndex = 0
    var webHistoryFloorSet = false
    var pendingScrollToBottom = false
    var isSelectingAccount = false
    var fileCallback: ValueCallback<Array<Uri>>? = null
    val fileChooserLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { r ->
        val clip = r.data?.clipData
        val uris = if (clip != null) Array(clip.itemCount) { clip.getItemAt(it).uri } else r.data?.data?.let { arrayOf(it) }
        fileCallback?.onReceiveValue(if (r.resultCode == RESULT_OK) uris else null)
        fileCallback = null
    }
    private val handler = Handler(Looper.getMainLooper())
    private val licenseChecker = LicenseChecker(this, handler)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_browser)
        web.settings.javaScriptEnabled = true
        web.settings.domStorageEnabled = true
        web.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                if (!webHistoryFloorSet) {
                    webHistoryFloorIndex = view.copyBackForwardList().currentIndex
                    webHistoryFloorSet = true
                }
            }
        }
        web.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(view: WebView, callback: ValueCallback<Array<Uri>>, params: FileChooserParams): Boolean {
                fileCallback = callback
                LaunchChooser(this@BrowserActivity, params.createIntent()).invoke()
                return true
            }
        }
        web.loadUrl("https://chatgpt.com/")
        switchAccountButton.setOnClickListener {
            isSelectingAccount = true
            switchAccountButton.isEnabled = false
            thread { switchAccount() }
        }
    }

    private fun switchAccount() {
        val p = FlowClient.prefs(this)
        val next = p.getInt("selectedAccountNumber", 1).coerceIn(1, 3) % 3 + 1
        val result = try {
            FlowClient.fetchLicenseForAccount(this, p.getString("licenseKey", "") ?: "", next)
        } catch (e: Exception) {
            FlowClient.Result(error = e.message)
        }
        if (!result.ok) return runOnUiThread {
            Toast.makeText(this, result.error ?: "Could not switch account", Toast.LENGTH_LONG).show()
            isSelectingAccount = false
            switchAccountButton.isEnabled = true
            if (result.fatal) lockout()
        }
        p.edit().putInt("selectedAccountNumber", result.selectedAccountNumber).apply()
        AccountSelectedAction(this, result).invoke()
    }

    fun lockout() {
        FlowClient.invalidateLicense(this)
        startActivity(Intent(this, LicenseActivity::class.java))
        finish()
    }

    override fun onResume() {
        super.onResume()
        handler.postDelayed(licenseChecker, 10000L)
    }

    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(licenseChecker)
    }

    override fun onBackPressed() {
        if (web.copyBackForwardList().currentIndex > webHistoryFloorIndex) web.goBack() else super.onBackPressed()
    }
}
