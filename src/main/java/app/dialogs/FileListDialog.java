/*
 * Collects files from a set of absolute directories whose extension is in a given list, keeps each
 * as an entry with its name and modification time, and shows the names in a list under a filter
 * field. setDirectories and setExtensions must run before buildFileList, which calls reloadFiles.
 * reloadFiles lists each directory, runs scanFiles with the filter text, sorts by sortMode and
 * fills the list, and each key typed in the filter repeats that path. getSelectedFiles then
 * rebuilds the shared files array from the list's selection by looking each selected name up again
 * in the directories.
 */
package app.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.utils.Selection;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import java.io.File;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

import app.editor.SkinnedGroup;
import app.render.AppContext;
import app.ui.SelectBox3;
import app.ui2.Settings;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

/** Abstraction for dialogs that involve the gathering and organizing of a group files **/

public class FileListDialog extends BaseDialog {

    /**
     * Entries shared by scanning, sorting, populating and selection; scanFiles creates the array
     * when it is null and dispose sets it back to null.
     */
    protected Array<FileEntry> files;
    /**
     * 0 sorts by name ignoring case, 1 newest first by modification time, and any other value
     * oldest first.
     */
    protected int sortMode = 0;
    /**
     * Compared case-insensitively with FileHandle.extension(), which has no leading dot, so
     * entries are given as "png" rather than ".png".
     */
    private String[] extensions;
    /**
     * Each prefix is joined directly to a file name in addSelected, so it needs its trailing
     * separator.
     */
    private String[] directories;
    protected SelectBox3<String> fileList;
    protected TextField filterField;

    public FileListDialog(AppContext appContext) {
        super(appContext);
    }

    /**
     * Snapshot of a file's name and last-modified time taken when the entry is made; sorting uses
     * the snapshot, so changes on disk show only after a rescan.
     */
    class FileEntry implements Disposable {

        public File file;
        public long lastModified = 0L;
        public String name = "";

        public FileEntry(File file) {
            this.file = file;
            this.lastModified = file.lastModified();
            this.name = file.getName();
        }

        @Override
        public void dispose() {
            this.file = null;
            this.name = null;
        }
    }

