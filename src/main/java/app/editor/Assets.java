package app.editor;

import app.dialogs.SmartStretchDialog;
import app.editor2.EditorState;
import app.editor2.GameContext;
import app.render.AppContext;
import app.ui.AssetLoader;
import app.ui2.Settings;
import app.ui3.BranchPanel;
import app.ui3.CreateToolsPanel;
import app.ui3.EditPanel;
import app.ui3.FormPanel;
import app.ui3.FormScrollPane;
import app.ui3.NetworkPingPanel;
import app.ui3.ZoomPanel;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

import org.pelmelix.sticknodes.animationscreen.modules.tooltables.PolyfillToolTable;
import org.pelmelix.sticknodes.data.useractions.ModifyBranchDialogHiddenAction;
import org.pelmelix.sticknodes.data.useractions.PolyfillAddPolynodeAction;
import org.pelmelix.sticknodes.data.useractions.PolyfillEditAction;
import org.pelmelix.sticknodes.data.useractions.PolyfillFinishAction;
import org.pelmelix.sticknodes.data.useractions.StickNodeAddAction;
import org.pelmelix.sticknodes.data.useractions.StickNodeDeleteAction;
import org.pelmelix.sticknodes.data.useractions.StickNodeDeleteOneAction;

import scene.SceneNode;
import scene.Stickfigure;

/**
 * Side panel of the stickfigure editor (creating mode, EditorState mode 1). openStickfigure starts
 * editing a figure and switches the screen to this mode; setKeepChanges ends it, stores the figure
 * in the project's library when asked to keep it, and switches back to the mode the editor was
 * opened from. The screen draws the edited figure (getStickfigure) and hands node taps to
 * selectNode; the zoom panel zooms the screen's canvas.
 * <p>
 * Polyfills: editPolyfillClick turns the selected node into a poly anchor (recorded as
 * PolyfillEditAction) and starts editing it, so tapped nodes join the polyfill; a second click
 * finishes, and an anchor that got no polynodes is removed again (recorded as
 * PolyfillFinishAction). The branch dialog asks how the selected node is deleted; hiding it
 * without deleting is recorded as ModifyBranchDialogHiddenAction.
 */
public class Assets extends SkinnedGroup {
    /**
     * The EditorState mode of the stickfigure editor.
     */
    public static final int MODE_CREATING = 1;

    private GameContext gameContext;
    private EditorState editorState;
    private Stickfigure stickfigure;
    /**
     * Library index of the figure being edited, or -1 for a new figure that keeping adds to the
     * library.
     */
    private int libraryIndex = -1;
    /**
     * The figure's nodes by index when the editor was opened on it, which its placed copies have.
     */
    private ArrayList<SceneNode> openedNodes;
    private int returnMode;
    /**
     * The poly anchor whose polyfill is being edited, null when none is.
     */
    private SceneNode polyfillAnchor;
    /**
     * The node the branch dialog is shown for, null while it is hidden.
     */
    private SceneNode branchDialogNode;
    private boolean confirmingCancel;
    /**
     * Set once SmartStretchDialog was shown in this session.
     */
    private static boolean smartStretchExplained;

    private final ArrayList<FormPanel> panels = new ArrayList<FormPanel>();
    private TextureRegion background;
    private CreateToolsPanel toolsPanel;
    private NetworkPingPanel pingPanel;
    private FormScrollPane toolsPane;
    private ZoomPanel zoomPanel;
    private PolyfillToolTable polyfillTools;
    private EditPanel editPanel;
    private BranchPanel branchPanel;

    public Assets(AppContext context) {
        super(context, context.getPainter());
    }

