/*
 * Stand-in for the app's REST API server, which can't be had here. It answers the requests of
 * ApiService from the records in stubs/server/data.json: pages of ads, filtered by category,
 * searched in title and text, ordered by price; the categories, texts and WhatsApp number; it keeps
 * the devices that create/fcm sends, and serves the placeholder images under media/. It listens on
 * the host and port of the setting api.url, the same one that points the app at it.
 */
package stubs.server

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.BindException
import java.net.InetSocketAddress
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList

object ApiServer {

    const val PAGE_SIZE = 5
    val url: String = System.getProperty("api.url") ?: "http://127.0.0.1:8765/api/"
    private val dir = File("stubs/server")
    private val base = URL(url)
    private val root = "${base.protocol}://${base.authority}/"
    private val gson = GsonBuilder().serializeNulls().create()
    private val data = JsonParser().parse(File(dir, "data.json").readText()).asJsonObject
    private val categories = data.getAsJsonArray("categories").map { media(it.asJsonObject, "image") }
    private val ads = data.getAsJsonArray("ads").map { ad(it.asJsonObject) }

    /** The devices that create/fcm kept, newest last. */
    val devices = CopyOnWriteArrayList<JsonObject>()

    // ads, then one of: /by/category/ID, /search/all/TEXT, /search/by/category/ID/TEXT,
    // /sort/by/price/all/asc|desc, /sort/by/price/category/ID/asc|desc.
    private val adsPath = Regex(
        "ads(?:/by/category/(?<c1>[^/]+)|/search/(?:all|by/category/(?<c2>[^/]+))/(?<text>[^/]+)" +
            "|/sort/by/price/(?:all|category/(?<c3>[^/]+))/(?<order>asc|desc))?"
    )
    private var server: HttpServer? = null

    /** Starts the server once; a server already on that port from this code is taken as it. */
    @Synchronized
    fun start() {
        if (server != null) return
        val address = InetSocketAddress(base.host, base.port)
        server = try {
            HttpServer.create(address, 0)
        } catch (e: BindException) {
            return
        }
        server!!.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                send(exchange, 500, JsonObject().apply { addProperty("detail", e.toString()) })
            }
        }
        server!!.start()
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        if (path.startsWith("/media/")) {
            val file = File(dir, path.removePrefix("/"))
            if (!file.isFile) return send(exchange, 404, JsonObject())
            exchange.responseHeaders.add("Content-Type", "image/png")
            exchange.sendResponseHeaders(200, file.length())
            exchange.responseBody.use { it.write(file.readBytes()) }
            return
        }
        val route = path.removePrefix(base.path).trimEnd('/')
        val match = adsPath.matchEntire(route)
        when {
            match != null -> adsPage(exchange, match)
            route == "categories" -> send(exchange, 200, JsonArray().apply { categories.forEach { add(it) } })
            route == "information" || route == "advertise/with_us" || route == "whats_app_number" ->
                send(exchange, 200, data.get(route))
            route == "create/fcm" && exchange.requestMethod == "PUT" -> {
                val device = JsonParser().parse(exchange.requestBody.reader().readText()).asJsonObject
                for (field in listOf("name", "device_id", "active", "registration_id", "type")) {
                    if (!device.has(field)) return send(exchange, 400, JsonObject().apply { addProperty(field, "required") })
                }
                device.addProperty("id", devices.size + 1)
                devices.add(device)
                send(exchange, 201, device)
            }
            else -> send(exchange, 404, JsonObject().apply { addProperty("detail", "Not found.") })
        }
    }

    /** One page of the matching ads, in the shape of AdsResponse. */
    private fun adsPage(exchange: HttpExchange, match: MatchResult) {
        val category = listOf("c1", "c2", "c3").firstNotNullOfOrNull { match.groups[it]?.value }
        val text = match.groups["text"]?.value?.lowercase()
        var found = ads.filter { ad ->
            (category == null || ad.getAsJsonObject("category").get("id").asString == category) &&
                (text == null || listOf("title", "text").any { ad.get(it).asString.lowercase().contains(text) })
        }
        when (match.groups["order"]?.value) {
            "asc" -> found = found.sortedBy { it.get("price").asInt }
            "desc" -> found = found.sortedByDescending { it.get("price").asInt }
        }
        val page = Regex("(?:^|&)page=(\\d+)").find(exchange.requestURI.query ?: "")?.groupValues?.get(1)?.toInt() ?: 1
        val pages = maxOf(1, (found.size + PAGE_SIZE - 1) / PAGE_SIZE)
        if (page < 1 || page > pages) {
            return send(exchange, 404, JsonObject().apply { addProperty("detail", "Invalid page.") })
        }
        val link = "${root.trimEnd('/')}${exchange.requestURI.rawPath}?page="
        val body = JsonObject()
        body.addProperty("count", found.size)
        body.addProperty("next", if (page < pages) link + (page + 1) else null)
        body.addProperty("previous", if (page > 1) link + (page - 1) else null)
        body.add("results", JsonArray().apply {
            found.drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE).forEach { add(it) }
        })
        send(exchange, 200, body)
    }

    /** An ad of the data file with its category, and its image names made into links here. */
    private fun ad(record: JsonObject): JsonObject {
        val ad = media(record.deepCopy(), "image")
        val categoryId = record.get("category").asInt
        ad.add("category", categories.first { it.get("id").asInt == categoryId })
        ad.getAsJsonArray("galleries").forEach { media(it.asJsonObject, "image") }
        return ad
    }

    private fun media(record: JsonObject, field: String): JsonObject {
        val name = record.get(field)
        if (name != null && !name.isJsonNull) record.addProperty(field, root + "media/" + name.asString)
        return record
    }

    private fun send(exchange: HttpExchange, status: Int, body: JsonElement) {
        val bytes = gson.toJson(body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
