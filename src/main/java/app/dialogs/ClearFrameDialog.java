/*
 * Shows a yes/no confirmation with a wrapped, centred message. The two buttons return true and
 * false. onResult receives that value and calls onConfirmed only for true, so cancelling does
 * nothing further.
 */
package app.dialogs;

import app.render.AppContext;
import app.editor.SkinnedGroup;
import app.ui2.Settings;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

public class ClearFrameDialog extends BaseDialog {
	
	public ClearFrameDialog(AppContext context) {
		super(context);
	}
	
	public void buildContent() {
		buildDialog(Settings.getString("clearFrameTitle"));
		
		Label info = new Label(Settings.getString("clearingFrameInfo"), SkinnedGroup.getBodyLabelStyle());
		info.setWrap(true);
		info.setAlignment(Align.center);
		addToContent(info).width(getXLargeWidth());
		
		String txt = Settings.getString("yesImSure");
		addButton(createDefaultTextButton(txt), true);
		
		txt = Settings.getString("noCancel");
		addButton(createDefaultTextButton(txt), false);
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	@Override
	protected void onResult(Object object) {
		// The cast relies on every button result being a Boolean, which holds for both buttons
		// added in buildContent.
		boolean confirm = ((Boolean)object);
		
		if (confirm) {
			onConfirmed();
		}
	}

	protected void onConfirmed() {
		throw null;
	}
}
