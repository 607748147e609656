/*
 * Tests for the stickfigure editor's create mode, run against a headless libGDX backend and a
 * stage-less screen. Each test builds a new project, screen, session and create-mode module, opens
 * the editor with openStickfigureEditor, and then uses the module (selecting, adding, deleting,
 * polyfills, keeping or discarding) and the session's undo and redo. Tests check the result
 * through the library, the editor's figure, the dialog and anchor the module exposes, and the mode
 * the screen last recorded. Where exact restoration matters, the figure is serialised before and
 * after so undo and redo can be compared byte for byte.
 */
package app.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.editor2.EditorState;
import app.editor2.GameContext;
import app.render.AppContext;
import app.ui2.Settings;
import scene.SceneNode;
import scene.Stickfigure;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.pelmelix.sticknodes.data.useractions.MovieclipScreenEnterAction;
import org.pelmelix.sticknodes.desktop.DesktopPlatform;

import testutil.TestScreen;

/**
 * The stickfigure editor (create mode) without its panels: entered through the screen's
 * openStickfigureEditor from animate mode or the movieclip editor, left with or without keeping the
 * figure, polyfills added, finished, undone and redone through the session's undo history, and the
 * branch dialog hidden and shown again by undo. The screen here has no stage; its setMode only
 * records the mode and switches the session, as the real one does besides showing the modules.
 */
public class CreateModeTest {

    /**
     * Shared by every test in the class: started once before the first test and exited after the
     * last.
     */
    private static HeadlessApplication app;

    /** The animation screen with its project, session and create-mode module, and no stage. */
    private static class Screen extends TestScreen {
        /**
         * Last mode passed to setMode; getMode reports this value rather than asking the session.
         */
        int shownMode;

        /**
         * Wires the session and the create-mode module to this screen, so the module's mode
         * switches come back through setMode below.
         */
        Screen(GameContext project) {
            super(null, project);
            this.state = new EditorState(this, null);
            this.createTools = new Assets(this);
        }

        /**
         * Records the mode first, then forwards it to the session, so the session switches with
         * every mode change the module makes.
         */
        @Override
        public void setMode(int mode) {
            shownMode = mode;
            state.setMode(mode);
        }

        @Override
        public int getMode() {
            return shownMode;
        }
    }

    /**
     * Rebuilt before each test, so no library figures, undo steps or editor state carry over
     * between tests.
     */
    private GameContext project;
    private Screen screen;
    private Assets assets;
    private EditorState state;

    @BeforeClass
    public static void startBackend() {
        // The session logs redone create-mode actions through the platform.
        app = new HeadlessApplication(new ApplicationAdapter() {
        });
        // Settings is held in a static instance, so it is created only when no earlier test has
        // done so in this JVM.
        if (Settings.instance == null) new Settings(new DesktopPlatform());
    }

    @AfterClass
    public static void stopBackend() {
        app.exit();
    }

    @Before
    public void setUp() {
        project = new GameContext();
        screen = new Screen(project);
        // The module and session are taken from the screen so the test drives the same objects the
        // screen uses.
        assets = screen.createTools();
        state = screen.getEditorState();
    }

    /** A figure with a root and three limbs hanging from it. */
    private static Stickfigure figure() {
        // The tests below rely on getNodes listing the root at index 0 and the nodes in the order
        // they are added here: index 3 is the third limb and index 4 is the node under it, giving
        // five nodes in all.
        Stickfigure figure = new Stickfigure();
        SceneNode root = figure.getRegion();
        root.addChild(10, 0, 4, 1);
        root.addChild(10, 90, 4, 1);
        root.addChild(10, 180, 4, 1).addChild(10, 45, 4, 1);
        return figure;
    }

