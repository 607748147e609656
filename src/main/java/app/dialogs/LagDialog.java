/*
 * Builds a message whose text is the lagInfo string formatted with the stats' megabytes value,
 * with one okay button.
 */
package app.dialogs;

import app.editor.SkinnedGroup;
import app.editor2.NetworkStats;
import app.render.AppContext;
import app.ui2.Settings;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

/**
 * Tells how much memory the app uses now and what helps when it lags.
 */
public class LagDialog extends BaseDialog {

    public LagDialog(AppContext context) {
        super(context);
    }

    public void setStats(NetworkStats stats) {
        buildDialog(Settings.getString("lagTitle"));

        // setStats builds the whole dialog, so it must be called before the dialog is shown.
        Label label = new Label(Settings.getFormattedString("lagInfo", stats.megabytes), SkinnedGroup.getLabelStyle());
        label.setWrap(true);
        label.setAlignment(Align.center);
        addToContent(label).width(getXLargeWidth());

        // The button's result is null, so it carries no choice.
        addButton(createDefaultTextButton(Settings.getString("okay")), null);
    }
}
