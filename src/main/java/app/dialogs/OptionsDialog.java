/*
 * Lets the user pick a reference frame for the movieclip editor from a drop-down of frame numbers,
 * and reports the choice as a zero-based index through onSelectionChanged. show() builds
 * everything from the frame list and the current index, but uses only the list's size, not its
 * elements. When cancelable is false, only the okay button is added.
 */
package app.dialogs;

import app.editor.MovieclipEditor;
import app.editor.SkinnedGroup;
import app.render.AppContext;
import app.ui.SelectBox2;
import app.ui2.Settings;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.util.List;

/**
 * Picks the frame the movieclip editor shows as its reference, by frame number (1 is the first).
 */
public class OptionsDialog extends BaseDialog {

    private MovieclipEditor editor;
    private boolean cancelable;
    private SelectBox2<String> frameBox;

    public OptionsDialog(AppContext context, MovieclipEditor editor, boolean cancelable) {
        super(context);
        this.editor = editor;
        this.cancelable = cancelable;
    }

    public void show(List<?> frames, int frameIndex) {
        buildDialog(Settings.getString("referenceFrameTitle"));

        Label info = new Label(Settings.getString("referenceFrameInfo"), SkinnedGroup.getLabelStyle());
        info.setWrap(true);
        info.setAlignment(Align.center);
        addToContent(info).width(getXLargeWidth());
        newRow();

        Array<String> numbers = new Array<String>();
        // Labels are one-based: three frames give '1', '2', '3', and list position i stands for
        // frame index i.
        for (int i = 0; i < frames.size(); i++) {
            numbers.add(String.valueOf(i + 1));
        }
        frameBox = createSelectBox();
        frameBox.setItems(numbers);
        // An index outside the list, such as -1 or one equal to the size, leaves the box's default
        // selection.
        if (frameIndex >= 0 && frameIndex < frames.size()) {
            frameBox.setSelectedIndex(frameIndex);
        }
        addToContent(frameBox).width(getMediumWidth());

        addButton(createDefaultTextButton(Settings.getString("okay")), true);
        if (cancelable) {
            addButton(createDefaultTextButton(Settings.getString("cancel")), false);
        }
    }

    @Override
    public void dispose() {
        editor = null;
        frameBox = null;
        super.dispose();
    }

    @Override
    protected void onResult(Object object) {
        // A selected index of -1, as with an empty frame list, sends nothing to the editor.
        if ((Boolean) object && frameBox.getSelectedIndex() >= 0) {
            editor.onSelectionChanged(frameBox.getSelectedIndex(), false);
        }
    }
}
