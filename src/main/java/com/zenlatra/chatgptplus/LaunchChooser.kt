package com.zenlatra.chatgptplus

import android.content.Intent

class LaunchChooser(private val activity: BrowserActivity, private val chooser: Intent) : () -> Unit {
    override fun invoke() {
        try {
            activity.fileChooserLauncher.launch(chooser)
        } catch (e: Exception) {
            activity.fileCallback?.onReceiveValue(null)
            activity.fileCallback = null
        }
    }
}
