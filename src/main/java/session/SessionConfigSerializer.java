/*
 * Singleton serializer that stores a SessionConfig as Base64 text of its JSON form. writeTo
 * encodes to JSON, then Base64; readFrom undoes both steps in reverse order. Both finish at once
 * without using the continuation, returning Unit or the decoded config directly.
 */
package session;

import codec.Base64Codec;

import app.coroutine.Continuation;

import datastore.SerializationException;
import datastore.Serializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import json.Json;

import lang.Unit;

import util.StreamUtils;

public final class SessionConfigSerializer implements Serializer<SessionConfig> {
    private static final SessionConfig defaultValue;
    public static final SessionConfigSerializer instance = new SessionConfigSerializer();

    private SessionConfigSerializer() {
    }

    static {
        // The default is one shared SessionConfig built with all five constructor arguments null,
        // returned by getDefaultValue.
        defaultValue = new SessionConfig(null, null, null, null, null);
    }

    @Override
    public SessionConfig getDefaultValue() {
        return defaultValue;
    }

    @Override
    public Object writeTo(SessionConfig t, OutputStream output, Continuation<? super Unit> continuation) throws IOException {
        Json sessionJson = Json.instance;
        output.write(Base64Codec.encode(sessionJson.encode(SessionConfig.Companion.serializer(), t)));
        return Unit.INSTANCE;
    }

    @Override
    public Object readFrom(InputStream input, Continuation<? super SessionConfig> continuation) throws SerializationException {
        try {
            Json sessionJson = Json.instance;
            String jsonInput = Base64Codec.decode(
                    StreamUtils.readBytes(input)
            );
            sessionJson.reset();
            return (SessionConfig) sessionJson.decode(SessionConfig.Companion.serializer(), jsonInput);
        } catch (Exception e) {
            throw new SerializationException("Cannot parse session configs", e);
        }
    }
}
