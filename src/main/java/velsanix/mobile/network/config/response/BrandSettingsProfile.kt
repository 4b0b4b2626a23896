/*
 * Holds brand settings that can be decoded with kotlinx.serialization and passed between Android
 * components as a Parcelable.
 */
package velsanix.mobile.network.config.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * The logo, icon and color keys must be present when decoding, while each social link defaults to
 * null when its key is absent.
 */
@Parcelize
@Serializable
data class BrandSettingsProfile(
    val applicationLogo: String,
    val applicationIcon: String,
    val brandColor: String,
    val twitterUrl: String? = null,
    val instagramUrl: String? = null,
    val facebookUrl: String? = null,
    val linkedinUrl: String? = null,
    val youtubeUrl: String? = null,
) : Parcelable
