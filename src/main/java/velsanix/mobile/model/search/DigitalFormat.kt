/*
 * Serializable key, name and access URL for one digital format.
 */
package velsanix.mobile.model.search

import kotlinx.serialization.Serializable

@Serializable
data class DigitalFormat (val key: String, val name: String, val accessUrl: String)
