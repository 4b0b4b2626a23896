/*
 * Holds a library's general settings, which are deserialized through kotlinx.serialization and
 * passed between Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel
 * form a pair: each field is written and read back in one fixed sequence, nullable Ints carry a
 * presence flag, and Booleans travel as 1 or 0, so any added or reordered field must change both
 * methods together.
 */
package velsanix.mobile.network.config.response

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class GeneralSettingsProfile(
    val searchPolicyId: String,
    val contentPolicyId: String,
    val locationPolicyKey: Int? = null,
    val libraryName: String,
    val selfCheckOutEnabled: Boolean = true,
    val linkedAccountsEnabled: Boolean = false,
    val selfCheckOutPolicyId: String = "",
    val defaultSearchLimit: Int?,
    val staffListPolicyKey: Int? = null,
    val owningInstitutionId: String,
    val additionalSearchSource: String = "",
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GeneralSettingsProfile> {
            // Reads values in exactly the order writeToParcel wrote them, because a Parcel has no
            // field names and one mismatch shifts every later read.
            override fun createFromParcel(parcel: Parcel) = GeneralSettingsProfile(
                searchPolicyId = parcel.readString()!!,
                contentPolicyId = parcel.readString()!!,
                locationPolicyKey = if (parcel.readInt() == 0) null else parcel.readInt(),
                libraryName = parcel.readString()!!,
                selfCheckOutEnabled = parcel.readInt() != 0,
                linkedAccountsEnabled = parcel.readInt() != 0,
                selfCheckOutPolicyId = parcel.readString()!!,
                defaultSearchLimit = if (parcel.readInt() == 0) null else parcel.readInt(),
                staffListPolicyKey = if (parcel.readInt() == 0) null else parcel.readInt(),
                owningInstitutionId = parcel.readString()!!,
                additionalSearchSource = parcel.readString()!!,
            )

            override fun newArray(size: Int) = arrayOfNulls<GeneralSettingsProfile>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(searchPolicyId)
        dest.writeString(contentPolicyId)
        if (locationPolicyKey == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(locationPolicyKey)
        }
        dest.writeString(libraryName)
        // Booleans are stored as 1 or 0 and read back with != 0.
        dest.writeInt(if (selfCheckOutEnabled) 1 else 0)
        dest.writeInt(if (linkedAccountsEnabled) 1 else 0)
        dest.writeString(selfCheckOutPolicyId)
        if (defaultSearchLimit == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(defaultSearchLimit)
        }
        if (staffListPolicyKey == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(staffListPolicyKey)
        }
        dest.writeString(owningInstitutionId)
        dest.writeString(additionalSearchSource)
    }

}