    /**
     * Builds the panels. The group must be on the stage already, since it takes the stage's height.
     */
    @Override
    public void create(AssetLoader assetLoader) {
        super.create(assetLoader);
        TextureAtlas atlas = assetLoader.get(Settings.mainAtlas, TextureAtlas.class, true);
        TextureAtlas pickerAtlas = assetLoader.get(Settings.colorSliderAsset, TextureAtlas.class, true);
        this.gameContext = this.context.getGameContext();
        this.editorState = this.context.getEditorState();
        this.background = atlas.findRegion("square");
        setSize(Settings.uiScale * 464.0f, getStage().getHeight());
        Drawable panelBackground = SkinnedGroup.getTableGrayBackground();

        this.toolsPanel = new CreateToolsPanel(this, this.gameContext, this.editorState);
        this.toolsPanel.build(panelBackground);
        this.toolsPanel.setWidth(getWidth());
        this.toolsPanel.setPosition(0.0f, getHeight() - this.toolsPanel.getHeight());
        this.panels.add(this.toolsPanel);
        addActor(this.toolsPanel);

        this.pingPanel = new NetworkPingPanel(this.context, this, this.gameContext, this.editorState);
        this.pingPanel.initLayout(panelBackground);
        this.pingPanel.setWidth(getWidth());
        this.pingPanel.setPosition(0.0f, 0.0f);
        this.panels.add(this.pingPanel);
        addActor(this.pingPanel);

        // The tools pane and the two dialogs take the same place between the header and the ping
        // panel; refreshPanels shows one of them.
        int paneMargin = (int) (Settings.uiScale * 40.0f);
        float paneHeight = getHeight() - this.toolsPanel.getHeight() - this.pingPanel.getHeight() - paneMargin;
        float paneY = (int) (this.pingPanel.getHeight() + paneMargin * 0.5f);

        this.toolsPane = new FormScrollPane(paneMargin, getWidth());
        this.toolsPane.setSize(getWidth(), paneHeight);
        this.toolsPane.setPosition(0.0f, paneY);

        this.zoomPanel = new ZoomPanel(this, this.gameContext, this.editorState);
        this.zoomPanel.build(atlas, panelBackground);
        this.panels.add(this.zoomPanel);
        this.toolsPane.addContent(this.zoomPanel);
        this.toolsPane.row();

        this.polyfillTools = new PolyfillToolTable(this, this.gameContext, this.editorState);
        this.polyfillTools.initialize(atlas, pickerAtlas, panelBackground);
        this.panels.add(this.polyfillTools);
        this.toolsPane.addContent(this.polyfillTools);
        addActor(this.toolsPane);

        this.editPanel = new EditPanel(this, this.gameContext, this.editorState);
        this.editPanel.initLayout(panelBackground);
        this.editPanel.setContent(Settings.getString("exitTitle"), Settings.getString("exitInfo"));
        this.editPanel.align(Align.top);
        this.editPanel.setSize(getWidth(), paneHeight);
        this.editPanel.setPosition(0.0f, paneY);
        this.panels.add(this.editPanel);
        addActor(this.editPanel);

        this.branchPanel = new BranchPanel(this, this.gameContext, this.editorState);
        this.branchPanel.build(panelBackground);
        this.branchPanel.align(Align.top);
        this.branchPanel.setSize(getWidth(), paneHeight);
        this.branchPanel.setPosition(0.0f, paneY);
        this.panels.add(this.branchPanel);
        addActor(this.branchPanel);

        refreshPanels();
    }

    /**
     * Starts editing figure, or a new figure with only its root node when figure is null, and
     * switches the screen to creating mode. A figure given here is kept under its library index.
     */
    public void openStickfigure(Stickfigure figure, int returnMode) {
        this.gameContext = this.context.getGameContext();
        this.editorState = this.context.getEditorState();
        this.libraryIndex = figure == null ? -1 : figure.getLibraryIndex();
        this.stickfigure = figure == null ? new Stickfigure() : figure;
        this.openedNodes = new ArrayList<SceneNode>(this.stickfigure.getNodes());
        this.returnMode = returnMode;
        this.polyfillAnchor = null;
        this.branchDialogNode = null;
        this.confirmingCancel = false;
        // The animate panes left behind show no pane of the figure whose selection is cleared here.
        boolean selected = this.editorState.getSelectedStickfigure() != null;
        this.editorState.clearSelection();
        if (selected && returnMode == AppContext.MODE_ANIMATING) this.context.getAnimateTools().onSelectionChanged();
        this.context.setMode(MODE_CREATING);
        // The figure stands in the middle of the editor's view (a library figure read from a file has no place of its own).
        this.stickfigure.setPosition(this.context.centreX(), this.context.centreY());
        refreshPanels();
        expand();
    }

