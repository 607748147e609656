/*
 * Tests UserActionPools, which hands out one Pool per action class through getPool and takes
 * actions back through repool. Repooling resets an action's figure and direction and puts it in
 * its class's free list, where the next obtain returns it instead of a new object. The second
 * constructor argument bounds what is kept: with 1, a second action repooled to a full pool is not
 * stored, and using it afterwards fails. The last test checks the same reuse for the marker and
 * delete action classes.
 */
package org.pelmelix.sticknodes.data.useractions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.pelmelix.sticknodes.data.useractions.Figures.figure;
import static org.pelmelix.sticknodes.data.useractions.Figures.frameWith;

import app.editor2.Frame;
import app.render.Element;

import com.badlogic.gdx.utils.Pool;

import org.junit.Test;

public class UserActionPoolsTest {

    @Test
    public void repooledActionComesBackFromThePool() {
        UserActionPools pools = new UserActionPools(null, 2);
        Pool<MassFigureOrderChangeAction> pool = pools.getPool(MassFigureOrderChangeAction.class);
        Element a = figure(1);
        Frame frame = frameWith(a, figure(2));

        MassFigureOrderChangeAction action = pool.obtain();
        action.initialize(frame, a, (short) 1);
        pools.repool(action);
        // The free count of 1 shows the action was stored, not dropped.
        assertEquals(1, pool.getFree());
        // Repooling resets it for the next use.
        assertNull(action.getInitiatingFigure());
        // The reset direction is 0, neither of the two directions used by the tests.
        assertEquals(0, action.getDirection());

        // Obtain takes the stored action, so the free count falls back to 0 and the same object is
        // initialized afresh, here with the opposite direction.
        assertSame(action, pool.obtain());
        assertEquals(0, pool.getFree());
        action.initialize(frame, a, (short) -1);
        assertSame(a, action.getInitiatingFigure());
        assertEquals(-1, action.getDirection());
    }

    @Test
    public void actionPastThePoolMaximumIsDisposed() {
        UserActionPools pools = new UserActionPools(null, 1);
        Pool<MassFigureOrderChangeAction> pool = pools.getPool(MassFigureOrderChangeAction.class);
        Frame frame = frameWith(figure(1));

        // Both come from an empty pool, so they are two new objects.
        MassFigureOrderChangeAction kept = pool.obtain();
        MassFigureOrderChangeAction disposed = pool.obtain();
        pools.repool(kept);
        // The pool already holds kept and may hold only one, so disposed is not stored and the
        // count stays 1.
        pools.repool(disposed);
        assertEquals(1, pool.getFree());

        assertSame(kept, pool.obtain());
        // The pool is empty again, so obtain builds a new action rather than handing back the
        // disposed one.
        assertNotSame(disposed, pool.obtain());
        kept.initialize(frame, null, (short) 1);
        try {
            // A disposed action has let go of its order snapshots and cannot be used again.
            disposed.initialize(frame, null, (short) 1);
            // Reached only if initialize returns normally on the disposed action.
            fail("a disposed action was initialized");
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void markerAndDeleteActionsArePooled() {
        UserActionPools pools = new UserActionPools(null, 25);
        DoubleUndoRedoAction marker = pools.getPool(DoubleUndoRedoAction.class).obtain();
        StickNodeDeleteAction delete = pools.getPool(StickNodeDeleteAction.class).obtain();
        // tempGetClassName gives each action's simple class name, which tells the two delete
        // classes apart.
        assertEquals("StickNodeDeleteAction", delete.tempGetClassName());
        assertEquals("StickNodeDeleteOneAction",
                pools.getPool(StickNodeDeleteOneAction.class).obtain().tempGetClassName());
        pools.repool(marker);
        pools.repool(delete);
        // Asking getPool again for the same class reaches the same free list, so the repooled
        // marker comes back.
        assertSame(marker, pools.getPool(DoubleUndoRedoAction.class).obtain());
        assertSame(delete, pools.getPool(StickNodeDeleteAction.class).obtain());
        pools.dispose();
    }
}
