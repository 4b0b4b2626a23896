/*
 * Holds a patron's details, decoded by kotlinx.serialization from JSON in which the key "library"
 * fills homeLibrary, and lets the object travel through an Android Parcel. writeToParcel and
 * Creator.createFromParcel must keep the same order: three strings, then a 0/1 flag before the
 * home library, then a flag, count and entries for the barcode list.
 */
package velsanix.mobile.network.login.response

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PatronInfoResponse(
    val displayName: String,
    val alternateID: String?,
    val barcode: String? = null,
    @SerialName("library")
    val homeLibrary: HomeLibraryResponse? = null,
    val barcodeList: List<PatronInfoBarcodeListEntry>? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * displayName is written as a plain string, and the reader treats it as non-null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(displayName)
        writeString(alternateID)
        writeString(barcode)

        if (homeLibrary == null) {
            writeInt(0)
        } else {
            writeInt(1)
            homeLibrary.writeToParcel(parcel, flags)
        }

        if (barcodeList == null) {
            writeInt(0)
        } else {
            writeInt(1)
            // The size comes before the entries so the reader's List(readInt()) reads exactly that
            // many; for example, flag 1, count 2, then two entries.
            writeInt(barcodeList.size)

            barcodeList.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PatronInfoResponse> = Creator()
    }

    class Creator : Parcelable.Creator<PatronInfoResponse> {
        override fun createFromParcel(parcel: Parcel): PatronInfoResponse {
            return with(parcel) {
                PatronInfoResponse(
                    readString()!!,
                    readString(),
                    readString(),
                    // a leading 0 marks a null value, 1 a present one
                    if (readInt() == 0) null else HomeLibraryResponse.CREATOR.createFromParcel(parcel),
                    if (readInt() == 0) null else List(readInt()) {
                        PatronInfoBarcodeListEntry.CREATOR.createFromParcel(parcel)
                    }
                )
            }
        }

        override fun newArray(size: Int): Array<PatronInfoResponse?> {
            return arrayOfNulls(size)
        }
    }
}
