/*
 * Kotlinx-serialization response that carries one result item for each digital action.
 */
package velsanix.mobile.network.profile.response

import kotlinx.serialization.Serializable

@Serializable
data class DigitalActionResponse(
    val actionResponses: List<Item>,
) {
    /**
     * Message is nullable, so an item may carry only its title id and success flag.
     */
    @Serializable
    data class Item(
        val titleId: String,
        val message: String?,
        val successful: Boolean,
    )
}