    /**
     * Leaves the editor, back to the mode it was opened from. With keepChanges the figure is put in
     * the library: in place of the figure it was opened with, whose placed figures take its tree,
     * or added when it is new.
     */
    public void setKeepChanges(boolean keepChanges) {
        Stickfigure figure = this.stickfigure;
        if (keepChanges) {
            if (this.libraryIndex < 0) {
                this.gameContext.addStickfigure(figure);
            } else {
                // Node i of the kept figure was node oldIndices[i] of the library figure, -1 if added.
                int[] oldIndices = new int[figure.getNodes().size()];
                for (int i = 0; i < oldIndices.length; i++) {
                    oldIndices[i] = this.openedNodes.indexOf(figure.getNodes().get(i));
                }
                this.context.setLibraryStickfigure(this.libraryIndex, figure, oldIndices);
            }
        }
        this.stickfigure = null;
        this.polyfillAnchor = null;
        this.branchDialogNode = null;
        this.confirmingCancel = false;
        this.editorState.clearSelection();
        this.context.setMode(this.returnMode);
        // The steps before the keep hold the placed figures' old trees: the history ends here, as
        // the editor's own does.
        if (keepChanges && this.libraryIndex >= 0) this.editorState.clearAllUserActions();
        refreshPanels();
    }

    /**
     * The cancel button: asks whether the changes are dropped or kept (EditPanel); pressed again,
     * it goes back to editing.
     */
    public void cancelEditing() {
        this.confirmingCancel = !this.confirmingCancel;
        refreshPanels();
        expand();
    }

    /**
     * A node tapped on the screen. While a polyfill is edited the node joins it as a polynode;
     * otherwise it becomes the selection (null clears it).
     */
    public void selectNode(SceneNode node) {
        if (this.polyfillAnchor != null && node != null && node != this.polyfillAnchor) {
            if (this.polyfillAnchor.addChild(node)) {
                PolyfillAddPolynodeAction action = this.editorState.obtainAction(PolyfillAddPolynodeAction.class);
                action.initialize(this.polyfillAnchor, node);
                this.editorState.recordUserAction(action);
            }
        } else if (node == null) {
            this.editorState.clearSelection();
        } else {
            this.editorState.selectNode(node);
        }
        refreshPanels();
        expand();
    }

    /**
     * The add button: a new limb (60 long, 8 thick, plain segment) on the selected node, or on the
     * root when none is selected; the new node becomes the selected one.
     */
    public void addNodeClick() {
        SceneNode selected = this.editorState.getSelectedNode();
        SceneNode parent = selected != null ? selected : this.stickfigure.getRegion();
        SceneNode node = parent.addChild(60f, 0f, 8f, 0);
        StickNodeAddAction action = this.editorState.obtainAction(StickNodeAddAction.class);
        action.initialize(this, node);
        this.editorState.recordUserAction(action);
        selectNode(node);
    }

    public void editPolyfillClick() {
        SceneNode anchor = this.polyfillAnchor;
        if (anchor != null) {
            this.polyfillAnchor = null;
            // A polyfill needs polynodes; an anchor finished without any is removed.
            if (anchor.getPolyfillNodeCount() == 0) {
                removePolyAnchor(anchor);
                PolyfillFinishAction action = this.editorState.obtainAction(PolyfillFinishAction.class);
                action.initialize(anchor);
                this.editorState.recordUserAction(action);
            }
        } else {
            anchor = this.editorState.getSelectedNode();
            if (anchor == null) {
                return;
            }
            if (!anchor.hasSubSegments()) {
                addPolyAnchor(anchor);
                PolyfillEditAction action = this.editorState.obtainAction(PolyfillEditAction.class);
                action.initialize(anchor);
                this.editorState.recordUserAction(action);
            }
            this.polyfillAnchor = anchor;
        }
        refreshPanels();
        expand();
    }

