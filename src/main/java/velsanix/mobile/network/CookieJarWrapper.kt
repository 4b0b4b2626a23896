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
        // Each response replaces only the stored cookies it sets again for its host (same name,
        // domain and path); other cookies stored for that host are kept.
        val kept = this.cookies[url.host].orEmpty().filterNot { old ->
            cookies.any { it.name == old.name && it.domain == old.domain && it.path == old.path }
        }
        this.cookies[url.host] = kept + cookies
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