    @Test
    public void aLibraryFigureEditedFromAnimateModeIsKeptInItsPlace() {
        project.addStickfigure(figure());
        project.addStickfigure(figure());
        // The second library entry, so the test can show the kept figure goes back to index 1 and
        // not to the end.
        Stickfigure original = project.getStickfigureData(1);

        // The editor gets a copy, so the library entry stays untouched until the copy is kept.
        screen.openStickfigureEditor(new Stickfigure(original, true), AppContext.MODE_ANIMATING);
        assertEquals(AppContext.MODE_CREATING, screen.getMode());
        Stickfigure edited = assets.getStickfigure();
        assertNotSame(original, edited);
        edited.getRegion().addChild(12, 270, 4, 1);

        assets.setKeepChanges(true);

        assertEquals(AppContext.MODE_ANIMATING, screen.getMode());
        assertEquals(2, project.stickfigures.size());
        assertSame(edited, project.getStickfigureData(1));
        // Five nodes from figure() plus the one added at 116.
        assertEquals(6, project.getStickfigureData(1).getNodes().size());
        // Keeping hands the figure over to the library and leaves the editor empty.
        assertNull(assets.getStickfigure());
    }

    @Test
    public void aNewFigureFromTheMovieclipEditorIsAddedToTheLibrary() {
        project.addStickfigure(figure());

        // With no figure given, the editor starts a new one holding only its root, hence one node.
        screen.openStickfigureEditor(null, AppContext.MODE_MOVIECLIP);
        Stickfigure created = assets.getStickfigure();
        assertEquals(1, created.getNodes().size());
        created.getRegion().addChild(10, 0, 4, 1);

        assets.setKeepChanges(true);

        assertEquals(AppContext.MODE_MOVIECLIP, screen.getMode());
        assertEquals(2, project.stickfigures.size());
        // A new figure is appended, so it lands after the single existing entry at index 1.
        assertSame(created, project.getStickfigureData(1));
    }

    @Test
    public void leavingWithoutKeepingLeavesTheLibraryAsItWas() {
        project.addStickfigure(figure());
        Stickfigure original = project.getStickfigureData(0);

        screen.openStickfigureEditor(new Stickfigure(original, true), AppContext.MODE_ANIMATING);
        assets.getStickfigure().getRegion().addChild(12, 270, 4, 1);
        assets.setKeepChanges(false);

        assertEquals(AppContext.MODE_ANIMATING, screen.getMode());
        assertEquals(1, project.stickfigures.size());
        assertSame(original, project.getStickfigureData(0));
        // Still five: the limb was added only to the editor's copy, which was discarded.
        assertEquals(5, original.getNodes().size());
    }

    @Test
    public void aPolyfillEditAddsAnAnchorThatUndoRemoves() {
        screen.openStickfigureEditor(figure(), AppContext.MODE_ANIMATING);
        Stickfigure edited = assets.getStickfigure();
        SceneNode node = edited.getNodes().get(1);

        assets.selectNode(node);
        // With a node selected, the first press makes it a polyfill anchor and marks the figure
        // closed; one undo reverses both.
        assets.editPolyfillClick();
        assertTrue(node.hasSubSegments());
        assertTrue(edited.isClosed());
        assertSame(node, assets.getPolyfillAnchor());

        state.undo();
        assertFalse(node.hasSubSegments());
        assertFalse(edited.isClosed());
        assertNull(assets.getPolyfillAnchor());

        state.redo();
        assertTrue(node.hasSubSegments());
        // Redo also puts the selection back on the anchor.
        assertSame(node, state.getSelectedNode());
    }

    @Test
    public void tappedNodesJoinThePolyfillBeingEdited() {
        screen.openStickfigureEditor(figure(), AppContext.MODE_ANIMATING);
        SceneNode anchor = assets.getStickfigure().getNodes().get(1);
        SceneNode b = assets.getStickfigure().getNodes().get(2);
        SceneNode c = assets.getStickfigure().getNodes().get(3);

        assets.selectNode(anchor);
        assets.editPolyfillClick();
        assets.selectNode(b);
        assets.selectNode(c);
        // Nodes selected while an anchor is being edited join its polyfill in the order they are
        // selected; the second press finishes the polyfill and clears the anchor.
        assets.editPolyfillClick();

        assertNull(assets.getPolyfillAnchor());
        assertTrue(anchor.hasSubSegments());
        assertEquals(Arrays.asList(b, c), anchor.getPolyfillNodes());
    }

