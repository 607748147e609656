/*
 * Draws a scene2d table's children in reverse index order, so the child at index 0 is drawn last
 * and ends up on top of its siblings. drawChildren keeps four cases: with or without a culling
 * rectangle, and with or without the table's transform. Invisible children are skipped in every
 * case. In the non-transform cases, each child is shifted into the parent's space only for its own
 * draw call.
 */
package org.pelmelix.framework;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.SnapshotArray;

public class TableReverseDrawOrder extends Table {
    // Draws children from last to first.
    @Override
    protected void drawChildren (Batch batch, float parentAlpha) {
        // Children inherit this table's alpha; for example, a table alpha of 0.5 and an incoming
        // parentAlpha of 0.8 give 0.4.
        parentAlpha *= getColor().a;
        SnapshotArray<Actor> children = getChildren();
        // begin() hands out the item array as a snapshot, so children added or removed while
        // drawing do not disturb these loops; the matching end() at the bottom must be reached on
        // every path.
        Actor[] actors = children.begin();
        Rectangle cullingArea = getCullingArea();
        if (cullingArea != null) {
            // Draw children only if inside culling area.
            float cullLeft = cullingArea.x;
            float cullRight = cullLeft + cullingArea.width;
            float cullBottom = cullingArea.y;
            float cullTop = cullBottom + cullingArea.height;
            if (isTransform()) {
                // No need to draw children outside of the culling area.
                for (int i = children.size - 1; i >= 0; i--) {
                    Actor child = actors[i];
                    if (!child.isVisible()) continue;
                    float cx = child.getX(), cy = child.getY(), cw = child.getWidth(), ch = child.getHeight();
                    // Overlap test in local coordinates with inclusive edges: with a culling area
                    // at x 0 and width 100, a child at x 100 is still drawn and one at x 101 is
                    // not.
                    if (cx <= cullRight && cy <= cullTop && cx + cw >= cullLeft && cy + ch >= cullBottom)
                        child.draw(batch, parentAlpha);
                }
            } else {
                // No need to draw children outside of the culling area.
                float offsetX = getX(), offsetY = getY();
                // The table's position is zeroed while children are drawn shifted by it, then
                // restored below; a child at (10, 20) in a table at (100, 50) is drawn at (110,
                // 70) and put back to (10, 20).
                setX(0);
                setY(0);
                for (int i = children.size - 1; i >= 0; i--) {
                    Actor child = actors[i];
                    if (!child.isVisible()) continue;
                    float cx = child.getX(), cy = child.getY();
                    // Culling is tested on the child's unshifted local position, before the
                    // table's offset is added.
                    if (cx <= cullRight && cy <= cullTop && cx + child.getWidth() >= cullLeft && cy + child.getHeight() >= cullBottom) {
                        child.setX(cx + offsetX);
                        child.setY(cy + offsetY);
                        child.draw(batch, parentAlpha);
                        child.setX(cx);
                        child.setY(cy);
                    }
                }
                setX(offsetX);
                setY(offsetY);
            }
        } else {
            // No culling, draw all children.
            if (isTransform()) {
                for (int i = children.size - 1; i >= 0; i--) {
                    Actor child = actors[i];
                    if (!child.isVisible()) continue;
                    child.draw(batch, parentAlpha);
                }
            } else {
                // No culling, no transform. Draw all children in group's coord system..
                float offsetX = getX(), offsetY = getY();
                setX(0);
                setY(0);
                for (int i = children.size - 1; i >= 0; i--) {
                    Actor child = actors[i];
                    if (!child.isVisible()) continue;
                    float cx = child.getX(), cy = child.getY();
                    child.setX(cx + offsetX);
                    child.setY(cy + offsetY);
                    child.draw(batch, parentAlpha);
                    child.setX(cx);
                    child.setY(cy);
                }
                setX(offsetX);
                setY(offsetY);
            }
        }
        children.end();
    }

}
