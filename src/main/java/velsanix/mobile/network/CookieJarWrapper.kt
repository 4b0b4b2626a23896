package velsanix.mobile.network

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class CookieJarWrapper : CookieJar {
    private val cookies: MutableMap<String, List<Cookie>> = mutableMapOf()

    override fun saveFromResponse(
        url: HttpUrl,
        cookies: List<Cookie>
    ) {
        // Each response replaces every cookie stored for its host, so a response with a shorter
        // list drops earlier cookies.
        this.cookies[url.host] = cookies
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        // Lookup is by exact host, so cookies are never shared with subdomains; unknown hosts get
        // an empty list.
        return cookies[url.host] ?: listOf()
    }

    fun clearCookies() {
        cookies.clear()
    }
}
