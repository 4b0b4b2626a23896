/*
 * Holds one library's details as decoded from a JSON response by kotlinx.serialization, with empty
 * strings or null filling any absent key, and carries it between Android components as a
 * Parcelable. writeToParcel flattens the fields in declaration order, and the nested Creator
 * rebuilds the object by reading them back in that same order, so the two must be changed
 * together. The companion's CREATOR exposes that Creator to the Android framework.
 */
package velsanix.mobile.network.library.response

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LibraryResponse(
    val displayName: String,
    val distanceInKm: Double?,
    val phone: String = "",
    val url: String = "",
    val email: String = "",
    @SerialName(value = "address1") val address: String = "",
    val city: String = "",
    val postcode: String = "",
    val state: String = "",
    val country: String = "",
    val latitude: String = "",
    val longitude: String = "",
    val hours: String = "",
    val locale: String = "",
    @SerialName(value = "institutionProfileInformation") val profileInformation: ProfileInformationResponse? = null
) : Parcelable {
    override fun describeContents() = 0

    /**
     * Every field is written in declaration order, and createFromParcel reads by position with no
     * keys. Adding or reordering a field here without the same change there shifts every later
     * read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(displayName)
        // Nullable values are preceded by a 0/1 presence flag
        if (distanceInKm == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(distanceInKm)
        }
        parcel.writeString(phone)
        parcel.writeString(url)
        parcel.writeString(email)
        parcel.writeString(address)
        parcel.writeString(city)
        parcel.writeString(postcode)
        parcel.writeString(state)
        parcel.writeString(country)
        parcel.writeString(latitude)
        parcel.writeString(longitude)
        parcel.writeString(hours)
        parcel.writeString(locale)
        if (profileInformation == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Written inline, not via writeParcelable, so no class name is stored; the reader must
            // call parcelableCreator<ProfileInformationResponse>() directly.
            profileInformation.writeToParcel(parcel, flags)
        }
    }

    class Creator : Parcelable.Creator<LibraryResponse> {
        override fun createFromParcel(source: Parcel): LibraryResponse = LibraryResponse(
            source.readString()!!,
            if (source.readInt() == 0) null else source.readDouble(),
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            if (source.readInt() != 0) parcelableCreator<ProfileInformationResponse>().createFromParcel(source) else null
        )

        override fun newArray(size: Int): Array<LibraryResponse?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LibraryResponse> = LibraryResponse.Creator()
    }
}
