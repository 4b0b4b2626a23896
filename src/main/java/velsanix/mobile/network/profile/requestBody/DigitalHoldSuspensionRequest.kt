/*
 * Serializable request body wrapping a list of hold suspension items, with a shorthand constructor
 * for one item.
 */
package velsanix.mobile.network.profile.requestBody

import kotlinx.serialization.Serializable
import velsanix.mobile.model.account.HoldSuspensionType

@Serializable
data class DigitalHoldSuspensionRequest(
    val holdSuspensions: List<Item>,
) {
    /**
     * One suspension entry; email may be null.
     */
    @Serializable
    data class Item(
        val titleId: String,
        val email: String?,
        val type: HoldSuspensionType,
        val days: Int,
    )

    /**
     * For example, (titleId, 7) yields one LIMITED item with null email and days 7.
     */
    constructor(titleId: String, days: Int) : this(
        holdSuspensions = listOf(
            Item(
                titleId = titleId,
                email = null,
                type = HoldSuspensionType.LIMITED,
                days = days,
            )
        )
    )
}
