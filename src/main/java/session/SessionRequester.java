/*
 * Sends a session request. request takes a map of string parameters and two continuation-taking
 * callbacks: onSuccess receives a JSONObject and onError a String.
 */
package session;

import app.coroutine.Continuation;

import functions.Function2;

import java.util.Map;

import lang.Unit;

import org.json.JSONObject;

/** Fuente de solicitudes de sesión */
public interface SessionRequester {
    Object request(
            Map<String, String> params,
            Function2<? super JSONObject, ? super Continuation<? super Unit>, ?> onSuccess,
            Function2<? super String, ? super Continuation<? super Unit>, ?> onError,
            Continuation<? super Unit> continuation);
}
