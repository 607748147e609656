/*
 * Builds a warnings dialog with a count line formatted from the number of warnings and the total.
 * All warnings follow, joined by newlines in one wrapped label, with one okay button that carries
 * a null result.
 */
package app.dialogs;

import app.editor.SkinnedGroup;
import app.render.AppContext;
import app.ui2.Settings;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

/**
 * Lists the warnings of an import (one per line) under a count of the items imported.
 */
public class ListChoiceDialog extends BaseDialog {

    public ListChoiceDialog(AppContext context) {
        super(context);
    }

    public void show(ArrayList<String> warnings, int total) {
        buildDialog(Settings.getString("importWarningsTitle"));

        // For example, 3 warnings out of 10 imported items passes 3 and then 10 to
        // importWarningsInfo.
        Label info = new Label(Settings.getFormattedString("importWarningsInfo", warnings.size(), total), SkinnedGroup.getLabelStyle());
        info.setWrap(true);
        info.setAlignment(Align.center);
        addToContent(info).width(getXLargeWidth());
        newRow();

        StringBuilder sb = new StringBuilder();
        for (String warning : warnings) {
            // A newline goes only between entries, so there is no empty first or last line, and an
            // empty list gives an empty label.
            if (sb.length() > 0) sb.append('\n');
            sb.append(warning);
        }
        Label list = new Label(sb.toString(), SkinnedGroup.getLabelStyle());
        list.setWrap(true);
        // The text block is centered while its lines stay left-aligned.
        list.setAlignment(Align.center, Align.left);
        addToContent(list).width(getXLargeWidth());

        addButton(createDefaultTextButton(Settings.getString("okay")), null);
    }
}
