/*
 * Kotlinx-serializable value pairing a hold suspension type with a day count.
 */
package velsanix.mobile.model.account

import kotlinx.serialization.Serializable

@Serializable
data class HoldSuspension(
    val type: HoldSuspensionType,
    val days: Int
)
