/*
 * Reports skeletons that failed to import. The caller passes the names of the failed ones and the
 * total that was attempted. When all failed, one message is shown. Otherwise a different message
 * key is used and the failed names follow as a comma-separated list. The single okay button
 * returns null.
 */
package app.dialogs;

import app.render.AppContext;
import app.editor.SkinnedGroup;
import app.ui2.Settings;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

public class ImportErrorDialog extends BaseDialog {

	public ImportErrorDialog(AppContext context) {
		super(context);
	}

	public void buildContent (ArrayList<String> badSkeletons, int totalSkeletons) {
		
		buildDialog(Settings.getString("errorImportingTitle"));

		boolean showList;
		String infoKey;
		
		// The all-failed case is decided by equal counts: 3 bad of 3 gives Info2 with no list,
		// while 2 bad of 5 gives Info1 plus the names.
		if (badSkeletons.size() == totalSkeletons) {
			infoKey = "errorImportMultipleStickfiguresInfo2";
			showList = false;
		}
		else {
			infoKey = "errorImportMultipleStickfiguresInfo1";
			showList = true;
		}
		
		Label info = new Label(Settings.getString(infoKey), SkinnedGroup.getBodyLabelStyle());
		info.setWrap(true);
		info.setAlignment(Align.center);
		addToContent(info).width(getXLargeWidth());
		
		if (showList) {
			
			newRow();
			info = new Label("", SkinnedGroup.getBodyLabelStyle());
			info.setWrap(true);
			info.setAlignment(Align.center);
			StringBuilder sb = new StringBuilder();
			
			// The separator starts empty and becomes a comma after the first name, so names a and
			// b give "a, b" with no leading separator.
			String delim = "";
			for (String name : badSkeletons) {
				sb.append(delim);
				sb.append(name);
				delim = ", ";
			}

			info.setText(sb.toString());
			addToContent(info).width(getXLargeWidth());
		}
		
		addButton(createDefaultTextButton(Settings.getString("okay")), null);
	}
}
