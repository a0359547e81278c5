/*
 * Per-message-type operations for creating, comparing, hashing, merging, serializing, parsing,
 * freezing, validating and sizing messages of type T.
 */
package ads.internal.core;

import java.io.IOException;

public interface MessageSchema<T> {
    T newInstance();

    boolean equalsOf(T message, T other);

    int hashCodeOf(T message);

    void mergeFrom(T message, T other);

    void writeTo(T message, FieldSource writer, ExtensionLookup ext)
            throws IOException;

    void makeImmutable(T message);

    void writeFields(T message, FieldSink writer) throws IOException;

    /**
     * Parses bytes of payload between begin and end into message, using registers as working
     * state.
     */
    void parseFrom(T message, byte[] payload, int begin, int end, ParseRegisters registers)
            throws IOException;

    boolean isInitialized(T message);

    int sizeOf(T message);
}
