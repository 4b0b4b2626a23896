/*
 * Wraps the JSON "holds" list and makes it Parcelable with the same layout as the checkouts
 * response: a count, then each entry, read back through AccountHoldResponseEntry.CREATOR.
 */
package velsanix.mobile.network.profile.response

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AccountDigitalHoldsResponse(
    @SerialName("holds") val holds: List<AccountHoldResponseEntry>
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(holds.size)

        holds.forEach { hold -> hold.writeToParcel(parcel, flags) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AccountDigitalHoldsResponse> = Creator()
    }

    class Creator : Parcelable.Creator<AccountDigitalHoldsResponse> {
        override fun createFromParcel(parcel: Parcel): AccountDigitalHoldsResponse {
            val holdsArray =
                List<AccountHoldResponseEntry>(parcel.readInt()) {
                    AccountHoldResponseEntry.CREATOR.createFromParcel(
                        parcel
                    )
                }

            return AccountDigitalHoldsResponse(holdsArray)
        }

        override fun newArray(size: Int): Array<AccountDigitalHoldsResponse?> {
            return arrayOfNulls(size)
        }
    }
}
