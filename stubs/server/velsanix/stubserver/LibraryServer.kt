/*
 * Stand-in for the library's server (the patron, search, enriched-content and e-resource APIs
 * under pws/proxy that the app's Retrofit interfaces call). It keeps the institutions, their
 * libraries, catalogue and patrons in memory, seeded from stubs/server/library-data.json, and
 * answers on loopback. Start it with the README's command, or in-process with LibraryServer.start.
 */
package velsanix.stubserver

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.ZoneOffset
import java.util.UUID
import javax.imageio.ImageIO
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

private val gson = GsonBuilder().serializeNulls().create()

class Copy(val barcode: String, val callNumber: String, val library: String, var available: Boolean, val currentLocation: String)

class Title(val data: JsonObject) {
    val key: String = data.str("key")!!
    val copies = data.getAsJsonArray("copies").map { it.asJsonObject }
        .map { Copy(it.str("barcode")!!, it.str("callNumber")!!, it.str("library")!!, it["available"].asBoolean, it.str("currentLocation")!!) }
    val digital: JsonObject? = data.getAsJsonObject("digital")
    fun field(name: String) = data.str(name)
}

class Hold(val key: String, val titleKey: String, var pickup: String, val placedDate: String, val position: Int?) {
    var suspendBegin: String? = null
    var suspendEnd: String? = null
}

/** A loan; where [countShown] is false the server keeps the renewals left to itself. */
class Checkout(val key: String, val itemKey: String, val titleKey: String, var dueDate: LocalDate, var renewalsLeft: Int, val countShown: Boolean)

class DigitalHold(val titleId: String, val placed: Long, var suspensionDays: Int? = null)

class Patron(val data: JsonObject) {
    val barcode: String = data.str("barcode")!!
    val pin: String = data.str("pin")!!
    val holds = data.getAsJsonArray("holds").map { it.asJsonObject }.map {
        Hold(it.str("key")!!, it.str("titleKey")!!, it.str("pickup")!!, it.str("placedDate")!!, it["position"]?.asInt)
    }.toMutableList()
    val checkouts = data.getAsJsonArray("checkouts").map { it.asJsonObject }.map {
        Checkout(it.str("key")!!, it.str("itemKey")!!, it.str("titleKey")!!, LocalDate.parse(it.str("dueDate")), it["renewalsLeft"].asInt,
            it["usesRemainingRenewals"]?.asBoolean ?: true)
    }.toMutableList()
    val blocks = data.getAsJsonArray("blocks").map { it.asJsonObject }
    val digitalHolds = mutableListOf<DigitalHold>()
    val digitalCheckouts = data.getAsJsonArray("digitalCheckouts").map { it.asString }.toMutableList()
}

