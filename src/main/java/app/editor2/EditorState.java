/*
 * Holds the editor's session state: one current selection, copies of nodes, figures and settings,
 * and the undo and redo history. The single-target select methods set handleMode and null every
 * other selection field, so one kind of selection is held at a time. Actions from a
 * UserActionPools are pushed by recordUserAction onto the animate or create stacks, chosen by
 * mode. undoAction and redo move them across, treating a DoubleUndoRedoAction as a link between
 * two actions, and setMode clears or swaps the create history. Static copies let a new instance
 * start from the last text box, camera, camera properties and style set.
 */
package app.editor2;

import com.badlogic.gdx.math.Vector2;
import app.movieclip.LinkedNode;
import app.movieclip.MovieClip;
import app.render.AppContext;
import app.render.Camera;
import app.render.Element;
import app.render.GridCell;
import app.render.FontRegistry;
import app.scene.sprite.Bone;
import app.scene.sprite.Sprite;
import app.scene.sprite.StateNode;
import app.ui.ColorPalette;
import app.ui2.Settings;
import app.ui2.TextfieldBox;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Stack;

import org.pelmelix.sticknodes.data.useractions.DoubleUndoRedoAction;
import org.pelmelix.sticknodes.data.useractions.FrameCameraProperties;
import org.pelmelix.sticknodes.data.useractions.IRemembersLastChangedUserAction;
import org.pelmelix.sticknodes.data.useractions.MovieclipScreenEnterAction;
import org.pelmelix.sticknodes.data.useractions.StickNodeDeleteAction;
import org.pelmelix.sticknodes.data.useractions.StickNodeDeleteOneAction;
import org.pelmelix.sticknodes.data.useractions.TextfieldBoxProperties;
import org.pelmelix.sticknodes.data.useractions.UserAction;
import org.pelmelix.sticknodes.data.useractions.UserActionPools;

import scene.Connector;
import scene.Movable;
import scene.SceneNode;
import scene.Stickfigure;
import scene.Style;
import scene.TileSprite;

public class EditorState implements Disposable
{
    /**
     * Values of mode. The stack choosers test only for MODE_ANIMATING, so every other mode, the
     * movieclip editor's included, works on the create stacks.
     */
    private static final int MODE_ANIMATING = 0, MODE_CREATING = 1;
    /**
     * Values of handleMode, one per kind of selection. selectStickfigure and selectRootNode both
     * use SELECTED_ROOT_NODE, and selectTextfield uses SELECTED_STICK_FIGURE. The movieclip and
     * texture selections both use SELECTED_TEXTURE.
     */
    private static final int NOTHING_SELECTED = 0, SELECTED_ROOT_NODE = 1, SELECTED_STICK_FIGURE = 2,
            SELECTED_FRAME = 3, SELECTED_NODE = 4, SELECTED_TEXTURE = 5, SELECTED_BRUSH = 6;
    /**
     * Values of selectionMode. The index setters and getCurrentIndex and getCurrentPartIndex use
     * the A fields only for SELECTING_NODES and the B fields for any other value. isFlagH0Mode,
     * isFlagG0Mode and isAnimating test for SELECTING_HANDLES instead, so a third value such as 2
     * takes the B indices but the non-handle flags.
     */
    private static final int SELECTING_NODES = 0, SELECTING_HANDLES = 1;

    /**
     * Filled only by setRootNode when it copies from file: one list of polyfill-node positions for
     * each entry of rootIndices, all positions in that method's traversal order. It is null when
     * no node qualifies.
     */
    private ArrayList<ArrayList<Integer>> childLists;
    private AppContext context;
    /**
     * Raised by incrementCounter and read back through getPartCount; nothing in this class resets
     * it after the constructor.
     */
    private int counter;
    private Camera frame;
    /**
     * Set only through selectFrame and nulled by the other select methods; getSelectedCamera reads
     * a camera from it when it is a Frame.
     */
    private NodeTimelineEditor selectedFrame;
    /**
     * This instance's camera properties; setCameraFrame and setCameraProperties copy into it and
     * then mirror it into copiedCameraProperties.
     */
    private FrameCameraProperties cameraProperties;
    private Color color;
    /**
     * Created on the first recordTimeline call and kept for later ones; dispose drops the
     * reference without disposing it.
     */
    private NetworkStats recorder;
    private SceneNode rootNode;
    private UserActionPools userActionPools;
    /**
     * secondarySelection is a copy made by selectBrushNode, disposed when replaced, in clearLayers
     * and in dispose. selectedSprite is the live selected sprite and is only ever nulled here.
     */
    private Sprite secondarySelection, selectedSprite;
    private Movable selectedAnimatable;
    /**
     * selectionGroup is a copy of a movieclip made by selectMovieClipNode and is disposed as
     * secondarySelection is. selectedMovieclip is a live reference set by selectMovieclip and
     * selectTexture.
     */
    private MovieClip selectionGroup,selectedMovieclip;
    private Stickfigure selectedStickfigure;
    /**
     * stickFigure holds a copy of a text box made by setStickFigure; selectedTextfield is the live
     * box that selectTextfield stores.
     */
    private TextfieldBox stickFigure, selectedTextfield;
    /**
     * Copies built by setLayerHierarchy: entry 0 is the root figure and later entries are the
     * figures nested in it. layerAnchors runs parallel to this list.
     */
    private ArrayList<Element> sceneLayers;
    /**
     * Positions in sceneLayers whose ids match figures of the frame passed to setLayerHierarchy.
     */
    private ArrayList<Integer> selectedLayerIndices;
    /**
     * GridCell copies of a camera's cells, rebuilt by each copyNodes call; the earlier array is
     * dropped, not disposed.
     */
    private GridCell[] nodeCopies;
    /**
     * Copies of frames or palettes made by setSingleNode and selectNodeRange. There are 26 slots,
     * so selectNodeRange needs count at most 25 to fit its first node plus count more.
     */
    private NodeTimelineEditor[] selectedNodes;
    private SceneNode selectedNode;
    private NodeStyle timeline;
    /**
     * Animate-mode history, plus the create stacks used by every other mode. Whenever a push
     * leaves more than 25 entries, recordUserAction, redo and undoAction trim the active list from
     * index 0, its oldest end.
     */
    private ArrayList<UserAction> undoStack, redoStack,
            createUndoStack, createRedoStack;
    /** The movieclip editor's history (the create stacks), set aside while the stickfigure editor has its own. */
    private ArrayList<UserAction> asideUndoStack = new ArrayList<>(), asideRedoStack = new ArrayList<>();
    /**
     * Parallel to sceneLayers: null for the root copy. For every other copy, x is the position of
     * the parent group's copy in sceneLayers and y is the index of the keyframe the figure sits
     * in.
     */
    private ArrayList<Vector2> layerAnchors;
    /**
     * Owned by this instance once setOverlay stores it; it is disposed when replaced, in
     * clearLayers and in dispose.
     */
    private StickFigureNode overlay;
    /**
     * Filled by setRootNode. childIndices holds flat pairs of a connector's position and its
     * target's position, with -1 when the target is the copied node's parent. rootIndices holds
     * positions of nodes whose polyfill nodes all lie in the copied subtree.
     */
    private ArrayList<Integer> childIndices, rootIndices;
    /**
     * Eight values that recordBrushScale takes from a sprite, in the order x, y, rotation, scale,
     * originX, originY, width, height.
     */
    private float[] pivotValues;
    /**
     * These copies outlive any one instance. Each setter that changes the matching instance value
     * also refreshes its static copy, and the constructor rebuilds the instance values from them.
     */
    private static Camera copiedFrame;
    private static FrameCameraProperties copiedCameraProperties;
    private static NodeStyle copiedTimeline;
    private static TextfieldBox copiedStickFigure;
    /**
     * Several accessors reach these flags under other names; for example, setFlagC0 writes moving
     * and setFlagQ0Copy writes snapping. The accessor comments below name the field each one
     * touches.
     */
    private boolean animatingEnabled, dragging, animating, flagB0, moving, flagC0Copy, mirrored, flagE0, flagE0Copy, flagF0,
            flagG0, flagG0Copy, flagH0, flagH0Copy, flagI0, flagI0Copy, flagJ0Copy, flagK0, flagK0Copy,
            flagF0Copy, flagP0Copy, flagL0, creating, flagQ0,
            gridSnapping, flagU0, flagV0, looping, previewing, resizing, rotating, selectionLocked, snapping, draggingRoot,
            showingGuides, busy;
    /**
     * Read through getFrameFlagsShort, which widens it to a short; getFrameFlags reads frameFlags
     * instead.
     */
    private byte flagJ0;
    private short frameFlags;
    /**
     * copiedX, copiedY and copiedScale hold -1 until recordNode stores a node's position and
     * scale, and they go back to -1 when it is passed null.
     */
    private float lineScale, scale, copiedX, copiedY, copiedScale;
    private int lineWidth, lineWidthLevel, lineWidthLevelValue, gridLevel, partCount,
            selectionMode, transitionIndex, handleMode, mode, selectedCount, selectedIndex, selectedIndexA,
            selectedIndexB, nextIndex, nextIndexA, nextIndexB, previousIndex, selectionAnchor, layerIndex,
            previousLayerId, nextLayerId, selectedPartPosition, nextPartIndex, previousPartIndex, copiedIndex;
    private int layerPosition,selectedLeaderIndex;
    /**
     * Written by setLastTimestamp and setLastSaveTime, read by getLastTimestamp; it starts at 0.
     */
    private long lastTimestamp;
    // Session settings the modules and panels read: layout, hints, tutorial, left-hand mode,
    // playback (0 stopped), tool mode, the node a figure is to be joined to and how filters show.
    private boolean compactLayout, seenHints, inTutorial, leftHandMode;
    /**
     * These three start true, and filtersQuality starts at 3, the highest value on the scale
     * getFiltersQuality documents.
     */
    private boolean showFiltersWhenPlaying = true, showBlurFilterWhenPlaying = true, showGlowFilterWhenPlaying = true;
    private int filtersQuality = 3, playbackState, toolMode;
    /** Undo and redo steps taken: a pane field's run of changes ends at each (AppContext.recordChange). */
    private int historySteps;
    private SceneNode joinTarget;

