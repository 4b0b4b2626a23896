/*
 * Stores a search summary as a plain string. A null summary is written as the empty string, and
 * the empty string is read back as null, inside new Compose state.
 */
package velsanix.mobile.utils.serializers

import androidx.compose.runtime.mutableStateOf
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import velsanix.mobile.model.search.SearchSummary

internal object SummarySerializer : KSerializer<SearchSummary> {
    override val descriptor = PrimitiveSerialDescriptor("SearchCoverArt", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): SearchSummary {
        return SearchSummary(
            mutableStateOf(decoder.decodeString().run {
                // Because of this mapping, a summary that was the empty string comes back as null,
                // so after a round trip the two cases cannot be told apart.
                if (isEmpty()) null
                else this
            })
        )
    }

    override fun serialize(encoder: Encoder, value: SearchSummary) {
        encoder.encodeString(value.summary.value ?: "")
    }
}
