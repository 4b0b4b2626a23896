/*
 * Serializable nullable title and author; the empty companion lets extensions attach to
 * BibInfo.Companion.
 */
package velsanix.mobile.model.account

import kotlinx.serialization.Serializable

@Serializable
data class BibInfo(
    val title: String?,
    val author: String?,
) {
    companion object;
}