    /** Constructs new EditorState container and assigns default state */
    public EditorState(AppContext context,FontRegistry renderer)
    {
        this.context = context;
        // Every position and id field starts at -1, the value the getters report for none.
        selectedLeaderIndex = layerPosition = layerIndex = nextLayerId = previousLayerId = selectedIndex = nextIndex
                = previousIndex = selectedPartPosition = nextPartIndex = previousPartIndex = copiedIndex
                = selectionAnchor = -1;
        // The A/B pairs start at 0, so getCurrentIndex reads 0 before anything is selected.
        selectedIndexA = selectedIndexB = nextIndexA = nextIndexB = 0;
        partCount = 2;
        flagJ0 = 0;
        frameFlags = 0;
        counter = 0;
        lastTimestamp = 0L;
        copiedX = copiedY = copiedScale = -1;
        transitionIndex = selectedCount = 0;
        // Fields not named in these assignments keep Java's false or 0 defaults. That makes mode
        // start as MODE_ANIMATING and handleMode as NOTHING_SELECTED.
        selectionLocked = busy = dragging = resizing = rotating = snapping = draggingRoot = flagP0Copy
                = looping = previewing = false;
        animatingEnabled = animating = flagB0 = flagG0 = flagH0 = flagI0 = flagE0Copy = flagF0 = gridSnapping = flagU0
                = flagV0 = showingGuides = true;
        // Both scales start at 1, inside the 0.2 to 2 range their setters clamp to.
        scale = lineScale = 1;
        lineWidth = lineWidthLevel = gridLevel = 1;
        selectionMode = 0;
        lineWidthLevelValue = 2;
        undoStack = new ArrayList<>();
        redoStack = new ArrayList<>();
        createUndoStack = new ArrayList<>();
        createRedoStack = new ArrayList<>();
        userActionPools = new UserActionPools(context, 25);
        // Twenty-six slots: the first node plus up to 25 more copied by selectNodeRange.
        selectedNodes = new NodeTimelineEditor[26];
        pivotValues = new float[8];

        // The static copies left by an earlier instance seed this one. Each setter called here
        // copies its argument and then refreshes the static copy from the result.
        if (copiedStickFigure != null)
        {
            // The copied box's font is enabled in the registry before the new box is built on it.
            renderer.enable(copiedStickFigure.getFontIndex());
            TextfieldBoxProperties newCopiedTextFieldBoxProperties = new TextfieldBoxProperties(copiedStickFigure);

            // A temporary box receives the copied properties. setStickFigure keeps its own copy of
            // it, so the temporary can be disposed straight after.
            TextfieldBox newTextfieldBox = new TextfieldBox(renderer);
            newTextfieldBox.applyProperties(newCopiedTextFieldBoxProperties);
            setStickFigure(newTextfieldBox);
            newTextfieldBox.dispose();
        }
        // setFrame copies copiedFrame into frame before it disposes the static copy, so passing
        // the static copy itself works in that order.
        if (copiedFrame != null)
            setFrame(copiedFrame);

        if (copiedCameraProperties != null)
            setCameraProperties(copiedCameraProperties);

        if (copiedTimeline != null)
            setTimeline(copiedTimeline);
    }

    /**
     * Logs the active history as one event: undo entries from oldest to newest, then redo entries
     * from the top down. With undos [A, B] and redos [C, D], the text after the mode tag reads
     * Undos:A,B | Redos:D,C.
     */
    private void logUndoHistory()
    {
        ArrayList<UserAction> undos;
        ArrayList<UserAction> redos;
        String undosLogMsg, redosLogMsg;

        if(mode == MODE_ANIMATING)
        {
            undos = undoStack;
            redos = redoStack;
            undosLogMsg = "[ANIMATING] Undos:";
        }
        else
        {
            undos = createUndoStack;
            redos = createRedoStack;
            undosLogMsg = "[CREATING] Undos:";
        }

        final int ncu;
        final int nra;
        ncu = undos.size();
        nra = redos.size();
        String sep = "";

        for (int i = 0; i < ncu; i++)
        {
            UserAction action = undos.get(i);
            // Delete actions report the name from tempGetClassName instead of their class name.
            if(action instanceof StickNodeDeleteOneAction)
            {
                StickNodeDeleteOneAction sde = (StickNodeDeleteOneAction) action;
                undosLogMsg += sep + sde.tempGetClassName();
            }
            else if(action instanceof StickNodeDeleteAction)
            {
                StickNodeDeleteAction ssde = (StickNodeDeleteAction) action;
                undosLogMsg += sep + ssde.tempGetClassName();
            }
            else
            {
                undosLogMsg += sep + action.getClass().getSimpleName();
            }
            sep = ",";
        }
        redosLogMsg = "";
        sep = "";
        for (int i = nra - 1; i >= 0; i--)
        {
            redosLogMsg += sep + redos.get(i).getClass().getSimpleName();
            sep = ",";
        }
        Settings.instance.logEvent("most_recent_user_actions",
                undosLogMsg + " | Redos:" + redosLogMsg);
    }

    /**
     * Scans from the end, so with duplicate ids the last match wins; it returns -1 when no element
     * has the id.
     */
    private int indexOfSameId(Element element, ArrayList<Element> others) {
        for (int i = others.size() - 1; i >= 0; i--)
            if (others.get(i).getId() == element.getId()) {
                return i;
            }
        return -1;
    }

    public boolean isDraggingRoot() {
        return draggingRoot;
    }

    /**
     * Returns selectedPartPosition, the sprite's position that selectBrushNode found, or -1.
     */
    public int getSelectedIndex() {
        return selectedPartPosition;
    }

    /**
     * Returns partCount, which setPartCount writes and which starts at 2; getLayerCount is the
     * getter that reads gridLevel.
     */
    public int getGridLevel() {
        return partCount;
    }

    /**
     * Reads gridSnapping, which setSnapping writes and isFlagR0 also reads; the snapping field
     * belongs to setFlagQ0Copy.
     */
    public boolean isSnapping() {
        return gridSnapping;
    }

