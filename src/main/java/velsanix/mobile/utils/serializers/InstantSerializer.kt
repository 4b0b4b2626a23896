/*
 * Writes an Instant as the ISO-8601 text from Instant.toString and reads it back through the
 * project's toInstant extension.
 */
package velsanix.mobile.utils.serializers

import java.time.Instant
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import velsanix.mobile.utils.toInstant

internal object InstantSerializer : KSerializer<Instant> {
    override val descriptor = PrimitiveSerialDescriptor("SerializedInstant", PrimitiveKind.STRING)

    /**
     * Which input formats are accepted, and what happens on malformed text, depends entirely on
     * toInstant.
     */
    override fun deserialize(decoder: Decoder) = decoder.decodeString().toInstant()

    override fun serialize(encoder: Encoder, value: Instant) {
        encoder.encodeString(value.toString())
    }
}
