/*
 * Offers play, remove and close for one library sound. setup() stores the sound's index and shows
 * its name, and onResult() acts on that index through the app context.
 */
package app.dialogs;

import app.editor.SkinnedGroup;
import app.render.AppContext;
import app.ui2.Settings;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

/**
 * Options for one sound of the project library: play it (the dialog stays open), remove it from
 * the project, or close.
 */
public class SoundDialog extends BaseDialog {

    private int index;

    public SoundDialog(AppContext context) {
        super(context);
    }

    public void setup(int index, String name) {
        buildDialog(Settings.getString("soundOptionsTitle"));
        this.index = index;

        Label label = new Label(name, SkinnedGroup.getLabelStyle());
        label.setWrap(true);
        label.setAlignment(Align.center);
        addToContent(label).width(getXLargeWidth());

        // The result codes are 1 for play, 2 for remove and 0 for close; neither branch matches 0.
        addButton(createDefaultTextButton(Settings.getString("play")), 1);
        addButton(createDefaultTextButton(Settings.getString("remove")), 2);
        addButton(createDefaultTextButton(Settings.getString("close")), 0);
    }

    @Override
    protected void onResult(Object object) {
        int choice = (Integer) object;
        if (choice == 1) {
            // Play keeps the dialog open so the sound can be played again; remove and close let it
            // close.
            keepOpen();
            context.playSound(index);
        } else if (choice == 2) {
            context.removeSound(index);
        }
    }
}