    /**
     * Name match ignoring case against the current entries; a null or empty list gives false, and
     * "A.PNG" counts as added when "a.png" is present.
     */
    private boolean isAlreadyAdded(FileHandle file) {
        if (files != null && files.size > 0) {
            String name = file.name();
            for (int j = files.size - 1; j >= 0; --j) {
                if (files.get(j).name.equalsIgnoreCase(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * For each selected name every directory is tried from last to first; the first existing path
     * is added and later ones with the same name are skipped. With directories {"/x/", "/y/"} both
     * holding "a.png", "/y/a.png" is kept. The files array must already exist.
     */
    protected void addSelected(SelectBox3<String> items) {
        Selection<String> selections = items.getSelection();
        if (selections.size() <= 0) {
            return;
        }
        for (String filename : selections) {
            for(int j = directories.length-1; j >= 0; --j) {
                String targetPath = directories[j] + filename;
                FileHandle thisFile = Gdx.files.absolute(targetPath);
                if (thisFile.exists()) {
                    if (!isAlreadyAdded(thisFile)) {
                        files.add(new FileEntry(thisFile.file()));
                    }
                }
            }
        }
    }

    // a maxFileSize of 0 or less means no size limit; reset clears the current list first
    protected void scanFiles(FileHandle[] files, String filterString, int maxFileSize, boolean reset) {
        // Deduplicates by exact name within this call only; entries kept when reset is false are
        // not checked against it.
        Set<String> names = new LinkedHashSet<>();
        if (this.files == null) {
            this.files = new Array<>();
        }
        // Entries are disposed before the array is cleared so no dropped entry keeps its File.
        if (reset) {
            for (int j = this.files.size - 1; j >= 0; --j) {
                this.files.get(j).dispose();
            }
            this.files.clear();
        }
        // The first matching extension decides a file; the break at the end stops the extension
        // loop after it.
        for (FileHandle file : files) {
            String ext = file.extension();
            for (int j = extensions.length-1; j >= 0; --j) {
                if (ext.equalsIgnoreCase(extensions[j])) {
                    // An oversized file breaks out of the extension loop and is skipped; with
                    // maxFileSize 1000 a 1500-byte file is dropped, with 0 nothing is.
                    if (maxFileSize > 0 && file.length() > maxFileSize) {
                        break;
                    }

                    if (names.add(file.name())) {

                        // The filter looks at the name without extension; a null or empty filter
                        // keeps every matching file.
                        if (filterString != null && !filterString.isEmpty()) {
                            final String _file = file.nameWithoutExtension();

                            // One character matches only as a prefix and longer text anywhere,
                            // both ignoring case: "r" keeps "robin.png" but not "bird.png", while
                            // "ob" keeps "robin.png".
                            if (filterString.length() == 1) {
                                if (StringUtils.startsWithIgnoreCase(_file, filterString)) {
                                    this.files.add(new FileEntry(file.file()));
                                }

                            } else if (StringUtils.containsIgnoreCase(_file, filterString)) {
                                this.files.add(new FileEntry(file.file()));
                            }
                        } else {
                            this.files.add(new FileEntry(file.file()));
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Same scan with no size limit.
     */
    protected void scanFilesAll(FileHandle[] files, String filterString, boolean reset) {
        scanFiles(files, filterString, 0, reset);
    }

    /**
     * Builds the title, a filter field and the multi-select list of the files; setDirectories and
     * setExtensions must have run. Typing in the filter fills the list again.
     */
    protected void buildFileList(String title, String filter) {
        buildDialog(title);
        filterField = createTextField(filter == null ? "" : filter);
        // Every key typed rescans all directories from disk.
        filterField.setTextFieldListener(new TextField.TextFieldListener() {
            @Override
            public void keyTyped(TextField textField, char c) {
                reloadFiles();
            }
        });
        addToContent(filterField).width(getXLargeWidth()).height(getSmallWidth());
        newRow();
        fileList = new SelectBox3<String>(SkinnedGroup.getListStyle(), 80 * Settings.scale, -1);
        addToContent(fileList).width(getXLargeWidth());
        // Fills the list once so it shows files before any typing.
        reloadFiles();
    }

    /**
     * Scans the directories again with the filter text and shows the result sorted.
     */
    protected void reloadFiles() {
        // Only the direct children of each directory are listed, and paths that are not
        // directories are skipped; filterField must exist, so buildFileList must have run.
        Array<FileHandle> found = new Array<FileHandle>();
        for (String directory : directories) {
            FileHandle dir = Gdx.files.absolute(directory);
            if (dir.isDirectory()) found.addAll(dir.list());
        }
        // Reset is true, so the previous entries are disposed and replaced by this scan.
        scanFiles(found.toArray(FileHandle.class), filterField.getText(), 0, true);
        sortFiles();
        populateItems(fileList);
    }

    /**
     * The files selected in the list. The scanned entries are replaced by the selected ones, so
     * call reloadFiles before using the list again.
     */
    protected Array<FileHandle> getSelectedFiles() {
        // Clearing first leaves only the selected entries once addSelected runs; the selected
        // strings are the names set by populateItems.
        for (int j = files.size - 1; j >= 0; --j) {
            files.get(j).dispose();
        }
        files.clear();
        addSelected(fileList);
        Array<FileHandle> selected = new Array<FileHandle>();
        for (FileEntry entry : files) {
            // Each handle wraps the absolute File stored in the entry.
            selected.add(new FileHandle(entry.file));
        }
        return selected;
    }

    /**
     * Paths keep the order of the given array; an empty array gives an empty result.
     */
    protected String[] getPaths(Array<FileHandle> selected) {
        String[] paths = new String[selected.size];
        for (int j = 0; j < selected.size; j++) {
            paths[j] = selected.get(j).path();
        }
        return paths;
    }

    protected void setDirectories(String... strings) {
        directories = strings;
    }

    protected void setExtensions(String... strings) {
        extensions = strings;
    }

    @Override
    public void dispose() {
        if (files != null) {
            for (int j = files.size - 1; j >= 0; --j) {
                FileEntry thisEntry = files.get(j);
                thisEntry.dispose();
            }
        }
        files = null;
        extensions = null;
        directories = null;
        fileList = null;
        filterField = null;
        super.dispose();
    }

    /**
     * Items follow the current order of files, so sortFiles run before this decides the display
     * order; a null array leaves the box as it was.
     */
    protected void populateItems(SelectBox3<String> box) {
        if (files == null) {
            return;
        }
        Array<String> data = new Array<>();
        for (int j = 0, jn = files.size; j < jn; ++j) {
            FileEntry thisEntry = files.get(j);
            data.add(thisEntry.name);
        }
        box.setItems(data);
    }

    protected void sortFiles() {
        // Fewer than two entries need no sorting.
        if (files != null && files.size > 1) {
            if (sortMode == 0) {
                files.sort(new Comparator<FileEntry>() {
                    @Override
                    public int compare(FileEntry o1, FileEntry o2) {
                        // Lower-casing both names puts "apple.png" before "Banana.png".
                        return o1.name.toLowerCase().compareTo(o2.name.toLowerCase());
                    }
                });
            } else if (sortMode == 1) {
                files.sort(new Comparator<FileEntry>() {
                    @Override
                    public int compare(FileEntry o1, FileEntry o2) {
                        // Swapped arguments put newer first: times 200 and 100 give 200 before
                        // 100.
                        return Long.valueOf(o2.lastModified).compareTo(o1.lastModified);
                    }
                });
            } else {
                files.sort(new Comparator<FileEntry>() {
                    @Override
                    public int compare(FileEntry o1, FileEntry o2) {
                        return Long.valueOf(o1.lastModified).compareTo(o2.lastModified);
                    }
                });
            }
        }
    }
}
