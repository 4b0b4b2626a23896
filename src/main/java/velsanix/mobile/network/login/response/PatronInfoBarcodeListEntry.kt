/*
 * Holds one barcode and an optional lost date, is serializable, and is Parcelable: writeToParcel
 * writes barcode then dateLost, and the Creator must read them back in that same order.
 */
package velsanix.mobile.network.login.response

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class PatronInfoBarcodeListEntry(
	val barcode: String,
	val dateLost: String?
) : Parcelable {
	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(barcode)
		parcel.writeString(dateLost)
	}

	class Creator : Parcelable.Creator<PatronInfoBarcodeListEntry> {
		override fun createFromParcel(parcel: Parcel): PatronInfoBarcodeListEntry {
			// Only the barcode is forced non-null, so a null dateLost written by writeToParcel
			// comes back as null.
			return PatronInfoBarcodeListEntry(parcel.readString()!!, parcel.readString())
		}

		override fun newArray(size: Int): Array<PatronInfoBarcodeListEntry?> = arrayOfNulls(size)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<PatronInfoBarcodeListEntry> = Creator()
	}
}
