package app.dialogs;

import app.editor.AnimateToolsModule;
import app.render.AppContext;
import app.ui2.Settings;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

/**
 * Lists movieclip files; "import" imports the first selected one into the project, "delete" asks
 * and then deletes the selected files. presetName is the filter the list opens with and
 * presetCategory its sort order (0 name, 1 newest, 2 oldest); both last between openings.
 */
public class ImportMovieclipDialog extends FileListDialog implements DeleteListener {

    public static String presetName;
    public static int presetCategory = 0;

    private AnimateToolsModule owner;

    public ImportMovieclipDialog(AppContext context, AnimateToolsModule owner) {
        super(context);
        this.owner = owner;
    }

    public void open() {
        setDirectories(Settings.storageRoot);
        setExtensions(Settings.MOVIECLIP_EXTENSION);
        sortMode = presetCategory;
        buildFileList(Settings.getString("importMovieclipTitle"), presetName);

        addButton(createDefaultTextButton(Settings.getString("import")), 1);
        addButton(createDefaultTextButton(Settings.getString("deleteDevice")), 2);
        addButton(createDefaultTextButton(Settings.getString("cancel")), 0);
    }

    @Override
    public void onDeleted() {
        reloadFiles();
    }

    @Override
    public void dispose() {
        owner = null;
        super.dispose();
    }

    @Override
    protected void onResult(Object object) {
        int choice = (Integer) object;
        if (choice == 0) return;
        Array<FileHandle> selected = getSelectedFiles();
        if (selected.size == 0) {
            keepOpen();
            reloadFiles();
        } else if (choice == 1) {
            owner.importMovieclipFile(selected.first(), false);
        } else {
            keepOpen();
            reloadFiles();
            DeleteDeviceDialog dialog = new DeleteDeviceDialog(context);
            dialog.showDeleteConfirmation(getPaths(selected), this);
            context.showDialog(dialog);
        }
    }
}
