/*
 * Asks the user to confirm permanent deletion of a set of files, listing each file name on its own
 * line below a wrapped warning message. On confirmation it deletes each path that still exists,
 * then notifies the listener. showDeleteConfirmation must run before a result arrives, because
 * onResult reads the paths and listener it stores; dispose clears both.
 */
package app.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import app.editor.SkinnedGroup;
import app.render.AppContext;
import app.ui2.Settings;

import java.io.File;

public class DeleteDeviceDialog extends BaseDialog {
	public DeleteDeviceDialog(AppContext appContext) { super(appContext); }

	// ===========================================================
	// Fields
	// ===========================================================
	private String[] paths;

	private DeleteListener listener;

	// ===========================================================
	// Methods
	// ===========================================================
	private String fileNameOf(String path) {
		int slashIndex = path.lastIndexOf(File.separator);

		// A separator at index 0 or no separator leaves the path whole, so on Unix "/a" stays "/a"
		// while "/x/a" becomes "a".
		if (slashIndex > 0) {
			int start = slashIndex + 1;
			int len = path.length();
			path = path.substring(start, len);
		}
		return path;
	}

	public void showDeleteConfirmation(String[] paths, DeleteListener listener) {
		super.buildDialog(Settings.getString("areYouSureTitle"));

		this.paths = paths;
		this.listener = listener;

		{
			Label messageLabel = new Label(Settings.getString("permaDeleteMCInfo"), SkinnedGroup.getLabelStyle());

			messageLabel.setWrap(true);
			messageLabel.setAlignment(Align.center);

			this.addToContent(messageLabel).width(getXLargeWidth());
		}

		this.newRow();

		{
			// One file name per line
			String message = "";
			// The separator starts empty and becomes a newline after the first name, so no line
			// break comes before the first name or after the last.
			String sep = "";
			for (String checkPath : paths) {
				message += sep + fileNameOf(checkPath);
				sep = "\n";
			}

			Label searchLabel = new Label(message, SkinnedGroup.getLabelStyle());

			searchLabel.setWrap(true);
			searchLabel.setAlignment(Align.center, Align.left);

			this.addToContent(searchLabel).width(getXLargeWidth());
		}

		// onResult deletes only on a true result: delete is added with true and cancel with false.
		this.addButton(this.createDefaultTextButton(Settings.getString("deleteDevice")), true);
		this.addButton(this.createDefaultTextButton(Settings.getString("cancel")), false);
	}

	@Override
	public void dispose() {
		this.paths = null;

		this.listener = null;

		super.dispose();
	}

	@Override
	protected void onResult(Object object) {
		if ((Boolean) object) {

			for (int i = 0, n = this.paths.length; i < n; i++) {
				FileHandle file = Gdx.files.absolute(this.paths[i]);

				// Paths that no longer exist are skipped, and the listener is still called after
				// the loop however many files were deleted.
				if (file.exists()) {
					file.delete();
				}
			}
			DeleteListener listener = this.listener;
			if (listener != null) {
				listener.onDeleted();
			}
		}
	}
}
