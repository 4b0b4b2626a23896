/*
 * Holds one search result field (value, name, optional code), decoded by kotlinx serialization and
 * passed between Android components as a Parcelable.
 */
package velsanix.mobile.network.search.response

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class SearchResponseField(val value: String, val name: String, val code: String? = null) :
    Parcelable {

    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(value)
        writeString(name)
        writeString(code)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SearchResponseField> {

            override fun createFromParcel(parcel: Parcel): SearchResponseField =
                with(parcel) {
                    // Fields are read back in the order writeToParcel wrote them; the !! on value
                    // and name throws if either was written as null, while code stays nullable.
                    SearchResponseField(
                        value = readString()!!,
                        name = readString()!!,
                        code = readString()
                    )
                }

            override fun newArray(size: Int): Array<SearchResponseField?> {
                return arrayOfNulls(size)
            }
        }
    }
}
