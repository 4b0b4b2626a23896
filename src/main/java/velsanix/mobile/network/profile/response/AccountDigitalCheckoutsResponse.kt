/*
 * Carries the checkout entries decoded from a JSON "checkouts" field and lets them travel through
 * an Android Parcel. Writing puts the list size first and then each entry in list order. The
 * nested Creator reads that size back and rebuilds the same number of entries one after another,
 * so both sides must keep the same order.
 */
package velsanix.mobile.network.profile.response

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AccountDigitalCheckoutsResponse(
    @SerialName("checkouts")
    val checkouts: List<AccountCheckoutsResponseEntry>
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // An empty list writes only 0 here, which the Creator reads back as an empty list without
        // calling the entry creator.
        parcel.writeInt(checkouts.size)

        // Entries follow the count untagged, so createFromParcel must read them back with
        // parcelableCreator<AccountCheckoutsResponseEntry>() in this same order.
        checkouts.forEach { checkout -> checkout.writeToParcel(parcel, flags) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AccountDigitalCheckoutsResponse> = Creator()
    }

    class Creator : Parcelable.Creator<AccountDigitalCheckoutsResponse> {
        override fun createFromParcel(parcel: Parcel): AccountDigitalCheckoutsResponse {
            val checkoutsArray =
                List<AccountCheckoutsResponseEntry>(parcel.readInt()) {
                    parcelableCreator<AccountCheckoutsResponseEntry>().createFromParcel(
                        parcel
                    )
                }

            return AccountDigitalCheckoutsResponse(
                checkoutsArray
            )
        }

        override fun newArray(size: Int): Array<AccountDigitalCheckoutsResponse?> {
            return arrayOfNulls(size)
        }
    }
}
