// Stand-in for the licence server (outside code) at the app's license_server_url: refuses all, as fatal.
package com.zenlatra.chatgptplus

import android.content.Context
import com.sun.net.httpserver.HttpServer
import java.net.*

object LicenseServer {
    fun start(context: Context) {
        val url = URL(FlowClient.serverUrl(context))
        try {
            HttpServer.create(InetSocketAddress(url.host, url.port), 0).apply {
                createContext("/") {
                    val body = """{"ok":false,"fatal":true,"error":"License refused by the server"}""".toByteArray()
                    it.sendResponseHeaders(200, body.size.toLong())
                    it.responseBody.use { out -> out.write(body) }
                }
                start()
            }
        } catch (e: BindException) {
            // already serving in this JVM
        }
    }
}
