/*
 * Pairs a currency code with an amount that is kept as text, not a number.
 */
package velsanix.mobile.network.profile.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
data class AmountOwed(
    val currencyCode: String,
    val amount: String
) : Parcelable
