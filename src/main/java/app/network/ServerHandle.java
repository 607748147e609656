/*
 * A server handle type whose only contract is libGDX's dispose method.
 */
package app.network;

import com.badlogic.gdx.utils.Disposable;

public interface ServerHandle extends Disposable {
}
