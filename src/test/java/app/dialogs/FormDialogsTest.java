/*
 * Drives dialogs that collect input and checks what they pass on or show. The sprites-import and
 * file-list tests build a dialog on a bare Stage and set its widgets or press its buttons
 * directly. The stickfigure import uses TestScreen.open() and reads each next dialog through
 * lastShown(). The in-between frames and distortion tests open the full screen through
 * DialogTestContext.open() and tap real buttons once act and draw have laid it out. Temporary
 * directories made before a GL run are deleted after it returns.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import app.editor.Board;
import app.editor2.GameContext;
import app.editor2.NodeTimelineEditor;
import app.movieclip.MovieclipData;
import app.scene.sprite.Sprite;
import app.ui.EventSink;
import app.ui.GameCallback;
import app.ui.dialogs.DistortionDialog;
import app.ui.dialogs.InbetweenFramesDialog;
import app.ui2.Settings;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Array;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Test;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import testutil.GdxTestApp;
import testutil.TestScreen;

/**
 * Dialogs that collect input: the sprites import options reach the importer only with a name, the
 * file list shows the files its filter and sort pick and hands back the selected ones, the
 * stickfigure import names the files it could not read, and the popups beside a side panel button: the count of in-between frames, and a sprite's distortion.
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
                // sent stays null until dispatch is called, so a null after a press shows the
                // importer received nothing.
                final Object[][] sent = new Object[1][];
                // Only dispatch matters to this test; handleEvent always answers false and flush
                // does nothing.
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
                // Pressing the import button while the name field is empty sends nothing, and the
                // dialog still has a stage, so it was not closed.
                DialogTestContext.press(dialog, 0);
                assertNull("an empty name imports nothing", sent[0]);
                assertNotNull("and the dialog stays open", dialog.getDialog().getStage());

                // The first TextField is the name; the padded "  walk " arrives trimmed as "walk",
                // followed by the other options as the dialog built them.
                GdxTestApp.find(dialog.getDialog(), TextField.class).setText("  walk ");
                DialogTestContext.press(dialog, 0);
                assertEquals("[walk, true, 1.0, 1.0, sprites, false]", Arrays.toString(sent[0]));
                stage.dispose();
            }
        });
    }

    @Test
    public void fileListFiltersSortsAndResolvesTheSelection() throws Exception {
        // Three files with allowed extensions and one txt file, each holding one byte.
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
                // With the extensions set, notes.txt is left out and the three sound files come
                // back sorted by name: bird, owl, robot.
                dialog.buildFileList("sounds", "");
                assertEquals("[bird.mp3, owl.wav, robot.ogg]", dialog.fileList.getItems().toString());

                // reloadFiles re-reads the filter. A single "o" matches only name starts, so
                // owl.wav is kept and robot.ogg, which merely contains an o, is dropped.
                dialog.filterField.setText("o");
                dialog.reloadFiles();
                assertEquals("one letter matches the start of the name", "[owl.wav]", dialog.fileList.getItems().toString());
                // Two letters, "ob", match anywhere in the name, so robot.ogg is found through its
                // middle.
                dialog.filterField.setText("ob");
                dialog.reloadFiles();
                assertEquals("more letters match anywhere", "[robot.ogg]", dialog.fileList.getItems().toString());

                // Selection is by the displayed name; getSelectedFiles maps it back to the file
                // inside the directory passed to setDirectories.
                dialog.fileList.getSelection().set("robot.ogg");
                Array<FileHandle> selected = dialog.getSelectedFiles();
                assertEquals(1, selected.size);
                assertEquals(new File(dir, "robot.ogg").getPath(), selected.first().file().getPath());
                stage.dispose();
            }
        });
        new FileHandle(dir).deleteDirectory();
    }

    /**
     * The animate module's stickfigure import of a stickfigure file and one that cannot be read:
     * the first joins the library, and the module's import errors dialog names the second.
     */
    @Test
    public void aStickfigureFileThatCannotBeReadIsNamedInTheImportErrors() throws Exception {
        // broken holds three arbitrary bytes and is written before the run; walker is written
        // inside it, after the screen is open.
        final File dir = Files.createTempDirectory("import").toFile();
        Files.write(new File(dir, "broken." + Settings.STICKFIGURE_EXTENSION).toPath(), new byte[] { 1, 2, 3 });
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                // A readable file: the two version ints come first, then the definition of a
                // figure.
                try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, "walker." + Settings.STICKFIGURE_EXTENSION)))) {
                    out.writeInt(GameContext.VERSION);
                    out.writeInt(GameContext.MINOR_VERSION);
                    TestScreen.figure().writeDefinition(out);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                // Pro is switched on only around the request that opens the import list, then off
                // again, so the rest of the test runs unpaid.
                TestScreen.setPro(true);
                screen.getAnimateTools().requestImportSprites(null, -1);
                TestScreen.setPro(false);
                // lastShown() gives the dialog the request opened; after the press it gives the
                // import errors dialog instead.
                ImportSpritesDialog list = (ImportSpritesDialog) screen.lastShown();
                list.setDirectories(dir.getPath() + File.separator);
                list.reloadFiles();
                // Every listed file is selected, so the readable and the broken file both go
                // through the import when button 0 is pressed.
                list.fileList.getSelection().setAll(list.fileList.getItems());
                TestScreen.press(list, 0);

                // The imported stickfigure is named from its file name without the extension.
                assertEquals("walker", screen.getGameContext().stickfigures.get(0).getName());
                ImportErrorDialog errors = (ImportErrorDialog) screen.lastShown();
                // The error rows sit in a table inside the dialog's ScrollPane; its last label
                // holds "broken", again without the extension.
                Table content = (Table) GdxTestApp.find(errors.getDialog(), ScrollPane.class).getActor();
                assertEquals("broken", ((Label) content.getChildren().peek()).getText().toString());
                screen.dispose();
            }
        });
        new FileHandle(dir).deleteDirectory();
    }

    @Test
    public void theFramesPaneButtonAddsTheInbetweenFramesItsPopupCounts() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                DialogTestContext context = DialogTestContext.open();
                Stage stage = context.getStage();
                Board board = context.getBoard();
                // After addFrame there are two frames and the current one is the new frame, kept
                // as next; frame 0 is reopened so the popup inserts between the two.
                board.addFrame();
                NodeTimelineEditor next = board.getCurrentFrame();
                board.openFrame(board.getStrip().getFrames().get(0));
                stage.act(1f);
                stage.draw();
                // The act and draw above lay out the side panel so the tap finds the button where
                // it is drawn.
                GdxTestApp.tap(stage, GdxTestApp.findButton(context.getAnimateTools(), Settings.getText("addInbetweenFrames")));
                InbetweenFramesDialog popup = GdxTestApp.find(stage.getRoot(), InbetweenFramesDialog.class);
                assertNotNull(popup);
                // Tapping "+" changes the count but adds no frames, so the total stays at 2.
                GdxTestApp.tap(stage, GdxTestApp.findButton(popup, "+"));
                assertEquals("nothing is added before the count is tapped", 2, context.getGameContext().frames.size());
                // The count button's label is "4 " plus the frames string; tapping it adds 4,
                // taking the total from 2 to 6 with frame 0 at index 0, the new ones at 1 to 4 and
                // next at 5.
                GdxTestApp.tap(stage, GdxTestApp.findButton(popup, "4 " + Settings.getString("frames")));
                assertEquals(6, context.getGameContext().frames.size());
                assertEquals("they go between the frame and the next", 5, board.indexOfFrame(next));
                // They are one undo step.
                context.getEditorState().undo();
                assertEquals(2, context.getGameContext().frames.size());
                // Redo puts all four back in one step, so next returns to index 5.
                context.getEditorState().redo();
                assertEquals(5, board.indexOfFrame(next));
                context.dispose();
            }
        });
    }

    @Test
    public void theSpriteToolsDistortionPopupShowsAndResetsTheCorners() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                DialogTestContext context = DialogTestContext.open();
                Stage stage = context.getStage();
                // The movieclip editor is opened on a new clip before the sprite is added, so
                // movieclipTools can show a pane for the selected sprite.
                MovieclipData clip = new MovieclipData();
                context.addMovieclip(clip);
                context.openMovieclipEditor(clip, 0, true);
                // The 7 set through setTipX1 is what the popup shows as the top-left x, written
                // with two decimals as "7.00".
                Sprite sprite = new Sprite();
                sprite.setTipX1(7f);
                context.addSprite(sprite, true, true);
                context.movieclipTools().updatePaneForSelection();
                stage.act(1f);
                stage.draw();
                GdxTestApp.tap(stage, GdxTestApp.findButton(context.movieclipTools(), Settings.getString("distortion")));
                DistortionDialog popup = GdxTestApp.find(stage.getRoot(), DistortionDialog.class);
                assertNotNull(popup);
                assertEquals("the top left x", "7.00", GdxTestApp.find(popup, TextField.class).getText());
                // Reset distortion sets the corner on the sprite itself back to 0, read here
                // through getTopLeftX.
                GdxTestApp.tap(stage, GdxTestApp.findButton(popup, Settings.getString("resetDistortion")));
                assertEquals(0f, sprite.getTopLeftX(), 0f);
                context.dispose();
            }
        });
    }
}
