// Stand-in for the remote settings host, which can't be reached here: a small HTTP server on this
// machine. GET /app-settings/<package> answers the RuntimeSettings encoded from <package>.txtpb
// (protobuf text format) in the given folder, and 404 when there is none.
package settingsserver

import com.briralix.generator.proto.AppSharedProto.RuntimeSettings
import com.google.protobuf.TextFormat
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

class SettingsServer(val folder: File) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** The host to give LoadedContent.settingsHost. */
    val url: String get() = "http://localhost:${server.address.port}"

    init {
        server.createContext("/app-settings/") { exchange ->
            val file = File(folder, exchange.requestURI.path.substringAfterLast('/') + ".txtpb")
            val body = if (file.isFile) {
                RuntimeSettings.newBuilder().also { TextFormat.merge(file.readText(), it) }.build().toByteArray()
            } else {
                null
            }
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        server.start()
    }

    fun stop() = server.stop(0)
}