    /**
     * Makes node a poly anchor (with no polynodes yet) and selects it.
     */
    public void addPolyAnchor(SceneNode node) {
        node.convertToPolyAnchor();
        this.editorState.selectNode(node);
        refreshPanels();
        expand();
    }

    /**
     * Makes anchor a plain node again; its polynodes are let go.
     */
    public void removePolyAnchor(SceneNode anchor) {
        if (this.polyfillAnchor == anchor) {
            this.polyfillAnchor = null;
        }
        anchor.removePolyAnchor();
        refreshPanels();
        expand();
    }

    /**
     * Sets the polyfill colour of node, or of the selected poly anchor when node is null; an undo
     * step (AppContext.recordChange), which the picks that follow on that anchor stay in.
     */
    public void setPolyfillColor(Color color, SceneNode node) {
        SceneNode anchor = node != null ? node : getSelectedAnchor();
        if (anchor == null) {
            return;
        }
        this.context.recordChange(anchor, "polyfillColor");
        anchor.setPolyfillColorValue(color);
        expand();
    }

    /**
     * Turns the polyfill colour of node (null: the selected poly anchor) on or off; off, the
     * polyfill takes the figure's colour.
     */
    public void setUsePolyfillColor(boolean usePolyfillColor, SceneNode node) {
        SceneNode anchor = node != null ? node : getSelectedAnchor();
        if (anchor == null) {
            return;
        }
        anchor.setMirrored(usePolyfillColor);
        refreshPanels();
        expand();
    }

    private SceneNode getSelectedAnchor() {
        SceneNode selected = this.editorState.getSelectedNode();
        return selected != null && selected.hasSubSegments() ? selected : null;
    }

    /**
     * Turns smart stretch of the selected node on or off. A smart-stretch node stretches the
     * static nodes below it with its length, from the pose they have when it is turned on. The
     * first time in a session it is turned on, SmartStretchDialog explains it. An undo step, as
     * angle lock is (AppContext.recordChange).
     */
    public void setSmartStretch(boolean smartStretch) {
        SceneNode node = this.editorState.getSelectedNode();
        // setFrozen clears a set flag whatever it is given.
        if (node == null || node.isSmartStretchOn() == smartStretch) {
            return;
        }
        this.context.recordChange(node, "smartStretch");
        node.setFrozen(smartStretch);
        node.refreshPosition();
        if (smartStretch && !smartStretchExplained) {
            smartStretchExplained = true;
            SmartStretchDialog dialog = new SmartStretchDialog(this.context);
            dialog.buildSmartStretch(this.context.getAssetLoader());
            this.context.showDialog(dialog);
        }
        refreshPanels();
        expand();
    }

    /**
     * Locks the angle of the selected node to the figure's root, or unlocks it. A locked node
     * keeps its angle when the nodes above it turn, and dragging it does not turn it.
     */
    public void setAngleLock(boolean angleLock) {
        SceneNode node = this.editorState.getSelectedNode();
        if (node == null) {
            return;
        }
        this.context.recordChange(node, "angleLock");
        node.setAttached(angleLock);
        refreshPanels();
        expand();
    }

    /**
     * The delete button: shows the branch dialog for the selected node. The root cannot be deleted.
     */
    public void deleteNodeClick() {
        SceneNode selected = this.editorState.getSelectedNode();
        if (selected == null || selected.getParent() == null) {
            return;
        }
        this.branchDialogNode = selected;
        refreshPanels();
        expand();
    }

    /**
     * Hides the branch dialog. With recordUserAction the hiding is recorded, so undo shows the
     * dialog again for the same node; redo passes false.
     */
    public void setBranchDialogHidden(boolean recordUserAction) {
        SceneNode branch = this.branchDialogNode;
        this.branchDialogNode = null;
        if (recordUserAction && branch != null) {
            ModifyBranchDialogHiddenAction action = this.editorState.obtainAction(ModifyBranchDialogHiddenAction.class);
            action.initialize(this, branch);
            this.editorState.recordUserAction(action);
        }
        refreshPanels();
        expand();
    }

    /**
     * Shows the branch dialog again for branch, selected.
     */
    public void resetBranchDialog(SceneNode branch) {
        this.editorState.selectNode(branch);
        this.branchDialogNode = branch;
        refreshPanels();
        expand();
    }

