/*
 * Stores a Compose Color as one long. The packed ULong value is reinterpreted bit for bit as a
 * signed Long, so colours with the top bit set become negative numbers, and toULong restores the
 * same bits on read.
 */
package velsanix.mobile.utils.serializers

import androidx.compose.ui.graphics.Color
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object ColorSerializer : KSerializer<Color> {

    override fun deserialize(decoder: Decoder) = Color(decoder.decodeLong().toULong())

    override fun serialize(encoder: Encoder, value: Color) {
        encoder.encodeLong(value.value.toLong())
    }

    override val descriptor = PrimitiveSerialDescriptor("ColorSerializer", PrimitiveKind.LONG)
}
