/*
 * Holds the details of one physical hold, read by kotlinx.serialization with the JSON key bib
 * mapped to bibInfo. It also implements Parcelable by hand. writeToParcel lays the fields out in a
 * fixed order, and the CREATOR's createFromParcel reads them back in that same order. The nested
 * BibInfoResponse and HoldPolicyFields objects are written inline into the same parcel.
 */
package velsanix.mobile.network.profile.response

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PhysicalHoldDetailResponse(
    val key: String,
    val status: String,
    val holdPosition: Int?,
    val expirationDate: String?,
    val suspendBeginDate: String?,
    val suspendEndDate: String?,
    val placedDate: String,
    @SerialName("bib") val bibInfo: BibInfoResponse?,
    val pickupLibrary: String,
    val totalCopies: Int,
    val availableCopies: Int,
    val holdPolicyFields: HoldPolicyFields,
    val fillByDate: String? = null,
    val usesSuspensionStartDate: Boolean,
    val isAvailableForPickup: Boolean
) : Parcelable {

	/**
	 * Returns 0 because no file descriptors are written.
	 */
	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(key)
		dest.writeString(status)
		// A nullable Int gets a presence flag. For example, 3 is written as 1 then 3, and null is
		// written as a single 0. The reader checks the flag before reading a value.
		if (holdPosition == null) dest.writeInt(0)
		else {
			dest.writeInt(1)
			dest.writeInt(holdPosition)
		}
		dest.writeString(expirationDate)
		dest.writeString(suspendBeginDate)
		dest.writeString(suspendEndDate)
		dest.writeString(placedDate)
		// bibInfo uses the same flag scheme, then writes its own fields inline. So the reader must
		// call BibInfoResponse's creator directly.
		if (bibInfo == null) dest.writeInt(0)
		else {
			dest.writeInt(1)
			bibInfo.writeToParcel(dest, flags)
		}
		dest.writeString(pickupLibrary)
		dest.writeInt(totalCopies)
		dest.writeInt(availableCopies)
		// There is no flag here, because holdPolicyFields is non-null and always written.
		holdPolicyFields.writeToParcel(dest, flags)
		dest.writeString(fillByDate)
		// Booleans are written as 1 or 0 and read back as non-zero checks.
		dest.writeInt(if (usesSuspensionStartDate) 1 else 0)
		dest.writeInt(if (isAvailableForPickup) 1 else 0)
	}

	companion object {
		/**
		 * A fixed sample instance in which every nullable field except fillByDate is filled in.
		 */
		val basicObject = PhysicalHoldDetailResponse(
			key = "key",
			status = "EXPIRED",
			holdPosition = 1,
			expirationDate = "2024-07-17",
			suspendBeginDate = "2024-05-17",
			suspendEndDate = "2024-05-24",
			placedDate = "2024-05-06",
			bibInfo = BibInfoResponse("bibtitle", "bibauthor"),
			pickupLibrary = "South Library",
			totalCopies = 1,
			availableCopies = 1,
			holdPolicyFields = HoldPolicyFields(
				true,
				true,
				true,
				"Expired",
				true,
				true
			),
			fillByDate = null,
			usesSuspensionStartDate = true,
			isAvailableForPickup = false
		)
		@JvmField
		val CREATOR: Parcelable.Creator<PhysicalHoldDetailResponse> =
			object : Parcelable.Creator<PhysicalHoldDetailResponse> {
				override fun createFromParcel(source: Parcel): PhysicalHoldDetailResponse {
					// The reads must follow writeToParcel's order exactly. A null read for key,
					// status, placedDate or pickupLibrary throws at the !! assertion.
					return PhysicalHoldDetailResponse(
						key = source.readString()!!,
						status = source.readString()!!,
						holdPosition = if (source.readInt() == 0) null else source.readInt(),
						expirationDate = source.readString(),
						suspendBeginDate = source.readString(),
						suspendEndDate = source.readString(),
						placedDate = source.readString()!!,
						bibInfo = if (source.readInt() != 0) parcelableCreator<BibInfoResponse>().createFromParcel(source) else null,
						pickupLibrary = source.readString()!!,
						totalCopies = source.readInt(),
						availableCopies = source.readInt(),
						holdPolicyFields = HoldPolicyFields.CREATOR.createFromParcel(source),
						fillByDate = source.readString(),
						usesSuspensionStartDate = source.readInt() != 0,
						isAvailableForPickup = source.readInt() != 0
					)
				}

				override fun newArray(size: Int): Array<PhysicalHoldDetailResponse?> {
					return arrayOfNulls(size)
				}
			}
	}
}