    @Test
    public void eachTappedPolynodeIsAnUndoStepSoRedoBringsThePolyfillBackWhole() {
        screen.openStickfigureEditor(figure(), AppContext.MODE_ANIMATING);
        SceneNode anchor = assets.getStickfigure().getNodes().get(1);
        SceneNode b = assets.getStickfigure().getNodes().get(2);
        SceneNode c = assets.getStickfigure().getNodes().get(3);
        assets.selectNode(anchor);
        assets.editPolyfillClick();
        assets.selectNode(b);
        assets.selectNode(c);

        // Three undo steps are on the history: the anchor, b and c. Undo 1 leaves [b], undos 2 and
        // 3 remove b and then the anchor, and three redos rebuild [b, c].
        state.undo();
        assertEquals(Arrays.asList(b), anchor.getPolyfillNodes());
        state.undo();
        state.undo();
        assertFalse(anchor.hasSubSegments());
        state.redo();
        state.redo();
        state.redo();
        assertEquals(Arrays.asList(b, c), anchor.getPolyfillNodes());
    }

    @Test
    public void finishingAPolyfillWithoutPolynodesRemovesItsAnchorAndUndoBringsItBack() {
        screen.openStickfigureEditor(figure(), AppContext.MODE_ANIMATING);
        SceneNode node = assets.getStickfigure().getNodes().get(2);

        assets.selectNode(node);
        assets.editPolyfillClick();
        // Finishing with no polynodes removes the anchor, and this is a separate step from
        // creating it: undo 1 restores the anchor, undo 2 removes it again.
        assets.editPolyfillClick();
        assertFalse(node.hasSubSegments());

        state.undo();
        assertTrue(node.hasSubSegments());
        state.undo();
        assertFalse(node.hasSubSegments());
    }

    @Test
    public void thePolyfillColourOfTheSelectedAnchorIsSetAndSwitched() {
        screen.openStickfigureEditor(figure(), AppContext.MODE_ANIMATING);
        SceneNode node = assets.getStickfigure().getNodes().get(1);
        assets.selectNode(node);
        assets.editPolyfillClick();

        // The second argument is passed as null throughout; the tests depend only on the colour
        // and flag stored on the anchor node.
        assets.setPolyfillColor(new Color(1f, 0f, 0f, 1f), null);
        assertEquals(new Color(1f, 0f, 0f, 1f), node.getTintColor());
        assets.setUsePolyfillColor(false, null);
        assertFalse(node.isPolyfillColorUsed());
        assets.setUsePolyfillColor(true, null);
        assertTrue(node.isPolyfillColorUsed());
    }

    @Test
    public void smartStretchAngleLockAndPolyfillColourAreEachAnUndoStepThatRedoOfALimbKeeps() {
        Stickfigure figure = figure();
        SceneNode stretcher = figure.getNodes().get(1);
        // The node is set frozen before the editor opens; the first undo below asserts that smart
        // stretch is on for it again.
        stretcher.setFrozen(true);
        screen.openStickfigureEditor(figure, AppContext.MODE_ANIMATING);
        assets.addNodeClick();
        SceneNode added = state.getSelectedNode();
        assets.setAngleLock(true);
        assets.selectNode(stretcher);
        assets.setSmartStretch(false);

        // Four steps are recorded: added limb, angle lock, smart stretch. Undo 1 reverts only
        // smart stretch, undo 2 only the angle lock, and undo 3 removes the limb.
        state.undo();
        assertTrue(stretcher.isSmartStretchOn());
        assertTrue(added.isAngleLockOn());
        state.undo();
        assertFalse(added.isAngleLockOn());
        assertTrue(figure.getNodes().contains(added));
        state.undo();
        assertFalse(figure.getNodes().contains(added));
        // Two redos bring back the same node object with its angle lock, so later steps can still
        // refer to it as added.
        state.redo();
        state.redo();
        assertTrue(added.isAngleLockOn());

        assets.selectNode(added);
        assets.editPolyfillClick();
        Color before = new Color(added.getTintColor());
        assets.setPolyfillColor(Color.RED, null);
        assets.setPolyfillColor(Color.BLUE, null);
        // A single undo goes back past both colours to the tint from before them, so consecutive
        // colour changes count as one step here, while the anchor step stays in place.
        state.undo();
        assertEquals(before, added.getTintColor());
        assertTrue(added.hasSubSegments());
    }

