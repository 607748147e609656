package app.editor;

import app.editor2.EditorState;
import app.editor2.Frame;
import app.editor2.NodeStyle;
import app.editor2.NodeTimelineEditor;
import app.movieclip.MovieClip;
import app.render.AppContext;
import app.render.Camera;
import app.render.Element;
import app.render.Visitor;
import app.scene.sprite.Item;
import app.scene.sprite.Sprite;
import app.scene.sprite.StateNode;
import app.ui2.Settings;
import app.ui2.TextfieldBox;
import scene.Movable;
import scene.SceneNode;
import scene.Stickfigure;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;

import org.pelmelix.sticknodes.data.useractions.FigureJoinAction;
import org.pelmelix.sticknodes.data.useractions.SpriteChangeAction;
import org.pelmelix.sticknodes.data.useractions.StickNodeFlipAction;

/**
 * The scene controller of the editing area: the tools modules hand it an edit and the element it
 * applies to (figure, joint, sprite), and it changes the element, keeps the frames of the layout
 * being edited consistent and asks for a redraw. The modules record the undo steps that span
 * several calls (draw order); the calls here change the scene only.
 *
 * It also holds the state of the editing view: the reference frame or picture shown behind the
 * figures, the editor grid, node picking (the next tapped node goes to a listener) and the sprite
 * distortion tools. The screen draws the figures of the current frame; this widget draws the
 * reference picture over its bounds and tells the screen when the scene must be drawn again.
 * The frame edited is the one the screen shows (the project's, or the open movieclip's).
 */
public class EditorController extends Widget implements Disposable {

    // Drawn behind the current frame while a movieclip is edited
    private NodeTimelineEditor referenceFrame;
    private NodeTimelineEditor backgroundFrame;
    private Texture referenceTexture;

    private AppContext context;
    private EditorState selection;

    // Offscreen copy of the scene, taken as a reference picture
    private FrameBuffer previewBuffer;

    private boolean needsRedraw = true;

    private boolean gridVisible = false;
    private int gridSize = 8;
    private static final int MIN_GRID_SIZE = 2;
    private static final int MAX_GRID_SIZE = 64;

    // Node picking: the next tapped node is handed to this listener
    private Visitor pickListener;
    private String pickTitle;
    private String pickMessage;

    // The element the editing view follows, null for none
    private Element focusElement;

    // Sprite distortion: which corner the tools move (0 top left, 1 top right, 2 bottom left,
    // 3 bottom right) and whether corners may be dragged on the canvas
    private int distortionCorner = 0;
    private boolean distortionDragAllowed = true;

    // Corner bits of Sprite.getCorner in the order top left, top right, bottom left, bottom right
    private static final int[] CORNER_BITS = {1, 2, 8, 4};

    public EditorController(AppContext context) {
        this.context = context;
        this.selection = context.getEditorState();
    }

    // ---- View ----

    /** Asks for the scene to be drawn again. */
    public void expand() {
        needsRedraw = true;
    }

    /** Whether a redraw was asked for since the last call; clears the request. */
    public boolean takeRedraw() {
        boolean redraw = needsRedraw;
        needsRedraw = false;
        return redraw;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (gridVisible && selection.getMode() == AppContext.MODE_MOVIECLIP) {
            drawGrid(batch, parentAlpha);
        }
    }

    /**
     * The reference picture under the edited clip's figures (the screen calls it as it draws the
     * canvas): a photo fills the canvas; the reference frame, drawn into the screen-sized preview
     * buffer where the canvas shows the scene, shows there half seen.
     */
    public void drawReference(Batch batch) {
        if (referenceTexture == null) {
            return;
        }
        // A picture taken from the preview buffer is stored upside down.
        boolean fromBuffer = previewBuffer != null && referenceTexture == previewBuffer.getColorBufferTexture();
        batch.setColor(1.0F, 1.0F, 1.0F, fromBuffer ? 0.5F : 1.0F);
        // The canvas stays opaque: only the colour is blended.
        batch.setBlendFunctionSeparate(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ZERO, GL20.GL_ONE);
        if (fromBuffer) {
            batch.draw(referenceTexture, getX(), getY(), getWidth(), getHeight(), (int) getX(), (int) getY(),
                    (int) getWidth(), (int) getHeight(), false, true);
        } else {
            batch.draw(referenceTexture, getX(), getY(), getWidth(), getHeight(), 0, 0,
                    referenceTexture.getWidth(), referenceTexture.getHeight(), false, false);
        }
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        batch.setColor(Color.WHITE);
    }

    /**
     * The movieclip editor's grid over the canvas: a line every gridSize scene units, where the
     * screen draws them (its pan and zoom, the scene's origin at the canvas's corner), in the
     * project's grid colour. Lines closer than 4 units are thinned to every second one.
     */
    private void drawGrid(Batch batch, float parentAlpha) {
        Drawable line = SkinnedGroup.getBackgroundDrawable();
        float step = gridSize * context.getZoom();
        while (step < 4.0F) {
            step *= 2.0F;
        }
        float originX = context.getPan().x, originY = getY() + context.getPan().y;
        Color color = context.getGameContext().gridColor;
        batch.setColor(color.r, color.g, color.b, 0.5F * parentAlpha);
        for (float x = originX - (float) Math.floor((originX - getX()) / step) * step; x < getRight(); x += step) {
            line.draw(batch, x, getY(), 1.0F, getHeight());
        }
        for (float y = originY - (float) Math.floor((originY - getY()) / step) * step; y < getTop(); y += step) {
            line.draw(batch, getX(), y, getWidth(), 1.0F);
        }
        batch.setColor(Color.WHITE);
    }

    /**
     * Where a dragged node goes, in scene units: on the grid while the movieclip editor shows it
     * and snaps to it, else where it is dragged.
     */
    public float snap(float value) {
        return gridVisible && selection.isSnapping() && selection.getMode() == AppContext.MODE_MOVIECLIP ? Math.round(value / gridSize) * gridSize : value;
    }

