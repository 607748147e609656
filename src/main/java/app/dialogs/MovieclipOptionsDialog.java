/*
 * Offers actions for one library movieclip. setup() builds the dialog showing that movieclip's
 * name and remembers the owner and index. onResult() then sends the chosen action back to the
 * owner for that same index.
 */
package app.dialogs;

import app.editor.AnimateToolsModule;
import app.editor.SkinnedGroup;
import app.render.AppContext;
import app.ui2.Settings;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

/**
 * Options for one movieclip of the project library: add it to the current frame, edit a copy of
 * it, or close.
 */
public class MovieclipOptionsDialog extends BaseDialog {

    private AnimateToolsModule owner;
    private int index;

    public MovieclipOptionsDialog(AppContext context) {
        super(context);
    }

    public void setup(AnimateToolsModule owner, int index) {
        buildDialog(Settings.getString("movieclipOptionsTitle"));
        this.owner = owner;
        this.index = index;

        Label label = new Label(context.getGameContext().getMovieclipData(index).getName(), SkinnedGroup.getLabelStyle());
        label.setWrap(true);
        label.setAlignment(Align.center);
        addToContent(label).width(getXLargeWidth());

        // The button codes are 1 to add to the frame, 2 to edit and 0 to close. onResult() acts
        // only on 1 and 2, so close does nothing beyond closing.
        addButton(createDefaultTextButton(Settings.getString("addToFrame")), 1);
        addButton(createDefaultTextButton(Settings.getString("edit")), 2);
        addButton(createDefaultTextButton(Settings.getString("close")), 0);
    }

    @Override
    public void dispose() {
        owner = null;
        super.dispose();
    }

    @Override
    protected void onResult(Object object) {
        int choice = (Integer) object;
        if (choice == 1) {
            owner.showAddMovieclipDialog(index);
        } else if (choice == 2) {
            owner.openMovieclip(false, index);
        }
    }
}