    @Test
    public void theBranchDialogHiddenIsShownAgainByUndo() {
        screen.openStickfigureEditor(figure(), AppContext.MODE_ANIMATING);
        SceneNode branch = assets.getStickfigure().getNodes().get(3);

        assets.selectNode(branch);
        // Deleting a node that has a child does not delete yet: it opens the branch dialog for
        // that node.
        assets.deleteNodeClick();
        assertSame(branch, assets.getBranchDialogNode());
        assets.setBranchDialogHidden(true);
        assertNull(assets.getBranchDialogNode());

        // The selection is cleared first so the test can show that undo selects the node again
        // together with reshowing the dialog.
        assets.selectNode(null);
        state.undo();
        assertSame(branch, assets.getBranchDialogNode());
        assertSame(branch, state.getSelectedNode());

        state.redo();
        assertNull(assets.getBranchDialogNode());
        // Still five nodes: hiding the dialog was an undo step of its own and deleted nothing.
        assertEquals(5, assets.getStickfigure().getNodes().size());
    }

    @Test
    public void theBranchDialogDeletesANodeAloneOrWithItsChildren() {
        screen.openStickfigureEditor(figure(), AppContext.MODE_ANIMATING);
        Stickfigure edited = assets.getStickfigure();
        SceneNode withChild = edited.getNodes().get(3);
        SceneNode child = edited.getNodes().get(4);

        assets.selectNode(withChild);
        assets.deleteNodeClick();
        // Deleting alone removes one node (five to four) and moves its child up to the root.
        assets.deleteBranch(false);
        assertNull(assets.getBranchDialogNode());
        assertEquals(4, edited.getNodes().size());
        assertSame(edited.getRegion(), child.getParent());

        assets.selectNode(edited.getNodes().get(1));
        assets.deleteNodeClick();
        assets.deleteBranch(true);
        // The second deletion, with children, takes the count from four to three.
        assertEquals(3, edited.getNodes().size());
    }

    /** The figure as written, brought up to date: its definition (nodes, polyfills, links) and pose. */
    private static byte[] written(Stickfigure figure) throws IOException {
        // refresh runs before writing so the bytes reflect the figure's current state when the
        // comparisons are made.
        figure.refresh();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        figure.writeDefinition(out);
        figure.writeTo(out);
        return out.toByteArray();
    }

    @Test
    public void aBranchDeletedWithItsPolynodesComesBackByUndoAndGoesAgainByRedo() throws IOException {
        screen.openStickfigureEditor(figure(), AppContext.MODE_ANIMATING);
        Stickfigure edited = assets.getStickfigure();
        SceneNode anchor = edited.getNodes().get(1);
        SceneNode branch = edited.getNodes().get(3);
        assets.selectNode(anchor);
        assets.editPolyfillClick();
        assets.selectNode(branch);
        assets.selectNode(edited.getNodes().get(4));
        // The anchor's polyfill holds the branch and its child, both of which the deletion below
        // removes.
        assets.editPolyfillClick();
        byte[] before = written(edited);
        // A copy of the list, because getNodes changes with the deletion.
        ArrayList<SceneNode> nodes = new ArrayList<SceneNode>(edited.getNodes());

        assets.selectNode(branch);
        assets.deleteNodeClick();
        assets.deleteBranch(true);
        assertEquals(3, edited.getNodes().size());
        // Deleting the branch with its child removes two nodes (five to three) and empties the
        // anchor's polyfill, since both polynodes were in that branch.
        assertTrue(anchor.getPolyfillNodes().isEmpty());

        state.undo();
        assertEquals(nodes, edited.getNodes());
        // Undo must restore the same node objects in the same order and the identical definition
        // and pose, polyfill included.
        assertArrayEquals(before, written(edited));

        state.redo();
        assertEquals(3, edited.getNodes().size());
        assertFalse(edited.getRegion().getChildren().contains(branch));
    }

