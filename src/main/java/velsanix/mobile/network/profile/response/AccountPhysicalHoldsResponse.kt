/*
 * Carries the hold records decoded from the JSON field holdRecordList and parcels them manually.
 * writeToParcel writes the count and then each record, and CREATOR rebuilds the list by reading
 * that many records.
 */
package velsanix.mobile.network.profile.response

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AccountPhysicalHoldsResponse(
    @SerialName("holdRecordList")
    val records: List<AccountHoldRecord>,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(records.size)
        records.forEach { record -> record.writeToParcel(parcel, flags) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AccountPhysicalHoldsResponse> = object : Parcelable.Creator<AccountPhysicalHoldsResponse> {
            override fun createFromParcel(parcel: Parcel): AccountPhysicalHoldsResponse {
                val size = parcel.readInt()
                val records = mutableListOf<AccountHoldRecord>()
                // Each read uses the record's own CREATOR, so it must consume exactly what
                // AccountHoldRecord.writeToParcel wrote. Otherwise later records would be read
                // from shifted positions in the parcel.
                repeat(size) { records.add(AccountHoldRecord.CREATOR.createFromParcel(parcel)) }
                return AccountPhysicalHoldsResponse(records)
            }

            override fun newArray(size: Int): Array<AccountPhysicalHoldsResponse?> = arrayOfNulls(size)
        }
    }
}
