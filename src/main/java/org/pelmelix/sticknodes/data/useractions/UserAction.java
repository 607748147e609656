/*
 * Abstract undoable action that subclasses implement with undo and redo, releasable through
 * dispose and reusable through a libGDX pool.
 */
package org.pelmelix.sticknodes.data.useractions;

import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Pool;

public abstract class UserAction implements Disposable, Pool.Poolable {

    @Override
    public abstract void dispose();

    //reapply this action
    public abstract void redo();

    /**
     * Called by a libGDX Pool when the action is freed, so it can be reused.
     */
    @Override
    public abstract void reset();

    //revert this action
    public abstract void undo();
}
