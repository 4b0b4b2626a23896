/*
 * Models one physical checkout decoded from JSON by kotlinx.serialization, with the "bib" key
 * mapped to bibInfo, and lets it pass between Android components as a Parcelable. writeToParcel
 * and the hand-written CREATOR must agree field by field and in the same order: overdue, renewal
 * count, due date, bib marker plus bib data, then usesRemainingRenewals.
 */
package velsanix.mobile.network.profile.response

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PhysicalCheckoutDetailsResponse(
    val overdue: Boolean,
    val unseenRenewalsRemaining: Int,
    val dueDate: String?,
    @SerialName("bib") val bibInfo: BibInfoResponse?,
    val usesRemainingRenewals: Boolean,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PhysicalCheckoutDetailsResponse> {
            // Reads in the same order writeToParcel writes; booleans come back from ints, and a 0
            // marker gives a null bibInfo without reading any bib data.
            override fun createFromParcel(parcel: Parcel): PhysicalCheckoutDetailsResponse {
                return PhysicalCheckoutDetailsResponse(
                    parcel.readInt() != 0,
                    parcel.readInt(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcelableCreator<BibInfoResponse>().createFromParcel(
                        parcel
                    ),
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<PhysicalCheckoutDetailsResponse?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * A fixed sample instance; dueDate is kept as an unparsed string.
         */
        val mock = PhysicalCheckoutDetailsResponse(
            overdue = true,
            unseenRenewalsRemaining = 1,
            dueDate = "2024-07-11T07:59:00Z",
            bibInfo = BibInfoResponse(
                "bibtitle",
                "bibauthor"
            ),
            usesRemainingRenewals = false
        )
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Booleans go out as 1 or 0, and any nonzero int is read back as true.
        parcel.writeInt(if (overdue) 1 else 0)
        parcel.writeInt(unseenRenewalsRemaining)
        // Parcel.writeString accepts null, so dueDate needs no presence marker, unlike bibInfo.
        parcel.writeString(dueDate)
        // A leading 0/1 marks whether bibInfo follows
        if (bibInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            bibInfo.writeToParcel(parcel, flags)
        }
        parcel.writeInt(if (usesRemainingRenewals) 1 else 0)
    }
}
