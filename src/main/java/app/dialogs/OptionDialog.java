/*
 * Builds a dialog with a wrapped, centered message above an image, an okay button, and one extra
 * button per map entry.
 */
package app.dialogs;

import app.editor.SkinnedGroup;
import app.render.AppContext;
import app.ui2.Settings;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.Texture;

import java.util.HashMap;

public class OptionDialog extends BaseDialog
{
	public OptionDialog(AppContext context)
	{
		super(context);
	}

	public void setupImageDialog(String title, String message, Texture texture, HashMap<Integer, String> appraisalOptions)
	{
		super.buildDialog(title);
		Label messageLabel = new Label(message, SkinnedGroup.getSkin());
		messageLabel.setWrap(true);
		messageLabel.setAlignment(Align.center);
		addToContent(messageLabel).width(BaseDialog.getXLargeWidth());
		Image targetImage = new Image(texture);
		// Starts a new row so the image is placed after the label rather than beside it.
		newRow();
		addToContent(targetImage).expandX().align(Align.center);
		TextButton okayButton = createDefaultTextButton(Settings.getText("okay"));
		// Okay reports 0, so an option keyed 0 would give the same result as okay.
		addButton(okayButton, 0);
		
		// Each option adds a button whose result is its map key
		if(appraisalOptions != null && !appraisalOptions.isEmpty())
		{
			// Buttons follow the HashMap's key iteration order, which is not fixed. Entries with a
			// null key or null text get no button.
			for(Integer i : appraisalOptions.keySet())
			{
				String text = appraisalOptions.get(i);
				if(i != null && text != null)
				{
					TextButton textButton = createDefaultTextButton(text);
					addButton(textButton, i);
				}
			}
		}
	}
	
}
