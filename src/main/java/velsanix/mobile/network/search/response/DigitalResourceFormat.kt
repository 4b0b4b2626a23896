/*
 * Decodes one resource format from JSON, reading its "url" field into accessUrl, and carries it
 * between Android components as a Parcelable.
 */
package velsanix.mobile.network.search.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
data class DigitalResourceFormat(
    val key: String,
    val name: String,
    @SerialName("url") val accessUrl: String
) : Parcelable
