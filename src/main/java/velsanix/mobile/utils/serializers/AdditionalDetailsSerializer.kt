/*
 * Stores a SearchAdditionalDetails as one string that holds JSON. On write, the map inside its
 * state is encoded with the default Json instance. On read, the string is parsed back into a
 * HashMap of string keys to SearchResultField lists and wrapped in new Compose state.
 */
package velsanix.mobile.utils.serializers

import androidx.compose.runtime.mutableStateOf
import kotlinx.serialization.KSerializer
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encodeToString
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.Json
import velsanix.mobile.model.search.SearchAdditionalDetails
import velsanix.mobile.model.search.SearchResultField

object AdditionalDetailsSerializer : KSerializer<SearchAdditionalDetails> {
    override val descriptor =
        PrimitiveSerialDescriptor("SearchAdditionalDetails", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): SearchAdditionalDetails {
        // The decoded string is itself a second JSON document, so an outer JSON format carries
        // this map as escaped text inside a single string value.
        val map = Json.decodeFromString<HashMap<String, List<SearchResultField>>>(
            string = decoder.decodeString()
        )
        return SearchAdditionalDetails(mutableStateOf(map))
    }

    override fun serialize(encoder: Encoder, value: SearchAdditionalDetails) {
        encoder.encodeString(Json.encodeToString(value.details.value))
    }
}
