/*
 * Opens a link in a social media platform's app when the link contains one of that platform's
 * domains, and otherwise in any app that handles it. The app intent is pinned to the platform's
 * package, and if launching it throws, the same URL is sent again without a package. The Context
 * is fetched from Koin on each access, and every launch goes through the openApp callback.
 */
package velsanix.mobile.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

import org.koin.java.KoinJavaComponent

enum class SocialMediaPlatform(
    val baseUrls: List<String>,
    val packageName: String,
) {
    INSTAGRAM(
        baseUrls = listOf("instagram.com"),
        packageName = "com.instagram.android"
    ),
    FACEBOOK(
        baseUrls = listOf("facebook.com"),
        packageName = "com.facebook.katana"
    ),
    TWITTER(
        baseUrls = listOf("twitter.com", "x.com"),
        packageName = "com.twitter.android"
    ),
    LINKEDIN(
        baseUrls = listOf("linkedin.com"),
        packageName = "com.linkedin.android"
    ),
    YOUTUBE(
        baseUrls = listOf("youtube.com"),
        packageName = "com.google.android.youtube"
    );

    private val context: Context
        get() = KoinJavaComponent.getKoin().get<Context>()

    fun openUrl(
        url: String,
        openApp: (Context, Intent) -> Unit = { context, intent -> context.startActivity(intent) }
    ) {
        // A plain substring check, so "x.com" also matches any URL that merely contains that text.
        if (baseUrls.any { url.contains(it) }) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                setPackage(packageName)
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }

            try {
                openApp(context, intent)
            } catch (_: Throwable) {
                // Any failure, including a missing app, falls back to the browser intent with the
                // same callback.
                openBrowser(url, openApp)
            }

            return
        }

        openBrowser(url, openApp)
    }

    private fun openBrowser(url: String, open: (Context, Intent) -> Unit) {
        val context = context
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }

        open(context, intent)
    }
}
