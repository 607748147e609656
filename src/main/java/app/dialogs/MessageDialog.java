/*
 * Builds a single-message dialog on the base dialog. Every setup path goes through setupMessage,
 * which builds the titled frame, adds a wrapped, centered label at the extra-large width, and adds
 * a button only when its text is non-null. The label and button are kept in fields so that, after
 * setup, the text can be changed and the button reached.
 */
package app.dialogs;

import app.editor.SkinnedGroup;
import app.render.AppContext;
import app.ui2.Settings;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;

public class MessageDialog extends BaseDialog
{
	private Label messageLabel;
	private TextButton okButton;

	public MessageDialog(AppContext context)
	{
		super(context);
	}
	
	public TextButton getOkButton()
	{
		return okButton;
	}
	
	public void showMessage(String title, String message)
	{
		setupMessage(title, message, Settings.getText("okay"));
	}
	
	public void setupMessage(String title, String message, String buttonText)
	{
		super.buildDialog(title);
		messageLabel = new Label(message, SkinnedGroup.getSkin());
		messageLabel.setWrap(true);
		messageLabel.setAlignment(Align.center);
		addToContent(messageLabel).width(BaseDialog.getXLargeWidth());
		// A null button text leaves the dialog without a button
		if(buttonText != null)
		{
			okButton = createDefaultTextButton(buttonText);
			addButton(okButton, null);
		}
	}
	
	/**
	 * A message whose one button cancels: pressing it calls onResult with false.
	 */
	public void setupCancelable(String title, String message, String cancelText)
	{
		setupMessage(title, message, null);
		// setupMessage was given null, so no default button exists yet; this button is added with
		// false as its result instead of null.
		okButton = createDefaultTextButton(cancelText);
		addButton(okButton, false);
	}
	
	public void showOptionalMessage(String title, String message, boolean okButtonVisible)
	{
		setupMessage(title, message, okButtonVisible ? Settings.getText("okay") : null);
	}
	
	public void setMessageText(String text)
	{
		// Needs a setup call first; before one, messageLabel is still null.
		messageLabel.setText(text);
	}

	@Override
	public void dispose()
	{
		messageLabel = null;
		okButton = null;
		super.dispose();
	}
}
