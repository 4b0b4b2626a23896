/*
 * Bundles a resource's availability and formats with four boolean flags, decoded from JSON and
 * parcelable.
 */
package velsanix.mobile.network.search.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * No field has a default, so each one must appear in the decoded JSON.
 */
@Parcelize
@Serializable
data class DigitalResourceList(
    val availability: DigitalResourceAvailability,
    val formats: List<DigitalResourceFormat>,
    val holdable: Boolean,
    val autoCheckoutSupported: Boolean,
    val hasChildItems: Boolean,
    val formatsUnique: Boolean,
) : Parcelable
