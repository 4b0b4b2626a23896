/*
 * Holds a pickup location's institution id and default name, decoded from JSON and passed as a
 * Parcelable; writeToParcel and CREATOR handle the two strings in the same order.
 */
package velsanix.mobile.network.profile.response

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class PickupLocationsResponse(
    val ilsInstitutionId: String,
    val institutionDefaultName: String,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PickupLocationsResponse> {
            override fun createFromParcel(parcel: Parcel): PickupLocationsResponse {
                // Both reads use !! because the fields are non-null, so a parcel holding null
                // strings throws NullPointerException here.
                return PickupLocationsResponse(
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<PickupLocationsResponse?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ilsInstitutionId)
        parcel.writeString(institutionDefaultName)
    }
}