    @Test
    public void cancelAsksAndPressedAgainGoesBackToEditing() {
        screen.openStickfigureEditor(figure(), AppContext.MODE_ANIMATING);
        // The first cancel only asks for confirmation; a second press withdraws the question, and
        // the editor stays in create mode.
        assets.cancelEditing();
        assertTrue(assets.isConfirmingCancel());
        assets.cancelEditing();
        assertFalse(assets.isConfirmingCancel());
        assertEquals(AppContext.MODE_CREATING, screen.getMode());
    }

    @Test
    public void anAddedLimbGoesByUndoAndComesBackByRedo() throws IOException {
        screen.openStickfigureEditor(figure(), AppContext.MODE_ANIMATING);
        Stickfigure edited = assets.getStickfigure();
        byte[] before = written(edited);
        assets.selectNode(edited.getNodes().get(2));
        assets.addNodeClick();
        SceneNode added = state.getSelectedNode();
        // Kept so that redo can be checked to rebuild exactly the state after the add, not just
        // the node count.
        byte[] after = written(edited);
        assertEquals(6, edited.getNodes().size());

        state.undo();
        assertEquals(5, edited.getNodes().size());
        assertArrayEquals(before, written(edited));
        state.redo();
        assertTrue(edited.getNodes().contains(added));
        assertArrayEquals(after, written(edited));
    }

    @Test
    public void aNodeDeletedAloneGetsItsChildrenBackByUndo() throws IOException {
        screen.openStickfigureEditor(figure(), AppContext.MODE_ANIMATING);
        Stickfigure edited = assets.getStickfigure();
        SceneNode withChild = edited.getNodes().get(3);
        SceneNode child = edited.getNodes().get(4);
        byte[] before = written(edited);
        ArrayList<SceneNode> nodes = new ArrayList<SceneNode>(edited.getNodes());

        assets.selectNode(withChild);
        assets.deleteNodeClick();
        assets.deleteBranch(false);
        assertSame(edited.getRegion(), child.getParent());

        state.undo();
        // Undo puts the child back under its old parent, and the node list and bytes match those
        // from before the deletion.
        assertSame(withChild, child.getParent());
        assertEquals(nodes, edited.getNodes());
        assertArrayEquals(before, written(edited));

        state.redo();
        assertEquals(4, edited.getNodes().size());
        assertSame(edited.getRegion(), child.getParent());
    }

    @Test
    public void theRootCannotBeDeleted() {
        screen.openStickfigureEditor(figure(), AppContext.MODE_ANIMATING);
        assets.selectNode(assets.getStickfigure().getRegion());
        assets.deleteNodeClick();
        // Selecting the root and pressing delete opens no branch dialog.
        assertNull(assets.getBranchDialogNode());
    }

    @Test
    public void theEditorOpenedFromTheMovieclipEditorUndoesItsOwnStepsAndLeavesTheClipsHistory() {
        screen.setMode(AppContext.MODE_MOVIECLIP);
        MovieclipScreenEnterAction enter = state.obtainAction(MovieclipScreenEnterAction.class);
        // The enter action stands for the movieclip editor's own history, which the stickfigure
        // editor must leave alone.
        state.recordUserAction(enter);

        screen.openStickfigureEditor(null, AppContext.MODE_MOVIECLIP);
        // Undo before any editor step must not reach the clip's entry; the final check shows the
        // entry is still the top undo action.
        state.undo();
        assets.addNodeClick();
        assets.setKeepChanges(true);

        assertEquals(AppContext.MODE_MOVIECLIP, screen.getMode());
        // After keeping, the clip's history is back as it was, with none of the editor's steps
        // left on it.
        assertSame(enter, state.peekUndoAction());
    }
}
