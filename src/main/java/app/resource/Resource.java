/*
 * Base resource whose dispose does nothing, for subclasses to override.
 */
package app.resource;

import com.badlogic.gdx.utils.Disposable;

public class Resource implements Disposable {
    @Override
    public void dispose() {
    }
}
