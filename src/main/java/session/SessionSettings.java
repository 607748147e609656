/*
 * Exposes double, integer and boolean settings plus an enabled flag, and saves a SessionConfig
 * through a continuation-taking save.
 */
package session;

import app.coroutine.Continuation;

import lang.Unit;

public interface SessionSettings {
    Double getDoubleSetting();

    Integer getIntSetting();

    boolean isEnabled();

    Boolean getBooleanSetting();

    Object save(SessionConfig sessionConfig, Continuation<? super Unit> continuation);
}