    /**
     * handleMode becomes SELECTED_FRAME and every other selection field is nulled.
     */
    public void selectFrame(NodeTimelineEditor frame) {
        selectedFrame = frame;
        handleMode = SELECTED_FRAME;
        selectedStickfigure = null;
        selectedAnimatable = null;
        selectedTextfield = null;
        selectedNode = null;
        selectedMovieclip = null;
        selectedSprite = null;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /**
     * Returns lineWidthLevelValue, which starts at 2 and is set by setLineWidthLevelValue; the
     * clamped lineWidthLevel is read by getLayerLevel.
     */
    public int getLineWidthLevel() {
        return lineWidthLevelValue;
    }

    /**
     * Reads flagJ0Copy, which setFlagJ0Copy writes. setResizingFlag writes resizing, which only
     * isRecording reads.
     */
    public boolean isResizing() {
        return flagJ0Copy;
    }

    /**
     * Writes draggingRoot, the field isDraggingRoot reads; setDraggingFlag writes dragging, which
     * isRecording reads.
     */
    public void setDragging(boolean dragging) {
        this.draggingRoot = dragging;
    }

    /**
     * handleMode becomes SELECTED_NODE and the other selection fields are nulled, so
     * getSelectedNode returns this node.
     */
    public void selectNode(SceneNode selectedNode) {
        this.selectedNode = selectedNode;
        handleMode = SELECTED_NODE;
        selectedStickfigure = null;
        selectedAnimatable = null;
        selectedTextfield = null;
        selectedFrame = null;
        selectedMovieclip = null;
        selectedSprite = null;
    }

    public boolean isRotating() {
        return rotating;
    }

    public boolean isSelectionLocked() {
        return selectionLocked;
    }

    public void setPreviewing(boolean previewing) {
        this.previewing = previewing;
    }

    public float getScale() {
        return scale;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public void setSelectionLocked(boolean locked) {
        this.selectionLocked = locked;
    }

    /**
     * Writes the A index under node selection and the B index under any other selection mode;
     * getCurrentIndex reads back the same one.
     */
    public void setSelectedIndex(int index) {
        if (selectionMode == SELECTING_NODES) {
            selectedIndexA = index;
        } else {
            selectedIndexB = index;
        }
    }

    /**
     * Reads flagG0Copy, which setFlagG0Copy writes; setShowingGuides writes showingGuides, which
     * isFlagS0 reads.
     */
    public boolean isShowingGuides() {
        return flagG0Copy;
    }

    public short getFrameFlags() {
        return frameFlags;
    }

    public void setRotating(boolean rotating) {
        this.rotating = rotating;
    }

    /**
     * Same A/B choice as setSelectedIndex, read back by getCurrentPartIndex.
     */
    public void setNextIndex(int index) {
        if (selectionMode == SELECTING_NODES) {
            nextIndexA = index;
        } else {
            nextIndexB = index;
        }
    }

    public SceneNode getRootNode() {
        return rootNode;
    }


    public void selectMovieclip(MovieClip handle) {
        // The clip's region becomes the animatable, while the clip itself is kept as
        // selectedMovieclip.
        selectedMovieclip = handle;
        selectedAnimatable = handle.getRegion();
        handleMode = SELECTED_TEXTURE;
        selectedTextfield = null;
        selectedStickfigure = null;
        selectedFrame = null;
        selectedNode = null;
        selectedSprite = null;
    }

    public void setFlagQ0(boolean flagQ) {
        this.flagQ0 = flagQ;
    }

    public ArrayList<Integer> getChildIndices() {
        return childIndices;
    }

    public ArrayList<Integer> getRootIndices() {
        return rootIndices;
    }

    public float getLineScale() {
        return lineScale;
    }

    /**
     * Sets scale, clamped between 0.2 and 2
     */
    public void setScale(float scale) {
        // Example: 3 is stored as 2 and 0.1 as 0.2. NaN fails both tests and is stored as it is.
        if (scale < 0.2f) {
            this.scale = 0.2f;
        } else if (scale > 2) {
            this.scale = 2;
        } else {
            this.scale = scale;
        }
    }

    /**
     * Writes flagE0Copy, which isFlagE0Copy reads; setFlagE0 writes flagE0.
     */
    public void setEnabledE0(boolean enabled) {
        flagE0Copy = enabled;
    }

    public ArrayList<ArrayList<Integer>> getChildLists() {
        return childLists;
    }

    public boolean isCreating() {
        return creating;
    }

    /**
     * Returns counter, the count incrementCounter raises; setPartCount writes a different field.
     */
    public int getPartCount() {
        return counter;
    }

    public void selectTexture(LinkedNode texture) {
        // The texture's owner becomes the selected movieclip and the texture becomes the
        // animatable, under the same SELECTED_TEXTURE that selectMovieclip uses.
        selectedMovieclip = texture.getOwner();
        selectedAnimatable = texture;
        handleMode = SELECTED_TEXTURE;
        selectedTextfield = null;
        selectedStickfigure = null;
        selectedFrame = null;
        selectedNode = null;
        selectedSprite = null;
    }

    /**
     * Read back through isFlagS0.
     */
    public void setShowingGuides(boolean enabled) {
        this.showingGuides = enabled;
    }

    /**
     * Returns the array copyNodes built, or null before the first call and after dispose.
     */
    public GridCell[] getCopiedNodes() {
        return nodeCopies;
    }

    public int getSelectedCount() {
        // Returns previousLayerId, the id of the frame figure before the one setLayerHierarchy
        // placed, or -1.
        return previousLayerId;
    }

    public boolean isLooping() {
        // Returns animatingEnabled, which setFlagX writes and which starts true; setLooping writes
        // looping, which isFlagP0 reads.
        return animatingEnabled;
    }

    public int getSelectionAnchor() {
        // Returns selectedCount, the number of live copies in selectedNodes; getSelectedLength
        // returns the anchor position.
        return selectedCount;
    }

    public void clearSelection() {
        // Resets handleMode to NOTHING_SELECTED and drops every live selection reference; copies
        // such as selectedNodes and sceneLayers are left alone.
        handleMode = NOTHING_SELECTED;
        selectedStickfigure = null;
        selectedAnimatable = null;
        selectedTextfield = null;
        selectedFrame = null;
        selectedNode = null;
        selectedMovieclip = null;
        selectedSprite = null;
    }

    public void setSnapping(boolean snapping) {
        gridSnapping = snapping;
    }

    /** True if dragging or resizing */
    public boolean isRecording() {
        return dragging || resizing;
    }

    public int getLayerCount() {
        // Returns gridLevel, the 0 to 3 value setLayerLevel clamps; setGridLevel writes lineWidth
        // instead.
        return gridLevel;
    }

    public void selectSprite(Sprite brush) {
        // The sprite's movable becomes the animatable, and handleMode becomes SELECTED_BRUSH.
        selectedSprite = brush;
        selectedAnimatable = brush.getMovable();
        handleMode = SELECTED_BRUSH;
        selectedTextfield = null;
        selectedStickfigure = null;
        selectedFrame = null;
        selectedNode = null;
        selectedMovieclip = null;
    }

    public void setFlagK0(boolean flagK) {
        this.flagK0 = flagK;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    /**
     * This shares SELECTED_BRUSH with selectSprite. The entry itself is the animatable, and its
     * target becomes the selected brush.
     */
    public void selectBrushEntry(Bone entry) {
        selectedSprite = entry.getTarget();
        selectedAnimatable = entry;
        handleMode = SELECTED_BRUSH;
        selectedTextfield = null;
        selectedStickfigure = null;
        selectedFrame = null;
        selectedNode = null;
        selectedMovieclip = null;
    }

    public void setSelectionMode(int mode) {
        // Any mode change clears the current selection, and mode 2 also zeroes the B index pair.
        this.selectionMode = mode;
        if (mode == 2) {
            nextIndexB = 0;
            selectedIndexB = 0;
        }
        clearSelection();
    }

    public boolean isMoving() {
        return moving;
    }

    /**
     * Keeps its own copy of the colour and pushes it onto the seven recent palette colours. Each
     * slot takes the value of the one before it, starting from the oldest so no value is
     * overwritten before it is copied. Example: with recent colours R0 to R6, after the call slot
     * 0 holds the new colour, slot 6 holds the old R5, and the old R6 is lost.
     */
    public void recordColor(Color color) {
        if (this.color == null) {
            this.color = new Color();
        }
        this.color.set(color);
        ColorPalette.recentColor6.set(ColorPalette.recentColor5);
        ColorPalette.recentColor5.set(ColorPalette.recentColor4);
        ColorPalette.recentColor4.set(ColorPalette.recentColor3);
        ColorPalette.recentColor3.set(ColorPalette.recentColor2);
        ColorPalette.recentColor2.set(ColorPalette.recentColor1);
        ColorPalette.recentColor1.set(ColorPalette.recentColor0);
        ColorPalette.recentColor0.set(color);
    }

    /**
     * Writes moving, which isMoving reads; setFlagC0Copy writes flagC0Copy, which isFlagC0 reads.
     */
    public void setFlagC0(boolean flagC) {
        this.moving = flagC;
    }

    /**
     * This shares SELECTED_ROOT_NODE with selectStickfigure. The node's document becomes the
     * selected primitive and the node itself the animatable.
     */
    public void selectRootNode(SceneNode rootNode)
    {
        selectedStickfigure = rootNode.getDocument();
        selectedAnimatable = rootNode;
        handleMode = SELECTED_ROOT_NODE;
        selectedTextfield = null;
        selectedFrame = null;
        selectedNode = null;
        selectedMovieclip = null;
        selectedSprite = null;
    }

    public void setFlagB0(boolean flagB) {
        this.flagB0 = flagB;
    }

    public NodeStyle getTimeline() {
        return timeline;
    }

    /**
     * Returns nextLayerId, the id of the frame figure after the one setLayerHierarchy placed, or
     * -1.
     */
    public int getSelectedPartIndex() {
        return nextLayerId;
    }

    /**
     * Returns lineWidthLevel, clamped to 0 to 3 by setLineWidthLevel.
     */
    public int getLayerLevel() {
        return lineWidthLevel;
    }

    public void setFlagE0(boolean flagE) {
        this.flagE0 = flagE;
    }

    public boolean isFlagB0() {
        return flagB0;
    }

    public void selectStickfigure(Stickfigure root) {
        // The figure's movable becomes the animatable, under the same SELECTED_ROOT_NODE that
        // selectRootNode uses.
        selectedStickfigure = root;
        selectedAnimatable = root.getMovable();
        handleMode = SELECTED_ROOT_NODE;
        selectedTextfield = null;
        selectedFrame = null;
        selectedNode = null;
        selectedMovieclip = null;
        selectedSprite = null;
    }

    public void setFlagL0(boolean flagL) {
        this.flagL0 = flagL;
    }

    public int getLayerIndex() {
        return layerIndex;
    }

    public void selectTextfield(TextfieldBox stickFigure) {
        // selectedAnimatable is nulled too, so getPrimarySelection returns null while a text box
        // is selected.
        selectedTextfield = stickFigure;
        handleMode = SELECTED_STICK_FIGURE;
        selectedStickfigure = null;
        selectedAnimatable = null;
        selectedFrame = null;
        selectedNode = null;
        selectedMovieclip = null;
        selectedSprite = null;
    }

    public void setFlagF0(boolean flagF) {
        this.flagF0 = flagF;
    }

    /**
     * Position of the placed figure among the frame's figures, set by setLayerHierarchy; it is -1
     * when no figure matches or before the first call.
     */
    public int getLayerPosition() {
        return layerPosition;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public void copyNodes(Camera frame) {
        // Each call builds a new array sized to the camera's cells and fills it with GridCell
        // copies; the previous array is dropped, not disposed.
        ArrayList<GridCell> frameNodes = frame.getCells();
        final int size = frameNodes.size();
        nodeCopies = new GridCell[size];
        for (int i = 0; i < size; i++) {
            GridCell frameNode = new GridCell(frameNodes.get(i));
            nodeCopies[i] = frameNode;
        }
    }

    public void setFlagH0(boolean flagH) {
        this.flagH0 = flagH;
    }

    public Camera getFrame() {
        return frame;
    }

    public void setFlagI0(boolean flagI) {
        this.flagI0 = flagI;
    }

    public boolean isFlagE0() {
        return flagE0;
    }

    public void setFlagF0Copy(boolean g) {
        flagF0Copy = g;
    }

    public FrameCameraProperties getCameraProperties() {
        return cameraProperties;
    }

    /**
     * Returns the anchors parallel to getSceneLayers, or null before setLayerHierarchy and after
     * clearLayers.
     */
    public ArrayList<Vector2> getLayers() {
        return layerAnchors;
    }

    /**
     * Returns looping, which setLooping writes.
     */
    public boolean isFlagP0() {
        return looping;
    }

    public void appendUserLayer(Element userLayerElement) {
        // Loads this instance's style from the element, then mirrors it into the static copy that
        // a new EditorState starts from.
        if (timeline == null) {
            timeline = new NodeStyle(userLayerElement);
        } else {
            timeline.loadFrom(userLayerElement);
        }
        if (copiedTimeline == null) {
            copiedTimeline = new NodeStyle(this.timeline);
        } else {
            copiedTimeline.copyFrom(this.timeline);
        }
    }

    public void setFlagH0Copy(boolean flag) {
        flagH0Copy = flag;
    }

    public void setFlagG0(boolean flagG) {
        this.flagG0 = flagG;
    }

    /**
     * Returns selectionAnchor: the index passed to setSingleNode or the moveToIndex of
     * selectNodeRange, and -1 after clearNodes.
     */
    public int getSelectedLength() {
        return selectionAnchor;
    }

    public ArrayList<Integer> getSelectedLayerIndices() {
        return selectedLayerIndices;
    }

    public boolean isFlagL0() {
        return flagL0;
    }

    /**
     * @return Currently selected index
     */
    public int getCurrentIndex() {
        return this.selectionMode == SELECTING_NODES ? selectedIndexA : selectedIndexB;
    }

    public void setTimeline(NodeStyle timeline) {
        // The argument itself is never stored, so the caller keeps it. The static copy is then
        // refreshed from this instance's copy.
        if (this.timeline == null) {
            this.timeline = new NodeStyle(timeline);
        } else {
            this.timeline.copyFrom(timeline);
        }

        if (copiedTimeline == null) {
            copiedTimeline = new NodeStyle(this.timeline);
        } else {
            copiedTimeline.copyFrom(this.timeline);
        }
    }

    public void setFlagI0Copy(boolean flag) {
        flagI0Copy = flag;
    }

    public void setFlagJ0(byte flagJ) {
        this.flagJ0 = flagJ;
    }

    /**
     * @return Currently selected sub index
     */
    public int getCurrentPartIndex() {
        return this.selectionMode == SELECTING_NODES ? nextIndexA : nextIndexB;
    }

    public void setFlagQ0Copy(boolean z) {
        // Writes snapping, which isFlagQ0Mode reads; setFlagQ0 writes flagQ0.
        snapping = z;
    }

    public void setFlagU0(boolean z) {
        flagU0 = z;
    }

    public boolean isFlagF0() {
        return flagF0;
    }

    public boolean isFlagQ0() {
        return flagQ0;
    }

    public void setSingleNode(NodeTimelineEditor frameNodeCopy, int index) {
        // Clears the earlier copies first, then copies the node into slot 0 as a Frame or, for
        // anything else, as a Palette, so the node must be one of those two types.
        clearNodes();
        if (frameNodeCopy instanceof Frame) {
            selectedNodes[0] = new Frame(((Frame) frameNodeCopy), true);
        } else {
            selectedNodes[0] = new Palette(((Palette) frameNodeCopy), true);
        }
        selectedCount = 1;
        selectionAnchor = index;
    }

    public void setFlagK0Copy(boolean g) {
        flagK0Copy = g;
    }

    public StickFigureNode getOverlay() {
        return overlay;
    }

    public boolean isFlagE0Copy() {
        return flagE0Copy;
    }

    public void setFrame(Camera frameCopy)
    {
        // The old frame and the old static copy are disposed before their references are replaced;
        // the argument is copied, not stored.
        if (this.frame != null)
            this.frame.dispose();

        this.frame = new Camera(frameCopy, null, false);

        // The static copy is disposed only after this.frame holds a copy, which is what lets the
        // constructor pass copiedFrame itself.
        if (copiedFrame != null)
            copiedFrame.dispose();

        copiedFrame = new Camera(this.frame, null, false);
    }

    public void setDraggingFlag(boolean flag) {
        this.dragging = flag;
    }

    public void setFlagP0(boolean flagP) {
        // Writes flagP0Copy, which isFlagP0Copy reads; isFlagP0 reads looping.
        this.flagP0Copy = flagP;
    }

    public ArrayList<Element> getSceneLayers() {
        return sceneLayers;
    }

    public void setCameraFrame(Camera camera) {
        // Fills this instance's properties from the camera, creating them on first use, then
        // mirrors them into the static copy.
        if (cameraProperties == null) {
            cameraProperties = new FrameCameraProperties(camera);
        } else {
            cameraProperties.getProperties(camera);
        }
        if (copiedCameraProperties == null) {
            copiedCameraProperties = new FrameCameraProperties(cameraProperties);
        } else {
            copiedCameraProperties.cloneFrom(cameraProperties);
        }
    }

    public void setResizingFlag(boolean flagJ) {
        // resizing only feeds isRecording; isResizing reads flagJ0Copy.
        this.resizing = flagJ;
    }

    public void setMode(int mode) {
        // The stickfigure editor has a history of its own: the movieclip editor's, which shares
        // the create stacks, waits aside while it is open.
        boolean editorChange = (mode == MODE_CREATING) != (this.mode == MODE_CREATING);
        this.mode = mode;
        // drop the create-mode history when switching to animating, and the stickfigure editor's when it is left
        if (mode == MODE_ANIMATING || editorChange && mode != MODE_CREATING) {
            for (int i = createUndoStack.size() - 1; i >= 0; i--) {
                userActionPools.repool(createUndoStack.get(i));
            }
            createUndoStack.clear();
            for (int i = createRedoStack.size() - 1; i >= 0; i--) {
                userActionPools.repool(createRedoStack.get(i));
            }
            createRedoStack.clear();
        }
        // Example: going from creating to the movieclip mode clears the stickfigure editor's
        // stacks above, and this swap brings back the movieclip history set aside earlier. Going
        // back into creating sets that history aside again and hands the create stacks the emptied
        // pair.
        if (editorChange) {
            ArrayList<UserAction> undos = createUndoStack, redos = createRedoStack;
            createUndoStack = asideUndoStack;
            createRedoStack = asideRedoStack;
            asideUndoStack = undos;
            asideRedoStack = redos;
        }
        logUndoHistory();
    }

    public boolean isFlagS0() {
        // Returns showingGuides, which setShowingGuides writes.
        return showingGuides;
    }

    public void setCameraProperties(FrameCameraProperties frameCameraProperties) {
        // Copies the given properties rather than storing them, then mirrors the result into the
        // static copy.
        if (cameraProperties == null) {
            cameraProperties = new FrameCameraProperties(frameCameraProperties);
        } else {
            cameraProperties.cloneFrom(frameCameraProperties);
        }
        if (copiedCameraProperties == null) {
            copiedCameraProperties = new FrameCameraProperties(cameraProperties);
        } else {
            copiedCameraProperties.cloneFrom(cameraProperties);
        }
    }

    public void setPartCount(int partCount) {
        this.partCount = partCount;
    }

    public void setFlagC0Copy(boolean g) {
        this.flagC0Copy = g;
    }

    public boolean isFlagR0() {
        // Returns gridSnapping, the same field that isSnapping reads.
        return gridSnapping;
    }
    public void setLineWidthLevelValue(int value)
    {
        // Stored as given, with no clamp; getLineWidthLevel reads it back.
        this.lineWidthLevelValue = value;
    }
    public void undo()
    {
        // The step count rises even when there is nothing to undo.
        historySteps++;
        undoAction(true);
    }

    public NodeTimelineEditor[] getSelectedNodes()
    {
        return selectedNodes;
    }

    public TextfieldBox getStickFigure()
    {
        return stickFigure;
    }

    public void setFlagD0(boolean flagD) {
        // Writes mirrored, which isMirrored reads.
        this.mirrored = flagD;
    }

    /**
     * Undoes last action
     *
     * @param storeInRedoStack True if should store in redo stack
     */
    public void undoAction(boolean storeInRedoStack) {
        // Example: an undo stack [X, D, A], where D is a DoubleUndoRedoAction, undoes A, finds D
        // on top, moves D across and then undoes X. That leaves a redo stack of [A, D, X], which
        // redo replays back to [X, D, A]. With storeInRedoStack false, the same actions go back to
        // the pool instead.
        ArrayList<UserAction> undoStackCurr;
        ArrayList<UserAction> redoStackCurr;
        if (mode == MODE_ANIMATING) {
            undoStackCurr = undoStack;
            redoStackCurr = redoStack;
        } else {
            undoStackCurr = createUndoStack;
            redoStackCurr = createRedoStack;
        }
        // An empty stack makes the call a no-op, and nothing is logged.
        if (undoStackCurr.size() <= 0) {
            return;
        }
        UserAction userAction = undoStackCurr.remove(undoStackCurr.size() - 1);

        System.out.println("Undoing a UserAction of type " + userAction.getClass().getSimpleName());
        userAction.undo();
        System.out.println("Undone.\n");

        if (storeInRedoStack) {
            redoStackCurr.add(userAction);
        } else {
            userActionPools.repool(userAction);
        }
        // A marker on top binds the action beneath it to the one just undone. The loop repeats, so
        // a chain of linked actions is undone in one call.
        while (undoStackCurr.size() > 0 && undoStackCurr.get(
                undoStackCurr.size() - 1) instanceof DoubleUndoRedoAction) {
            System.out.println("    (A DoubleUndoRedoAction was encountered...)");
            userAction = undoStackCurr.remove(
                    undoStackCurr.size() - 1);

            if (storeInRedoStack) {
                redoStackCurr.add(userAction);
            } else {
                userActionPools.repool(userAction);
            }
            userAction = undoStackCurr.remove(undoStackCurr.size() - 1);
            System.out.println("    Undoing a UserAction of type " + userAction.getClass().getSimpleName());
            userAction.undo();
            System.out.println("    Undone.\n");
            if (storeInRedoStack) {
                redoStackCurr.add(userAction);
            } else {
                userActionPools.repool(userAction);
            }
        }
        // Once the redo stack passes 25 entries, its oldest entry is dropped. If a marker is then
        // at the bottom, the marker and the action after it are dropped as well, one linked pair
        // at most.
        if (redoStackCurr.size() > 25) {
            userAction = redoStackCurr.remove(0);
            userActionPools.repool(userAction);
            if (redoStackCurr.get(0) instanceof DoubleUndoRedoAction) {
                userAction = redoStackCurr.remove(0);
                userActionPools.repool(userAction);
                userAction = redoStackCurr.remove(0);
                userActionPools.repool(userAction);
            }
        }
        logUndoHistory();
    }

    public MovieClip getSelectionGroup() {
        return selectionGroup;
    }

    public boolean isFlagK0() {
        return flagK0;
    }

    /** The screen's mode (0 animate, 1 create, 2 movieclip editor), as setMode set it. */
    public int getMode() {
        return mode;
    }

    /**
     * Names the oldest entry, then steps by two from index 1 and, while the entry there is a
     * marker, names the action it links, giving text like A, (DoubleAction), B. The list must not
     * be empty. recordUserAction calls this just before trimming, so the names logged are the
     * entries about to be dropped.
     */
    public void logRepooledAction(ArrayList<UserAction> undoOrRedo) {
        String log = undoOrRedo.get(0).getClass().getSimpleName();
        UserAction ua_msg = undoOrRedo.get(0);
        if(ua_msg instanceof StickNodeDeleteOneAction)
        {
            StickNodeDeleteOneAction tmp = (StickNodeDeleteOneAction)ua_msg;
            log = tmp.tempGetClassName();
        }
        else if(ua_msg instanceof StickNodeDeleteAction)
        {
            StickNodeDeleteAction tmp = (StickNodeDeleteAction)ua_msg;
            log = tmp.tempGetClassName();
        }
        for (int i = 1; i < undoOrRedo.size(); i += 2) {
            if (undoOrRedo.get(i) instanceof DoubleUndoRedoAction) {
                log += ", " + "(DoubleAction), " + undoOrRedo.get(i + 1).getClass().getSimpleName();
            } else {
                break;
            }
        }
        Settings.instance.logEvent("most_recent_user_action_repooled", log);
    }
    @Override
    public void dispose()
    {
        // Actions still on the stacks are disposed directly rather than repooled, and the pool is
        // disposed after them. The live selection references at the end are only nulled.
        color = null;
        recorder = null;
        if (selectionGroup != null) {
            selectionGroup.dispose();
            selectionGroup = null;
        }
        if (secondarySelection != null) {
            secondarySelection.dispose();
            secondarySelection = null;
        }
        if (sceneLayers != null) {
            for (int i = sceneLayers.size() - 1; i >= 0; i--) {
                sceneLayers.get(i).dispose();
            }
            sceneLayers.clear();
            sceneLayers = null;
        }
        layerAnchors = null;
        selectedLayerIndices = null;
        childIndices = rootIndices = null;
        childLists = null;
        if (rootNode != null) {
            rootNode.dispose();
            rootNode = null;
        }
        if (selectedNodes != null) {
            // Every slot is checked, since clearNodes leaves nulls beyond the live copies.
            for (int i = selectedNodes.length - 1; i >= 0; i--) {
                if (selectedNodes[i] != null) {
                    selectedNodes[i].dispose();
                }
            }
            selectedNodes = null;
        }
        pivotValues = null;
        if (stickFigure != null) {
            stickFigure.dispose();
            stickFigure = null;
        }
        if (frame != null) {
            frame.dispose();
            frame = null;
        }
        if (timeline != null) {
            timeline.dispose();
            timeline = null;
        }
        if (overlay != null) {
            overlay.dispose();
            overlay = null;
        }
        // cameraProperties and nodeCopies are dropped without a dispose call.
        cameraProperties = null;
        nodeCopies = null;
        if (undoStack != null) {
            for (int i = undoStack.size() - 1; i >= 0; i--) {
                undoStack.get(i).dispose();
            }
            undoStack = null;
        }
        if (redoStack != null) {
            for (int i = redoStack.size() - 1; i >= 0; i--) {
                redoStack.get(i).dispose();
            }
            redoStack = null;
        }
        if (createUndoStack != null) {
            for (int i = createUndoStack.size() - 1; i >= 0; i--) {
                createUndoStack.get(i).dispose();
            }
            createUndoStack = null;
        }
        if (createRedoStack != null) {
            for (int i = createRedoStack.size() - 1; i >= 0; i--) {
                createRedoStack.get(i).dispose();
            }
            createRedoStack = null;
        }
        if (userActionPools != null) {
            userActionPools.dispose();
            userActionPools = null;
        }
        selectedStickfigure = null;
        selectedAnimatable = null;
        selectedMovieclip = null;
        selectedSprite = null;
        selectedTextfield = null;
        selectedFrame = null;
        selectedNode = null;
    }

    public int getPreviousLayerId() {
        // Returns previousIndex, the id of the figure before the clip selectMovieClipNode located,
        // or -1.
        return previousIndex;
    }

    public boolean isFlagH0Mode() {
        // Under handle selection this reads flagI0, otherwise flagH0 as written by setFlagH0.
        return this.selectionMode == SELECTING_HANDLES ? flagI0 : flagH0;
    }

    public boolean isFlagP0Copy() {
        return flagP0Copy;
    }

    public void recordTimeline(AppContext appContext, boolean keepFrame) {
        // The recorder is created on first use and reused by later calls.
        if (recorder == null) {
            recorder = new NetworkStats();
        }
        recorder.record(appContext, keepFrame);
    }

    public int getNextLayerId() {
        // Returns nextIndex, the id of the figure after the clip selectMovieClipNode located, or
        // -1.
        return nextIndex;
    }

    public boolean isFlagI0() {
        return flagI0;
    }

    public void setLastTimestamp(long timestamp) {
        this.lastTimestamp = timestamp;
    }

    public int getSelectedIndexValue() {
        // Returns selectedIndex, the clip's position that selectMovieClipNode found, or -1.
        return selectedIndex;
    }

    public boolean isFlagC0() {
        // Returns flagC0Copy, which setFlagC0Copy writes.
        return flagC0Copy;
    }

    public void recordNode(SceneNode selectedNode) {
        // Null resets the index and the three values to the -1 they start at.
        if (selectedNode == null) {
            copiedIndex = -1;
            copiedX = copiedY = copiedScale = -1;
        } else {
            copiedIndex = selectedNode.getIndex();
            copiedX = selectedNode.getX();
            copiedY = selectedNode.getY();
            copiedScale = selectedNode.getScale();
        }
    }

    public int getCopiedIndex() {
        return copiedIndex;
    }

    public int getHandleMode() {
        return handleMode;
    }

    public boolean isFlagG0Mode() {
        // Under handle selection this reads flagG0, otherwise flagF0Copy as written by
        // setFlagF0Copy.
        return this.selectionMode == SELECTING_HANDLES ? flagG0 : flagF0Copy;
    }

    @SuppressWarnings("unchecked")
    public <T> T obtainAction(Class<T> tClass) {
        // Takes an instance from the pool kept for the class and casts it without a check to the
        // type the caller names.
        return userActionPools.getPool(tClass).obtain();
    }

    /**
     * Select range of nodes
     *
     * @param fromIndex Start index
     * @param count     Number of nodes to copy after the starting node
     */
    public void selectNodeRange(ArrayList<NodeTimelineEditor> nodes, int fromIndex, int count, int moveToIndex) {
        // Example: with five nodes, fromIndex 3 and count 4, nodes 3 and 4 are copied and
        // selectedCount ends at 2, because the loop stops at the list's end before count runs out.
        clearNodes();
        final int nodesSize = nodes.size();
        // every copy takes the type of the first node
        final boolean isFrame = nodes.get(fromIndex) instanceof Frame;
        if (isFrame) {
            selectedNodes[0] = new Frame(((Frame) nodes.get(fromIndex++)), true);
        } else {
            selectedNodes[0] = new Palette(((Palette) nodes.get(fromIndex++)), true);
        }
        selectedCount = 1;
        int selectIndex = 1;
        while (count > 0 && fromIndex < nodesSize) {
            count--;
            if (isFrame) {
                selectedNodes[selectIndex++] = new Frame(((Frame) nodes.get(fromIndex++)), true);
            } else {
                selectedNodes[selectIndex++] = new Palette(((Palette) nodes.get(fromIndex++)), true);
            }
            selectedCount++;
        }
        // The anchor is the target position passed in, not fromIndex.
        selectionAnchor = moveToIndex;
    }

    public void setFlagG0Copy(boolean flagG) {
        this.flagG0Copy = flagG;
    }

    public float getCopiedScale() {
        // Returns copiedY, the y value recordNode stored; getCopiedLineScale returns copiedScale.
        return copiedY;
    }


    public NodeTimelineEditor getSelectedFrame() {
        return selectedFrame;
    }


    public void incrementCounter() {
        counter++;
    }

    /** The selected node; after a tap on a figure's node (selectRootNode) that tapped node. */
    public SceneNode getSelectedNode() {
        // Example: after selectRootNode the node field is null and the animatable is the tapped
        // SceneNode, which is returned. After selectStickfigure the animatable is the figure's
        // movable, which is returned only if it is a SceneNode.
        return selectedNode != null || !(selectedAnimatable instanceof SceneNode) ? selectedNode : (SceneNode) selectedAnimatable;
    }


    public boolean isFlagG0() {
        return flagG0;
    }

    public void setFlagM0(boolean flagM) {
        // Writes creating, which isCreating reads.
        this.creating = flagM;
    }

    public void recordUserAction(UserAction userAction) {
        // Kept because userAction is reused for trimmed entries below, while the movieclip check
        // at the end needs the action just pushed.
        final UserAction recordedAction = userAction;
        ArrayList<UserAction> undoStackCurr;
        ArrayList<UserAction> redoStackCurr;
        // While grouping is on, a recorded action is disposed at once and never reaches either
        // stack or the pool.
        if (busy) {
            userAction.dispose();
            return;
        }
        if (mode == MODE_ANIMATING) {
            undoStackCurr = undoStack;
            redoStackCurr = redoStack;
            undoStackCurr.add(userAction);
            // Example: a 26-entry stack with [A, D, B, ...] at the bottom drops A, then finds the
            // marker D and drops D and B, ending at 23 entries; the loop goes on while a marker
            // stays at the bottom.
            if (undoStackCurr.size() > 25) {
                logRepooledAction(undoStackCurr);
                userAction = undoStackCurr.remove(0);
                userActionPools.repool(userAction);
                while (undoStackCurr.get(0) instanceof DoubleUndoRedoAction) {
                    userAction = undoStackCurr.remove(0);
                    userActionPools.repool(userAction);
                    userAction = undoStackCurr.remove(0);
                    userActionPools.repool(userAction);
                }
            }
            // A new action ends the redo history, whose actions go back to the pool.
            if (redoStackCurr.size() > 0) {
                for (int i = redoStackCurr.size() - 1; i >= 0; i--) {
                    userActionPools.repool(redoStackCurr.get(i));
                }
                redoStackCurr.clear();
            }
        } else {
            // The same steps on the create stacks, used in every mode but animating.
            undoStackCurr = createUndoStack;
            redoStackCurr = createRedoStack;
            undoStackCurr.add(userAction);
            if (undoStackCurr.size() > 25) {
                logRepooledAction(undoStackCurr);
                userAction = undoStackCurr.remove(0);
                userActionPools.repool(userAction);
                while (undoStackCurr.get(0) instanceof DoubleUndoRedoAction) {
                    userAction = undoStackCurr.remove(0);
                    userActionPools.repool(userAction);
                    userAction = undoStackCurr.remove(0);
                    userActionPools.repool(userAction);
                }
            }
            if (redoStackCurr.size() > 0) {
                for (int i = redoStackCurr.size() - 1; i >= 0; i--) {
                    userActionPools.repool(redoStackCurr.get(i));
                }
                redoStackCurr.clear();
            }
        }
        // A step in the movieclip editor, after its entry, marks the clip as changed.
        if (mode == AppContext.MODE_MOVIECLIP && !(recordedAction instanceof MovieclipScreenEnterAction)) context.getMovieclipTools().setUnsaved(true);
        logUndoHistory();
    }

    public boolean isBusy() {
        return busy;
    }

    public void setTransitionIndex(int transitionIndex) {
        // Changing the transition index also ends any selection; getSnapTimestamp reads the value
        // back.
        this.transitionIndex = transitionIndex;
        clearSelection();
    }

    public float getCopiedLineScale() {
        // Returns copiedScale, the scale recordNode stored.
        return copiedScale;
    }

    public void selectMovieClipNode(MovieClip movieClip, Frame frame) {
        // Disposes the earlier copy, then finds the clip among the frame's figures by id and keeps
        // the ids of its neighbours. Example: figure ids [4, 7, 9] with the clip's id 7 give
        // selectedIndex 1, nextIndex 9 and previousIndex 4. At either end, the missing neighbour
        // stays -1.
        if (selectionGroup != null) {
            selectionGroup.dispose();
        }
        ArrayList<Element> elements = frame.getFigures();
        selectedIndex = indexOfSameId(movieClip, elements);
        nextIndex = -1;
        previousIndex = -1;
        if (selectedIndex < elements.size() - 1) {
            nextIndex = elements.get(selectedIndex + 1).getId();
        }
        if (selectedIndex > 0) {
            previousIndex = elements.get(selectedIndex - 1).getId();
        }
        // The stored copy is made from the clip passed in, not from the frame's entry.
        selectionGroup = new MovieClip(movieClip, null);
    }

    public void setFlagV0(boolean flagV) {
        this.flagV0 = flagV;
    }

    public float getCopiedX() {
        return copiedX;
    }

    public MovieClip getSelectedMovieclip() {
        return selectedMovieclip;
    }

    public short getFrameFlagsShort() {
        // Returns flagJ0, which setFlagJ0 writes, widened to a short.
        return flagJ0;
    }

    public void selectBrushNode(Sprite brush, NodeTimelineEditor frame, int leaderIndex) {
        // Same steps as selectMovieClipNode, stored in the part fields, plus the leader index. A
        // StateNode is tested first so that its copy keeps that type.
        if (secondarySelection != null) {
            secondarySelection.dispose();
        }
        selectedLeaderIndex = leaderIndex;
        ArrayList<Element> elements = frame.getFigures();
        selectedPartPosition = indexOfSameId(brush, elements);
        nextPartIndex = -1;
        previousPartIndex = -1;
        if (selectedPartPosition < elements.size() - 1) {
            nextPartIndex = elements.get(selectedPartPosition + 1).getId();
        }
        if (selectedPartPosition > 0) {
            previousPartIndex = elements.get(selectedPartPosition - 1).getId();
        }
        if (brush instanceof StateNode) {
            secondarySelection = new StateNode((StateNode) brush);
        } else {
            secondarySelection = new Sprite(brush);
        }
    }



    public void setFlagJ0Copy(boolean flag) {
        flagJ0Copy = flag;
    }

    public boolean isFlagU0() {
        return flagU0;
    }

    public void setGroupingActions(boolean busy) {
        // While true, recordUserAction disposes each action passed to it instead of recording it.
        this.busy = busy;
    }

    public Movable getSelectedAnimatable() {
        return selectedAnimatable;
    }

    public UserAction peekUndoAction() {
        // Looks at the top of the active undo stack without removing it; returns null when it is
        // empty.
        if (mode == MODE_ANIMATING) {
            if (undoStack.size() > 0) {
                return undoStack.get(undoStack.size() - 1);
            } else {
                return null;
            }
        } else {
            if (createUndoStack.size() > 0) {
                return createUndoStack.get(createUndoStack.size() - 1);
            } else {
                return null;
            }
        }
    }

    /** Empties the undo and redo stacks of the animate mode and of the mode shown (Assets.setKeepChanges). */
    public void clearAllUserActions()
    {
        // The create stacks are emptied whether or not they hold anything; the set-aside pair is
        // left as it is.
        for (ArrayList<UserAction> stack : Arrays.asList(createUndoStack, createRedoStack)) {
            for (int i = stack.size() - 1; i >= 0; i--) userActionPools.repool(stack.get(i));
            stack.clear();
        }
        if (undoStack.size() > 0) {
            for(int i = undoStack.size()-1; i >= 0; i--) {
                userActionPools.repool(undoStack.get(i));
            }
            undoStack.clear();
        }
        if (redoStack.size() > 0) {
            for(int i = redoStack.size()-1; i >= 0; i--) {
                userActionPools.repool(redoStack.get(i));
            }
            redoStack.clear();
        }
    }

    public Sprite getSelectedSprite() {
        return selectedSprite;
    }

    public boolean isFlagK0Copy() {
        return flagK0Copy;
    }

    public void clearLayers() {
        // Disposes the layer copies, the clip and sprite copies and the overlay, leaving each
        // reference null; setLayerHierarchy recreates the lists on its next call.
        if (sceneLayers != null) {
            while (!sceneLayers.isEmpty()) {
                sceneLayers.remove(0).dispose();
            }
        }
        sceneLayers = null;
        layerAnchors = null;
        selectedLayerIndices = null;
        if (selectionGroup != null) {
            selectionGroup.dispose();
        }
        selectionGroup = null;
        if (secondarySelection != null) {
            secondarySelection.dispose();
        }
        secondarySelection = null;
        if (overlay != null) {
            overlay.dispose();
        }
        overlay = null;
    }

    public Sprite getSecondarySelection() {
        return secondarySelection;
    }

    public Stickfigure getSelectedStickfigure() {
        return selectedStickfigure;
    }

    public void setFrameFlags(short frameFlags) {
        this.frameFlags = frameFlags;
    }

    public TextfieldBox getSelectedTextfield() {
        return selectedTextfield;
    }

    public void setLineScale(float lineScale) {
        // Same 0.2 to 2 clamp as setScale.
        if (lineScale < 0.2f) {
            this.lineScale = 0.2f;
        } else if (lineScale > 2) {
            this.lineScale = 2;
        } else {
            this.lineScale = lineScale;
        }
    }

    public void reset() {
        // Only the copied nodes are cleared; the selection and the history stay.
        clearNodes();
    }

    public long getLastTimestamp() {
        return lastTimestamp;
    }

    public void recordBrushScale(Sprite brush) {
        // A null sprite leaves the previous values in place.
        if (brush == null) {
            return;
        }
        pivotValues[0] = brush.getX();
        pivotValues[1] = brush.getY();
        pivotValues[2] = brush.getRotation();
        pivotValues[3] = brush.getScale();
        pivotValues[4] = brush.getOriginX();
        pivotValues[5] = brush.getOriginY();
        pivotValues[6] = brush.getWidth();
        pivotValues[7] = brush.getHeight();

    }

    public void setLayerLevel(int layerLevel) {
        // Clamped to 0 to 3 and stored in gridLevel, which getLayerCount reads. Example: 5 is
        // stored as 3.
        if (layerLevel < 0) {
            layerLevel = 0;
        } else if (layerLevel > 3) {
            layerLevel = 3;
        }
        gridLevel = layerLevel;
    }

    /**
     * The copies are disposed and their slots emptied, so only the first
     * selectedCount entries are live.
     */
    public void clearNodes() {
        for (int i = selectedNodes.length - 1; i >= 0; i--) {
            if (selectedNodes[i] != null) {
                selectedNodes[i].dispose();
                selectedNodes[i] = null;
            }
        }
        // The anchor goes back to -1 together with the count, so both getSelectedLength and
        // getSelectionAnchor read as empty.
        selectedCount = 0;
        selectionAnchor = -1;
    }
    public float[] getPivotValues() {
        return pivotValues;
    }

    public boolean isFlagH0() {
        // Returns flagH0Copy, which setFlagH0Copy writes.
        return flagH0Copy;
    }

    public void redo()
    {
        // The step count rises even when the redo stack is empty.
        historySteps++;
        ArrayList<UserAction> undoStackCurr;
        ArrayList<UserAction> redoStackCurr;
        UserAction userAction;
        if (mode == MODE_ANIMATING)
        {
            undoStackCurr = undoStack;
            redoStackCurr = redoStack;
        }
        else
        {
            undoStackCurr = createUndoStack;
            redoStackCurr = createRedoStack;
        }
        if (redoStackCurr.size() <= 0) {
            return;
        }
        userAction = redoStackCurr.remove(redoStackCurr.size() - 1);

        System.out.println("Redoing a UserAction of type "+userAction.getClass().getSimpleName());

        // Only the creating mode logs its last redo as an event.
        if (mode == MODE_CREATING)
        {
            Settings.instance.logEvent("create_mode_last_redo", userAction.getClass().getSimpleName());
        }
        userAction.redo();

        if(userAction instanceof IRemembersLastChangedUserAction)
        {
            IRemembersLastChangedUserAction irlcUserAction = (IRemembersLastChangedUserAction)userAction;
            // reset the last changed state of actions that remember it
            irlcUserAction.resetLastChanged();
            System.out.println("Redone, and reset last changed for this UserAction.\n");
        }
        else
            System.out.println("Redone.\n");

        undoStackCurr.add(userAction);
        // Each marker now on top of the redo stack moves back over before the action under it is
        // redone, which restores the [X, D, A] order traced in undoAction.
        while (redoStackCurr.size() > 0 && (redoStackCurr.get(
                redoStackCurr.size() - 1)) instanceof DoubleUndoRedoAction) {

            System.out.println("    (A DoubleUndoRedoAction was encountered...)");
            undoStackCurr.add(redoStackCurr.remove(redoStackCurr.size() - 1));
            userAction = redoStackCurr.remove(
                    redoStackCurr.size() - 1);

            System.out.println("    Redoing a UserAction of type "+userAction.getClass().getSimpleName());
            userAction.redo();
            System.out.println("    Redone.\n");
            undoStackCurr.add(userAction);
        }
        // Trimmed as in undoAction, one linked pair at most.
        if (undoStackCurr.size() > 25) {
            userAction = undoStackCurr.remove(0);
            userActionPools.repool(userAction);
            if (undoStackCurr.get(0) instanceof DoubleUndoRedoAction) {
                userAction = undoStackCurr.remove(0);
                userActionPools.repool(userAction);
                userAction = undoStackCurr.remove(0);
                userActionPools.repool(userAction);
            }
        }
        logUndoHistory();
    }

    /**
     * Copies the given node as the root node; when loaded from file, also records index pairs of
     * connectors and their targets, and the indices of nodes whose polyfill nodes are all in the copy.
     */
    public void setRootNode(SceneNode newRootNode, boolean fromFile)
    {
        // The previous copy is disposed and all three index lists are reset before copying, so a
        // copy not made from file leaves them null.
        if (this.rootNode != null)
        {
            this.rootNode.dispose();
        }
        childIndices = rootIndices = null;
        childLists = null;

        // A Connector is copied as a TileSprite, anything else as a Style.
        if (newRootNode instanceof Connector)
            this.rootNode = new TileSprite(null, null, newRootNode, fromFile,true);
        else
            this.rootNode = new Style(null, null,newRootNode, fromFile,true);

        if (!fromFile)
        {
            return;
        }
        if (newRootNode.isActive())
        {
            this.rootNode.setLimbTypeAndResetCurve(1);
            this.rootNode.setZOrder(0);
            this.rootNode.setLengthOnly(0);
        }
        // The positions below are indices into nodes, which is built depth first with a stack:
        // children are pushed in order and popped in reverse. Example: a root R with children [A,
        // C] gives nodes [R, C, A].
        rootIndices = new ArrayList<Integer>();
        childLists = new ArrayList<ArrayList<Integer>>();
        childIndices = new ArrayList<Integer>();
        ArrayList<SceneNode> nodes = new ArrayList<SceneNode>();
        Stack<SceneNode> tempStack = new Stack<SceneNode>();
        tempStack.add(newRootNode);
        SceneNode tempNode;
        while (!tempStack.isEmpty()) {
            tempNode = tempStack.pop();
            nodes.add(tempNode);
            ArrayList<SceneNode> children = tempNode.getChildren();
            final int childrenSize = children.size();
            for (int i = 0; i < childrenSize; i++) {
                tempStack.add(children.get(i));
            }
        }
        Connector tempConnector;
        final SceneNode newRootParent = newRootNode.getParent();
        final int nodesSize = nodes.size();
        int index;
        // Example: with the order [R, C, A], where C is a Connector targeting A, the pair 1, 2 is
        // added. A target outside the subtree counts only when it is the original node's parent,
        // recorded as -1; other outside targets are skipped. The root itself is never paired.
        for (int i = nodesSize - 1; i >= 0; i--) {
            if (nodes.get(i) instanceof Connector) {
                tempConnector = (Connector) nodes.get(i);
                if (tempConnector == newRootNode) {
                    continue;
                }
                index = nodes.indexOf(tempConnector.getTarget());
                if (index >= 0) {
                    childIndices.add(i);
                    childIndices.add(index);
                } else if (tempConnector.getTarget() == newRootParent) {
                    childIndices.add(i);
                    childIndices.add(-1);
                }
            }
        }
        // An empty list becomes null, so callers test for null rather than for size.
        if (childIndices.isEmpty()) {
            childIndices = null;
        }
        ArrayList<SceneNode> polyfillNodes;
        ArrayList<SceneNode> openPolyNodes = new ArrayList<SceneNode>();
        // Nodes with sub-segments are gathered from the end, and the loop below walks them from
        // the end again, so they are handled in ascending position.
        for (int i = nodesSize - 1; i >= 0; i--) {
            if (nodes.get(i).hasSubSegments()) {
                openPolyNodes.add(nodes.get(i));
            }
        }
        final int openPolyNodesSize = openPolyNodes.size();
        openPolyNodesLoop:
        for (int i = openPolyNodesSize - 1; i >= 0; i--) {
            tempNode = openPolyNodes.get(i);
            polyfillNodes = tempNode.getPolyfillNodes();
            final int polyfillNodesSize = polyfillNodes.size();
            // A node qualifies only if every one of its polyfill nodes is inside the copied
            // subtree; a single one outside skips it.
            for (int j = 0; j < polyfillNodesSize; j++) {
                if (!nodes.contains(polyfillNodes.get(j))) {
                    continue openPolyNodesLoop;
                }
            }
            for (int j = nodes.size() - 1; j >= 0; j--) {
                if (nodes.get(j) == tempNode) {
                    rootIndices.add(j);
                    break;
                }
            }
            // This list is added at the same time as the node's position, which keeps childLists
            // parallel to rootIndices.
            ArrayList<Integer> polyfillNodeIndices = new ArrayList<Integer>();
            childLists.add(polyfillNodeIndices);

            for (int j = 0; j < polyfillNodesSize; j++) {
                SceneNode polyfillNode = polyfillNodes.get(j);
                for (int m = nodes.size() - 1; m >= 0; m--) {
                    if (nodes.get(m) == polyfillNode) {
                        polyfillNodeIndices.add(m);
                        break;
                    }
                }
            }
        }
        // Both lists are nulled together so that they stay parallel.
        if (childLists.isEmpty() || rootIndices.isEmpty()) {
            rootIndices = null;
            childLists = null;
        }
    }
    public int getPreviousIndex()
    {
        // Returns previousPartIndex, the id of the sprite before the one selectBrushNode located,
        // or -1.
        return previousPartIndex;
    }


    public boolean isFlagI0Copy()
    {
        return flagI0Copy;
    }

    /**
     * Copies the given stick figure and, when expanding a group, all figures nested in it, remembering
     * for each copy the index of its parent copy and its keyframe index.
     */
    public void setLayerHierarchy(Stickfigure root, boolean expand, NodeTimelineEditor frame, int layerIndex)
    {

        // The lists are created once and reused; earlier copies are disposed before anything new
        // is added.
        if (sceneLayers == null)
        {
            sceneLayers = new ArrayList<Element>();
            layerAnchors = new ArrayList<Vector2>();
            selectedLayerIndices = new ArrayList<Integer>();
        }
        while (sceneLayers.size() > 0) {
            sceneLayers.remove(0).dispose();
        }
        layerAnchors.clear();
        selectedLayerIndices.clear();
        this.layerIndex = layerIndex;
        // Entry 0 is always the root copy, with a null anchor.
        sceneLayers.add(new Stickfigure(root, false));
        layerAnchors.add(null);
        ArrayList<Element> layers = frame.getFigures();
        if (expand && root.isGroup()) {
            Stack<Stickfigure> stack = new Stack<Stickfigure>();
            stack.add(root);
            while (!stack.isEmpty()) {
                // Figures are expanded depth first. A figure that is not a group is popped and
                // skipped, and nested stickfigures are pushed as their copies are added.
                Stickfigure foundRoot = stack.pop();
                if (!foundRoot.isGroup()) {
                    continue;
                }
                int id = foundRoot.getId();
                // The parent's position is found by id among the copies so far, searching from the
                // end; it stays 0, the root's slot, if none matches.
                int index = 0;
                for (int i = sceneLayers.size() - 1; i >= 0; i--) {
                    if (sceneLayers.get(i).getId() == id) {
                        index = i;
                        break;
                    }
                }
                ArrayList<SceneNode> keyframes = foundRoot.getChildren();
                for (int i = keyframes.size() - 1; i >= 0; i--) {
                    SceneNode keyframe = keyframes.get(i);
                    ArrayList<Element> elements = keyframe.getFigures();
                    int keyframeIndex = keyframe.getIndex();
                    for (int j = elements.size() - 1; j >= 0; j--) {
                        Element element = elements.get(j);
                        if (element instanceof MovieClip) {
                            sceneLayers.add(new MovieClip((MovieClip) element, null));
                            // Each anchor pairs the parent copy's position with the keyframe's
                            // index, held as floats in a Vector2. Example: a sprite in keyframe 3
                            // of the root gets (0, 3).
                            layerAnchors.add(new Vector2(index, keyframeIndex));
                        } else if (element instanceof StateNode) {
                            sceneLayers.add(new StateNode((StateNode) element));
                            layerAnchors.add(new Vector2(index, keyframeIndex));
                        } else if (element instanceof Sprite) {
                            sceneLayers.add(new Sprite((Sprite) element));
                            layerAnchors.add(new Vector2(index, keyframeIndex));
                        } else {
                            // Anything that is not a MovieClip, StateNode or Sprite is cast to
                            // Stickfigure, so figures must be one of these kinds.
                            Stickfigure stickFigure = (Stickfigure) element;
                            sceneLayers.add(new Stickfigure(stickFigure, false));
                            layerAnchors.add(new Vector2(index, keyframeIndex));
                            stack.add(stickFigure);
                        }
                    }
                }
            }
            // Every copy whose id matches any figure of the frame is marked. layerPosition then
            // comes from the first mark, which needs at least one match.
            int layersSize = layers.size();
            for (int i = 0; i < layersSize; i++) {
                int id = layers.get(i).getId();
                for (int j = sceneLayers.size() - 1; j >= 0; j--) {
                    if (id == sceneLayers.get(j).getId()) {
                        selectedLayerIndices.add(j);
                    }
                }
            }
            layerPosition = indexOfSameId(
                    sceneLayers.get(selectedLayerIndices.get(0)), layers);
            nextLayerId = -1;
            previousLayerId = -1;
            if (layerPosition < layers.size() - 1) {
                nextLayerId = layers.get(layerPosition + 1).getId();
            }
            if (layerPosition > 0) {
                previousLayerId = layers.get(layerPosition - 1).getId();
            }
        }
        else {
            // Without expansion, only the root copy at position 0 is marked.
            selectedLayerIndices.add(0);
            layerPosition = indexOfSameId(root, layers);
            nextLayerId = -1;
            previousLayerId = -1;
            if (layerPosition < layers.size() - 1) {
                nextLayerId = layers.get(layerPosition + 1).getId();
            }
            if (layerPosition > 0) {
                previousLayerId = layers.get(layerPosition - 1).getId();
            }
        }
    }

    public void setLineWidthLevel(int lineWidthLevel)
    {
        // Clamped to 0 to 3, the same range as setLayerLevel.
        if (lineWidthLevel < 0) {
            lineWidthLevel = 0;
        } else if (lineWidthLevel > 3) {
            lineWidthLevel = 3;
        }
        this.lineWidthLevel = lineWidthLevel;
    }

    public boolean isFlagQ0Mode() {
        return snapping;
    }

    public NetworkStats getRecorder() {
        return recorder;
    }

    public void setOverlay(StickFigureNode stickFigureNode) {
        // Takes ownership of the node: the previous overlay is disposed before the new one is
        // stored.
        if (overlay != null) {
            overlay.dispose();
        }
        overlay = stickFigureNode;
    }

    public void setFlagX(boolean flagA) {
        // Writes animatingEnabled, which isLooping reads.
        animatingEnabled = flagA;
    }

    public int getNextIndex() {
        // Returns nextPartIndex, the id of the sprite after the one selectBrushNode located, or
        // -1.
        return nextPartIndex;
    }

    public void setGridLevel(int gridLevel) {
        // Clamped to 1 to 5, stored in lineWidth for getLineWidth and applied at once as the
        // OpenGL line width, so it has to run on the rendering thread.
        if (gridLevel < 1) {
            gridLevel = 1;
        } else if (gridLevel > 5) {
            gridLevel = 5;
        }
        lineWidth = gridLevel;
        Gdx.gl.glLineWidth(gridLevel);
    }

    public boolean isAnimating() {
        // Handle selection turns this off whatever setFlagA0 stored.
        return animating && selectionMode != SELECTING_HANDLES;
    }

    public int getSnapTimestamp() {
        return transitionIndex;
    }

    public UserAction popLastUserAction()
    {
        // Removes the top action from the active undo stack without undoing or repooling it, so
        // the caller then owns it; returns null when the stack is empty.
        if (mode == MODE_ANIMATING) {
            if (undoStack.size() > 0) {
                return undoStack.remove(undoStack.size() - 1);
            } else {
                return null;
            }
        } else {
            if (createUndoStack.size() > 0) {
                return createUndoStack.remove(createUndoStack.size() - 1);
            } else {
                return null;
            }
        }
    }

    public int getSelectedPartPosition() {
        // Returns selectedLeaderIndex, the leader index last passed to selectBrushNode, or -1
        // until then.
        return selectedLeaderIndex;
    }

    public void setFlagA0(boolean flag) {
        // Writes animating, which isAnimating reads.
        this.animating = flag;
    }


    public void setStickFigure(TextfieldBox newTextfieldBox)
    {
        // The previous box and the static copy are disposed first. The argument is copied, not
        // stored, which lets the constructor dispose its temporary box after this call.
        if (stickFigure != null) {
            stickFigure.dispose();
        }
        stickFigure = new TextfieldBox(newTextfieldBox);

        if (copiedStickFigure != null)
            copiedStickFigure.dispose();

        copiedStickFigure = new TextfieldBox(this.stickFigure);
    }

    /**
     * Selects a figure of a frame: a movieclip as selectMovieclip, a sprite as selectSprite and a
     * stickfigure as selectStickfigure.
     */
    public void selectElement(Element element) {
        // An element of any other type leaves the selection as it was.
        if (element instanceof MovieClip) {
            selectMovieclip((MovieClip) element);
        } else if (element instanceof Sprite) {
            selectSprite((Sprite) element);
        } else if (element instanceof Stickfigure) {
            selectStickfigure((Stickfigure) element);
        }
    }

    /** Ends a frame selection; another kind of selection stays. */
    public void clearFrameSelection() {
        if (handleMode == SELECTED_FRAME) {
            clearSelection();
        }
    }

    public void clearKeyframeSelection() {
        // Same effect as clearFrameSelection.
        clearFrameSelection();
    }

    public NodeTimelineEditor getSelectedKeyframe() {
        return getSelectedFrame();
    }

    /** The camera of the selected animation frame, null when no Frame is selected. */
    public Camera getSelectedCamera() {
        return selectedFrame instanceof Frame ? ((Frame) selectedFrame).getFrameProperties() : null;
    }

    /**
     * What is selected, as getHandleMode: 0 nothing, 1 stickfigure, 2 text field, 3 frame, 4 node,
     * 5 movieclip, 6 sprite.
     */
    public int getSelectionType() {
        return getHandleMode();
    }

    /**
     * Same value as getHandleMode.
     */
    public int getActiveTool() {
        return getHandleMode();
    }

    public Movable getPrimarySelection() {
        return getSelectedAnimatable();
    }

    public MovieClip getCurrentlySelectedMC() {
        return getSelectedMovieclip();
    }

    public int getHistorySteps() {
        // Counts undo and redo calls, including those that found nothing to do; it is never reset
        // in this class.
        return historySteps;
    }

    public UserAction getLastAction() {
        return peekUndoAction();
    }

    public void pushUndoAction(UserAction userAction) {
        // Alias of recordUserAction, including its discard of actions while grouping is on.
        recordUserAction(userAction);
    }

    public void setBatchingUndo(boolean batching) {
        setGroupingActions(batching);
    }

    public NodeStyle getCopiedFigureFilterProperties() {
        // Returns the instance's style, the same object that getTimeline returns.
        return getTimeline();
    }

    public void setCopiedFigureFilterProperties(NodeStyle filters) {
        // Through setTimeline, this also refreshes the static copy that later instances start
        // from.
        setTimeline(filters);
    }

    public void setCopiedColorPickerData(Color color) {
        // Through recordColor, this also shifts the recent palette colours.
        recordColor(color);
    }

    public void setLastSaveTime(long time) {
        setLastTimestamp(time);
    }

    public boolean isCompactLayout() {
        return compactLayout;
    }

    public void setCompactLayout(boolean compactLayout) {
        this.compactLayout = compactLayout;
    }

    public boolean hasSeenHints() {
        return seenHints;
    }

    public void setSeenHints(boolean seenHints) {
        this.seenHints = seenHints;
    }

    public boolean isInTutorial() {
        return inTutorial;
    }

    public void setInTutorial(boolean inTutorial) {
        this.inTutorial = inTutorial;
    }

    public boolean getIsLeftHandMode() {
        return leftHandMode;
    }

    public void setIsLeftHandMode(boolean leftHandMode) {
        this.leftHandMode = leftHandMode;
    }

    public boolean isLeftHanded() {
        // Alias of getIsLeftHandMode.
        return getIsLeftHandMode();
    }

    /** The colour pickers take this as their left-handed flag, as getIsLeftHandMode. */
    public boolean isColorGuideShown() {
        return getIsLeftHandMode();
    }

    /** 0 while stopped; anything else while the animation plays. */
    public int getPlaybackState() {
        return playbackState;
    }

    public void setPlaybackState(int playbackState) {
        this.playbackState = playbackState;
    }

    /** While the animation plays, the frames strip dims its selection box. */
    public boolean isActive() {
        return playbackState != 0;
    }

    /** The flag the frames strip hands its previews (BoardActor's inverted): off. */
    public boolean isTinted() {
        return false;
    }

    public int getToolMode() {
        return toolMode;
    }

    public void setToolMode(int toolMode) {
        this.toolMode = toolMode;
    }

    /** The node the selected stickfigure is to be joined to, null for none. */
    public SceneNode getJoinTarget() {
        return joinTarget;
    }

    public void setJoinTarget(SceneNode joinTarget) {
        this.joinTarget = joinTarget;
    }

    public boolean getShowFiltersWhenPlaying() {
        return showFiltersWhenPlaying;
    }

    public void setShowFiltersWhenPlaying(boolean show) {
        showFiltersWhenPlaying = show;
    }

    public boolean getShowBlurFilterWhenPlaying() {
        return showBlurFilterWhenPlaying;
    }

    public void setShowBlurFilterWhenPlaying(boolean show) {
        showBlurFilterWhenPlaying = show;
    }

    public boolean getShowGlowFilterWhenPlaying() {
        return showGlowFilterWhenPlaying;
    }

    public void setShowGlowFilterWhenPlaying(boolean show) {
        showGlowFilterWhenPlaying = show;
    }

    /** 1 low, 2 medium, 3 high. */
    public int getFiltersQuality() {
        return filtersQuality;
    }

    /**
     * Stored without a range check.
     */
    public void setFiltersQuality(int quality) {
        filtersQuality = quality;
    }
}
