// Stand-in for the YouTube playlist API server: serves GET /playlistItems?playlistId=KEY on a free
// loopback port, answering the JSON list of that playlist's items from a data file (an object of
// playlist key to item list, such as stubs/data/playlists.json); an unknown key gives [].
package youtube

import com.google.gson.JsonArray
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

class PlaylistServer(dataFile: File) {

    private val playlists = Gson().fromJson(dataFile.readText(), JsonObject::class.java)
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** The base URL to give the app as its "youtube.api.url" setting. */
    val url: String
        get() = "http://${server.address.hostString}:${server.address.port}/"

    init {
        server.createContext("/playlistItems") { exchange ->
            val key = exchange.requestURI.rawQuery.orEmpty().split('&')
                .map { it.split('=', limit = 2) }
                .firstOrNull { it[0] == "playlistId" && it.size == 2 }
                ?.let { URLDecoder.decode(it[1], "UTF-8") }
            val body = (playlists.get(key) ?: JsonArray()).toString().toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    fun stop() {
        server.stop(0)
    }
}
