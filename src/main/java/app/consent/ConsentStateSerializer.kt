/*
 * Reads and writes the stored consent state as a protobuf message for an androidx DataStore. A
 * file that does not parse surfaces as a CorruptionException rather than a raw protobuf error.
 */
package app.consent

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import com.briralix.generator.proto.AppSharedProto.ConsentState
import com.google.protobuf.InvalidProtocolBufferException
import java.io.InputStream
import java.io.OutputStream

object ConsentStateSerializer : Serializer<ConsentState> {
    /**
     * The empty message is what the DataStore yields while no file exists yet.
     */
    override val defaultValue: ConsentState = ConsentState.getDefaultInstance()

    override suspend fun readFrom(input: InputStream): ConsentState =
        try {
            ConsentState.parseFrom(input)
        } catch (e: InvalidProtocolBufferException) {
            // DataStore treats only CorruptionException as a damaged file. Any other exception
            // from readFrom simply fails the read.
            throw CorruptionException("Cannot read the consent state", e)
        }

    override suspend fun writeTo(t: ConsentState, output: OutputStream) = t.writeTo(output)
}
