package com.zenlatra.chatgptplus

import android.os.Handler
import kotlin.concurrent.thread

class LicenseChecker(private val activity: BrowserActivity, private val handler: Handler) : Runnable {
    override fun run() {
        thread {
            val p = FlowClient.prefs(activity)
            val key = p.getString("licenseKey", "") ?: ""
            val account = p.getInt(
                "selectedAccountNumber",
                1
            ).coerceIn(1, 3)

            val result = try {
                FlowClient.fetchLicenseForAccount(activity, key, account)
            } catch (e: Exception) {
                // On failure, treat the license as still valid and check again later
                FlowClient.Result(ok = true)
            }

            if (!result.ok && result.fatal) {
                activity.runOnUiThread { activity.lockout() }
            } else {
                handler.postDelayed(this, 10000L)
            }
        }
    }
}
