package app.editor;

import app.editor2.CameraLock;
import app.editor2.EditorState;
import app.editor2.Frame;
import app.editor2.GameContext;
import app.editor2.NodeTimelineEditor;
import app.editor2.Palette;
import app.movieclip.MovieClip;
import app.movieclip.MovieclipData;
import app.render.AppContext;
import app.render.BlockLayout;
import app.render.Element;
import app.render.Renderer;
import app.ui2.ChainTracker;
import app.ui2.Settings;
import app.ui2.TextfieldBox;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;

import org.pelmelix.sticknodes.data.useractions.AddCameraFigureLockAction;
import org.pelmelix.sticknodes.data.useractions.AddTweenedFrameAction;
import org.pelmelix.sticknodes.data.useractions.FrameAddAction;
import org.pelmelix.sticknodes.data.useractions.FrameDeleteAction;
import org.pelmelix.sticknodes.data.useractions.ModifyCameraStickfigureLockAction;
import org.pelmelix.sticknodes.data.useractions.RemoveCameraFigureLockAction;
import org.pelmelix.sticknodes.data.useractions.StickfigureDeleteAction;

/**
 * The frames timeline controller: it keeps the current frame of a timeline (the project's frames,
 * or a movieclip's), shows the frames in its TimelineStrip of BoardActor previews, and applies
 * frame edits for the tool modules. The strip scrolls by dragging.
 */
public class Board extends Group implements Disposable {
    private AppContext context;
    private BlockLayout model;
    private GameContext project;
    private EditorState state;
    private Renderer renderer;
    private TimelineStrip strip;
    private FrameListener listener;
    private final ArrayList<TileInfo> tiles = new ArrayList<TileInfo>();
    private NodeTimelineEditor copiedFrame;
    private Texture stripTexture;
    private int currentIndex;
    private float scroll;
    private final ChainTracker repeats = new ChainTracker();

