/*
 * Contract for a disposable node that reports a draw order index and a global position, can be
 * dragged, and can be flagged for position recalculation.
 */
package org.pelmelix.sticknodes;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Disposable;

public interface INode extends Disposable {

	// ----------------------------------
	// Public Methods
	// ----------------------------------
	
	int getDrawOrderIndex();
	float getGlobalX();
	float getGlobalY();
	boolean isMainNode();
	Vector2 dragTo(float x, float y, boolean isDraggingClick);
	void flagPositionAsDirty();
}
