package velsanix.mobile.network.profile.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An individual physical checkouts record
 *
 */
@Parcelize
@Serializable
data class AccountPhysicalCheckoutsRecord(
        @SerialName("@key")
        val key: String,
        val overdue: Boolean,
        val dueDate: String?,
        val item: AccountCheckoutRecordItem,
        @SerialName("bib")
        val bibInfo: BibInfoResponse?,
        val bcssFields: List<CheckoutResponseField>?
) : Parcelable
