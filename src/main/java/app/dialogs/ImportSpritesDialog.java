package app.dialogs;

import app.editor.MovieclipToolsListener;
import app.editor.SkinnedGroup;
import app.editor.ToolsListener;
import app.render.AppContext;
import app.ui2.Settings;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;

/**
 * Lists stickfigure files; "import" adds the selected ones to the project library and lists the
 * ones that could not be read, "preview" shows the first selected one, "delete" asks and then
 * deletes them. presetName is the filter the list opens with and presetCategory its sort order
 * (0 name, 1 newest, 2 oldest); both last between openings.
 */
public class ImportSpritesDialog extends FileListDialog implements DeleteListener {

    public static String presetName;
    public static int presetCategory = 0;

    private SkinnedGroup owner;

    public ImportSpritesDialog(AppContext context, SkinnedGroup owner) {
        super(context);
        this.owner = owner;
    }

    public void open() {
        setDirectories(Settings.storageRoot);
        setExtensions(Settings.STICKFIGURE_EXTENSION);
        sortMode = presetCategory;
        buildFileList(Settings.getString("importStickfiguresTitle"), presetName);

        addButton(createDefaultTextButton(Settings.getString("import")), 1);
        addButton(createDefaultTextButton(Settings.getString("preview")), 3);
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
        if (selected.size == 0 || choice != 1) {
            keepOpen();
            reloadFiles();
        }
        if (selected.size == 0) return;
        if (choice == 1) {
            ArrayList<String> failed = new ArrayList<String>();
            for (FileHandle file : selected) {
                if (!context.importStickfigure(file)) failed.add(file.nameWithoutExtension());
            }
            owner.expand();
            if (!failed.isEmpty()) {
                // The editor that opened the list reports the files it could not read.
                if (owner instanceof ToolsListener) ((ToolsListener) owner).onImportErrors(failed, selected.size);
                else ((MovieclipToolsListener) owner).showImportErrors(failed, selected.size);
            }
        } else if (choice == 3) {
            StickfigurePreviewDialog dialog = new StickfigurePreviewDialog(context);
            dialog.loadStickfigureFile(selected.first());
            context.showDialog(dialog);
        } else {
            DeleteStickfigureDialog dialog = new DeleteStickfigureDialog(context);
            dialog.populate(getPaths(selected), this);
            context.showDialog(dialog);
        }
    }
}
