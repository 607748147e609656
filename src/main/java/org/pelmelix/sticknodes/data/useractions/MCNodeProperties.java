package org.pelmelix.sticknodes.data.useractions;

import app.movieclip.LinkedNode;

import com.badlogic.gdx.utils.Disposable;

/** MCNodeProperties class - a struct holding one handle (LinkedNode) of a movieclip instance:
 its position relative to the clip and its local angle. LinkedNode.saveProperties fills it and
 LinkedNode.loadProperties reads it back.
 */
public class MCNodeProperties implements Disposable {
    public float x = 0.0f, y = 0.0f, localAngle = 0.0f;

    public MCNodeProperties() {
    }

    public MCNodeProperties(LinkedNode node) {
        getProperties(node);
    }

    public void getProperties(LinkedNode node) {
        node.saveProperties(this);
    }

    @Override
    public void dispose() {
    }
}
