package app.ui;

import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.utils.ArraySelection;

/**
 * A list at least minWidth wide. maxSelected 1 allows one selected item; any other value lets
 * ctrl and shift select several.
 */
public class SelectBox3<T> extends List<T> {
    public final ArraySelection<T> selection;
    private final float minWidth;

    public SelectBox3(List.ListStyle style, float minWidth, int maxSelected) {
        super(style);
        this.minWidth = minWidth;
        this.selection = getSelection();
        selection.setMultiple(maxSelected != 1);
    }

    @Override
    public float getPrefWidth() {
        return Math.max(super.getPrefWidth(), minWidth);
    }
}