private fun JsonObject.str(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString

class Reply(val status: Int, val body: ByteArray = ByteArray(0), val type: String = "application/json") {
    val headers = mutableMapOf<String, String>()
}

private fun json(value: Any?, status: Int = 200) = Reply(status, gson.toJson(value).toByteArray())
private fun ok() = Reply(200)

class LibraryServer(dataFile: File, val port: Int) {
    private val data = JsonParser.parseString(dataFile.readText()).asJsonObject
    private val config = data.getAsJsonObject("config")
    /** The app's own institution first, then the others that patrons may call home. */
    private val configs = listOf(config) + data.getAsJsonArray("institutions").map { it.asJsonObject }
    private val libraries = data.getAsJsonArray("libraries").map { it.asJsonObject }
    private val titles = data.getAsJsonArray("titles").map { Title(it.asJsonObject) }
    private val patrons = data.getAsJsonArray("patrons").map { Patron(it.asJsonObject) }
    private val sessions = mutableMapOf<String, Patron>()

    /** The paths asked for, in order, so a caller can see what the app fetched. */
    val requests = mutableListOf<String>()
    private var nextKey = 100
    private val base get() = "http://127.0.0.1:$port"
    private lateinit var server: HttpServer

    fun start(): LibraryServer = apply {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/") { exchange -> exchange.use { answer(it) } }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun answer(exchange: HttpExchange) {
        val reply = try {
            synchronized(this) { route(Request(exchange).also { requests.add(it.path) }) }
        } catch (e: Exception) {
            Reply(400, (e.message ?: "bad request").toByteArray(), "text/plain")
        }
        reply.headers.forEach { (k, v) -> exchange.responseHeaders.add(k, v) }
        exchange.responseHeaders.add("Content-Type", reply.type)
        exchange.sendResponseHeaders(reply.status, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
        if (reply.body.isNotEmpty()) exchange.responseBody.write(reply.body)
    }

    inner class Request(exchange: HttpExchange) {
        val method: String = exchange.requestMethod
        val path: String = exchange.requestURI.rawPath.removePrefix("/pws/proxy")
        val query: List<Pair<String, String>> = exchange.requestURI.rawQuery.orEmpty().split("&").filter { it.isNotEmpty() }
            .map { it.substringBefore("=").decode() to it.substringAfter("=", "").decode() }
        val headers = exchange.requestHeaders
        val body: String = exchange.requestBody.readBytes().decodeToString()
        val patron: Patron? = headers["Cookie"].orEmpty().flatMap { it.split(";") }
            .map { it.trim() }.firstOrNull { it.startsWith("session=") }?.let { sessions[it.removePrefix("session=")] }
        val eresourcePatron: Patron? = patrons.firstOrNull {
            it.barcode == headers.getFirst("SD-Patron-Id") && it.pin == headers.getFirst("SD-Patron-Pin")
        }
        fun q(name: String) = query.firstOrNull { it.first == name }?.second
        fun qs(name: String) = query.filter { it.first == name }.map { it.second }
        fun bodyJson(): JsonObject = JsonParser.parseString(body).asJsonObject
    }

    private fun String.decode() = URLDecoder.decode(this, "UTF-8")

    private fun route(r: Request): Reply {
        val p = r.path.trim('/').split("/")
        fun match(vararg parts: String) = p.size == parts.size && parts.indices.all { parts[it] == "*" || parts[it] == p[it] }
        return when {
            r.method == "GET" && match("patron", "profile", "deployed", "single") -> json(configOf(r.headers.getFirst("SD-Institution")))
            r.method == "GET" && match("patron", "profile", "asset", "applicationLogo") -> png(Color(0x2E, 0x7D, 0x32), 181, 67)
            r.method == "GET" && match("ace", "v1", "cover") -> png(coverColor(r.q("isbn") ?: r.q("title").orEmpty()), 100, 150)
            r.method == "GET" && match("covers", "*") -> png(coverColor(p[1]), 100, 150)
            r.method == "GET" && match("ace", "v1", "content") -> json(mapOf("summary" to
                titles.firstOrNull { it.field("isbn") == r.q("isbn") }?.let { mapOf("content" to it.field("summary")) }))
            r.method == "POST" && match("patron", "auth", "login") -> login(r)
            r.method == "POST" && match("patron", "locationpolicy", "visible", "*") -> json(librariesByDistance(r))
            r.method == "GET" && match("patron", "locationpolicy", "pickup", "*") ->
                json(libraries.map { mapOf("ilsInstitutionId" to it.str("key"), "institutionDefaultName" to it.str("displayName")) })
            r.method == "GET" && match("patron", "items", "availability", "*") -> availability(r, p[3])
            r.method == "GET" && match("patron", "stafflist", "*") -> json(staffLists())
            p.firstOrNull() == "bcss" -> search(r, p)
            p.firstOrNull() == "eresource" -> eresource(r, p)
            p.firstOrNull() == "patron" -> r.patron?.let { patronCall(r, p, it) } ?: Reply(401)
            else -> Reply(404)
        }
    }

    private fun login(r: Request): Reply {
        val body = r.bodyJson()
        val requirePin = config.getAsJsonObject("profilePatronSettings")["requirePin"].asBoolean
        val patron = patrons.firstOrNull {
            it.barcode == body.str("username") && (!requirePin || it.pin == body.str("password"))
        } ?: return Reply(401)
        val session = UUID.randomUUID().toString()
        sessions[session] = patron
        return ok().apply { headers["Set-Cookie"] = "session=$session; Path=/" }
    }

    private fun patronCall(r: Request, p: List<String>, patron: Patron): Reply {
        fun match(vararg parts: String) = p.size == parts.size && parts.indices.all { parts[it] == "*" || parts[it] == p[it] }
        return when {
            match("patron", "auth", "logout") -> {
                sessions.values.removeAll { it === patron }
                ok()
            }
            match("patron", "auth", "patronInfo") -> json(mapOf(
                "displayName" to patron.data.str("name"), "alternateID" to null, "barcode" to patron.barcode,
                "library" to mapOf("@key" to patron.data.str("library")), "barcodeList" to null
            ))
            match("patron", "profile", "homeProfile") ->
                json(mapOf("owningInstitutionId" to (patron.data.str("home") ?: institutionId(config))))
            match("patron", "myaccount", "summary") -> json(summary(patron))
            match("patron", "myaccount", "blocks") -> json(mapOf("blockList" to patron.blocks.map {
                mapOf("block" to mapOf("displayName" to it.str("name")), "owed" to owed(it.str("amount")!!),
                    "createDate" to it.str("createDate"), "title" to it.str("title"))
            }))
            r.method == "GET" && match("patron", "myaccount", "checkouts") ->
                json(mapOf("circRecordList" to patron.checkouts.map { checkoutRecord(it) }))
            r.method == "GET" && match("patron", "myaccount", "checkouts", "*") -> {
                val checkout = patron.checkouts.firstOrNull { it.key == p[3] } ?: return Reply(404)
                json(mapOf("overdue" to checkout.dueDate.isBefore(LocalDate.now()), "unseenRenewalsRemaining" to checkout.renewalsLeft,
                    "dueDate" to checkout.dueDate.toString(), "bib" to bib(checkout.titleKey), "usesRemainingRenewals" to checkout.countShown))
            }
            match("patron", "myaccount", "checkouts", "*", "renew") -> {
                val checkout = patron.checkouts.firstOrNull { it.itemKey == p[3] } ?: return Reply(404)
                if (checkout.renewalsLeft <= 0) return Reply(409)
                checkout.renewalsLeft--
                checkout.dueDate = maxOf(checkout.dueDate, LocalDate.now()).plusDays(21)
                ok()
            }
            r.method == "GET" && match("patron", "holds") -> json(mapOf("holdRecordList" to patron.holds.map { holdRecord(it) }))
            r.method == "POST" && match("patron", "holds") -> placeHold(r.bodyJson(), patron)
            r.method == "GET" && match("patron", "holds", "*") -> {
                val hold = patron.holds.firstOrNull { it.key == p[2] } ?: return Reply(404)
                val title = title(hold.titleKey)
                json(mapOf("key" to hold.key, "status" to holdStatus(hold), "holdPosition" to hold.position,
                    "expirationDate" to null, "suspendBeginDate" to hold.suspendBegin, "suspendEndDate" to hold.suspendEnd,
                    "placedDate" to hold.placedDate, "bib" to bib(hold.titleKey), "pickupLibrary" to libraryName(hold.pickup),
                    "totalCopies" to title.copies.size, "availableCopies" to title.copies.count { it.available },
                    "holdPolicyFields" to holdPolicyFields(hold), "fillByDate" to null, "usesSuspensionStartDate" to true,
                    "isAvailableForPickup" to false))
            }
            match("patron", "holds", "*", "cancel") -> if (patron.holds.removeAll { it.key == p[2] }) ok() else Reply(404)
            match("patron", "holds", "*", "suspend") -> patron.holds.firstOrNull { it.key == p[2] }?.let {
                it.suspendBegin = LocalDate.parse(r.q("suspendBeginDate")).toString()
                it.suspendEnd = r.q("suspendEndDate")?.let { end -> LocalDate.parse(end).toString() }
                ok()
            } ?: Reply(404)
            match("patron", "holds", "*", "unsuspend") -> patron.holds.firstOrNull { it.key == p[2] }?.let {
                it.suspendBegin = null
                it.suspendEnd = null
                ok()
            } ?: Reply(404)
            match("patron", "holds", "*", "pickuplocation") -> patron.holds.firstOrNull { it.key == p[2] }?.let { hold ->
                val key = r.q("pickupLocationKey")
                if (libraries.none { it.str("key") == key }) return Reply(400)
                hold.pickup = key!!
                ok()
            } ?: Reply(404)
            else -> Reply(404)
        }
    }

    private fun institutionId(config: JsonObject) = config.getAsJsonObject("profileGeneralSettings").str("owningInstitutionId")
    /** The institution named, or the app's own where none or an unknown one is. */
    private fun configOf(id: String?) = configs.firstOrNull { institutionId(it) == id } ?: config

    private fun title(key: String) = titles.first { it.key == key }
    private fun libraryName(key: String) = libraries.first { it.str("key") == key }.str("displayName")
    private fun bib(titleKey: String) = title(titleKey).let { mapOf("title" to it.field("title"), "author" to it.field("author")) }
    private fun owed(amount: String) = mapOf("currencyCode" to "USD", "amount" to amount)
    private fun bcss(title: Title) = listOf("TITLE" to "title", "AUTHOR" to "author", "ISBN" to "isbn", "FORMAT" to "format")
        .mapNotNull { (name, field) -> title.field(field)?.let { mapOf("value" to it, "name" to name, "code" to null) } }

    private fun holdStatus(hold: Hold) = when {
        hold.suspendBegin != null -> "SUSPENDED"
        title(hold.titleKey).copies.any { it.available && it.library == hold.pickup } -> "AVAILABLE"
        else -> "PLACED"
    }

    private fun holdPolicyFields(hold: Hold) = mapOf("canCancel" to true, "canSuspend" to true, "canChangePickup" to true,
        "statusLabel" to holdStatus(hold).lowercase().replaceFirstChar { it.uppercase() }, "displayQueue" to true, "displayExpiration" to false)

    private fun holdRecord(hold: Hold) = mapOf("@key" to hold.key, "status" to holdStatus(hold),
        "isAvailableForPickup" to (holdStatus(hold) == "AVAILABLE"), "bib" to bib(hold.titleKey),
        "bcssFields" to bcss(title(hold.titleKey)), "holdPolicyFields" to holdPolicyFields(hold))

    private fun checkoutRecord(checkout: Checkout) = mapOf("@key" to checkout.key,
        "overdue" to checkout.dueDate.isBefore(LocalDate.now()), "dueDate" to checkout.dueDate.toString(),
        "item" to mapOf("@key" to checkout.itemKey), "bib" to bib(checkout.titleKey), "bcssFields" to bcss(title(checkout.titleKey)))

    private fun summary(patron: Patron): Map<String, Any?> {
        val owed = patron.blocks.sumOf { it.str("amount")!!.toBigDecimal() }
        return mapOf(
            "blockSummary" to mapOf("totalOwed" to owed(owed.toPlainString()), "totalCount" to patron.blocks.size),
            "holdSummary" to mapOf("availableCount" to patron.holds.count { holdStatus(it) == "AVAILABLE" } +
                patron.digitalHolds.count { digitalAvailable(it.titleId) }, "totalCount" to patron.holds.size + patron.digitalHolds.size),
            "checkoutSummary" to mapOf("overdueCount" to patron.checkouts.count { it.dueDate.isBefore(LocalDate.now()) },
                "totalCount" to patron.checkouts.size + patron.digitalCheckouts.size)
        )
    }

    private fun placeHold(body: JsonObject, patron: Patron): Reply {
        val pickup = body.str("pickupLibraryKey")
        if (libraries.none { it.str("key") == pickup }) return Reply(400)
        val title = when (body.str("holdType")) {
            "COPY" -> titles.firstOrNull { t -> t.copies.any { it.barcode == body.str("itemBarcode") } }
            else -> titles.firstOrNull { it.key == body.str("bibKey") }
        } ?: return Reply(404)
        if (patron.holds.any { it.titleKey == title.key }) return Reply(409)
        patron.holds.add(Hold("H${nextKey++}", title.key, pickup!!, LocalDate.now().toString(), patrons.sumOf { pt -> pt.holds.count { it.titleKey == title.key } } + 1))
        return ok()
    }

    private fun availability(r: Request, key: String): Reply {
        val title = titles.firstOrNull { it.key == key } ?: return Reply(404)
        val byLibrary = title.copies.groupBy { it.library }
        val lat = r.q("latitude")?.toDoubleOrNull()
        val lon = r.q("longitude")?.toDoubleOrNull()
        return json(mapOf(
            "libraries" to byLibrary.map { (library, copies) ->
                val lib = libraries.first { it.str("key") == library }
                mapOf("libraryKey" to library, "displayName" to lib.str("displayName"), "distanceInKm" to km(lat, lon, lib),
                    "totalCopies" to copies.size, "availableCopies" to copies.count { it.available },
                    "copies" to copies.map { mapOf("barcode" to it.barcode, "callNumber" to it.callNumber,
                        "currentLocation" to it.currentLocation, "isAvailable" to it.available) })
            },
            "availableCopies" to title.copies.count { it.available }, "totalCopies" to title.copies.size,
            "totalHolds" to patrons.sumOf { p -> p.holds.count { it.titleKey == key } },
            "volumes" to title.data.getAsJsonArray("volumes")?.map { it.asString }, "holdable" to title.copies.isNotEmpty(),
            "displayHoldsQueue" to true
        ))
    }

    private fun librariesByDistance(r: Request): List<Map<String, Any?>> {
        val body = r.bodyJson()
        val lat = body.str("latitude")?.toDoubleOrNull()
        val lon = body.str("longitude")?.toDoubleOrNull()
        return libraries.map { lib -> km(lat, lon, lib) to lib }.sortedBy { it.first ?: 0.0 }.map { (distance, lib) ->
            mapOf("displayName" to lib.str("displayName"), "distanceInKm" to distance, "phone" to lib.str("phone"),
                "url" to lib.str("url"), "email" to lib.str("email"), "address1" to lib.str("address1"), "city" to lib.str("city"),
                "postcode" to lib.str("postcode"), "state" to lib.str("state"), "country" to lib.str("country"),
                "latitude" to lib["latitude"].asString, "longitude" to lib["longitude"].asString, "hours" to lib.str("hours"),
                "locale" to lib.str("locale"), "institutionProfileInformation" to listOf("twitterUrl", "instagramUrl", "facebookUrl",
                    "linkedinUrl", "youtubeUrl", "eventsUrl", "roomReservationUrl").associateWith { lib.str(it) })
        }
    }

    /** How far [lib] is from the point asked about, or null where none is. */
    private fun km(lat1: Double?, lon1: Double?, lib: JsonObject): Double? {
        if (lat1 == null || lon1 == null) return null
        val lat2 = lib["latitude"].asDouble
        val lon2 = lib["longitude"].asDouble
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = sin(dLat / 2) * sin(dLat / 2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2) * sin(dLon / 2)
        return 6371.0 * 2 * atan2(sqrt(a), sqrt(1 - a))
    }

    private fun staffLists() = data.getAsJsonArray("staffLists").map { it.asJsonObject }.map { list ->
        mapOf("displayName" to list.str("displayName"), "items" to list.getAsJsonArray("items").map { title(it.asString) }.map {
            mapOf("catalogingKey" to it.key, "bcssId" to it.key, "title" to it.field("title"), "author" to it.field("author"),
                "coverImageUrl" to "$base/covers/${it.key}.png")
        })
    }

    private fun search(r: Request, p: List<String>): Reply {
        val fields = data.getAsJsonArray("searchFields")
        val limits = data.getAsJsonArray("searchLimits").map { it.asJsonObject }
        return when {
            p.size == 4 && p[2] == "profile" -> json(mapOf("activeLimits" to limits.map { mapOf("key" to it["key"].asInt, "defaultName" to it.str("defaultName")) }))
            p.size == 5 && p[4] == "targetdisplaylist" -> json(mapOf("displayList" to listOf(mapOf("searchTarget" to mapOf("id" to "CATALOG")))))
            // With all=true the answer also labels the fields that results only show.
            p.size == 5 && p[4] == "searchfieldlist" ->
                json(mapOf("searchFields" to fields + if (r.q("all") == "true") data.getAsJsonArray("displayFields") else emptyList()))
            p.size == 4 && p[2] == "search" && p[3] == "os" -> json(searchResults(r, limits))
            else -> Reply(404)
        }
    }

    private fun searchResults(r: Request, limits: List<JsonObject>): Map<String, Any?> {
        val doc = r.q("d")
        val rawQuery = r.q("q").orEmpty()
        val field = Regex("^([A-Z_]+):\"(.*)\"$").find(rawQuery)
        val (fieldId, text) = field?.destructured?.let { (id, t) -> id to t } ?: (null to rawQuery)
        val limitFormat = limits.firstOrNull { it["key"].asInt.toString() == r.q("sl") }?.str("format")
        var matches = titles.filter { t ->
            val searched = when (fieldId) {
                null -> listOf("title", "author", "subject", "isbn").mapNotNull { t.field(it) }
                else -> listOfNotNull(t.field(fieldId.lowercase()))
            }
            (doc == null || t.key == doc) && (doc != null || searched.any { it.contains(text.trim(), ignoreCase = true) }) &&
                (limitFormat == null || t.field("format") == limitFormat)
        }
        val facetNames = listOf("FORMAT" to "Format", "AUTHOR" to "Author", "SUBJECT" to "Subject")
        val facets = facetNames.map { (name, label) ->
            mapOf("name" to mapOf("value" to name, "label" to label), "navigators" to matches.groupBy { it.field(name.lowercase()) }
                .filterKeys { it != null }.map { (value, hits) -> mapOf("value" to value, "hits" to hits.size, "code" to null) })
        }
        r.qs("qf").forEach { filter ->
            val name = filter.substringBefore(":")
            val values = filter.substringAfter(":").split(" || ").map { it.trim() }
            matches = matches.filter { it.field(name.lowercase()) in values }
        }
        val start = r.q("rw")?.toInt() ?: 0
        val count = r.q("ct")?.toInt() ?: 25
        return mapOf("totalResults" to matches.size, "entry" to matches.drop(start).take(count).map { t ->
            mapOf("id" to t.key, "catalogingKey" to t.key, "ercId" to t.data.str("ercId"), "fields" to
                listOf("TITLE" to "title", "AUTHOR" to "author", "PUBDATE" to "pubDate", "FORMAT" to "format",
                    "EDITION" to "edition", "ISBN" to "isbn", "SUBJECT" to "subject").mapNotNull { (name, f) ->
                    t.field(f)?.let { mapOf("value" to it, "name" to name, "code" to null) }
                } + mapOf("value" to "$base/covers/${t.key}.png", "name" to "COVER_IMAGE_URL", "code" to null))
        }, "facet" to facets)
    }

    /** The digital title with this id, or the one that holds it as a child item. */
    private fun digitalTitle(id: String) = titles.firstOrNull { t ->
        t.data.str("ercId") == id || childItems(t).any { it.str("id") == id }
    }
    private fun childItems(title: Title) = title.digital?.getAsJsonArray("childItems")?.map { it.asJsonObject }.orEmpty()
    private fun formats(title: Title, id: String) = title.digital!!.getAsJsonArray("formats").map { it.asJsonObject }.map {
        mapOf("key" to it.str("key"), "name" to it.str("name"), "url" to "/eresource/v1/patron/checkout/$id/${it.str("key")}")
    }
    private fun digitalAvailable(id: String) = digitalTitle(id)?.digital?.get("available")?.asBoolean == true &&
        patrons.none { id in it.digitalCheckouts }

    private fun eresource(r: Request, p: List<String>): Reply {
        fun match(vararg parts: String) = p.size == parts.size && parts.indices.all { parts[it] == "*" || parts[it] == p[it] }
        if (match("eresource", "v1", "titles", "*")) {
            val title = digitalTitle(p[3]) ?: return Reply(404)
            val digital = title.digital!!
            return json(mapOf("eResourceList" to listOf(mapOf("availability" to mapOf("available" to digitalAvailable(p[3])),
                "formats" to formats(title, p[3]), "holdable" to digital["holdable"].asBoolean,
                "autoCheckoutSupported" to digital["autoCheckoutSupported"].asBoolean, "hasChildItems" to childItems(title).isNotEmpty(),
                "formatsUnique" to digital["formatsUnique"].asBoolean))))
        }
        if (match("eresource", "v1", "title", "*", "childitems")) {
            val title = digitalTitle(p[3]) ?: return Reply(404)
            val children = childItems(title)
            val size = r.q("pageSize")?.toInt() ?: children.size
            val page = children.drop((r.q("pageIndex")?.toInt() ?: 0) * size).take(size)
            return json(mapOf("totalCount" to children.size, "childItems" to page.map {
                mapOf("id" to it.str("id"), "name" to it.str("name"), "coverImageUrl" to "$base/covers/${it.str("id")}.png",
                    "formats" to formats(title, it.str("id")!!))
            }))
        }
        val patron = r.eresourcePatron ?: return Reply(401)
        return when {
            // Every digital loan is reported due 14 days from today and opened at a fixed
            // example.org link, however long it has been out.
            r.method == "GET" && match("eresource", "v1", "patron", "checkouts") -> json(mapOf("checkouts" to patron.digitalCheckouts.map { id ->
                val t = digitalTitle(id)!!
                mapOf("titleId" to id, "title" to t.field("title"), "author" to t.field("author"), "isbn" to t.field("isbn"),
                    "format" to t.field("format"), "coverImageUrl" to "$base/covers/${t.key}.png",
                    "dueDate" to LocalDate.now().plusDays(14).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli(),
                    "downloadUrl" to "https://example.org/read/$id", "returnable" to true)
            }))
            r.method == "POST" && match("eresource", "v1", "patron", "checkout", "*", "*") -> {
                if (!digitalAvailable(p[4])) return json(mapOf("success" to false, "url" to null, "message" to mapOf("value" to "Not available"),
                    "checkoutAccessApps" to mapOf("appList" to emptyList<Any>())))
                patron.digitalCheckouts.add(p[4])
                patron.digitalHolds.removeAll { it.titleId == p[4] }
                json(mapOf("success" to true, "url" to "https://example.org/read/${p[4]}", "message" to mapOf("value" to "Checked out"),
                    "checkoutAccessApps" to mapOf("appList" to emptyList<Any>())))
            }
            r.method == "DELETE" && match("eresource", "v1", "patron", "return", "*") ->
                if (patron.digitalCheckouts.remove(p[4])) ok() else Reply(404)
            r.method == "GET" && match("eresource", "v1", "patron", "holds") -> json(mapOf("holds" to patron.digitalHolds.map { hold ->
                val t = digitalTitle(hold.titleId)!!
                mapOf("titleId" to hold.titleId, "holdListPosition" to 1, "holdPlacedDate" to hold.placed, "title" to t.field("title"),
                    "author" to t.field("author"), "isbn" to t.field("isbn"), "coverImageUrl" to "$base/covers/${t.key}.png",
                    "cancellable" to true, "available" to digitalAvailable(hold.titleId), "autoCheckout" to false,
                    "autoCheckoutSupported" to true, "suspendable" to true,
                    "suspension" to hold.suspensionDays?.let { mapOf("type" to "limited", "days" to it) })
            }))
            match("eresource", "v1", "patron", "holds", "suspension") -> {
                val ids = if (r.method == "DELETE") r.qs("titleIds") else
                    r.bodyJson().getAsJsonArray("holdSuspensions").map { it.asJsonObject.str("titleId")!! }
                val days = if (r.method == "DELETE") emptyMap() else
                    r.bodyJson().getAsJsonArray("holdSuspensions").associate { it.asJsonObject.str("titleId")!! to it.asJsonObject["days"].asInt }
                json(mapOf("actionResponses" to ids.map { id ->
                    val hold = patron.digitalHolds.firstOrNull { it.titleId == id }
                    hold?.suspensionDays = days[id]
                    mapOf("titleId" to id, "message" to null, "successful" to (hold != null))
                }))
            }
            r.method == "POST" && match("eresource", "v1", "patron", "holds", "*") -> {
                val title = digitalTitle(p[4])
                val placed = title != null && patron.digitalHolds.none { it.titleId == p[4] } && p[4] !in patron.digitalCheckouts
                if (placed) patron.digitalHolds.add(DigitalHold(p[4], System.currentTimeMillis()))
                json(mapOf("success" to placed, "message" to if (placed) "Hold placed" else "Hold not placed"))
            }
            r.method == "DELETE" && match("eresource", "v1", "patron", "holds", "*") ->
                if (patron.digitalHolds.removeAll { it.titleId == p[4] }) ok() else Reply(404)
            else -> Reply(404)
        }
    }

    // Covers are plain colour blocks picked from the hash of the ISBN, title or key, so the same
    // seed always gives the same colour; no cover art is served.
    private fun coverColor(seed: String) = Color.getHSBColor((seed.hashCode() and 0xffff) / 65535f, 0.5f, 0.7f)

    private fun png(color: Color, width: Int, height: Int): Reply {
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply { this.color = color; fillRect(0, 0, width, height); dispose() }
        val out = ByteArrayOutputStream()
        ImageIO.write(image, "png", out)
        return Reply(200, out.toByteArray(), "image/png")
    }

    companion object {
        const val PORT = 8480

        fun start(dataFile: File = File("stubs/server/library-data.json"), port: Int = PORT) = LibraryServer(dataFile, port).start()
    }
}

fun main(args: Array<String>) {
    val server = LibraryServer.start(args.getOrNull(0)?.let(::File) ?: File("stubs/server/library-data.json"))
    println("Library stand-in server on http://127.0.0.1:${server.port}/")
}
