package velsanix.mobile.network.profile.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * The bibliographic record ("bib") behind a hold or checkout: its title and author.
 */
@Serializable
@Parcelize
data class BibInfoResponse(
    val title: String?,
    val author: String?
) : Parcelable