    /**
     * model is the timeline (the project, or a movieclip's frames); project gives the strip its
     * display settings. zoom is the preview size over the canvas size.
     */
    public Board(AppContext context, BlockLayout model, GameContext project, EditorState state, Renderer renderer,
            TextureAtlas uiAtlas, TextureAtlas iconAtlas, BitmapFont font, float viewWidth, float zoom, boolean readOnly) {
        this.context = context;
        this.model = model;
        this.project = project;
        this.state = state;
        this.renderer = renderer;

        // The frame background (a filled panel) and the selection box (a frame) are drawn here,
        // 64 pixels square so their 24-scaled-pixel borders fit.
        Pixmap pixmap = new Pixmap(128, 64, Pixmap.Format.RGBA8888);
        pixmap.setColor(0.22f, 0.22f, 0.24f, 1f);
        pixmap.fillRectangle(0, 0, 64, 64);
        pixmap.setColor(Settings.highlightColor);
        pixmap.fillRectangle(64, 0, 64, 64);
        pixmap.setColor(0f, 0f, 0f, 0f);
        pixmap.setBlending(Pixmap.Blending.None);
        pixmap.fillRectangle(70, 6, 52, 52);
        stripTexture = new Texture(pixmap);
        pixmap.dispose();
        TextureRegion background = new TextureRegion(stripTexture, 0, 0, 64, 64);
        TextureRegion selection = new TextureRegion(stripTexture, 64, 0, 64, 64);

        int frameWidth = (int) (384 * Settings.scale);
        int frameHeight = (int) (216 * Settings.scale);
        float spacing = 24 * Settings.scale;
        float height = frameHeight + 10 * Settings.scale + 60 * Settings.scale;
        strip = new TimelineStrip(this, readOnly, renderer.getShapeRenderer(), project, state,
                region(uiAtlas, "icon_visible_off", background), region(uiAtlas, "icon_visible_on", background),
                region(uiAtlas, "check", background), region(uiAtlas, "x", background),
                region(uiAtlas, "long_press_indicator", background), region(iconAtlas, "h_icon_autocam", background),
                region(uiAtlas, "small_icon_speaker", background), region(uiAtlas, "small_icon_speaker", background),
                region(iconAtlas, "h_icon_cam_lock_figure", background), region(iconAtlas, "h_icon_autocam", background),
                background, region(uiAtlas, "check", background), region(uiAtlas, "small_icon_preview", background),
                background, selection, font, frameWidth, frameHeight, zoom, spacing, height, viewWidth);
        setSize(viewWidth, height);
        addActor(strip);

        addListener(new DragListener() {
            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                scrollBy(getDeltaX());
            }
        });
        refresh();
    }

    /** The strip is clipped to the board's width, so frames scrolled past it stay off the side pane. */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.flush();
        if (!clipBegin(getX(), getY(), getWidth(), getHeight())) return;
        super.draw(batch, parentAlpha);
        batch.flush();
        clipEnd();
    }

    private static TextureRegion region(TextureAtlas atlas, String name, TextureRegion fallback) {
        TextureRegion region = atlas == null ? null : atlas.findRegion(name);
        return region != null ? region : fallback;
    }

    /*----------------------------------------------------------*\
    |*                       Current frame                      *|
    \*----------------------------------------------------------*/

    public NodeTimelineEditor getCurrentFrame() {
        return model.items.get(currentIndex);
    }

    public int getCurrentFrameIndex() {
        return currentIndex;
    }

    public int getFrameCount() {
        return model.items.size();
    }

    public int indexOfFrame(NodeTimelineEditor frame) {
        return model.items.indexOf(frame);
    }

    public TimelineStrip getStrip() {
        return strip;
    }

    public BlockLayout getModel() {
        return model;
    }

    public Renderer getRenderer() {
        return renderer;
    }

    public void setListener(FrameListener listener) {
        this.listener = listener;
    }

    /** Makes the frame at index (clamped to the frames) the current one. */
    public void setCurrentFrame(int index) {
        currentIndex = Math.max(0, Math.min(index, model.items.size() - 1));
        strip.setSelected(currentIndex);
        followCurrent();
        context.refreshView();
    }

    /**
     * A selected frame (its tools showing) follows the current frame, so they act on the frame shown;
     * so does the project's frame while the animate module shows its camera pane (after a clear too).
     */
    private void followCurrent() {
        boolean cameraPane = listener == null && context.getAnimateTools() != null && context.getAnimateTools().getPaneMode() == 2;
        if (state.getSelectedFrame() != null || cameraPane) state.selectFrame(getCurrentFrame());
    }

    /** A tap on the strip: the frame becomes the current one, and the listener hears of it. */
    public void selectItem(NodeTimelineEditor item, boolean notify) {
        refreshLoopFrame();
        int index = indexOfFrame(item);
        if (index < 0) return;
        setCurrentFrame(index);
        if (notify && listener != null) {
            listener.onSelectionChanged(index, false);
        }
    }

    /** A tap on a frame's open area: it becomes current and selected, so its settings show. */
    public void openFrame(BoardActor actor) {
        selectItem(actor.getModel(), true);
        state.selectFrame(actor.getModel());
        // The project's strip (no listener): the animate module shows the frame's pane.
        if (listener == null) context.getAnimateTools().onSelectionChanged();
        context.refreshView();
    }

    /** Rebuilds the strip from the timeline after frames were added, removed or moved. */
    public void expand() {
        refresh();
    }

    public void setModel(BlockLayout model) {
        this.model = model;
        currentIndex = 0;
        tiles.clear();
        refresh();
    }

    private void refresh() {
        strip.reset();
        strip.setSelected(0);
        for (int i = 0, n = model.items.size(); i < n; i++) {
            strip.addFrame(new BoardActor(model.items.get(i), false));
        }
        strip.setModel(model);
        currentIndex = Math.max(0, Math.min(currentIndex, model.items.size() - 1));
        strip.setSelected(currentIndex);
        followCurrent();
        scrollBy(0);
    }

    /** A looping clip's loop frame takes the first frame's figures again, as they are now. */
    public void refreshLoopFrame() {
        if (model instanceof MovieclipData) ((MovieclipData) model).finalizeFrames();
    }

    private void relink() {
        // A movieclip sets its first and last frames (and its loop frame) itself.
        if (model instanceof MovieclipData) ((MovieclipData) model).finalizeFrames();
        ArrayList<NodeTimelineEditor> items = model.items;
        for (int i = 0, n = items.size(); i < n; i++) {
            items.get(i).linkNeighbors(i > 0 ? items.get(i - 1) : null, i < n - 1 ? items.get(i + 1) : null);
        }
        // As opening a project does: a frame's playing clips continue the same clip in the frames before.
        for (NodeTimelineEditor item : items) if (item instanceof Frame) ((Frame) item).refreshFigureLinks(true, true);
    }

    private void scrollBy(float dx) {
        float min = Math.min(0f, getWidth() - strip.getWidth());
        scroll = Math.max(min, Math.min(0f, scroll + dx));
        strip.setPosition(scroll, 0);
        // The movieclip editor's top bar shows how far its strip is scrolled.
        if (context.getBoard() != this && context.getMovieclipTools() != null)
            context.getMovieclipTools().setTimelineScroll(min < 0f ? scroll / min : 0f);
    }

    /*----------------------------------------------------------*\
    |*                           Frames                         *|
    \*----------------------------------------------------------*/

    private static NodeTimelineEditor copyOf(NodeTimelineEditor frame) {
        if (frame instanceof Frame) return new Frame((Frame) frame, false);
        return new Palette((Palette) frame, true);
    }

    /** Puts frame at index of the timeline and makes it the current one. */
    public void insertFrame(int index, NodeTimelineEditor frame) {
        model.items.add(index, frame);
        relink();
        currentIndex = index;
        refresh();
        context.refreshView();
    }

    /** A new frame after the current one, a copy of it, becomes the current one. */
    public void addFrame() {
        addFrame(currentIndex + 1, copyOf(getCurrentFrame()));
    }

    /** insertFrame, recorded (a movieclip's keyframe too), so undo takes the frame out again. */
    private void addFrame(int index, NodeTimelineEditor frame) {
        insertFrame(index, frame);
        FrameAddAction action = state.obtainAction(FrameAddAction.class);
        action.initialize(this, frame);
        state.recordUserAction(action);
    }

    /**
     * count frames between the current frame and the next, blended toward the next, as one undo
     * step. Each copy goes right after the current frame, so the nearest one is put in last.
     */
    public void addInbetweenFrames(int count) {
        int index = currentIndex;
        NodeTimelineEditor from = getCurrentFrame(), to = model.items.get(index + 1);
        AddTweenedFrameAction action = state.obtainAction(AddTweenedFrameAction.class);
        action.initialize(this);
        for (int i = count; i > 0; i--) {
            NodeTimelineEditor frame = copyOf(from);
            insertFrame(index + 1, frame);
            frame.interpolateFigures(from, to, i / (count + 1f));
            action.add(frame);
        }
        state.recordUserAction(action);
    }

    public void duplicateFrame(NodeTimelineEditor frame) {
        addFrame(indexOfFrame(frame) + 1, copyOf(frame));
    }

    /** Keeps a copy of the frame; pasteFrame inserts it after the current frame. */
    public void copyFrame(NodeTimelineEditor frame) {
        if (copiedFrame != null) copiedFrame.dispose();
        copiedFrame = copyOf(frame);
    }

    public void pasteFrame() {
        if (copiedFrame != null) addFrame(currentIndex + 1, copyOf(copiedFrame));
    }

    /** The frame's elements and text fields go, and its camera is reset, as one undo step. */
    public void clearFrame(NodeTimelineEditor frame) {
        StickfigureDeleteAction action = state.obtainAction(StickfigureDeleteAction.class);
        action.initialize(frame, model);
        for (int i = frame.getFigures().size() - 1; i >= 0; i--) action.add(frame.getFigures().get(i));
        if (frame instanceof Frame) {
            for (int i = ((Frame) frame).getProps().size() - 1; i >= 0; i--) action.add(((Frame) frame).getProps().get(i));
            action.keepCamera();
        }
        frame.clear();
        state.recordUserAction(action);
        refresh();
        context.refreshView();
    }

    /**
     * The last frame left is cleared instead. The delete is recorded (a movieclip's keyframe's
     * too) and the action keeps the frame for undo.
     */
    public void deleteFrame(NodeTimelineEditor frame) {
        if (model.items.size() <= 1) {
            clearFrame(frame);
            return;
        }
        if (indexOfFrame(frame) < 0) return;
        FrameDeleteAction action = state.obtainAction(FrameDeleteAction.class);
        action.initialize(this, frame);
        state.recordUserAction(action);
        removeFrame(frame);
    }

    /** Takes the frame out of the timeline, not disposing it; the current frame stays, or the one before. */
    public void removeFrame(NodeTimelineEditor frame) {
        int index = indexOfFrame(frame);
        model.items.remove(index);
        relink();
        if (currentIndex >= index && currentIndex > 0) currentIndex--;
        refresh();
        context.refreshView();
    }

    public void registerTile(TileInfo tile) {
        tiles.add(tile);
    }

    public ArrayList<TileInfo> getTiles() {
        return tiles;
    }

    /** The current frame gets a linear auto camera to the next one; false when it is the last. */
    public boolean applyAutoCamera() {
        return getCurrentFrame() instanceof Frame && setAutoCamera((Frame) getCurrentFrame(), true);
    }

    /**
     * Turns the frame's auto camera on (a linear one to the next frame) or off. False when it is
     * to be turned on for the last frame.
     */
    public boolean setAutoCamera(Frame frame, boolean enabled) {
        int index = indexOfFrame(frame);
        if (frame.hasAutoCameraInstance()) {
            tiles.remove(frame.getAutoCamera());
            frame.deleteAutoCamera();
        }
        if (!enabled) return true;
        if (index < 0 || index >= model.items.size() - 1) return false;
        frame.addAutoCamera(this, (Frame) model.items.get(index + 1), false, false, (short) 0);
        frame.getAutoCamera().register();
        return true;
    }

    /**
     * Puts a frame halfway between the current frame and the next. The kind and the flags are not
     * used: the in-between frame is the plain halfway blend. False when the current frame is the
     * last.
     */
    public boolean applyTween(int tweenType, boolean ease3D, boolean constantSpeed, boolean record) {
        if (currentIndex >= model.items.size() - 1) return false;
        NodeTimelineEditor from = getCurrentFrame();
        NodeTimelineEditor to = model.items.get(currentIndex + 1);
        NodeTimelineEditor between = copyOf(from);
        between.interpolateFigures(from, to, 0.5f);
        insertFrame(currentIndex + 1, between);
        return true;
    }

    /** Tweens the current frame into the next one; the ease kind is not kept. False when it is the last. */
    public boolean applyEasing(int easeType, boolean record) {
        if (currentIndex >= model.items.size() - 1) return false;
        setTweened(getCurrentFrame(), true);
        return true;
    }

    private static void setTweened(NodeTimelineEditor frame, boolean tweened) {
        if (frame instanceof Frame) ((Frame) frame).setTweened(tweened);
        else ((Palette) frame).setTweened(tweened);
    }

    /**
     * The steps (each 1 / BlockLayout.getEffectiveWidth seconds) the frame at index shows while
     * playing, as BlockLayout.measureRange counts a visit of it (measureItem, with the repeats
     * played): one, its tweened steps (none after the last frame unless the timeline loops, none
     * while Camera moves is set; a repeat's as Tween repeats says), and a hold (delay)
     * longer than a step adds its steps beyond the first.
     */
    public int getFrameSteps(int index) {
        int n = model.items.size();
        return model.measureItem(index, model.isWrappable(n), index < n - 1 || model.keepLast, repeats);
    }

    /**
     * How far the frame at index is blended toward the one played next at a step (from 0) of its
     * getFrameSteps: none through its hold, then step / tweenSteps over its tweened steps.
     */
    public float getBlend(int index, int step) {
        int steps = getFrameSteps(index);
        // Its own step and the tweened ones: the visit measured without them is the rest.
        int tweenSteps = steps - model.measureItem(index, false, false, repeats) + 1;
        return Math.max(0, step + tweenSteps - steps) / (float) tweenSteps;
    }

    /**
     * How far the view of the frame at index has moved at a step (from 0) of its getFrameSteps
     * from its camera toward the next played frame's, where its camera moves during its hold
     * (Camera moves), eased by its camera interpolation (Ease in/out, Camera ease); else none.
     */
    public float getCameraMove(int index, int step) {
        NodeTimelineEditor frame = model.items.get(index);
        if (!(frame instanceof Frame) || !((Frame) frame).isCameraMovingDuringDelay()
                || (nextPlayed(index) >= model.items.size() && !model.keepLast)) return 0f;
        return ((Frame) frame).getCameraInterpolation().apply(step / (float) getFrameSteps(index));
    }

    /**
     * The frame played after the one at index: a repeating frame goes back its frames while it has
     * repeats left, as ChainTracker tells BlockLayout.measureRange; else the next, and after the
     * last frame played (endsPage: a clip's last keyframe, which tweens toward its loop frame) the
     * frame count, the end. The repeats then follow the frame played, for its getFrameSteps.
     */
    public int getNextFrame(int index) {
        int next = nextPlayed(index), n = model.items.size();
        repeats.advance(model.items.get(next % n), next % n);
        return next;
    }

    /** The frame after the played one at index, as the repeats played and endsPage say (the frame count past the last). */
    private int nextPlayed(int index) {
        return repeats.getIndex() > 0 ? Math.max(0, index - repeats.getIndex()) : model.endsPage(model.items.get(index)) ? model.items.size() : index + 1;
    }

    /**
     * Forgets the repeats played and puts back the clips of a held frame played, as playing or an
     * export starts at the frame at index (or stops: -1).
     */
    public void restartRepeats(int index) {
        repeats.restart(index < 0 ? null : model.items.get(index), index);
        holdClips(-1, 0);
    }

    /** The frame whose clips play on through its hold (Frame.collectPendingFigures), or null. */
    private Frame heldFrame;

    /**
     * The clips that play during a delay (MovieClip.canPlayDuringDelay) of the held frame at index
     * go on to a step of its hold; those of the frame held before go back to their frames.
     */
    private void holdClips(int index, int step) {
        NodeTimelineEditor frame = index < 0 ? null : model.items.get(index);
        if (heldFrame != null && heldFrame != frame) {
            heldFrame.restorePendingFrames();
            heldFrame = null;
        }
        if (heldFrame == null && frame instanceof Frame && ((Frame) frame).isDelayed() && ((Frame) frame).collectPendingFigures()) {
            heldFrame = (Frame) frame;
        }
        if (heldFrame == null) return;
        // A clip frame per frame of the frame rate, untweened; the clips' copies follow.
        heldFrame.stepPendingFigures(step / (double) model.getEffectiveWidth(), 1.0 / model.width, false, 0);
        heldFrame.advancePendingFigures();
    }

    /**
     * The frame at index as played at a step (from 0) of its getFrameSteps, in scratch (see
     * blendFrame): blended as getBlend says, its view moved as getCameraMove says; or null
     * (scratch disposed) where it shows as it is. A held frame's clips go on through its hold.
     */
    public NodeTimelineEditor playFrame(NodeTimelineEditor scratch, int index, int step) {
        holdClips(index, step);
        float t = getBlend(index, step), move = getCameraMove(index, step);
        if (t == 0f && move == 0f) {
            if (scratch != null) scratch.dispose();
            return null;
        }
        scratch = blendFrame(scratch, index, t);
        // The clips played on show their clip frame in scratch too (a copy keeps the one it was made at).
        ArrayList<Integer> pending = heldFrame != null ? heldFrame.getPendingIds() : new ArrayList<Integer>();
        for (int i = 0; i < pending.size(); i += 2) {
            Element clip = ((Frame) scratch).getFigureById(heldFrame.getFigures().get(pending.get(i)).getId());
            if (clip != null) ((MovieClip) clip).setFrameClamped(pending.get(i + 1));
        }
        if (move > 0f) ((Frame) scratch).getFrameProperties().interpolateProperties(move,
                ((Frame) model.items.get(nextPlayed(index) % model.items.size())).getFrameProperties());
        return scratch;
    }

    /** The last scratch of blendFrame and the frame whose text fields it holds. */
    private NodeTimelineEditor propsScratch, propsFrom;

    /**
     * The frame at index blended toward the one played next by t, as applyTween's in-between frame, in
     * scratch: a copy of the frame, made when scratch is null, else first set back to the frame
     * (blended fully toward it), as figures other than stick figures blend from their own values.
     */
    public NodeTimelineEditor blendFrame(NodeTimelineEditor scratch, int index, float t) {
        NodeTimelineEditor from = model.items.get(index);
        if (scratch == null) {
            scratch = copyOf(from);
            // Its clips draw their clip frame blended (the clip frame's copies), as a frame's tween copies do.
            for (Element figure : scratch.getFigures()) if (figure instanceof MovieClip) ((MovieClip) figure).setLineIndex(true);
        }
        else scratch.interpolateFigures(from, from, 1f);
        // At t 0 toward itself, so it keeps the figures the next frame lacks.
        scratch.interpolateFigures(from, t > 0f ? model.items.get(nextPlayed(index) % model.items.size()) : from, t);
        // The text fields shown are the frame's own: a scratch made from another frame holds that
        // one's, so they are copied again when the frame blended into the scratch changes.
        if (scratch instanceof Frame && (scratch != propsScratch || from != propsFrom)) {
            ArrayList<TextfieldBox> props = ((Frame) scratch).getProps();
            for (int i = props.size() - 1; i >= 0; i--) props.remove(i).dispose();
            for (TextfieldBox prop : ((Frame) from).getProps()) props.add(new TextfieldBox(prop));
        }
        propsScratch = scratch;
        propsFrom = from;
        return scratch;
    }

    public void setFps(float fps, boolean record) {
        model.width = Math.max(1, Math.round(fps));
    }

    /** Takes the element or text field out of the frame, as an undo step; the selection stays. */
    public void takeOut(NodeTimelineEditor frame, Object item) {
        StickfigureDeleteAction action = state.obtainAction(StickfigureDeleteAction.class);
        action.initialize(frame, model);
        if (item instanceof TextfieldBox) {
            action.add((TextfieldBox) item);
            ((Frame) frame).removeProp((TextfieldBox) item);
        } else {
            action.add((Element) item);
            frame.removeFigure((Element) item);
        }
        state.recordUserAction(action);
    }

    public void removeElement(int id, Frame frame) {
        Element element = frame.getFigureById(id);
        if (element != null) takeOut(frame, element);
        context.refreshView();
    }

    /** Puts the text field in the current frame (once, as an undo step) when there is room. */
    public void attachTextfield(TextfieldBox textfield) {
        if (getCurrentFrame() instanceof Frame && ((Frame) getCurrentFrame()).indexOfProp(textfield) < 0) {
            context.addTextfield(textfield, false, true);
        }
    }

    /** Takes the text field of that id out of the current frame. */
    public void detachTextfield(int id) {
        if (!(getCurrentFrame() instanceof Frame)) return;
        Frame frame = (Frame) getCurrentFrame();
        for (TextfieldBox prop : frame.getProps()) {
            if (prop.getId() == id) {
                takeOut(frame, prop);
                break;
            }
        }
        context.refreshView();
    }

    /**
     * Locks the element of the current frame to the frame's camera, or with locked false takes the
     * lock off, as an undo step: a locked element keeps its place in the camera's view as the camera
     * moves, zooms or turns, its size following the zoom when scaled, turning with the camera when
     * rotated (Frame.placeLockedElements).
     */
    public void lockToCamera(Element element, boolean locked, boolean scaled, boolean rotated) {
        if (!(getCurrentFrame() instanceof Frame)) return;
        Frame frame = (Frame) getCurrentFrame();
        CameraLock lock = frame.getCameraLock(element.getId());
        if (locked && lock == null) {
            AddCameraFigureLockAction action = state.obtainAction(AddCameraFigureLockAction.class);
            frame.getCameraLocks().add(lock = new CameraLock(element.getId(), scaled, rotated, frame.getFrameProperties()));
            action.initialize(frame, lock);
            state.recordUserAction(action);
        } else if (locked && (lock.scaled != scaled || lock.rotated != rotated)) {
            ModifyCameraStickfigureLockAction action = state.obtainAction(ModifyCameraStickfigureLockAction.class);
            action.initialize(lock, scaled, rotated);
            action.redo();
            state.recordUserAction(action);
        } else if (!locked && lock != null) {
            RemoveCameraFigureLockAction action = state.obtainAction(RemoveCameraFigureLockAction.class);
            action.initialize(frame, lock);
            action.redo();
            state.recordUserAction(action);
        }
        context.refreshView();
    }

    /*----------------------------------------------------------*\
    |*        Frame settings (each sets one Frame property)      *|
    \*----------------------------------------------------------*/

    public void setFrameColor(Color color, Frame frame) {
        frame.setBackgroundColor(color);
    }

    public void setFrameBorderColor(Color color, Frame frame) {
        frame.setGradientColor(color);
    }

    public void setFrameBackgroundVisible(boolean visible, Frame frame) {
        frame.setUsingGradient(visible);
    }

    public void setFrameCollapse(boolean collapse, Frame frame) {
        frame.setExpandedGradient(collapse);
    }

    public void setFrameHold(boolean hold, Frame frame) {
        frame.setDelayed(hold);
    }

    public void setFrameSpeed(float seconds, NodeTimelineEditor frame) {
        ((Frame) frame).setDelaySeconds(seconds);
    }

    public void setFrameDuration(int duration, NodeTimelineEditor frame) {
        ((Frame) frame).setDelaySeconds(duration / (float) Math.max(1, model.width));
    }

    public void setFrameLoop(boolean loop, Frame frame) {
        frame.setRepeating(loop);
    }

    public void setFrameLayerCount(int loops, Frame frame) {
        frame.setRepeatLoops(loops);
    }

    public void setFrameBlendMode(int backFrames, Frame frame) {
        frame.setRepeatGoBackFrames(backFrames);
    }

    public void setFrameRandom(boolean useTween, Frame frame) {
        frame.setUseTweenPropertiesDuringRepeating(useTween);
    }

    public void setFrameSkip(boolean stopSounds, Frame frame) {
        frame.setWillStopSounds(stopSounds);
    }

    public void setFrameHidden(boolean slowMotion, Frame frame) {
        frame.setUsingSlowMotion(slowMotion);
    }

    public void setFrameTweenAmount(float frames, NodeTimelineEditor frame) {
        ((Frame) frame).setSlowMotionTweenedFrames(Math.round(frames));
    }

    public void setFrameLocked(boolean moving, Frame frame) {
        frame.setCameraIsMovingDuringDelay(moving);
    }

    public void setFrameMirror(boolean easeIn, boolean easeOut, short interpolation, Frame frame) {
        frame.setCameraMoveDuringDelay(easeIn, easeOut, interpolation);
    }

    public void setFrameOnionSkin(boolean tweened, Frame frame) {
        frame.setTweened(tweened);
    }

    public void setFrameSoundIndex(int index, Frame frame) {
        frame.setSoundLibraryID(index);
    }

    public void setFrameScale(float volume, NodeTimelineEditor frame) {
        frame.setSoundVolume(volume);
    }

    public void setFrameZoom(float pitch, Frame frame) {
        frame.setSoundPitch(pitch);
    }

    /*----------------------------------------------------------*\
    |*                   Movieclip keyframes                    *|
    \*----------------------------------------------------------*/

    public void insertKeyframe(NodeTimelineEditor frame) {
        duplicateFrame(frame);
    }

    public void duplicateKeyframe(NodeTimelineEditor frame) {
        duplicateFrame(frame);
    }

    public void deleteKeyframe(NodeTimelineEditor frame) {
        deleteFrame(frame);
    }

    /** Turns tweening of the frame on for an easing, off for easing 0. */
    public void setKeyframeEasing(int easing, NodeTimelineEditor frame) {
        setTweened(frame, easing != 0);
    }

    /** Tweening on or off (flag != 0) for the frames first to last; false when the range is empty. */
    public boolean setFlags(int flag, NodeTimelineEditor first, NodeTimelineEditor last, boolean record) {
        int from = indexOfFrame(first), to = indexOfFrame(last);
        if (from < 0 || to < from) return false;
        for (int i = from; i <= to; i++) setTweened(model.items.get(i), flag != 0);
        return true;
    }

    public boolean setSelectedTweenFlag(int flag, boolean record) {
        setTweened(getCurrentFrame(), flag != 0);
        return true;
    }

    /** The movieclip scene size and nudging have no model here: nothing changes. */
    public void setSceneWidth(float width, NodeTimelineEditor frame) {
    }

    public void setSceneHeight(float height, NodeTimelineEditor frame) {
    }

    public void setSceneScale(float scale, NodeTimelineEditor frame) {
    }

    public void nudge(NodeTimelineEditor frame) {
    }

    @Override
    public void dispose() {
        if (strip != null) {
            strip.dispose();
            strip = null;
        }
        if (stripTexture != null) {
            stripTexture.dispose();
            stripTexture = null;
        }
        tiles.clear();
        if (copiedFrame != null) copiedFrame.dispose();
        copiedFrame = null;
        listener = null;
        context = null;
        model = null;
        project = null;
        state = null;
        renderer = null;
        clear();
        remove();
    }
}