    /** The offscreen buffer, as big as the screen, that the reference frame is drawn into. */
    public FrameBuffer getPreviewBuffer() {
        int width = Math.max(1, (int) (getStage() != null ? getStage().getWidth() : getWidth()));
        int height = Math.max(1, (int) (getStage() != null ? getStage().getHeight() : getHeight()));
        if (previewBuffer == null || previewBuffer.getWidth() != width || previewBuffer.getHeight() != height) {
            if (previewBuffer != null) {
                previewBuffer.dispose();
            }
            previewBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, width, height, false);
        }
        return previewBuffer;
    }

    public void setReferenceFrame(NodeTimelineEditor frame) {
        referenceFrame = frame;
        expand();
    }

    public NodeTimelineEditor getReferenceFrame() {
        return referenceFrame;
    }

    public void setBackgroundFrame(NodeTimelineEditor frame) {
        backgroundFrame = frame;
        expand();
    }

    public NodeTimelineEditor getBackgroundFrame() {
        return backgroundFrame;
    }

    /** The picture drawn behind the figures; the caller owns it. */
    public void setReferenceTexture(Texture texture) {
        referenceTexture = texture;
        expand();
    }

    public Texture getReferenceTexture() {
        return referenceTexture;
    }

    public void setEditorGrid(boolean visible) {
        gridVisible = visible;
        expand();
    }

    public boolean isGridVisible() {
        return gridVisible;
    }

    public int getGridSize() {
        return gridSize;
    }

    /** Halves (-1) or doubles (+1) the grid spacing, within 2..64. */
    public void adjustGridSize(int direction) {
        int size = direction > 0 ? gridSize * 2 : gridSize / 2;
        gridSize = MathUtils.clamp(size, MIN_GRID_SIZE, MAX_GRID_SIZE);
        expand();
    }

    // The view may be panned two widths or heights past the scene on each side.
    public float getMinPanX() {
        return -getWidth() * 2.0F;
    }

    public float getMinPanY() {
        return -getHeight() * 2.0F;
    }

    public float getScrollRangeX() {
        return getWidth() * 3.0F;
    }

    public float getScrollRangeY() {
        return getHeight() * 3.0F;
    }

    // ---- Node picking ----

    /**
     * With a listener, a tapped node is selected and the pane's confirm hands it to the listener
     * (for example to join a figure to it); a null listener ends picking. The title and message
     * tell the user what to tap: in the movieclip editor its pane does, with confirm and cancel
     * (MovieclipEditor.setImportMode).
     */
    public void setNodePickMode(Visitor listener, String title, String message, boolean allowRoot) {
        pickListener = listener;
        pickTitle = title;
        pickMessage = message;
        if (context.getMode() == AppContext.MODE_MOVIECLIP) {
            context.getMovieclipTools().setImportMode(listener != null, title, message, listener);
        } else if (listener != null && title != null) {
            context.showMessage(title, message);
        }
        expand();
    }

    public boolean isPickingNode() {
        return pickListener != null;
    }

    public String getPickTitle() {
        return pickTitle;
    }

    public String getPickMessage() {
        return pickMessage;
    }

    /** A node was tapped: while picking, it becomes the selected node, which the pane's confirm hands to the pick listener. */
    public void onNodeTapped(Movable node) {
        if (pickListener != null) {
            selection.selectRootNode((SceneNode) node);
        }
        expand();
    }

    // ---- Frames ----

    private NodeTimelineEditor currentFrame() {
        return context.getShownFrame();
    }

    /** Draws the frames again after keyframe flags changed the tweens between them. */
    public void rebuildFrames() {
        context.refreshView();
        expand();
    }

    // ---- Figures of the current frame ----

    /**
     * Moves the figure one place in the draw order of the current frame: 1 forward (drawn later),
     * -1 backward. At either end it stays.
     */
    public void moveFigureOrder(int direction, Element figure) {
        NodeTimelineEditor frame = currentFrame();
        if (frame == null) {
            return;
        }
        int index = frame.indexOfFigure(figure);
        int newIndex = index + direction;
        if (index < 0 || newIndex < 0 || newIndex >= frame.getFigures().size()) {
            return;
        }
        frame.moveFigure(figure, newIndex);
        expand();
    }

    /** Selects the next (1) or previous (-1) figure of the current frame, wrapping around. */
    public void step(int direction, Element figure) {
        NodeTimelineEditor frame = currentFrame();
        if (frame == null) {
            return;
        }
        ArrayList<Element> figures = frame.getFigures();
        int count = figures.size();
        if (count == 0) {
            return;
        }
        int index = figures.indexOf(figure);
        int next = ((index + direction) % count + count) % count;
        selection.selectElement(figures.get(next));
        expand();
    }

    /** Mirrors the figure in x (on) or takes the mirror off. */
    public void snapHorizontal(Element figure, boolean mirrored) {
        figure.setFixed(mirrored);
        expand();
    }

    /** Mirrors the figure in y (on) or takes the mirror off. */
    public void snapVertical(Element figure, boolean mirrored) {
        figure.setBold(mirrored);
        expand();
    }

    /** Joins the figure to the node (of another figure) it was dropped on, as an undo step; a joined figure moves its join there. */
    public void joinFigure(Element figure, SceneNode node) {
        if (node.getDocument() == figure) {
            return;
        }
        FigureJoinAction action = selection.obtainAction(FigureJoinAction.class);
        action.initialize(figure, node);
        action.redo();
        selection.recordUserAction(action);
        expand();
    }

    public void detachStickfigure(Stickfigure figure) {
        // A figure joined to nothing stays as it is (as setJointState's unjoin)
        if (figure.isEnabled()) figure.flush();
        expand();
    }

    /** Merges the figure with the figures joined to it into one (true), or splits it (false). */
    public void setMerged(Element figure, boolean merged) {
        NodeTimelineEditor frame = currentFrame();
        if (frame != null) {
            frame.setFigureFixed(figure, merged);
        }
        expand();
    }

    /** Cycles the figure's handle mode (0..4): which handles the editor shows for it. */
    public void setFigureStyle(byte style, Element figure) {
        figure.setMode(style);
        expand();
    }

    public void setFigureScale(float scale, Element figure) {
        figure.setScale(scale);
        expand();
    }

    public void setFigureSize(float size, Element figure, float previousSize, boolean record) {
        figure.setScale(size);
        expand();
    }

    public void setFigureRotation(float rotation, Element figure) {
        figure.setRotation(rotation);
        expand();
    }

    public void setAngle(float angle, Element figure) {
        figure.setOffset(angle);
        expand();
    }

    /** Locked figures cannot be selected on the canvas. */
    public void setFigureLocked(boolean locked, Element figure) {
        recordElement(figure);
        figure.setVisible(locked);
        expand();
    }

    public void setFigureSelectable(boolean selectable, Element figure) {
        figure.setVisible(!selectable);
        expand();
    }

    public void setLocked(boolean locked, Element figure) {
        setFigureLocked(locked, figure);
    }

    /** Whether the figure is shown in the onion skin (Element.setDirty). */
    public void setFigureVisible(boolean visible, Element figure) {
        recordElement(figure);
        figure.setDirty(visible);
        expand();
    }

    /** Kept in place while tweening. */
    public void highlight(boolean kept, Element figure) {
        figure.setLocked(kept);
        expand();
    }

    /** A figure's layer is its place in the current frame's draw order. */
    public void setLayerIndex(int layer, Element figure) {
        setIndex(layer, figure);
    }

    public void setFigureLayerOrder(int order, Element figure) {
        setIndex(order, figure);
    }

    public void setIndex(int index, Element figure) {
        NodeTimelineEditor frame = currentFrame();
        if (frame != null && index >= 0 && index < frame.getFigures().size()) {
            frame.moveFigure(figure, index);
        }
        expand();
    }

    public void setCursor(Element figure) {
        selection.selectElement(figure);
        expand();
    }

    /** Tween mode of the figure: how it moves between this keyframe and the next. */
    public void setFigureBlendMode(int mode, Element figure) {
        figure.setAlign((byte) mode);
        expand();
    }

    public void rebuildTree(Element figure) {
        figure.invalidate();
        expand();
    }

    // ---- Figure filters (the names the filter tools use) ----

    public void setFigureTransparency(float transparency, Element figure) {
        figure.setTransparency(MathUtils.clamp(transparency, 0.0F, 1.0F));
        expand();
    }

    public void setFigureColorInverted(boolean inverted, Element figure) {
        figure.setColorInverted(inverted);
        expand();
    }

    public void setFigureHueShift(float hueShift, Element figure) {
        figure.setHueShift(MathUtils.clamp(hueShift, 0.0F, 1.0F));
        expand();
    }

    public void setFigureSaturation(float saturation, Element figure) {
        figure.setSaturation(MathUtils.clamp(saturation, 0.0F, 2.0F));
        expand();
    }

    public void setFigureTintColor(Color color, Element figure) {
        figure.setTintColor(color);
        expand();
    }

    public void setFigureTintAmount(float amount, Element figure) {
        figure.setTintAmount(MathUtils.clamp(amount, 0.0F, 1.0F));
        expand();
    }

    public void setFigureBlur(float blur, Element figure) {
        figure.setBlur(MathUtils.clamp(blur, 0.0F, 2.0F));
        expand();
    }

    /**
     * Whether the motion blur runs along x (angle 0), with setFigureVBlur along y (angle 90);
     * both is a motion blur in every direction, neither no motion blur.
     */
    public void setFigureHBlur(boolean horizontal, Element figure) {
        setMotionBlur(horizontal, isVBlur(figure), figure);
    }

    public void setFigureVBlur(boolean vertical, Element figure) {
        setMotionBlur(isHBlur(figure), vertical, figure);
    }

    public static boolean isHBlur(Element figure) {
        return figure.isMotionBlur() && (figure.isMotionBlurOmniDirectional() || figure.getMotionBlurAngle() == 0);
    }

    public static boolean isVBlur(Element figure) {
        return figure.isMotionBlur() && (figure.isMotionBlurOmniDirectional() || figure.getMotionBlurAngle() == 90);
    }

    private void setMotionBlur(boolean horizontal, boolean vertical, Element figure) {
        figure.setMotionBlur(horizontal || vertical);
        figure.setMotionBlurOmniDirectional(horizontal && vertical);
        figure.setMotionBlurAngle(vertical && !horizontal ? 90 : 0);
        expand();
    }

    public void setFigureGlowColor(Color color, Element figure) {
        figure.setShadowColor(color);
        expand();
    }

    public void setFigureGlow(float glow, Element figure) {
        figure.setGlow(MathUtils.clamp(glow, 0.0F, 2.0F));
        expand();
    }

    public void setFigureGlowIntensity(float intensity, Element figure) {
        figure.setGlowIntensity(MathUtils.clamp(intensity, 0.5F, 2.0F));
        expand();
    }

    public void setFigureDropShadowColor(Color color, Element figure) {
        figure.setDsColor(color);
        expand();
    }

    public void setFigureDropShadowAlpha(float alpha, Element figure) {
        figure.setDsAlpha(MathUtils.clamp(alpha, 0.0F, 1.0F));
        expand();
    }

    public void setFigureDropShadowDistance(int distance, Element figure) {
        figure.setDsDistance(MathUtils.clamp(distance, -99999, 99999));
        expand();
    }

    /** Wrapped to 0..359 degrees. */
    public void setFigureDropShadowAngle(int angle, Element figure) {
        figure.setDsAngle(((angle % 360) + 360) % 360);
        expand();
    }

    public void setFigureDropShadowBlur(float blur, Element figure) {
        figure.setDsBlur(MathUtils.clamp(blur, 0.0F, 2.0F));
        expand();
    }

    /** Whether a joined figure uses the filters of the figure it is joined to. */
    public void setFigureUseJoinParentFilters(boolean use, Element figure) {
        figure.setUsingJoinParentFilters(use);
        expand();
    }

    /** Resets every filter of the figure to its default. */
    public void resetView(Element figure) {
        figure.setListener(null);
        expand();
    }

    /** Keeps a copy of the figure's filters in the session, for pasteFilters. */
    public void copyFilters(Element figure) {
        selection.setCopiedFigureFilterProperties(new NodeStyle(figure));
    }

    /** Gives the figure the filters copied last; nothing when none were copied. */
    public void pasteFilters(Element figure) {
        NodeStyle copied = selection.getCopiedFigureFilterProperties();
        if (copied == null) {
            return;
        }
        figure.setListener(copied);
        expand();
    }

    // The module's other names for figure filters

    public void setFigureOpacity(float opacity, Element figure) {
        setFigureTransparency(opacity, figure);
    }

    public void setFigureTint(Color color, Element figure) {
        setFigureTintColor(color, figure);
    }

    public void setFill(Color color, Element figure) {
        setFigureTintColor(color, figure);
    }

    public void setBlend(float amount, Element figure) {
        setFigureTintAmount(amount, figure);
    }

    public void setFigureBrightness(float glow, Element figure) {
        setFigureGlow(glow, figure);
    }

    public void setStroke(Color color, Element figure) {
        setFigureGlowColor(color, figure);
    }

    public void setFigureContrast(float intensity, Element figure) {
        setFigureGlowIntensity(intensity, figure);
    }

    public void setTextColor(Color color, Element figure) {
        setFigureDropShadowColor(color, figure);
    }

    public void setThreshold(float alpha, Element figure) {
        setFigureDropShadowAlpha(alpha, figure);
    }

    public void setVolume(float distance, Element figure) {
        setFigureDropShadowDistance(Math.round(distance), figure);
    }

    public void setOutlineWidth(float blur, Element figure) {
        setFigureDropShadowBlur(blur, figure);
    }

    public void setFiltersLocked(boolean useParentFilters, Element figure) {
        setFigureUseJoinParentFilters(useParentFilters, figure);
    }

    /** Filters off resets them to the defaults. */
    public void setFiltersEnabled(boolean enabled, Element figure) {
        if (!enabled) {
            resetView(figure);
        }
    }

    // ---- Stickfigures ----

    public void setStickfigureColor(Color color, Stickfigure figure) {
        figure.setColor(color);
        expand();
    }

    public void setStickfigureLocked(boolean locked, Stickfigure figure) {
        setFigureLocked(locked, figure);
    }

    public void setStickfigureHidden(boolean hidden, Stickfigure figure) {
        setFigureVisible(!hidden, figure);
    }

    public void setStickfigureMirrored(boolean mirrored, Stickfigure figure) {
        flipHorizontal(figure, mirrored);
    }

    public void setLayer(int layer, Stickfigure figure) {
        setIndex(layer, figure);
    }

    public void setFigureOrder(int order, Stickfigure figure) {
        setIndex(order, figure);
    }

    /** Whether the joined figure keeps its angle to the node it is joined to. */
    public void setJoinedFlag(boolean keepAngle, Stickfigure figure) {
        figure.setFixed(keepAngle);
        expand();
    }

    /** Selects the figure this one is joined to. */
    public void previousPage(Stickfigure figure) {
        SceneNode node = figure.getStyle();
        if (node != null && node.getDocument() != null) {
            selection.selectElement(node.getDocument());
        }
        expand();
    }

    // ---- Joints ----

    public void setJointColor(Color color, SceneNode node) {
        node.setColor(color);
        expand();
    }

    public void setJointFillColor(Color color, SceneNode node) {
        node.setPolyfillColorValue(color);
        expand();
    }

    public void setJointOutlineColor(Color color, SceneNode node) {
        node.setTint(color);
        expand();
    }

    public void setBorderColor(Color color, SceneNode node) {
        setJointOutlineColor(color, node);
    }

    /** Thickness in 0..9999 (SceneNode.setZOrder keeps it in that range). */
    public void setJointThickness(int thickness, SceneNode node, int previous, boolean record) {
        node.setZOrder(thickness);
        node.getDocument().markDirty(node);
        expand();
    }

    public void setStrokeWidth(float width, SceneNode node) {
        node.setStrokeWidth(Math.max(0.0F, width));
        expand();
    }

    public void setJointLength(int length, SceneNode node, float previous, boolean record) {
        node.setLengthAndRefresh(Math.max(0, length));
        expand();
    }

    public void setJointStartWidth(int width, SceneNode node, float previous) {
        // -1: the node's own kept ratio (getAspectRatio) sets the end width with it
        node.setSize(Math.max(0, width), -1.0F);
        expand();
    }

    public void setJointEndWidth(int width, SceneNode node, float previous) {
        node.setSizeAlongCross(Math.max(0, width), -1.0F);
        expand();
    }

    public void setJointVisible(boolean visible, SceneNode node) {
        node.setVisible(visible);
        expand();
    }

    public void setVisibleFlag(boolean visible, SceneNode node) {
        setJointVisible(visible, node);
    }

    public void setJointHidden(SceneNode node, boolean hidden) {
        node.setVisible(!hidden);
        expand();
    }

    /** A locked joint keeps its angle to the figure's root: the angle lock (isAngleLockOn). */
    public void setJointLocked(SceneNode node, boolean locked) {
        node.setAttached(locked);
        expand();
    }

    public void setJointStyle(int style, SceneNode node) {
        node.setLimbTypeAndResetCurve(style);
        expand();
    }

    public void clearJointStyle(SceneNode node, boolean record) {
        node.setLimbTypeAndResetCurve(0);
        expand();
    }

    public void setJointSegments(int segments, SceneNode node) {
        node.setPolygonVertexCount((short) Math.max(3, segments));
        expand();
    }

    public void setJointSmooth(boolean smooth, SceneNode node) {
        node.setSegmentCurveCirculization(smooth);
        expand();
    }

    public void setJointStretchy(boolean stretchy, SceneNode node) {
        node.setStretchyOn(stretchy);
        expand();
    }

    public void setJointFilled(boolean filled, SceneNode node) {
        node.setFilled(filled);
        expand();
    }

    public void setJointOutline(SceneNode node, boolean outline) {
        node.setBorderVisible(outline);
        expand();
    }

    public void setJointDashed(boolean dashed, SceneNode node) {
        node.setReverseGradient(dashed);
        expand();
    }

    public void setJointMirrored(boolean mirrored, SceneNode node) {
        node.setGradientUsed(mirrored);
        expand();
    }

    public void setFlippedVisible(boolean flipped, SceneNode node) {
        setJointMirrored(flipped, node);
    }

    public void setJointMask(short mask, SceneNode node) {
        node.setState(mask);
        expand();
    }

    public void setMask(short mask, SceneNode node) {
        setJointMask(mask, node);
    }

    /** Makes the node the figure's root (handle) node. */
    public void setJointRoot(boolean root, SceneNode node) {
        if (root && node.getDocument() != null) {
            selection.selectRootNode(node);
        }
        expand();
    }

    public void setJointBend(boolean bend, SceneNode node) {
        node.setHighlighted(bend);
        expand();
    }

    public void setLooping(boolean looping, SceneNode node) {
        node.setEnabled(looping);
        expand();
    }

    public void setDirty(boolean scaled, SceneNode node) {
        node.setEnabled(scaled);
        expand();
    }

    public void setGridVisible(boolean visible, SceneNode node) {
        node.setShown(visible);
        expand();
    }

    public void setSpeed(float speed, SceneNode node) {
        node.setRotationDelta(speed);
        expand();
    }

    /** A ratio above 0 keeps the node's width to height ratio; -1 frees it. */
    public void setAspectRatio(float ratio, SceneNode node) {
        node.setAspectRatio(ratio);
        expand();
    }

    public void resetJoint(SceneNode node) {
        node.resetPosition();
        expand();
    }

    // ---- Sprites ----

    public void setSpriteRotation(float rotation, Sprite sprite) {
        sprite.setRotation(rotation);
        expand();
    }

    public void setWidthScale(float scale, Sprite sprite) {
        sprite.setScaleX(scale);
        expand();
    }

    public void setSpriteFlipped(boolean flipped, Sprite sprite) {
        if (sprite.isFlippedX() != flipped) {
            sprite.setFixed(true);
        }
        expand();
    }

    public void flip(Sprite sprite) {
        sprite.setFixed(!sprite.isFlippedX());
        expand();
    }

    public void setSpriteVisible(Sprite sprite, boolean visible) {
        setFigureVisible(visible, sprite);
    }

    /** The sprite shows the picture, as one undo step (Replace image, Edit sprite image). */
    public void setSpriteItem(Item item, Sprite sprite) {
        SpriteChangeAction action = selection.obtainAction(SpriteChangeAction.class);
        action.initialize(sprite);
        selection.recordUserAction(action);
        sprite.setItem(item);
        expand();
    }

    public void setSpriteSmooth(boolean smooth, Sprite sprite) {
        sprite.setSmooth(smooth);
        expand();
    }

    public void setSpriteBlur(float blur, Sprite sprite) {
        setFigureBlur(blur, sprite);
    }

    public void setSpriteContrast(float contrast, Sprite sprite) {
        sprite.setContrast(contrast);
        expand();
    }

    public void setSpriteHue(float hue, Sprite sprite) {
        setFigureHueShift(hue, sprite);
    }

    public void setSpriteSaturation(float saturation, Sprite sprite) {
        setFigureSaturation(saturation, sprite);
    }

    public void setSpriteSharpness(float sharpness, Sprite sprite) {
        sprite.setSharpness(sharpness);
        expand();
    }

    public void setSpriteOutline(float outline, Sprite sprite) {
        sprite.setOutlineAlpha(MathUtils.clamp(outline, 0.0F, 1.0F));
        expand();
    }

    public void setStateIndex(int index, StateNode sprite) {
        sprite.setStateIndex(index);
        expand();
    }

    public void resetSprite(Sprite sprite) {
        sprite.setScaleX(1.0F);
        sprite.setScaleY(1.0F);
        sprite.setRotation(0.0F);
        expand();
    }

    /** Keeps the sprite's picture in the project's sprite library. */
    public void saveSprite(Sprite sprite) {
        context.saveSprite(sprite);
    }

    public void setDelay(float scale, Sprite sprite) {
        sprite.setScaleY(scale);
        expand();
    }

    public void setFlip(float direction, Sprite sprite) {
        if (sprite.isFlippedX() != direction < 0.0F) {
            sprite.setFixed(true);
        }
        expand();
    }

    public void setAlphaTween(float alpha, Sprite sprite) {
        setFigureOpacity(alpha, sprite);
    }

    public void setPreview(boolean linked, Sprite sprite) {
        sprite.setScaleLinked(linked);
        expand();
    }

    // ---- Sprite distortion ----

    /** Resets the distortion: every corner back to its place. */
    public void hide(Sprite sprite) {
        for (int corner = 0; corner < 4; corner++) {
            setSpriteCorner(corner, true, 0.0F, sprite);
            setSpriteCorner(corner, false, 0.0F, sprite);
        }
        expand();
    }

    /** Makes the previous corner the one the distortion tools move. */
    public void rewind(Sprite sprite) {
        distortionCorner = (distortionCorner + 3) % 4;
        expand();
    }

    /** Makes the next corner the one the distortion tools move. */
    public void select(Sprite sprite) {
        distortionCorner = (distortionCorner + 1) % 4;
        expand();
    }

    public int getDistortionCorner() {
        return distortionCorner;
    }

    public void setAllowDrag(boolean allowDrag) {
        distortionDragAllowed = allowDrag;
    }

    public boolean isDistortionDragAllowed() {
        return distortionDragAllowed;
    }

    /**
     * Moves one corner of the sprite (0 top left, 1 top right, 2 bottom left, 3 bottom right) by
     * the given share of the sprite's size, on x or on y.
     */
    public void setSpriteCorner(int corner, boolean onX, float value, Sprite sprite) {
        int bit = CORNER_BITS[corner];
        if (bit == 1) {
            if (onX) sprite.setTipX1(value); else sprite.setTipY1(value);
        } else if (bit == 2) {
            if (onX) sprite.setTipX2(value); else sprite.setTipY2(value);
        } else if (bit == 4) {
            if (onX) sprite.setTipX4(value); else sprite.setTipY4(value);
        } else {
            if (onX) sprite.setTipX8(value); else sprite.setTipY8(value);
        }
        expand();
    }

    public void setZoomX(float value, Sprite sprite) {
        setSpriteCorner(0, true, value, sprite);
    }

    public void updatePadding(float value, Sprite sprite) {
        setSpriteCorner(2, false, value, sprite);
    }

    // ---- The animate module's names ----
    // AnimateToolsModule calls the controller under its own names; where the role is one the
    // movieclip module already uses, the name forwards to that member.

    /** Selects the next (1) or previous (-1) figure of the current frame. */
    /** The animate module's name for step: its panes then follow the new selection. */
    public void cycleSelection(int direction, Element figure) {
        step(direction, figure);
        context.getAnimateTools().onSelectionChanged();
    }

    public void flipHorizontal(Element figure, boolean keepJoinAngle) {
        snapHorizontal(figure, keepJoinAngle);
        recordFlip(figure, false, keepJoinAngle);
    }

    public void flipVertical(Element figure, boolean keepJoinAngle) {
        snapVertical(figure, keepJoinAngle);
        recordFlip(figure, true, keepJoinAngle);
    }

    private void recordFlip(Element figure, boolean vertical, boolean keepJoinAngle) {
        StickNodeFlipAction action = selection.obtainAction(StickNodeFlipAction.class);
        action.initialize(figure, vertical, keepJoinAngle);
        selection.recordUserAction(action);
    }

    public void joinFigureToNode(Element figure, SceneNode node) {
        joinFigure(figure, node);
    }

    /** Joins the figure to the node the session holds as join target. */
    public void joinStickfigure(Stickfigure figure) {
        SceneNode target = selection.getJoinTarget();
        if (target != null) {
            joinFigure(figure, target);
        }
    }

    /**
     * The animate module's node picking: its choice pane shows the prompt, with confirm, cancel
     * and the extra actors (the lock-to-camera button), in place of the message.
     */
    public void showPopup(Visitor listener, String title, String message, boolean allowRoot, Actor[] actors) {
        setNodePickMode(listener, null, null, allowRoot);
        context.getAnimateTools().setChoiceModeWithActors(listener != null, title, message, listener, actors);
    }

    /** The same without extra actors; a null listener ends picking and the choice mode. */
    public void showOverlay(Visitor listener, String title, String message, boolean allowRoot) {
        setNodePickMode(listener, null, null, allowRoot);
        context.getAnimateTools().setChoiceMode(listener != null, title, message, listener);
    }

    /** The stage shows project values (title, grid colour): every module redraws. */
    public void refreshStage() {
        context.refreshView();
        expand();
    }

    public void refreshFrameDisplay() {
        rebuildFrames();
    }

    /** The element the editing view follows; null clears it. */
    public void setFocusElement(Element element) {
        if (focusElement != null) {
            focusElement.setColorInverted(false);
        }
        focusElement = element;
        if (element != null) {
            element.setColorInverted(true);
        }
        expand();
    }

    public Element getFocusElement() {
        return focusElement;
    }

    // ---- Elements of the current frame (animate module) ----

    /** Handle mode 0..4, as setFigureStyle. */
    public void setFigureAlpha(byte style, Element figure) {
        setFigureStyle(style, figure);
    }

    public void setFigureLayer(int layer, Element figure) {
        setLayerIndex(layer, figure);
    }

    public void setElementLocked(boolean locked, Element figure) {
        setFigureLocked(locked, figure);
    }

    public void setItemLocked(boolean locked, Element figure) {
        setFigureLocked(locked, figure);
    }

    public void lockItem(boolean locked, Element figure) {
        setFigureLocked(locked, figure);
    }

    public void setElementVisible(Element figure, boolean visible) {
        setFigureVisible(visible, figure);
    }

    public void setStickfigureVisible(boolean visible, Stickfigure figure) {
        setFigureVisible(visible, figure);
    }

    public void setStickfigureLayer(int layer, Stickfigure figure) {
        setLayer(layer, figure);
    }

    /** The figure's own colour. */
    public void setItemColor(Color color, Element figure) {
        figure.setColor(color);
        expand();
    }

    /** Tint colour filter. */
    public void setColor(Color color, Element figure) {
        setFigureTintColor(color, figure);
    }

    /** Outline colour filter. */
    public void setColor2(Color color, Element figure) {
        figure.setOutlineColor(color);
        expand();
    }

    public void setFigureHue(float hueShift, Element figure) {
        setFigureHueShift(hueShift, figure);
    }

    public void setFigureBlendIndex(int mode, Element figure) {
        setFigureBlendMode(mode, figure);
    }

    /** A drop shadow on is a fully opaque one, off a transparent one. */
    public void setFigureShadow(boolean shadow, Element figure) {
        setFigureDropShadowAlpha(shadow ? 1.0F : 0.0F, figure);
    }

    /** Outline thickness. */
    public void setFigureOutlineWidth(int width, Element figure) {
        figure.setOutlineThickness(width);
        expand();
    }

    public void setFigureDepth(float depth, Element figure, float previous, boolean record) {
        figure.setMotionBlurAngle(Math.round(depth));
        expand();
    }

    public void setEntityScale(float scale, Element figure) {
        setFigureScale(scale, figure);
    }

    public void setItemScale(float scale, Element figure) {
        setFigureScale(scale, figure);
    }

    public void setFigureEnabled(boolean enabled, Element figure) {
        figure.setUsingJoinParentFilters(enabled);
        expand();
    }

    public void setFiltersVisible(boolean visible, Element figure) {
        setFiltersEnabled(visible, figure);
    }

    /** Gives the figure the filters copied last. */
    public void addFilter(Element figure) {
        pasteFilters(figure);
    }

    public void removeFilter(Element figure) {
        resetView(figure);
    }

    public void resetFilters(Element figure) {
        resetView(figure);
    }

    /** Takes the element out of the current frame; a selected element is deselected first. */
    public void deleteItem(Element figure) {
        NodeTimelineEditor frame = currentFrame();
        if (frame != null && frame.indexOfFigure(figure) >= 0) {
            if (focusElement == figure) {
                setFocusElement(null);
            }
            selection.clearSelection();
            context.getShownBoard().takeOut(frame, figure);
        }
        expand();
    }

    /** Deselects the element. */
    public void clearElement(Element figure) {
        selection.clearSelection();
        expand();
    }

    // ---- Stickfigures (animate module) ----

    /** Records the figure's state as an undo step. */
    public void addStickfigureAction(Stickfigure figure) {
        recordElement(figure);
        expand();
    }

    /** The element's state before a change (it shows, is locked), as an undo step. */
    private void recordElement(Element figure) {
        context.recordChange(figure, null);
    }

    /** Hides (or shows) the figures joined to this figure's nodes. */
    public void setFigureHidden(boolean hidden, Stickfigure figure) {
        ArrayList<SceneNode> bones = figure.getBones();
        for (int i = bones.size() - 1; i >= 0; i--) {
            ArrayList<Element> joined = bones.get(i).getFigures();
            for (int j = joined == null ? -1 : joined.size() - 1; j >= 0; j--) {
                setFigureVisible(!hidden, joined.get(j));
            }
        }
        expand();
    }

    /** 0 not joined (unjoins), 1 joined and following its node, 2 joined and staying in place. */
    public void setJointState(int state, Stickfigure figure) {
        if (state == 0) {
            if (figure.isEnabled()) {
                figure.flush();
            }
        } else if (state == 1) {
            figure.attach();
        } else {
            figure.detach();
        }
        expand();
    }

    // ---- Nodes (animate module) ----

    public void setNodeThickness(float thickness, SceneNode node) {
        setJointThickness(Math.round(thickness), node, -1, false);
    }

    public void setNodeLength(float length, SceneNode node) {
        node.setLengthAndRefresh(length);
        expand();
    }

    public void setNodeFlip(boolean flipped, SceneNode node) {
        setJointMirrored(flipped, node);
    }

    /** Flip in y: the triangle shape drawn upside down. */
    public void setNodeFlipped(boolean flipped, SceneNode node) {
        node.setTriangleUpsideDownOn(flipped);
        node.getDocument().markDirty(node);
        expand();
    }

    public void setNodeZFlip(boolean flipped, SceneNode node) {
        node.setReverseGradient(flipped);
        expand();
    }

    public void setStickNodeStatic(boolean isStatic, SceneNode node) {
        node.setSelectable(isStatic);
        expand();
    }

    /** The node's place in its figure's draw order. */
    public void setStickNodeZOrder(short order, SceneNode node) {
        node.setLayer(order);
        expand();
    }

    public void setNodeLayer(int layer, SceneNode node) {
        node.setLayer(layer);
        expand();
    }

    /** Animate mode's lock: the node's drag lock (moveTo leaves a locked, non-stretchy node in place). */
    public void setNodeLocked(boolean locked, SceneNode node) {
        node.setUpdating(locked);
        expand();
    }

    public void setNodeColor(Color color, SceneNode node) {
        setJointColor(color, node);
    }

    /** The second (gradient) colour. */
    public void setStickNodeColor2(Color color, SceneNode node) {
        node.setColorRaw(color);
        expand();
    }

    public void setStickNodeTint(Color color, SceneNode node) {
        setJointOutlineColor(color, node);
    }

    public void setNodeOutlineColor(Color color, SceneNode node) {
        setJointOutlineColor(color, node);
    }

    /** Size in percent of the node's length (segment scale). */
    public void setNodeSize(int size, SceneNode node) {
        node.setScale(size / 100.0F);
        expand();
    }

    public void setNodeAngle(int angle, SceneNode node, float previous, boolean record) {
        node.setLocalAngle(angle);
        expand();
    }

    public void setNodeDepth(int depth, SceneNode node, int previous, boolean record) {
        node.setDepth(depth);
        expand();
    }

    public void setNodeStartWidth(int width, SceneNode node, float previous) {
        setJointStartWidth(width, node, previous);
    }

    public void setNodeEndWidth(int width, SceneNode node, float previous) {
        setJointEndWidth(width, node, previous);
    }

    public void setNodeLengthRatio(float ratio, SceneNode node) {
        setAspectRatio(ratio, node);
    }

    public void setNodeStretchy(boolean stretchy, SceneNode node) {
        setJointStretchy(stretchy, node);
    }

    public void setNodeScaleChildren(SceneNode node, boolean scale) {
        setDirty(scale, node);
    }

    public void setNodeRotateChildren(SceneNode node, boolean rotate) {
        node.setAttached(rotate);
        expand();
    }

    public void setNodeSmooth(boolean smooth, SceneNode node) {
        setJointSmooth(smooth, node);
    }

    /** Rounded caps at both ends. */
    public void setNodeCapped(boolean capped, SceneNode node) {
        node.setFilled(capped);
        node.setBorderVisible(capped);
        node.getDocument().markDirty(node);
        expand();
    }

    public void setNodeVisible(boolean visible, SceneNode node) {
        setJointVisible(visible, node);
    }

    public void setNodePinned(boolean pinned, SceneNode node) {
        node.setHalfArcOn(pinned);
        expand();
    }

    public void setStickNodeType(short type, SceneNode node) {
        setJointMask(type, node);
    }

    public void setNodeGradient(boolean gradient, SceneNode node) {
        node.setGradientUsed(gradient);
        expand();
    }

    public void setNodeOutline(boolean outline, SceneNode node) {
        node.setHighlighted(outline);
        expand();
    }

    /** The editing view follows the node's figure. */
    public void setNodeFocus(boolean focus, SceneNode node) {
        setFocusElement(focus ? node.getDocument() : null);
    }

    public void resetNode(SceneNode node) {
        resetJoint(node);
    }

    /** Takes the angle baseline from the current pose again, or (lastAngle) keeps the last one. */
    public void resetJointAngle(SceneNode node, boolean lastAngle) {
        node.refreshRootAngle(lastAngle);
        expand();
    }

    /** Unjoins the figures joined to the node. */
    public void detachNode(SceneNode node, boolean record) {
        node.finishFigures();
        expand();
    }

    /** Deletes the node and the nodes below it from its figure. */
    public void deleteNode(Movable node) {
        if (node instanceof SceneNode) {
            ((SceneNode) node).collapseIntoParent(true);
        }
        expand();
    }

    // ---- Sprites (animate module) ----

    public void refreshSprite(Sprite sprite) {
        sprite.refresh();
        expand();
    }

    public void resetSpriteSize(Sprite sprite) {
        sprite.setScaleX(1.0F);
        sprite.setScaleY(1.0F);
        expand();
    }

    public void setSpriteX(float x, Sprite sprite) {
        sprite.setPosition(x, sprite.getY());
        expand();
    }

    public void setSpriteY(float y, Sprite sprite) {
        sprite.setPosition(sprite.getX(), y);
        expand();
    }

    /** A width or height in the image's pixels, kept as the scale of that side. */
    public void setSpriteWidth(float width, Sprite sprite) {
        sprite.setScaleX(width / Math.max(1.0F, sprite.getWidth()));
        expand();
    }

    public void setSpriteHeight(float height, Sprite sprite) {
        sprite.setScaleY(height / Math.max(1.0F, sprite.getHeight()));
        expand();
    }

    public void setSpriteScale(float scale, Sprite sprite) {
        sprite.setScaleX(scale);
        sprite.setScaleY(scale);
        expand();
    }

    public void setSpriteScaleX(float scale, Sprite sprite) {
        sprite.setScaleX(scale);
        expand();
    }

    public void setSpriteScaleY(float scale, Sprite sprite) {
        sprite.setScaleY(scale);
        expand();
    }

    /** Skew in degrees (-89..89): the top corners move one way in x, the bottom ones the other. */
    public void setSpriteSkewX(float angle, Sprite sprite) {
        float shift = skewShift(angle) * sprite.getHeight() / Math.max(1.0F, sprite.getWidth());
        setSpriteCorner(0, true, shift, sprite);
        setSpriteCorner(1, true, shift, sprite);
        setSpriteCorner(2, true, -shift, sprite);
        setSpriteCorner(3, true, -shift, sprite);
    }

    /** Skew in degrees (-89..89): the right corners move one way in y, the left ones the other. */
    public void setSpriteSkewY(float angle, Sprite sprite) {
        float shift = skewShift(angle) * sprite.getWidth() / Math.max(1.0F, sprite.getHeight());
        setSpriteCorner(1, false, shift, sprite);
        setSpriteCorner(3, false, shift, sprite);
        setSpriteCorner(0, false, -shift, sprite);
        setSpriteCorner(2, false, -shift, sprite);
    }

    private static float skewShift(float angle) {
        return (float) Math.tan(Math.toRadians(MathUtils.clamp(angle, -89.0F, 89.0F))) * 0.5F;
    }

    /** An offset in the image's pixels moves the pivot away from the centre. */
    public void setSpriteOffsetX(float offset, Sprite sprite) {
        sprite.setOrigin(0.5F + offset / Math.max(1.0F, sprite.getWidth()), sprite.getOriginY());
        expand();
    }

    public void setSpriteOffsetY(float offset, Sprite sprite) {
        sprite.setOrigin(sprite.getOriginX(), 0.5F + offset / Math.max(1.0F, sprite.getHeight()));
        expand();
    }

    public void resetSpriteOffsets(Sprite sprite) {
        sprite.setDefaultPivot(true);
        expand();
    }

    public void setSpriteOpacity(float opacity, Sprite sprite) {
        setFigureOpacity(opacity, sprite);
    }

    public void setSpriteFlipX(boolean flipped, Sprite sprite) {
        if (sprite.isFlippedX() != flipped) {
            sprite.setFixed(true);
        }
        expand();
    }

    public void setSpriteFlipY(Sprite sprite, boolean flipped) {
        if (sprite.isFlippedY() != flipped) {
            sprite.setBold(true);
        }
        expand();
    }

    public void setSpriteVisible(boolean visible, Sprite sprite) {
        setSpriteVisible(sprite, visible);
    }

    /** Whether the sprite moves freely or keeps to its join. */
    public void setSpriteFlag(boolean flag, Sprite sprite) {
        sprite.setFreeMoving(flag);
        expand();
    }

    public void setSpriteGroupFrame(int frame, StateNode sprite) {
        setStateIndex(frame, sprite);
    }

    public void deleteSprite(Sprite sprite) {
        deleteItem(sprite);
    }

    // ---- Text fields ----

    public void refreshTextfield(TextfieldBox textfield) {
        context.refreshTextfieldBox(textfield);
        expand();
    }

    public void setText(String text, TextfieldBox textfield) {
        textfield.setText(text);
        refreshTextfield(textfield);
    }

    public void setTextFont(int fontIndex, TextfieldBox textfield) {
        if (fontIndex >= 0) {
            textfield.setFont(fontIndex, true);
        }
        refreshTextfield(textfield);
    }

    public void setTextColor(Color color, TextfieldBox textfield) {
        textfield.setColor(color);
        refreshTextfield(textfield);
    }

    public void setTextOutline(boolean outline, TextfieldBox textfield) {
        textfield.setSecondaryChecked(outline);
        refreshTextfield(textfield);
    }

    public void setTextOutlineColor(Color color, TextfieldBox textfield) {
        textfield.setSecondaryColor(color);
        refreshTextfield(textfield);
    }

    public void setTextItalic(boolean italic, TextfieldBox textfield) {
        textfield.setItalic(italic);
        refreshTextfield(textfield);
    }

    public void setTextLineSpacing(float spacing, TextfieldBox textfield) {
        textfield.setLineSpacing(spacing);
        refreshTextfield(textfield);
    }

    public void setTextSize(float size, TextfieldBox textfield, float previous, boolean record) {
        textfield.setScale(size);
        refreshTextfield(textfield);
    }

    public void setTextfieldRotation(float rotation, TextfieldBox textfield) {
        textfield.setRotation(rotation);
        refreshTextfield(textfield);
    }

    /** Alignment: 0 left, 1 centre, 2 right. */
    public void setTextfieldOption(int option, TextfieldBox textfield) {
        textfield.setFlagMask(option == 0 ? Align.left : option == 2 ? Align.right : Align.center);
        refreshTextfield(textfield);
    }

    /** A text field that is not editable is locked. */
    public void setTextfieldEditable(boolean editable, TextfieldBox textfield) {
        textfield.setLocked(!editable);
        refreshTextfield(textfield);
    }

    public void bringTextfieldForward(TextfieldBox textfield) {
        moveTextfield(textfield, 1);
    }

    public void sendTextfieldBackward(TextfieldBox textfield) {
        moveTextfield(textfield, -1);
    }

    /** One place later (drawn over) or earlier in the current frame's text fields. */
    private void moveTextfield(TextfieldBox textfield, int direction) {
        if (!(currentFrame() instanceof Frame)) {
            return;
        }
        ArrayList<TextfieldBox> props = ((Frame) currentFrame()).getProps();
        int index = props.indexOf(textfield);
        int newIndex = index + direction;
        if (index < 0 || newIndex < 0 || newIndex >= props.size()) {
            return;
        }
        props.remove(index);
        props.add(newIndex, textfield);
        refreshTextfield(textfield);
    }

    // ---- Movieclips placed on a frame ----

    /** 0 stopped, 1 played once, 2 looped. */
    public void setMovieclipPlayMode(int mode, MovieClip clip) {
        clip.setPlaymode(mode);
        expand();
    }

    public void setMovieclipLoop(boolean loop, MovieClip clip) {
        setMovieclipPlayMode(loop ? 2 : 1, clip);
    }

    public void setMovieclipStartFrame(int frame, MovieClip clip) {
        clip.setStartFrame(frame);
        expand();
    }

    public void setMovieclipEndFrame(int frame, MovieClip clip) {
        clip.setEndFrame(frame);
        expand();
    }

    public void setMovieclipSpeed(float speed, MovieClip clip) {
        clip.setSpeed(speed);
        expand();
    }

    /** Shows the clip the given number of project frames after its start frame. */
    public void setMovieclipFrameOffset(float offset, MovieClip clip) {
        clip.updateFrame(clip.getStartFrameIndex(), Math.round(offset), false, 0);
        expand();
    }

    // ---- Frame cameras ----

    public void setFrameCameraZoom(Camera camera, float zoom) {
        camera.setZoom(zoom);
        expand();
    }

    public void setFrameCameraEnabled(Camera camera, boolean enabled) {
        camera.setEnabled(enabled);
        expand();
    }

    public void setCameraLocked(Camera camera, boolean locked) {
        camera.setLocked(locked);
        expand();
    }

    public void setFrameCameraFlipX(Camera camera, boolean flipped) {
        camera.setFlipX(flipped);
        expand();
    }

    public void setFrameCameraFlipY(Camera camera, boolean flipped) {
        camera.setFlipY(flipped);
        expand();
    }

    public void setFrameCameraOpacity(Camera camera, float opacity) {
        camera.setOpacity(MathUtils.clamp(opacity, 0.0F, 1.0F));
        expand();
    }

    public void setFrameCameraIndex(Camera camera, int index) {
        camera.setIndex(index);
        expand();
    }

    public void resetFrameCamera(Camera camera) {
        camera.reset();
        expand();
    }

    /** Back to the centre of the stage. */
    public void centerCamera(Camera camera) {
        camera.setX(0.0F);
        camera.setY(0.0F);
        expand();
    }

    /** The whole stage in view: centred, zoom 1, not rotated. */
    public void fitCamera(Camera camera) {
        camera.setX(0.0F);
        camera.setY(0.0F);
        camera.setZoom(1.0F);
        camera.setRotation(0.0F);
        expand();
    }

    /**
     * A zoom gesture: zoom is the factor since the gesture began, applied to the zoom the camera
     * had then (startZoom), around the position it had then.
     */
    public void applyCameraZoom(float zoom, Camera camera, float startZoom, float startX, float startY, boolean finished) {
        camera.setZoom(startZoom * zoom);
        camera.setX(startX);
        camera.setY(startY);
        expand();
    }

    /** A rotation gesture: angle is the turn since the gesture began, from startAngle. */
    public void applyCameraRotation(float angle, Camera camera, float startAngle, boolean finished) {
        camera.setRotation(startAngle + angle);
        expand();
    }

    @Override
    public void dispose() {
        if (previewBuffer != null) {
            previewBuffer.dispose();
            previewBuffer = null;
        }
        referenceTexture = null;
        referenceFrame = null;
        backgroundFrame = null;
        pickListener = null;
        focusElement = null;
        selection = null;
        context = null;
    }
}
