package com.zenlatra.chatgptplus

import android.webkit.*
import android.widget.Toast

class AccountSelectedAction(private val activity: BrowserActivity, private val result: FlowClient.Result) : () -> Unit {
    override fun invoke() {
        activity.runOnUiThread {
            try {
                // Clear all browser data for fresh account session
                activity.web.clearCache(true)
                activity.web.clearHistory()
                activity.web.clearFormData()
                CookieManager.getInstance().removeAllCookies(null)
                WebStorage.getInstance().deleteAllData()
                activity.webHistoryFloorIndex = 0
                activity.webHistoryFloorSet = false
                activity.pendingScrollToBottom = false
                // Go to OpenAI auth – always manual sign in.
                activity.web.loadUrl("https://auth.openai.com")
                val msg = "Sign in as ${result.email.lowercase()}"
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show()
            } catch (e: Exception) {
                Toast.makeText(activity, e.message ?: "Could not open sign-in", Toast.LENGTH_LONG).show()
            } finally {
                activity.isSelectingAccount = false
                activity.switchAccountButton.isEnabled = true
            }
        }
    }
}
