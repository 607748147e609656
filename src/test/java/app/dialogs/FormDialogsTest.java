package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import app.ui.EventSink;
import app.ui.GameCallback;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Array;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Test;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import testutil.GdxTestApp;

/**
 * Dialogs that collect input: the sprites import options reach the importer only with a name, and
 * the file list shows the files its filter and sort pick and hands back the selected ones.
 */
public class FormDialogsTest {

    @Test
    public void spritesImportSendsTheOptionsOnlyWithAName() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                GdxTestApp.loadSkin();
                GdxTestApp.loadStrings();
                Stage stage = new Stage(new ScreenViewport());
                final Object[][] sent = new Object[1][];
                EventSink importer = new EventSink() {
                    @Override
                    public boolean handleEvent(GameCallback callback, int param, boolean flag) {
                        return false;
                    }

                    @Override
                    public void flush() {
                    }

                    @Override
                    public void dispatch(Object[] args) {
                        sent[0] = args;
                    }
                };
                SpritesImportDialog dialog = new SpritesImportDialog(new DialogTestContext(stage), importer, 3, false);
                dialog.buildContent();
                dialog.show(stage, 0);
                DialogTestContext.press(dialog, 0);
                assertNull("an empty name imports nothing", sent[0]);
                assertNotNull("and the dialog stays open", dialog.getDialog().getStage());

                GdxTestApp.find(dialog.getDialog(), TextField.class).setText("  walk ");
                DialogTestContext.press(dialog, 0);
                assertEquals("[walk, true, 1.0, 1.0, sprites, false]", Arrays.toString(sent[0]));
                stage.dispose();
            }
        });
    }

    @Test
    public void fileListFiltersSortsAndResolvesTheSelection() throws Exception {
        final File dir = Files.createTempDirectory("filelist").toFile();
        for (String name : new String[] { "robot.ogg", "owl.wav", "bird.mp3", "notes.txt" }) {
            Files.write(new File(dir, name).toPath(), new byte[] { 1 });
        }
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                GdxTestApp.loadSkin();
                GdxTestApp.loadStrings();
                Stage stage = new Stage(new ScreenViewport());
                FileListDialog dialog = new FileListDialog(new DialogTestContext(stage));
                dialog.setDirectories(dir.getPath() + File.separator);
                dialog.setExtensions("mp3", "ogg", "wav");
                dialog.buildFileList("sounds", "");
                assertEquals("[bird.mp3, owl.wav, robot.ogg]", dialog.fileList.getItems().toString());

                dialog.filterField.setText("o");
                dialog.reloadFiles();
                assertEquals("one letter matches the start of the name", "[owl.wav]", dialog.fileList.getItems().toString());
                dialog.filterField.setText("ob");
                dialog.reloadFiles();
                assertEquals("more letters match anywhere", "[robot.ogg]", dialog.fileList.getItems().toString());

                dialog.fileList.getSelection().set("robot.ogg");
                Array<FileHandle> selected = dialog.getSelectedFiles();
                assertEquals(1, selected.size);
                assertEquals(new File(dir, "robot.ogg").getPath(), selected.first().file().getPath());
                stage.dispose();
            }
        });
        new FileHandle(dir).deleteDirectory();
    }
}
