/*
 * Holds the one program-wide GameContext, a Backend created at class load.
 */
package util;

import app.backend.Backend;

public final class Registry {
    public static final GameContext gameContext = new Backend();
}
