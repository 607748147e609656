package app.dialogs;

import app.editor.SkinnedGroup;
import app.render.AppContext;
import app.ui.GameCallback;
import app.ui2.Settings;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

/**
 * Exports the animation as a GIF (format 0) or as PNG images (format 2). The export reports its
 * progress to the listener.
 */
public class ExportAnimationDialog extends BaseDialog {

    private GameCallback listener;

    public ExportAnimationDialog(AppContext context) {
        super(context);
    }

    public void setListener(GameCallback listener) {
        this.listener = listener;
        buildDialog(Settings.getString("exportAnimationTitle"));

        Label info = new Label(Settings.getString("chooseGIFPNGInfo"), SkinnedGroup.getLabelStyle());
        info.setWrap(true);
        info.setAlignment(Align.center);
        addToContent(info).width(getXLargeWidth());

        addButton(createDefaultTextButton("GIF"), 0);
        addButton(createDefaultTextButton("PNG"), 2);
        addButton(createDefaultTextButton(Settings.getString("cancel")), -1);
    }

    @Override
    public void dispose() {
        listener = null;
        super.dispose();
    }

    @Override
    protected void onResult(Object object) {
        int format = (Integer) object;
        if (format >= 0) {
            context.exportAnimation(format, listener);
        }
    }
}
