/*
 * Widget whose size and preferred size are fixed at construction; its getters read private fields,
 * so setSize and setWidth do not change what it reports.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Widget;

public class FixedSizeWidget extends Widget {

    public FixedSizeWidget(float w, float h) {
        width = w;
        height = h;
    }

    private float width, height;

    @Override
    public float getHeight() {
        return height;
    }

    @Override
    public float getPrefHeight() {
        return height;
    }

    @Override
    public float getPrefWidth() {
        return width;
    }

    @Override
    public float getWidth() {
        return width;
    }
}
