package com.zenlatra.chatgptplus

import android.content.Context
import org.json.JSONObject
import java.net.URL

object FlowClient {
    data class Result(
        val ok: Boolean = false, val error: String? = null, val fatal: Boolean = false, val selectedAccountNumber: Int = 1,
        val email: String = "", val password: String? = null, val totp: String? = null, val expires: String? = null
    )

    fun prefs(context: Context) = context.getSharedPreferences("license", Context.MODE_PRIVATE)

    fun fetchLicense(context: Context, key: String) = fetchLicenseForAccount(context, key, 0)

    fun serverUrl(context: Context) =
        context.getString(context.resources.getIdentifier("license_server_url", "string", context.packageName))

    // Account 0: the licence's own; throws when the server gives no answer.
    fun fetchLicenseForAccount(context: Context, key: String, account: Int): Result {
        val c = URL("${serverUrl(context)}/license?key=$key&account=$account").openConnection()
        c.connectTimeout = 10000
        c.readTimeout = 10000
        val j = JSONObject(c.getInputStream().bufferedReader().use { it.readText() })
        return Result(
            j.optBoolean("ok"), j.optString("error", null), j.optBoolean("fatal"), j.optInt("account", account),
            j.optString("email"), j.optString("password"), j.optString("totp"), j.optString("expires")
        )
    }

    fun invalidateLicense(context: Context) {
        prefs(context).edit().putBoolean("licenseValid", false)
            .remove("accountEmail").remove("accountPassword").remove("totpCode").remove("expiryDate").apply()
    }
}
