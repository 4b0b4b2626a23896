/*
 * Carries a hold result, made of a nullable success flag and a message, through an Android Parcel.
 * It writes and reads the fields in one fixed order.
 */
package velsanix.mobile.network.search.response

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class HoldDigitalItemResponse(
    val success: Boolean?,
    val message: String,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Presence flag first, then the value itself when present
        dest.writeInt(success.let { if (it == null) 0 else 1 })
        if (success != null) dest.writeInt(if (success) 1 else 0)
        dest.writeString(message)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HoldDigitalItemResponse> = object : Parcelable.Creator<HoldDigitalItemResponse> {
            // Reads in the same order as writeToParcel. A presence int of 0 means success is null,
            // and no second int is consumed. For example, false is written as 1 then 0 and read
            // back as false.
            override fun createFromParcel(source: Parcel): HoldDigitalItemResponse = HoldDigitalItemResponse(
                success = if (source.readInt() == 0) null else source.readInt() != 0,
                message = source.readString()!!,
            )

            override fun newArray(size: Int): Array<HoldDigitalItemResponse?> = arrayOfNulls(size)
        }
    }
}
