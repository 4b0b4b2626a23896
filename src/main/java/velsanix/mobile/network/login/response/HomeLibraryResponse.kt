/*
 * Carries a library key, stored under the serialized name "@key", and makes it Parcelable:
 * writeToParcel writes that single string and the nested Creator reads it back.
 */
package velsanix.mobile.network.login.response

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class HomeLibraryResponse(
	@SerialName("@key")
	val libraryKey: String
) : Parcelable {
	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(libraryKey)
	}

	class Creator : Parcelable.Creator<HomeLibraryResponse> {
		override fun createFromParcel(parcel: Parcel): HomeLibraryResponse {
			// The !! throws if the string read back is null, because libraryKey cannot hold null.
			return HomeLibraryResponse(parcel.readString()!!)
		}

		override fun newArray(size: Int): Array<HomeLibraryResponse?> {
			return arrayOfNulls(size)
		}
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<HomeLibraryResponse> = Creator()
	}
}
