package app.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.editor2.GameContext;
import app.editor2.NodeTimelineEditor;
import app.editor2.Palette;
import app.movieclip.MovieclipData;
import app.render.Element;
import app.render.AppContext;
import app.ui2.Settings;
import app.ui3.CreateToolsPanel;
import app.ui3.EditPanel;
import app.ui3.ZoomPanel;
import scene.SceneNode;
import scene.Stickfigure;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;

import testutil.GdxTestApp;
import testutil.TestScreen;

/**
 * The stickfigure editor on the animation screen, used through its panels: a library figure opened
 * from animate mode, a node tapped on the canvas, a polyfill added with the tools panel's button
 * and undone with its undo button, then cancel and "Cancel and keep changes", which go back to
 * animate mode with the figure kept in the library.
 */
public class CreateScreenTest {

    /** A new project with figure in its library, on the screen. */
    private static TestScreen open(Stickfigure figure) {
        GameContext project = new GameContext();
        project.newProject();
        project.addStickfigure(figure);
        // The stage of the program's window (DesktopLauncher: 1280 x 720), whatever the test window's size.
        Stage stage = new Stage(new ScreenViewport());
        stage.getViewport().update(1280, 720, true);
        return TestScreen.open(new TestScreen(stage, project));
    }

    /** The panel's image text button that shows text. */
    private static ImageTextButton imageTextButton(CreateToolsPanel panel, String text) {
        for (Actor child : panel.getChildren()) {
            if (child instanceof ImageTextButton && text.contentEquals(((ImageTextButton) child).getText())) return (ImageTextButton) child;
        }
        return null;
    }

    /** Lays the actors out and draws a frame, as the app does between touches. */
    private static void frame(TestScreen screen) {
        screen.update(1 / 60f);
        screen.draw();
    }

    @Test
    public void aLibraryFigureIsEditedAndKeptThroughThePanels() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                Stickfigure figure = new Stickfigure();
                figure.getRegion().addChild(60, 0, 4, 1);
                figure.getRegion().addChild(60, 90, 4, 1);
                TestScreen screen = open(figure);
                GameContext project = screen.getGameContext();
                Stage stage = screen.getStage();
                Assets createTools = screen.createTools();

                // As animate mode opens a library figure: on a copy. Its view comes back afterwards.
                Vector2 animateView = screen.getPan().cpy();
                float animateZoom = screen.getZoom();
                screen.openStickfigureEditor(new Stickfigure(project.getStickfigureData(0), true), AppContext.MODE_ANIMATING);
                assertEquals(AppContext.MODE_CREATING, screen.getMode());
                assertTrue(createTools.isVisible());
                assertFalse(screen.getAnimateTools().isVisible());
                Stickfigure edited = createTools.getStickfigure();
                screen.getPan().set(100 * Settings.scale, 100 * Settings.scale);
                frame(screen);

                // Tap the first limb's node on the canvas.
                SceneNode node = edited.getNodes().get(1);
                Vector2 at = screen.canvasPoint(node.getGlobalX(), node.getGlobalY());
                GdxTestApp.tap(stage, stage.getRoot(), at.x, at.y);
                assertSame(node, screen.getEditorState().getSelectedNode());
                frame(screen);

                CreateToolsPanel tools = GdxTestApp.find(createTools, CreateToolsPanel.class);
                GdxTestApp.tap(stage, imageTextButton(tools, Settings.getString("editPolyfill")));
                assertTrue(node.hasSubSegments());
                frame(screen);

                // The first image button of the tools panel is undo.
                GdxTestApp.tap(stage, GdxTestApp.find(tools, ImageButton.class));
                assertFalse(node.hasSubSegments());
                frame(screen);

                GdxTestApp.tap(stage, GdxTestApp.findButton(tools, Settings.getString("cancel")));
                EditPanel editPanel = GdxTestApp.find(createTools, EditPanel.class);
                assertTrue(editPanel.isVisible());
                frame(screen);
                GdxTestApp.tap(stage, GdxTestApp.findButton(editPanel, Settings.getString("cancelKeepChanges")));

