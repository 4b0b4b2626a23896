/*
 * Wraps one institution identifier that kotlinx.serialization can decode and that Android can pass
 * as a Parcelable holding a single string.
 */
package velsanix.mobile.network.profile.response

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class HomeProfileResponse(
    val owningInstitutionId: String,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HomeProfileResponse> = object : Parcelable.Creator<HomeProfileResponse> {
            override fun createFromParcel(parcel: Parcel): HomeProfileResponse {
                // The non-null assertion throws a NullPointerException if readString returns null
                // here, because owningInstitutionId is non-nullable.
                return HomeProfileResponse(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<HomeProfileResponse?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes the only field, which createFromParcel reads back as the first string.
        parcel.writeString(owningInstitutionId)
    }
}
