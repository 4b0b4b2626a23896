/*
 * Serializable holder for the three Locale parts that LocaleSerializer writes and reads.
 */
package velsanix.mobile.utils.serializers

import kotlinx.serialization.Serializable

@Serializable
internal data class LocaleSurrogate(
    val language: String,
    val country: String,
    val variant: String
)