                assertEquals(AppContext.MODE_ANIMATING, screen.getMode());
                assertEquals(animateView, screen.getPan());
                assertEquals(animateZoom, screen.getZoom(), 0f);
                assertTrue(screen.getAnimateTools().isVisible());
                assertFalse(createTools.isVisible());
                assertEquals(1, project.stickfigures.size());
                assertSame(edited, project.getStickfigureData(0));
                screen.dispose();
            }
        });
    }

    /** The screen with figure in the project's library, opened in the stickfigure editor as animate mode opens it. */
    private static TestScreen openInEditor(Stickfigure figure) {
        TestScreen screen = open(figure);
        screen.openStickfigureEditor(new Stickfigure(screen.getGameContext().getStickfigureData(0), true), AppContext.MODE_ANIMATING);
        screen.getPan().set(100 * Settings.scale, 100 * Settings.scale);
        frame(screen);
        return screen;
    }

    /** Presses a node on the canvas, drags it to the scene point (toX, toY) and lets go there. */
    private static void drag(TestScreen screen, SceneNode node, float toX, float toY) {
        Vector2 from = screen.canvasPoint(node.getGlobalX(), node.getGlobalY()), to = screen.canvasPoint(toX, toY);
        GdxTestApp.drag(screen.getStage(), from.x, from.y, to.x, to.y);
        frame(screen);
    }

    @Test
    public void theAngleLockCheckKeepsTheNodesAngleWhileItsParentIsDragged() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                Stickfigure figure = new Stickfigure();
                figure.getRegion().addChild(60, 0, 4, 1).addChild(60, 45, 4, 1);
                TestScreen screen = openInEditor(figure);
                Stickfigure edited = screen.createTools().getStickfigure();
                SceneNode root = edited.getRegion(), upper = edited.getNodes().get(1), lower = edited.getNodes().get(2);
                drag(screen, lower, lower.getGlobalX(), lower.getGlobalY());
                CreateToolsPanel tools = GdxTestApp.find(screen.createTools(), CreateToolsPanel.class);
                GdxTestApp.tap(screen.getStage(), GdxTestApp.findButton(tools, " " + Settings.getString("angleLock")));
                assertTrue(lower.isAngleLockOn());

                // The upper limb is turned a quarter, straight above the root.
                float length = Vector2.dst(root.getGlobalX(), root.getGlobalY(), upper.getGlobalX(), upper.getGlobalY());
                drag(screen, upper, root.getGlobalX(), root.getGlobalY() + length);

                assertEquals(90, upper.getGlobalAngle(), 1);
                assertEquals(45, lower.getGlobalAngle(), 1e-3f);
                screen.dispose();
            }
        });
    }

    @Test
    public void theSmartStretchCheckStretchesTheStaticNodeBelowWhenTheNodeIsDragged() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                Stickfigure figure = new Stickfigure();
                SceneNode stretchy = figure.getRegion().addChild(60, 0, 4, 1);
                stretchy.setStretchyOn(true);
                stretchy.addChild(60, 0, 4, 1).setSelectable(true);
                TestScreen screen = openInEditor(figure);
                Stage stage = screen.getStage();
                Stickfigure edited = screen.createTools().getStickfigure();
                SceneNode root = edited.getRegion(), stretcher = edited.getNodes().get(1), along = edited.getNodes().get(2);
                drag(screen, stretcher, stretcher.getGlobalX(), stretcher.getGlobalY());
                CreateToolsPanel tools = GdxTestApp.find(screen.createTools(), CreateToolsPanel.class);
                GdxTestApp.tap(stage, GdxTestApp.findButton(tools, " " + Settings.getString("smartStretchWindowTitle")));
                assertTrue(stretcher.isSmartStretchOn());
                // Turned on the first time, it is explained in a dialog, closed with its button.
                Dialog dialog = GdxTestApp.find(stage.getRoot(), Dialog.class);
                GdxTestApp.tap(stage, GdxTestApp.findButton(dialog, Settings.getString("okay")));
                frame(screen);

                // The stretchy node is dragged out to twice its length.
                drag(screen, stretcher, 2 * stretcher.getGlobalX() - root.getGlobalX(), 2 * stretcher.getGlobalY() - root.getGlobalY());

                assertEquals(120, stretcher.getScale(), 1);
                assertEquals(120, along.getScale(), 1);
                screen.dispose();
            }
        });
    }

    @Test
    public void leftByCancelTheAnimatePanesShowTheSelectionTheEditorCleared() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                Stickfigure figure = new Stickfigure();
                figure.getRegion().addChild(60, 0, 4, 1);
                TestScreen screen = open(figure);
                GameContext project = screen.getGameContext();
                // Placed and selected: the stickfigure pane shows, whose Edit opens the editor.
                screen.getAnimateTools().onAddStickfigure(0);
                String duplicate = Settings.getString("duplicate");
                assertNotNull(GdxTestApp.findButton(screen.getAnimateTools(), duplicate));
                screen.openStickfigureEditor(new Stickfigure(project.getStickfigureData(0), true), AppContext.MODE_ANIMATING);
                frame(screen);
                GdxTestApp.tap(screen.getStage(), GdxTestApp.findButton(GdxTestApp.find(screen.createTools(), CreateToolsPanel.class), Settings.getString("cancel")));
                frame(screen);
                GdxTestApp.tap(screen.getStage(), GdxTestApp.findButton(GdxTestApp.find(screen.createTools(), EditPanel.class), Settings.getString("cancel")));

                assertNull(screen.getEditorState().getSelectedStickfigure());
                assertNull(GdxTestApp.findButton(screen.getAnimateTools(), duplicate));
                screen.dispose();
            }
        });
    }

    /** The editor's canvas: the zoom panel shows the wheel's zoom, a node drawn at the window's bottom is tapped, and zooming in to 1000 % keeps the canvas's middle. */
    @Test
    public void theEditorsCanvasTakesTapsToTheBottomAndZoomsAboutItsMiddle() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                Stickfigure figure = new Stickfigure();
                figure.getRegion().addChild(60, 0, 4, 1);
                TestScreen screen = openInEditor(figure);
                Stage stage = screen.getStage();
                // A tap on the canvas gives it the wheel.
                SceneNode root = screen.createTools().getStickfigure().getRegion();
                Vector2 at = screen.canvasPoint(root.getGlobalX(), root.getGlobalY());
                GdxTestApp.tap(stage, stage.getRoot(), at.x, at.y);
                stage.scrolled(0, -1);

                Label label = GdxTestApp.find(GdxTestApp.find(screen.createTools(), ZoomPanel.class), Label.class);
                assertEquals(Settings.format("zoomNodeCount", (int) (100f * screen.getZoom()), 2, 400), label.getText().toString());

                // A node drawn where the animate mode's frames strip is (hidden here) is tapped.
                screen.getEditorState().clearSelection();
                screen.getPan().add(0, screen.getBoard().getHeight() * 0.5f - screen.canvasPoint(root.getGlobalX(), root.getGlobalY()).y);
                at = screen.canvasPoint(root.getGlobalX(), root.getGlobalY());
                GdxTestApp.tap(stage, stage.getRoot(), at.x, at.y);
                assertSame(root, screen.getEditorState().getSelectedNode());

                // The zoom panel's + up to 1000 % keeps the scene point in the canvas's middle there.
                float middleX = screen.centreX(), middleY = screen.centreY();
                for (int i = 0; i < 12; i++) screen.createTools().zoomIn();
                assertEquals(10f, screen.getZoom(), 1e-3f);
                assertEquals(middleX, screen.centreX(), 0.01f);
                assertEquals(middleY, screen.centreY(), 0.01f);
                screen.dispose();
            }
        });
    }
    /**
     * Edit of a figure placed twice (one posed and flipped) on two frames and in a library clip: a
     * limb added and kept reaches each placed figure and tween copy, the posed limb keeps its pose,
     * the history ends at the keep, and the project saved opens with the figures, the editor showing its library figure inside the canvas.
     */
    @Test
    public void aKeptEditReachesEveryPlacedFigureAndTheSavedProjectOpens() throws IOException {
        final File folder = Files.createTempDirectory("kept").toFile();
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = open(TestScreen.figure());
                GameContext project = screen.getGameContext();
                screen.getAnimateTools().onAddStickfigure(0);
                screen.getAnimateTools().onAddStickfigure(0);
                Stickfigure posed = (Stickfigure) project.frames.get(0).getFigures().get(0);
                posed.getNodes().get(1).setLocalAngle(90f);
                screen.getEditorState().selectStickfigure(posed);
                screen.getAnimateTools().onFlipHorizontal(false);
                float pose = posed.getNodes().get(1).getRotation();
                screen.getBoard().addFrame();
                MovieclipData clip = new MovieclipData();
                ((Palette) clip.frames.get(0)).insertFigureAt(new Stickfigure(project.getStickfigureData(0)), -1, clip);
                project.addMovieclip(clip);

                screen.openStickfigureEditor(new Stickfigure(project.getStickfigureData(0), true), AppContext.MODE_ANIMATING);
                screen.createTools().addNodeClick();
                screen.createTools().setKeepChanges(true);
                screen.getEditorState().undo();
                screen.getEditorState().redo();
                assertTrue(posed.isFlipped());

                ArrayList<NodeTimelineEditor> frames = new ArrayList<NodeTimelineEditor>(project.frames);
                frames.addAll(clip.frames);
                for (NodeTimelineEditor frame : frames) {
                    ArrayList<Element> figures = new ArrayList<Element>(frame.getFigures());
                    figures.addAll(frame.getFigureCopies());
                    for (Element placed : figures) assertEquals(3, ((Stickfigure) placed).getNodes().size());
                }
                assertEquals(pose, posed.getNodes().get(1).getRotation(), 1e-3f);
                assertEquals(0f, ((Stickfigure) project.frames.get(0).getFigures().get(1)).getNodes().get(1).getRotation(), 1e-3f);

                FileHandle file = Gdx.files.absolute(folder.getPath()).child("kept." + Settings.PROJECT_EXTENSION);
                try {
                    project.save(file);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                int shown = screen.shown.size();
                screen.openProject(file);
                assertEquals(shown, screen.shown.size());
                Stickfigure opened = (Stickfigure) project.frames.get(1).getFigures().get(0);
                assertEquals(3, opened.getNodes().size());
                assertEquals(pose, opened.getNodes().get(1).getRotation(), 1e-3f);
                assertEquals(3, ((Stickfigure) project.movieclips.get(0).frames.get(0).getFigures().get(0)).getNodes().size());
                // The editor shows the library figure read from the file with every node inside the canvas.
                screen.openStickfigureEditor(new Stickfigure(project.getStickfigureData(0), true), AppContext.MODE_ANIMATING);
                Stickfigure edited = screen.createTools().getStickfigure();
                for (SceneNode node : edited.getNodes()) {
                    float x = (edited.getX() + node.getX()) * screen.getZoom() + screen.getPan().x, y = (edited.getY() + node.getY()) * screen.getZoom() + screen.getPan().y;
                    assertTrue(x > 0 && x < screen.width && y > 0 && y < screen.height);
                }
                file.delete();
                screen.dispose();
            }
        });
        folder.delete();
    }

    /** A second keep after a new clip was left in the movieclip editor (the first keep ends the history that held that clip) reaches the placed figure. */
    @Test
    public void aSecondKeepAfterTheMovieclipEditorReachesThePlacedFigure() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = open(TestScreen.figure());
                GameContext project = screen.getGameContext();
                screen.getAnimateTools().onAddStickfigure(0);
                screen.openMovieclipEditor(null, -1, true);
                screen.leaveMovieclipEditor(true);
                for (int keep = 0; keep < 2; keep++) {
                    screen.openStickfigureEditor(new Stickfigure(project.getStickfigureData(0), true), AppContext.MODE_ANIMATING);
                    screen.createTools().addNodeClick();
                    screen.createTools().setKeepChanges(true);
                }
                assertEquals(4, ((Stickfigure) project.frames.get(0).getFigures().get(0)).getNodes().size());
                screen.openMovieclipEditor(null, -1, true);
                screen.draw();
                screen.dispose();
            }
        });
    }
}
