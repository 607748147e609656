/*
 * File browser for sounds in storageRoot with the extensions mp3, ogg and wav. Its buttons return
 * 1 for import, 2 for delete and 0 for cancel. With no file selected, import and delete keep the
 * dialog open and reload the list. Import passes each selected file to the context's importSound
 * and then expands the owner. Delete opens a DeleteSoundDialog with this dialog as its
 * DeleteListener, whose onDeleted reloads the list.
 */
package app.dialogs;

import app.editor.SkinnedGroup;
import app.render.AppContext;
import app.ui.AssetLoader;
import app.ui2.Settings;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

/**
 * Lists sound files (mp3, ogg, wav); "import" adds the selected ones to the project's sounds,
 * "delete" asks and then deletes them.
 */
public class ImportSoundDialog extends FileListDialog implements DeleteListener {

    private SkinnedGroup owner;

    public ImportSoundDialog(AppContext context, SkinnedGroup owner) {
        super(context);
        this.owner = owner;
    }

    public void setup(AssetLoader assets) {
        setDirectories(Settings.storageRoot);
        setExtensions("mp3", "ogg", "wav");
        buildFileList(Settings.getString("importSoundTitle"), "");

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
            for (FileHandle file : selected) {
                context.importSound(file);
            }
            // The owner is expanded once, after all files are imported, not once per file.
            owner.expand();
        } else {
            // This dialog stays open behind the delete prompt so that onDeleted can refresh its
            // list.
            keepOpen();
            reloadFiles();
            DeleteSoundDialog dialog = new DeleteSoundDialog(context);
            dialog.populate(getPaths(selected), this);
            context.showDialog(dialog);
        }
    }
}