    /**
     * Deletes the node the branch dialog is shown for: with its children, or alone, its children
     * then hanging from its parent. Recorded as StickNodeDeleteAction or StickNodeDeleteOneAction.
     */
    public void deleteBranch(boolean withChildren) {
        SceneNode branch = this.branchDialogNode;
        this.branchDialogNode = null;
        StickNodeDeleteAction action = withChildren ? this.editorState.obtainAction(StickNodeDeleteAction.class)
                : this.editorState.obtainAction(StickNodeDeleteOneAction.class);
        action.initialize(this, branch);
        deleteBranch(branch, withChildren);
        this.editorState.recordUserAction(action);
    }

    /**
     * Deletes branch without recording it (redo of the delete actions).
     */
    public void deleteBranch(SceneNode branch, boolean withChildren) {
        branch.collapseIntoParent(withChildren);
        // An anchor deleted with the branch is no anchor any more.
        if (this.polyfillAnchor != null && !this.polyfillAnchor.hasSubSegments()) {
            this.polyfillAnchor = null;
        }
        this.editorState.clearSelection();
        refreshPanels();
        expand();
    }

    public void undo() {
        this.editorState.undo();
        refreshPanels();
        expand();
    }

    public void redo() {
        this.editorState.redo();
        refreshPanels();
        expand();
    }

    /**
     * The canvas zooms by a quarter about its middle.
     */
    public void zoomIn() {
        zoomCanvas(1.25f);
    }

    public void zoomOut() {
        zoomCanvas(1.0f / 1.25f);
    }

    private void zoomCanvas(float factor) {
        this.context.setZoom(this.context.getZoom() * factor, this.context.width * 0.5f,
                this.context.getBoard().getHeight() + this.context.height * 0.5f);
        refreshPanels();
        expand();
    }

    /**
     * The ping panel's arrows: the tools pane moves up or down by a row.
     */
    public void scrollToRow(int direction) {
        this.toolsPane.validate();
        this.toolsPane.scrollToRow(direction);
        expand();
    }

    public Stickfigure getStickfigure() {
        return this.stickfigure;
    }

    public int getReturnMode() {
        return this.returnMode;
    }

    public SceneNode getPolyfillAnchor() {
        return this.polyfillAnchor;
    }

    public SceneNode getBranchDialogNode() {
        return this.branchDialogNode;
    }

    public boolean isConfirmingCancel() {
        return this.confirmingCancel;
    }

    public void setNeedsToBeDrawn() {
        expand();
    }

    /**
     * Shows the tools, or the dialog that is open, and brings every panel up to date. Does nothing
     * before create.
     */
    public void refreshPanels() {
        if (this.toolsPane == null) {
            return;
        }
        this.toolsPane.setVisible(!this.confirmingCancel && this.branchDialogNode == null);
        this.editPanel.setVisible(this.confirmingCancel);
        this.branchPanel.setVisible(!this.confirmingCancel && this.branchDialogNode != null);
        this.zoomPanel.setZoomPercent(this.context.getZoom());
        this.zoomPanel.setNodeCount(this.stickfigure == null ? 0 : this.stickfigure.getNodes().size());
        for (int i = this.panels.size() - 1; i >= 0; i--) {
            this.panels.get(i).refreshContent();
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        batch.draw(this.background, getX(), getY(), getWidth(), getHeight());
        super.draw(batch, parentAlpha);
    }

    @Override
    public void dispose() {
        for (int i = this.panels.size() - 1; i >= 0; i--) {
            this.panels.get(i).dispose();
        }
        this.panels.clear();
        if (this.toolsPane != null) {
            this.toolsPane.dispose();
            this.toolsPane = null;
        }
        this.toolsPanel = null;
        this.pingPanel = null;
        this.zoomPanel = null;
        this.polyfillTools = null;
        this.editPanel = null;
        this.branchPanel = null;
        this.background = null;
        this.gameContext = null;
        this.editorState = null;
        this.stickfigure = null;
        this.polyfillAnchor = null;
        this.branchDialogNode = null;
        super.dispose();
    }
}
