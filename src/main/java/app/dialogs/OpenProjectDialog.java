/*
 * Lists the project files in storageRoot that have the project extension and opens one through the
 * app context. showOpen() sets the directory and extension filters before it builds the list.
 */
package app.dialogs;

import app.render.AppContext;
import app.ui2.Settings;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

/**
 * Lists the saved projects; "open" opens the first selected one.
 */
public class OpenProjectDialog extends FileListDialog {

    public OpenProjectDialog(AppContext context) {
        super(context);
    }

    public void showOpen() {
        setDirectories(Settings.storageRoot);
        setExtensions(Settings.PROJECT_EXTENSION);
        buildFileList(Settings.getString("openProjectTitle"), "");

        addButton(createDefaultTextButton(Settings.getString("open")), true);
        addButton(createDefaultTextButton(Settings.getString("cancel")), false);
    }

    @Override
    protected void onResult(Object object) {
        if (!(Boolean) object) return;
        Array<FileHandle> selected = getSelectedFiles();
        // With nothing selected, the dialog stays open and the file list is read again.
        if (selected.size == 0) {
            keepOpen();
            reloadFiles();
            return;
        }
        context.openProject(selected.first());
    }
}
