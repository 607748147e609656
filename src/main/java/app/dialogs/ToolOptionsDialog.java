package app.dialogs;

import app.editor.AnimateToolsModule;
import app.editor.SkinnedGroup;
import app.editor2.GameContext;
import app.render.AppContext;
import app.ui2.Settings;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

/**
 * Options of one drawing tool (0 polyfill shape, 1 brush, 2 layer). Values typed into the input
 * dialog come back through onTextEntered and go to the editor for that tool.
 */
public abstract class ToolOptionsDialog extends BaseDialog {

    protected AnimateToolsModule owner;
    private final int tool;

    public ToolOptionsDialog(AppContext context, AnimateToolsModule owner, GameContext project, int tool) {
        super(context);
        this.owner = owner;
        this.tool = tool;
    }

    protected void build(String titleKey, String infoKey) {
        buildDialog(Settings.getString(titleKey));

        Label info = new Label(Settings.getString(infoKey), SkinnedGroup.getLabelStyle());
        info.setWrap(true);
        info.setAlignment(Align.center);
        addToContent(info).width(getXLargeWidth());

        addButton(createDefaultTextButton(Settings.getString("okay")), null);
    }

    public void onTextEntered(int targetVariableIndex, String text) {
        owner.onToolOption(tool, targetVariableIndex, text);
    }

    @Override
    public void dispose() {
        owner = null;
        super.dispose();
    }
}
