/*
 * Asks the user to confirm permanent deletion of stick figure files, listing their base names, and
 * on confirmation deletes each existing file by absolute path and then calls the listener.
 * populate stores the paths and listener that onResult later reads, so it has to run first, and
 * dispose clears both references.
 */
package app.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import app.render.AppContext;
import app.editor.SkinnedGroup;
import app.ui2.Settings;

import java.io.File;

public class DeleteStickfigureDialog extends BaseDialog {

    private String[] files;
    private DeleteListener listener;

    public DeleteStickfigureDialog(AppContext c) {
        super(c);
    }

    // Part of the path after the last file separator, or the whole path if there is none.
    private String baseName(String p) {
        // Uses the platform separator, so on Windows "C:\\figs\\run.txt" gives "run.txt" while a
        // path with only '/' stays whole; an index of 0 also keeps the path whole.
        int i = p.lastIndexOf(File.separator);
        if (i > 0) {
            return p.substring(i + 1, p.length());
        }
        return p;
    }

    public void populate(String[] files, DeleteListener listener) {
        super.buildDialog(Settings.getString("areYouSureTitle"));

        this.files = files;
        this.listener = listener;

        Label info = new Label(Settings.getString("permaDeleteStickfigureInfo"),
                SkinnedGroup.getLabelStyle());
        info.setWrap(true);
        info.setAlignment(Align.center);
        addToContent(info).width(BaseDialog.getXLargeWidth());

        newRow();

        // Builds one newline-separated list: two paths give "a\nb", with no leading or trailing
        // newline, and no paths give "".
        String accum = "";
        String prefix = "";
        for (String file : files) {
            accum = accum + prefix + baseName(file);
            prefix = "\n";
        }
        Label info2 = new Label(accum, SkinnedGroup.getLabelStyle());
        info2.setWrap(true);
        // The block is centred in its cell but each line starts at the left.
        info2.setAlignment(Align.center, Align.left);
        addToContent(info2).width(BaseDialog.getXLargeWidth());

        // The confirm button carries true and the cancel button false; onResult branches on that
        // value.
        addButton(
                createDefaultTextButton(Settings.getString("deleteDevice")), true);
        addButton(createDefaultTextButton(Settings.getString("cancel")), false);
    }

    @Override
    public void dispose() {
        this.files = null;
        this.listener = null;
        super.dispose();
    }

    @Override
    protected void onResult(Object object) {
        boolean yes = (boolean) object;
        if (!yes) {
            return;
        }
        // Files already gone are passed over without error.
        for (String p : files) {
            FileHandle f = Gdx.files.absolute(p);
            if (f.exists()) {
                f.delete();
            }
        }
        if (listener != null) {
            listener.onDeleted();
        }
    }
}
