package app.ui;

import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;

/**
 * A select box with a fixed preferred width.
 */
public class SelectBox2<T> extends SelectBox<T> {
    private final float width;

    public SelectBox2(SelectBox.SelectBoxStyle style, float width) {
        super(style);
        this.width = width;
    }

    @Override
    public float getPrefWidth() {
        return width;
    }
}
