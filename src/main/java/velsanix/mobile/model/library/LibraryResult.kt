package velsanix.mobile.model.library

import android.location.Address
import kotlinx.serialization.Serializable
import velsanix.mobile.utils.location.DistanceConverter
import velsanix.mobile.utils.serializers.AddressSerializer

/**
 * LibraryResult holds all data related to library search results.
 *
 * @property shortCode Short code identifying the library.
 * @property displayName Display name of the library.
 * @property address Address information for the library location.
 * @property hours Operating hours of the library.
 * @property latitude Latitude of the library's location.
 * @property longitude Longitude of the library's location.
 * @property phone Contact phone number for the library.
 * @property libraryUrl URL to the library's main web page.
 * @property eventsUrl URL to the library's events listing.
 * @property roomReservationUrl URL for room reservations.
 * @property email Contact email for the library.
 * @property distanceConverter Distance information for the library.
 * @property youtubeLink Link to the library's YouTube channel.
 * @property instagramLink Link to the library's Instagram profile.
 * @property facebookLink Link to the library's Facebook page.
 * @property xLink Link to the library's X (Twitter) profile.
 * @property linkedInLink Link to the library's LinkedIn profile.
 */
@Serializable
data class LibraryResult(
    val shortCode: String? = null,
    val displayName: String? = null,
    @Serializable(with = AddressSerializer::class)
    val address: Address? = null,
    val hours: String? = null,
    var latitude: String? = null,
    var longitude: String? = null,
    val phone: String? = null,
    val libraryUrl: String? = null,
    val eventsUrl: String? = null,
    val roomReservationUrl: String? = null,
    val email: String? = null,
    var distanceConverter: DistanceConverter? = null,
    val youtubeLink: String? = null,
    val instagramLink: String? = null,
    val facebookLink: String? = null,
    val xLink: String? = null,
    val linkedInLink: String? = null
)
