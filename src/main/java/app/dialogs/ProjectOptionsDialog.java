/*
 * Edits the current project's title and auto-save setting. build() fills a title field and a check
 * box from the GameContext. On okay, onResult() writes the title back, passes the check box state
 * on and redraws the view.
 */
package app.dialogs;

import app.editor.SkinnedGroup;
import app.editor2.GameContext;
import app.render.AppContext;
import app.ui2.Settings;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Align;

/**
 * Project options: the title shown on the stage (at most 22 characters) and auto-save. "Okay"
 * applies both, "cancel" keeps them.
 */
public class ProjectOptionsDialog extends BaseDialog {

    private TextField titleField;
    private CheckBox autoSaveBox;

    public ProjectOptionsDialog(AppContext context) {
        super(context);
    }

    public void build() {
        buildDialog(Settings.getString("projectOptionsTitle"));
        GameContext project = context.getGameContext();

        Label label = new Label(Settings.getString("projectTitle"), SkinnedGroup.getLabelStyle());
        label.setAlignment(Align.center);
        addToContent(label).width(getXLargeWidth());
        newRow();
        titleField = createFilteredTextField(project.projectTitle, 22, new SkinnedGroup.TitleFilter());
        addToContent(titleField).width(getXLargeWidth()).height(getSmallWidth());
        newRow();

        label = new Label(Settings.getString("autoSave"), SkinnedGroup.getLabelStyle());
        label.setAlignment(Align.center);
        addToContent(label).width(getXLargeWidth());
        newRow();
        autoSaveBox = createCheckBox(SkinnedGroup.getCheckBoxStyleText());
        // The box starts from project.autoSaveEnabled. onResult() does not write that field
        // directly; it passes the new state to the animate tools' setAutoSaveFlag().
        autoSaveBox.setChecked(project.autoSaveEnabled);
        addToContent(autoSaveBox);

        addButton(createDefaultTextButton(Settings.getString("okay")), true);
        addButton(createDefaultTextButton(Settings.getString("cancel")), false);
    }

    @Override
    public void dispose() {
        titleField = null;
        autoSaveBox = null;
        super.dispose();
    }

    @Override
    protected void onResult(Object object) {
        if ((Boolean) object) {
            GameContext project = context.getGameContext();
            // The title is stored trimmed, so an entry of only spaces saves as an empty title.
            project.projectTitle = titleField.getText().trim();
            // The side pane's project section and its header show both again.
            context.getAnimateTools().setAutoSaveFlag(autoSaveBox.isChecked());
            // The header size is recomputed at the current zoom before refreshView() redraws the
            // view.
            context.getAnimateTools().onHeaderSize(context.getZoom());
            context.refreshView();
        }
        // The on-screen keyboard is hidden on both okay and cancel.
        Gdx.input.setOnscreenKeyboardVisible(false);
    }
}
