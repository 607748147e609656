/*
 * Configuration source exposing an enabled flag, storage, a sample rate and a continuation-taking
 * fetchData. Defaults.fetchData returns Unit at once and does nothing else.
 */
package session;

import app.coroutine.Continuation;

import lang.Unit;

import storage.Storage;

public interface ConfigSource {
    Boolean getEnabled();

    Storage getStorage();

    Double getSampleRate();

    Object fetchData(Continuation<? super Unit> continuation);

    public static final class Defaults {
        public static Object fetchData(ConfigSource receiver, Continuation<? super Unit> continuation) {
            return Unit.INSTANCE;
        }
    }
}
