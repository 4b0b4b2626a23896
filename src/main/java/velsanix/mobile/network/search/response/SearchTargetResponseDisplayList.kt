/*
 * Holds one entry in searchTarget; serializing or parceling this list also serializes or parcels
 * that entry, which supports both.
 */
package velsanix.mobile.network.search.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
data class SearchTargetResponseDisplayList (val searchTarget: SearchTargetResponseDisplayEntry) : Parcelable
