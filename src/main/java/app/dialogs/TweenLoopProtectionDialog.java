/*
 * Shows a message, a preview image and a second message, closed by one okay button that returns
 * true. The preview Texture is created in buildContent from what the loader returns for
 * Settings.tweenLoopImage. The dialog owns that texture, and dispose releases it before the base
 * dialog's own cleanup.
 */
package app.dialogs;

import app.render.AppContext;
import app.editor.SkinnedGroup;
import app.ui.AssetLoader;
import app.ui2.Settings;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.Texture;

public class TweenLoopProtectionDialog extends BaseDialog {

	/**
	 * Null before buildContent and after dispose.
	 */
	private Texture preview;
	
	public TweenLoopProtectionDialog(AppContext context) {
		super(context);
	}

	public void buildContent(AssetLoader res) {
		buildDialog(Settings.getString("tweenLoopProtectionTitle"));

		Label info = new Label(Settings.getString("tweenLoopProtectionInfo1"), SkinnedGroup.getBodyLabelStyle());
		info.setWrap(true);
		info.setAlignment(Align.center);
		addToContent(info).width(getXLargeWidth());
		newRow();

		// A libGDX Texture holds GPU memory that is freed only by dispose, which is why this
		// dialog keeps the reference.
		preview = new Texture(res.load(Settings.tweenLoopImage));
		
		addToContent(new Image(preview)).expandX().align(Align.center);
		newRow();

		info = new Label(Settings.getString("tweenLoopProtectionInfo2"), SkinnedGroup.getBodyLabelStyle());
		info.setWrap(true);
		info.setAlignment(Align.center);
		addToContent(info).width(getXLargeWidth());
		
		addButton(createDefaultTextButton(Settings.getString("okay")), true);
	}
	
	@Override
	public void dispose() {
		// The null check covers disposing a dialog that was never built, or disposing it twice.
		if (preview != null) {
			preview.dispose();
			preview = null;
		}
		
		super.dispose();
	}
}
