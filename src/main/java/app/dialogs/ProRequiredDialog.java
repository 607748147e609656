package app.dialogs;

import app.editor.SkinnedGroup;
import app.render.AppContext;
import app.ui.ResultCallback;
import app.ui2.Settings;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

/**
 * Tells that a feature needs Pro. "Get Pro" opens the Pro page; the callback then hears whether Pro
 * features are available now, which stays false until a purchase has gone through. "Maybe later"
 * answers false.
 */
public class ProRequiredDialog extends BaseDialog {

    private ResultCallback callback;

    public ProRequiredDialog(AppContext context, ResultCallback callback) {
        super(context);
        this.callback = callback;
    }

    public void buildContent() {
        buildDialog(Settings.getString("proRequiredTitle"));

        Label info = new Label(Settings.getString("proRequiredInfo"), SkinnedGroup.getLabelStyle());
        info.setWrap(true);
        info.setAlignment(Align.center);
        addToContent(info).width(getXLargeWidth());

        addButton(createDefaultTextButton(Settings.getString("maybeLater")), false);
        addButton(createDefaultTextButton(Settings.getString("getPro")), true);
    }

    @Override
    public void dispose() {
        callback = null;
        super.dispose();
    }

    @Override
    protected void onResult(Object object) {
        boolean getPro = (Boolean) object;
        if (getPro) {
            Settings.platform.logEvent("click_pro_required_dialog");
            Settings.platform.openProPage();
        }
        callback.onResult(getPro && Settings.platform.hasProFeatures());
    }
}
