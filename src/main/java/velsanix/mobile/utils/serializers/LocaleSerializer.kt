/*
 * Serializes a Locale through LocaleSurrogate. Its language, country and variant are copied into a
 * surrogate and encoded as a structured object, and on read they build a new Locale.
 */
package velsanix.mobile.utils.serializers

import java.util.Locale
import kotlinx.serialization.KSerializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object LocaleSerializer : KSerializer<Locale> {
    /**
     * Reusing the surrogate's descriptor lets formats see the same three-field structure that
     * encodeSerializableValue actually writes.
     */
    override val descriptor = LocaleSurrogate.serializer().descriptor

    override fun serialize(encoder: Encoder, value: Locale) {
        val surrogate = LocaleSurrogate(value.language, value.country, value.variant)
        encoder.encodeSerializableValue(LocaleSurrogate.serializer(), surrogate)
    }

    override fun deserialize(decoder: Decoder): Locale {
        val surrogate = decoder.decodeSerializableValue(LocaleSurrogate.serializer())
        return Locale(surrogate.language, surrogate.country, surrogate.variant)
    }
}
