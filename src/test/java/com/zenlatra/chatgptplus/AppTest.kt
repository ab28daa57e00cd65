package com.zenlatra.chatgptplus

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.*
import android.widget.TextView
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

fun waitUntil(done: () -> Boolean) {
    repeat(1000) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(10)
    }
}

fun Activity.view(id: Int) = findViewById<TextView>(id)

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = FlowClient.prefs(app)
    private val refused = "License refused by the server"

    @Before
    fun startServer() = LicenseServer.start(app)

    private inline fun <reified T : Activity> open(valid: Boolean? = null): T {
        valid?.let { prefs.edit().putString("licenseKey", "777").putBoolean("licenseValid", it).apply() }
        return Robolectric.setupActivity(T::class.java)
    }

    private fun started(activity: Activity) = shadowOf(activity).nextStartedActivity

    private fun assertLockedOut(activity: Activity) {
        waitUntil { activity.isFinishing }
        assertEquals(LicenseActivity::class.java.name, started(activity).component?.className)
        assertFalse(prefs.getBoolean("licenseValid", true))
    }

    @Test
    fun activateAKeyOrBuyOne() {
        val activity = open<LicenseActivity>()
        activity.view(R.id.key).text = "123"
        activity.view(R.id.activate).performClick()
        waitUntil { activity.view(R.id.status).text == refused }
        assertFalse(prefs.getBoolean("licenseValid", true))
        activity.view(R.id.buy).performClick()
        assertEquals("https://wa.me/10000000000", started(activity).dataString)
    }

    @Test
    fun checkAStoredLicence() {
        val activity = open<LicenseActivity>(false)
        waitUntil { activity.view(R.id.status).text == refused }
        assertEquals("777", activity.view(R.id.key).text.toString())
        assertEquals(BrowserActivity::class.java.name, started(open<LicenseActivity>(true)).component?.className)
    }

    @Test
    fun browse() {
        val activity = open<BrowserActivity>(true)
        val web = shadowOf(activity.web)
        assertEquals("https://chatgpt.com/", web.lastLoadedUrl)
        for (i in 0..3) {
            web.pushEntryToHistory("$i")
            if (i > 0) web.webViewClient.onPageFinished(activity.web, "")
        }
        repeat(3) { activity.onBackPressed() }
        assertEquals(2, web.goBackInvocations)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun switchAccount() {
        val activity = open<BrowserActivity>(true)
        activity.switchAccountButton.performClick()
        assertTrue(activity.isSelectingAccount)
        assertLockedOut(activity)
        val cookies = CookieManager.getInstance()
        cookies.setCookie("https://chatgpt.com", "s=1")
        AccountSelectedAction(activity, FlowClient.Result(ok = true, email = "Ann@Example.com")).invoke()
        assertNull(cookies.getCookie("https://chatgpt.com"))
        assertEquals("https://auth.openai.com", shadowOf(activity.web).lastLoadedUrl)
        assertEquals("Sign in as ann@example.com", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun uploadAFile() {
        val activity = open<BrowserActivity>(true)
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = 0
            override fun getAcceptTypes() = arrayOf("*/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT)
        }
        var answer: Array<Uri>? = null
        val chrome = shadowOf(activity.web).webChromeClient
        chrome.onShowFileChooser(activity.web, { answer = it }, params)
        shadowOf(activity).receiveResult(params.createIntent(), Activity.RESULT_OK, Intent().setData(Uri.EMPTY))
        assertArrayEquals(arrayOf(Uri.EMPTY), answer)
        shadowOf(app).checkActivities(true)
        chrome.onShowFileChooser(activity.web, { answer = it }, params)
        assertNull(answer)
    }

    @Test
    fun licenceCheckLocksOut() {
        val activity = open<BrowserActivity>(true)
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks()
        assertLockedOut(activity)
    }
}

// The app's start (README), not a test.
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        LicenseServer.start(RuntimeEnvironment.getApplication())
        val activity = Robolectric.setupActivity(LicenseActivity::class.java)
        System.getProperty("key")?.let {
            activity.view(R.id.key).text = it
            activity.view(R.id.activate).performClick()
            waitUntil { activity.view(R.id.status).text != "Checking…" }
        }
        println("LicenseActivity: ${activity.view(R.id.status).text}")
    }
}
