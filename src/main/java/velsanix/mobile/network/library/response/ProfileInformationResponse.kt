/*
 * Holds seven optional URL strings, read from JSON by kotlinx.serialization and passed between
 * Android components as a Parcelable.
 */
package velsanix.mobile.network.library.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so JSON that lacks a key still decodes and leaves that URL null.
 */
@Serializable
@Parcelize
data class ProfileInformationResponse(
    val twitterUrl: String? = null,
    val instagramUrl: String? = null,
    val facebookUrl: String? = null,
    val linkedinUrl: String? = null,
    val youtubeUrl: String? = null,
    val eventsUrl: String? = null,
    val roomReservationUrl: String? = null,
) : Parcelable
