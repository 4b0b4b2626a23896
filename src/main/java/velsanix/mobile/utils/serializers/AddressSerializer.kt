/*
 * Flattens an android Address into a JSON object with five string entries (thoroughfare, locality,
 * adminArea, countryCode, postalCode), stored as one string, and rebuilds an Address from those
 * entries. Any other Address field is not kept.
 */
package velsanix.mobile.utils.serializers

import android.location.Address
import kotlinx.serialization.KSerializer
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encodeToString
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.Json
import java.util.HashMap
import java.util.Locale

object AddressSerializer : KSerializer<Address> {
    override val descriptor = PrimitiveSerialDescriptor("SerializedAddress", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): Address {
        // A key that is missing from the map, or that was written as JSON null, yields null, which
        // leaves that field unset.
        val map = Json.decodeFromString<HashMap<String, String?>>(decoder.decodeString())
        // The rebuilt Address takes the device's default locale at decode time rather than the
        // locale it had when it was written.
        return Address(Locale.getDefault()).apply {
            setThoroughfare(map["thoroughfare"])
            locality = map["locality"]
            adminArea = map["adminArea"]
            countryCode = map["countryCode"]
            postalCode = map["postalCode"]
        }
    }

    override fun serialize(encoder: Encoder, value: Address) {
        val map = HashMap<String, String?>().also {
            it["thoroughfare"] = value.thoroughfare
            it["locality"] = value.locality
            it["adminArea"] = value.adminArea
            it["countryCode"] = value.countryCode
            it["postalCode"] = value.postalCode
        }
        encoder.encodeString(Json.encodeToString(map))
    }
}
