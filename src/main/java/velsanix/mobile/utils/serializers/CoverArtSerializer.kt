/*
 * Stores cover art as one string. A present bitmap is written through toBase64 and a missing one
 * as an empty string. On read, an empty string becomes null, any other string goes through
 * base64ToBitmap, and the result is wrapped in new Compose state.
 */
package velsanix.mobile.utils.serializers

import androidx.compose.runtime.mutableStateOf
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import velsanix.mobile.androidwrappers.base64ToBitmap
import velsanix.mobile.androidwrappers.toBase64
import velsanix.mobile.model.search.SerializableCoverArt

internal object CoverArtSerializer : KSerializer<SerializableCoverArt> {
    override val descriptor =
        PrimitiveSerialDescriptor("SearchSummary", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): SerializableCoverArt {
        return SerializableCoverArt(
            mutableStateOf(decoder.decodeString().run {
                // The empty string is the only marker for "no image", so it must be caught before
                // base64 decoding is attempted.
                if (isEmpty()) null
                else base64ToBitmap()
            })
        )
    }

    override fun serialize(encoder: Encoder, value: SerializableCoverArt) {
        encoder.encodeString(value.bitmap.value?.toBase64() ?: "")
    }
}
