package app.editor;

import app.editor2.EditorState;
import app.editor2.NodeStyle;
import app.editor2.NodeTimelineEditor;
import app.render.AppContext;
import app.render.Element;
import app.render.Visitor;
import app.scene.sprite.Sprite;
import app.scene.sprite.StateNode;
import app.ui2.Settings;
import scene.Movable;
import scene.SceneNode;
import scene.Stickfigure;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;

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
        if (referenceTexture == null) {
            return;
        }
        // A picture taken from the preview buffer is stored upside down.
        boolean fromBuffer = previewBuffer != null && referenceTexture == previewBuffer.getColorBufferTexture();
        batch.setColor(1.0F, 1.0F, 1.0F, parentAlpha);
        batch.draw(referenceTexture, getX(), getY(), getWidth(), getHeight(),
                0, 0, referenceTexture.getWidth(), referenceTexture.getHeight(), false, fromBuffer);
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
     * With a listener, the next tapped node is handed to it (for example to join a figure to it);
     * a null listener ends picking. The title and message tell the user what to tap.
     */
    public void setNodePickMode(Visitor listener, String title, String message, boolean allowRoot) {
        pickListener = listener;
        pickTitle = title;
        pickMessage = message;
        if (listener != null && title != null) {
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

    /** A node was tapped: while picking, it goes to the pick listener. */
    public void onNodeTapped(Movable node) {
        if (pickListener != null) {
            pickListener.visit(node);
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

    /** Joins the figure to the node (of another figure) it was dropped on. */
    public void joinFigure(Element figure, SceneNode node) {
        if (node.getDocument() == figure) {
            return;
        }
        figure.applyStyle(node, true);
        expand();
    }

    public void detachStickfigure(Stickfigure figure) {
        figure.flush();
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

    /** Hidden figures are not drawn (except in the editor, faded). */
    public void setFigureVisible(boolean visible, Element figure) {
        figure.setDirty(!visible);
        expand();
    }

    /** Kept in place while tweening. */
    public void highlight(boolean kept, Element figure) {
        figure.setLocked(kept);
        expand();
    }

    public void setLayerIndex(int layer, Element figure) {
        figure.setLayer(layer);
        expand();
    }

    public void setFigureLayerOrder(int order, Element figure) {
        figure.setOrder(order);
        expand();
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
        figure.setMargin(MathUtils.clamp(transparency, 0.0F, 1.0F));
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
        figure.setBackground(color);
        expand();
    }

    public void setFigureTintAmount(float amount, Element figure) {
        figure.setPadding(MathUtils.clamp(amount, 0.0F, 1.0F));
        expand();
    }

    public void setFigureBlur(float blur, Element figure) {
        figure.setWeight(MathUtils.clamp(blur, 0.0F, 2.0F));
        expand();
    }

    /** Whether the blur runs along x (with setFigureVBlur: both or neither blur every way). */
    public void setFigureHBlur(boolean horizontal, Element figure) {
        figure.setHBlur(horizontal);
        expand();
    }

    public void setFigureVBlur(boolean vertical, Element figure) {
        figure.setVBlur(vertical);
        expand();
    }

    public void setFigureGlowColor(Color color, Element figure) {
        figure.setShadowColor(color);
        expand();
    }

    public void setFigureGlow(float glow, Element figure) {
        figure.setSpacing(MathUtils.clamp(glow, 0.0F, 2.0F));
        expand();
    }

    public void setFigureGlowIntensity(float intensity, Element figure) {
        figure.setSize(MathUtils.clamp(intensity, 0.5F, 2.0F));
        expand();
    }

    public void setFigureDropShadowColor(Color color, Element figure) {
        figure.setDsColor(color);
        expand();
    }

    public void setFigureDropShadowAlpha(float alpha, Element figure) {
        figure.setLineSpacing(MathUtils.clamp(alpha, 0.0F, 1.0F));
        expand();
    }

    public void setFigureDropShadowDistance(int distance, Element figure) {
        figure.setIndent(MathUtils.clamp(distance, -99999, 99999));
        expand();
    }

    /** Wrapped to 0..359 degrees. */
    public void setFigureDropShadowAngle(int angle, Element figure) {
        figure.setColumn(((angle % 360) + 360) % 360);
        expand();
    }

    public void setFigureDropShadowBlur(float blur, Element figure) {
        figure.setOffsetY(MathUtils.clamp(blur, 0.0F, 2.0F));
        expand();
    }

    /** Whether a joined figure uses the filters of the figure it is joined to. */
    public void setFigureUseJoinParentFilters(boolean use, Element figure) {
        figure.setClipped(use);
        expand();
    }

    /** Resets every filter of the figure to its default. */
    public void resetView(Element figure) {
        figure.setListener(null);
        expand();
    }

    /** Keeps a copy of the figure's filters in the session, for pasteFilters. */
    public void copyFilters(Element figure) {
        selection.setCopiedFigureFilterProperties(new NodeStyle(figure.getFilters()));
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
        figure.setFixed(mirrored);
        expand();
    }

    public void setLayer(int layer, Stickfigure figure) {
        figure.setLayer(layer);
        expand();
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

    public void setJointThickness(int thickness, SceneNode node, int previous, boolean record) {
        node.setStrokeWidth(Math.max(0, thickness));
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
        node.setSize(Math.max(0, width), node.getExtent());
        expand();
    }

    public void setJointEndWidth(int width, SceneNode node, float previous) {
        node.setSize(node.getSize(), Math.max(0, width));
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

    public void setJointLocked(SceneNode node, boolean locked) {
        node.setFrozen(locked);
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
        node.setDraggable(stretchy);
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
        node.setFlipX(mirrored);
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
        node.setCornerRadius(ratio);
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
        sprite.setFixed(flipped);
        expand();
    }

    public void flip(Sprite sprite) {
        sprite.setFixed(!sprite.isFlippedX());
        expand();
    }

    public void setSpriteVisible(Sprite sprite, boolean visible) {
        setFigureVisible(visible, sprite);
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
        sprite.setLineHeight(MathUtils.clamp(outline, 0.0F, 1.0F));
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

    /** Saves the edited sprite image back to its library entry. */
    public void saveSprite(Sprite sprite) {
        context.saveSprite(sprite);
    }

    public void setDelay(float scale, Sprite sprite) {
        sprite.setScaleY(scale);
        expand();
    }

    public void setFlip(float direction, Sprite sprite) {
        sprite.setFixed(direction < 0.0F);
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
        selection = null;
        context = null;
    }
}
