package app.render;

import app.dialogs.AssetBrowserDialog;
import app.dialogs.BaseDialog;
import app.dialogs.CameraDialog;
import app.dialogs.ExitDialog;
import app.dialogs.GalleryNoticeDialog;
import app.dialogs.GallerySubmitDialog;
import app.dialogs.HelpDialog;
import app.dialogs.MessageDialog;
import app.dialogs.MovieclipOptionsDialog;
import app.dialogs.ProjectOptionsDialog;
import app.dialogs.StickfigurePreviewDialog;
import app.dialogs.WelcomeDialog;
import app.editor.AnimateToolsModule;
import app.editor.Assets;
import app.editor.Board;
import app.editor.BoardActor;
import app.editor.EditorController;
import app.editor.FrameListener;
import app.editor.MovieclipEditor;
import app.editor.SkinnedGroup;
import app.editor2.CameraLock;
import app.editor2.EditorState;
import app.editor2.Frame;
import app.editor2.GameContext;
import app.editor2.NamedResource;
import app.editor2.NodeTimelineEditor;
import app.editor2.Palette;
import app.movieclip.MovieClip;
import app.movieclip.MovieclipData;
import app.movieclip.ThumbnailCache;
import app.scene.sprite.Item;
import app.scene.sprite.NamedNode;
import app.scene.sprite.Sprite;
import app.ui.AssetLoader;
import app.ui.GameCallback;
import app.ui.LoadingScreen;
import app.ui2.Settings;
import app.ui2.ShapeRenderer;
import app.ui2.TextfieldBox;
import app.ui2.Theme;
import scene.SceneNode;
import scene.Stickfigure;

import org.pelmelix.sticknodes.data.useractions.FrameCameraChangeAction;
import org.pelmelix.sticknodes.data.useractions.FrameChangeAction;
import org.pelmelix.sticknodes.data.useractions.MCReferenceChangeAction;
import org.pelmelix.sticknodes.data.useractions.MassFigureOrderChangeAction;
import org.pelmelix.sticknodes.data.useractions.MovieclipScreenEnterAction;
import org.pelmelix.sticknodes.data.useractions.MovieclipScreenExitAction;
import org.pelmelix.sticknodes.data.useractions.SpriteChangeAction;
import org.pelmelix.sticknodes.data.useractions.StickNodeChangeAction;
import org.pelmelix.sticknodes.data.useractions.StickfigureAddAction;
import org.pelmelix.sticknodes.data.useractions.StickfigureChangeAction;
import org.pelmelix.sticknodes.data.useractions.TextfieldBoxChangeAction;
import org.pelmelix.sticknodes.data.useractions.UserAction;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The animation screen. It loads the editor's skin, holds the project (GameContext), the session
 * (EditorState), the renderer, the frames strip (Board) and the three tool modules (animate,
 * create, movieclip: one shown at a time by mode), draws the current frame on the canvas and
 * turns touches on the canvas into edits: tap a node to select it, drag it to move it (undoable),
 * drag elsewhere to pan, scroll to zoom.
 */
public class AppContext extends LoadingScreen {
    public static final int MODE_ANIMATING = 0, MODE_CREATING = 1, MODE_MOVIECLIP = 2;

    private static final String[] ATLASES = {Settings.ATLAS_UI, Settings.ATLAS_BUTTONS, Settings.ATLAS_ICONS,
            Settings.ATLAS_PALETTE, Settings.ATLAS_MAIN, Settings.ATLAS_FILTERS};
    private static final String[] FONTS = {Settings.FONT_REGULAR, Settings.FONT_TITLE, Settings.FONT_INPUT, Settings.FONT_MONO};
    /** The filter shaders of FilterBundle: 01 to 22 only with advanced effects, 23 and 24 always. */
    private static final String[] SHADERS = {Settings.EFFECT_FILTER_01, Settings.EFFECT_FILTER_02, Settings.EFFECT_FILTER_03,
            Settings.EFFECT_FILTER_04, Settings.EFFECT_FILTER_05, Settings.EFFECT_FILTER_06, Settings.EFFECT_FILTER_07,
            Settings.EFFECT_FILTER_08, Settings.EFFECT_FILTER_09, Settings.EFFECT_FILTER_10, Settings.EFFECT_FILTER_11,
            Settings.EFFECT_FILTER_12, Settings.EFFECT_FILTER_13, Settings.EFFECT_FILTER_14, Settings.EFFECT_FILTER_15,
            Settings.EFFECT_FILTER_16, Settings.EFFECT_FILTER_17, Settings.EFFECT_FILTER_18, Settings.EFFECT_FILTER_19,
            Settings.EFFECT_FILTER_20, Settings.EFFECT_FILTER_21, Settings.EFFECT_FILTER_22, Settings.EFFECT_FILTER_23,
            Settings.EFFECT_FILTER_24};

    /** Canvas size (stage units), kept up to date on resize. */
    public float width, height;

    protected GameContext project;
    protected EditorState state;
    protected Renderer renderer;
    /** The movieclips' filters on the canvas: drawn through its buffers back onto the canvas buffer. */
    protected FilterBundle filters;
    protected FontRegistry fonts;
    protected Board board;
    protected Board clipBoard;
    protected AnimateToolsModule animateTools;
    protected Assets createTools;
    protected MovieclipEditor movieclipTools;
    protected EditorController editor;

    private final Theme theme = new Theme();
    private final ArrayList<BaseDialog> dialogs = new ArrayList<BaseDialog>();
    /** The last undo step a pane's field recorded, which field and for what (recordPaneChange). */
    private UserAction paneAction;
    private Object paneField, paneTarget;
    private int paneSteps;
    private final Vector2 pan = new Vector2();
    private final Vector2 touch = new Vector2();
    private final Matrix4 exportProjection = new Matrix4();
    private final Matrix4 viewTransform = new Matrix4();
    private final Vector2 corner = new Vector2(), nextCorner = new Vector2();
    private final Color outlineColor = new Color();
    private boolean freshStart;
    private boolean ready;
    private boolean busy;
    private boolean onionSkin;
    private boolean tweenPreview;
    private boolean playing;
    private float playTime;
    /** While playing: the step of the current frame, and the blend of it (tweenOf) shown at that step, else null. */
    private int playStep;
    private NodeTimelineEditor tweenFrame, tweenOf;
    /** While a video is recorded (startRecording): the file the platform writes, else null. */
    private String recordingPath;
    private MovieclipData editedClip;
    private int mode;
    private int toolMode;
    private int viewMode;
    private int overlayMode;
    private float zoom = 1f;
    /** The view each mode had when it was left, by mode; null before it was first left. */
    private final float[][] modeViews = new float[3][];
    private Actor canvasInput;
    private SkinnedGroup inputModule;
    private SkinnedGroup activeModule;
    private ArrayList<SceneNode> highlighted = new ArrayList<SceneNode>();
    private final ArrayList<Element> shownFigure = new ArrayList<Element>();
    private Camera copiedCamera;

    public AppContext(Settings game, GameContext project, boolean freshStart) {
        super(game);
        this.project = project;
        this.freshStart = freshStart;
    }

    /** A context with no screen behind it, for parts that are used on their own. */
    protected AppContext() {
        super(null);
    }

    /*----------------------------------------------------------*\
    |*                     Loading and layout                   *|
    \*----------------------------------------------------------*/

    @Override
    protected void loadAssets() {
        for (String atlas : ATLASES) _assetsRef.load(atlas, TextureAtlas.class, true);
        for (String font : FONTS) _assetsRef.load(font, BitmapFont.class, true);
        for (int i = Settings.current.hasAdvancedEffects() ? 0 : 22; i < SHADERS.length; i++) _assetsRef.load(SHADERS[i], ShaderProgram.class, false);
    }

    @Override
    protected void unloadAssets() {
        if (_assetsRef == null) return;
        for (String atlas : ATLASES) {
            if (_assetsRef.isLoaded(atlas, TextureAtlas.class, true)) _assetsRef.unload(atlas, true);
        }
        for (String font : FONTS) {
            if (_assetsRef.isLoaded(font, BitmapFont.class, true)) _assetsRef.unload(font, true);
        }
        for (String shader : SHADERS) {
            if (_assetsRef.isLoaded(shader, ShaderProgram.class, false)) _assetsRef.unload(shader, false);
        }
    }

    @Override
    protected void loadingComplete() {
        super.loadingComplete();
        build();
        if (freshStart) {
            Preferences preferences = Gdx.app.getPreferences(Settings.PREFERENCES_NAME);
            if (preferences.getBoolean("showWelcomeMessageAndTooltipsOnStartup", true)) {
                WelcomeDialog welcome = new WelcomeDialog(this);
                welcome.buildContent(getAssetLoader());
                showDialog(welcome);
            }
        }
    }

    /** Builds the session, the renderer, the frames strip, the canvas input and the modules. */
    protected void build() {
        AssetLoader assets = getAssetLoader();
        Stage stage = getStage();
        SkinnedGroup.loadSkin(assets);

        renderer = new Renderer(stage.getBatch());
        renderer.resize(Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight());
        fonts = new FontRegistry();
        // The regular font is on from the start, so a new text field shows its text.
        fonts.enable(0);
        project.setFontRegistry(fonts);
        state = new EditorState(this, fonts);
        createFilters();
        ThumbnailCache.init(project, stage, renderer.getShapeRenderer(), stage.getBatch(), assets);

        TextureAtlas uiAtlas = assets.get(Settings.ATLAS_UI, TextureAtlas.class, true);
        TextureAtlas iconAtlas = assets.get(Settings.ATLAS_ICONS, TextureAtlas.class, true);
        BitmapFont font = assets.get(Settings.FONT_REGULAR, BitmapFont.class, true);
        float moduleWidth = Settings.uiScale * 464f;
        width = stage.getWidth() - moduleWidth;
        float previewZoom = 384 * Settings.scale / Math.max(1f, width);
        board = new Board(this, project, project, state, renderer, uiAtlas, iconAtlas, font, width, previewZoom, false);
        height = stage.getHeight() - board.getHeight();
        // The view a frame's camera sees, which the elements locked to it keep their place in.
        CameraLock.viewWidth = width;
        CameraLock.viewHeight = height;

        // The scene controller covers the canvas: it draws the reference picture there, and the
        // view is panned within its size. Touches on the canvas go to canvasInput.
        editor = new EditorController(this);
        editor.setBounds(0, board.getHeight(), width, height);
        editor.setTouchable(Touchable.disabled);
        stage.addActor(editor);

        canvasInput = new Actor();
        canvasInput.setBounds(0, board.getHeight(), width, height);
        canvasInput.setTouchable(Touchable.enabled);
        canvasInput.addListener(new CanvasListener());
        stage.addActor(canvasInput);
        stage.addActor(board);

        animateTools = new AnimateToolsModule(this, renderer);
        animateTools.setEditor(editor, board);
        stage.addActor(animateTools);
        animateTools.create(assets);

        createTools = new Assets(this);
        stage.addActor(createTools);
        createTools.create(assets);

        movieclipTools = new MovieclipEditor(this, renderer);
        movieclipTools.setControllers(editor, board);
        stage.addActor(movieclipTools);
        movieclipTools.create(assets);

        ready = true;
        layoutModules();
        showModule(MODE_ANIMATING);
        board.setCurrentFrame(0);
        state.selectFrame(board.getCurrentFrame());
    }

    /** The canvas's filter bundle, the size of the canvas buffer, made again when that buffer is. */
    private void createFilters() {
        if (filters != null) filters.dispose();
        FrameBuffer buffer = renderer.getFrameBuffer();
        filters = new FilterBundle(state.getFiltersQuality(), buffer.getWidth(), buffer.getHeight(), buffer, null,
                getStage().getBatch(), getAssetLoader(), 0f, 0f, false, false);
    }

    private void layoutModules() {
        Stage stage = getStage();
        float x = stage.getWidth() - Settings.uiScale * 464f;
        animateTools.setX(x);
        createTools.setX(x);
        movieclipTools.setX(x);
    }

    @Override
    public void resize() {
        if (!ready) return;
        renderer.resize(Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight());
        if (filters.getTarget() != renderer.getFrameBuffer()) createFilters();
        layoutModules();
        Stage stage = getStage();
        width = stage.getWidth() - Settings.uiScale * 464f;
        height = stage.getHeight() - board.getHeight();
        CameraLock.viewWidth = width;
        CameraLock.viewHeight = height;
        editor.setBounds(0, board.getHeight(), width, height);
        placeCanvasInput();
    }

    /** The stickfigure editor draws the scene down to the window's bottom (no frames strip): its taps reach it there. */
    private void placeCanvasInput() {
        float bottom = mode == MODE_CREATING ? 0f : board.getHeight();
        canvasInput.setBounds(0, bottom, width, getStage().getHeight() - bottom);
    }

    /*----------------------------------------------------------*\
    |*                       Update and draw                    *|
    \*----------------------------------------------------------*/

    @Override
    public void update(float delta) {
        super.update(delta);
        if (!ready) return;
        // A sample a frame: the memory and lag figures that the ping panel's (?) shows.
        state.recordTimeline(this, true);
        pruneDialogs();
        // The movieclip editor handles the back key itself; elsewhere it closes the top dialog, and
        // with none open in the animate mode it asks whether to quit.
        if (Settings.backPressed && mode != MODE_MOVIECLIP) {
            Settings.backPressed = false;
            if (playing) setPlaying(false);
            else if (!dialogs.isEmpty()) dialogs.get(dialogs.size() - 1).hideDialog();
            else if (mode == MODE_CREATING) createTools.cancelEditing();
            else if (mode == MODE_ANIMATING) {
                ExitDialog exit = new ExitDialog(this);
                exit.populateExit();
                showDialog(exit);
            }
        }
        if (playing) advancePlayback(delta);
        getStage().act(delta);
    }

    /*----------------------------------------------------------*\
    |*                           Playback                       *|
    \*----------------------------------------------------------*/

    /**
     * Starts or stops playing the project's frames on the canvas, at the project's frames per
     * second, from the current frame, looping when the project loops. With tweening on, each frame
     * shows its Board.getFrameSteps steps of 1 / getEffectiveWidth seconds, blended toward the next
     * frame as Board.getBlend says; then comes the frame Board.getNextFrame gives (a repeat goes
     * back), which plays its sound. The animate module hides itself while it plays; a
     * tap on the canvas or the back key stops it.
     */
    public void setPlaying(boolean playing) {
        if (!ready || this.playing == playing) return;
        this.playing = playing;
        playTime = 0f;
        playStep = 0;
        getShownBoard().restartRepeats(playing ? getShownBoard().getCurrentFrameIndex() : -1);
        if (playing) playFrameSound();
        showTween();
        state.setPlaybackState(playing ? 1 : 0);
        // The movieclip editor plays its clip (the tween preview): its preview checks follow.
        if (mode == MODE_MOVIECLIP) movieclipTools.refreshTweenTools();
        else animateTools.onPlaybackStateChanged();
        refreshView();
        if (playing || recordingPath == null) return;
        String path = recordingPath;
        recordingPath = null;
        board.setVisible(true);
        animateTools.onExportDone(Settings.platform.stopRecording(), false, path);
    }

    public boolean isPlaying() {
        return playing;
    }

    private void advancePlayback(float delta) {
        Board board = getShownBoard();
        float frameTime = 1f / Math.max(1, board.getModel().getEffectiveWidth());
        playTime += delta;
        while (playing && playTime >= frameTime) {
            playTime -= frameTime;
            if (++playStep < board.getFrameSteps(board.getCurrentFrameIndex())) continue;
            playStep = 0;
            // The next frame, or the one a repeating frame goes back to.
            int next = board.getNextFrame(board.getCurrentFrameIndex());
            // Without a loop (keepLast: the project's Loop check, the clip's looping), or when recording, playing stops on the last frame.
            if (next >= board.getFrameCount() && (!board.getModel().keepLast || recordingPath != null)) setPlaying(false);
            else board.setCurrentFrame(next % board.getFrameCount());
            // The movieclip editor's reference frame keeps its gap to the played keyframe.
            // Its keyframe tools name the frame played.
            if (mode == MODE_MOVIECLIP) {
                movieclipTools.syncReferenceFrame();
                movieclipTools.centerKeyframes();
            } else if (playing) playFrameSound();
        }
        if (playing) showTween();
    }

    /**
     * The project frame just played: it stops the project's sounds when it is set to, then plays
     * its own sound at its volume, pitch and pan (a sound not loaded stays silent).
     */
    private void playFrameSound() {
        NodeTimelineEditor frame = getShownBoard().getCurrentFrame();
        if (mode == MODE_MOVIECLIP || !(frame instanceof Frame)) return;
        if (((Frame) frame).isWillStopSounds()) {
            for (NamedResource sound : project.sounds) if (sound.sound != null) sound.sound.stop();
        }
        int id = frame.getSoundLibraryID();
        if (id >= 0 && id < project.sounds.size() && project.sounds.get(id).sound != null) {
            project.sounds.get(id).sound.play(frame.getSoundVolume(), frame.getSoundPitch(), frame.getSoundPan());
        }
    }

    /**
     * The played frame at its step (Board.playFrame: its blend, or its view moved through a hold)
     * into tweenFrame, a copy of the frame made at its first such step and disposed at the next
     * frame or when playing stops.
     */
    private void showTween() {
        Board board = getShownBoard();
        if (tweenFrame != null && (!playing || tweenOf != board.getCurrentFrame())) {
            tweenFrame.dispose();
            tweenFrame = null;
        }
        if (playing) tweenFrame = board.playFrame(tweenFrame, board.getCurrentFrameIndex(), playStep);
        tweenOf = board.getCurrentFrame();
    }

    @Override
    public void draw() {
        if (!ready) {
            super.draw();
            return;
        }
        Stage stage = getStage();
        Batch batch = stage.getBatch();
        ShapeRenderer shapes = renderer.getShapeRenderer();
        stage.getViewport().apply();
        batch.setProjectionMatrix(stage.getCamera().combined);
        shapes.setProjectionMatrix(stage.getCamera().combined);

        // The movieclip editor's reference frame, seen as the canvas shows the scene, into its picture buffer.
        NodeTimelineEditor reference = mode == MODE_MOVIECLIP ? editor.getReferenceFrame() : null;
        if (reference != null) {
            editor.getPreviewBuffer().begin();
            drawFrame(reference, reference.getFigures(), reference instanceof Frame, batch, shapes, filters, canvasX(0), canvasY(0), zoom, false, false);
            editor.getPreviewBuffer().end();
        }

        FrameBuffer buffer = renderer.getFrameBuffer();
        buffer.begin();
        drawCanvas(batch, shapes);
        buffer.end();

        stage.getViewport().apply();
        Gdx.gl.glClearColor(1f, 1f, 1f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        Texture texture = buffer.getColorBufferTexture();
        batch.begin();
        batch.setColor(1f, 1f, 1f, 1f);
        // Editing frames, the scene shows on the canvas alone: the strip's empty part and the side
        // pane keep their white, not the frame's colour.
        float x = stage.getWidth(), y = mode == MODE_ANIMATING && !playing ? board.getHeight() : 0f, w = y > 0f ? width : x;
        batch.draw(texture, 0, y, w, stage.getHeight() - y, 0, (int) (y * texture.getHeight() / stage.getHeight()), (int) (w * texture.getWidth() / x),
                (int) ((stage.getHeight() - y) * texture.getHeight() / stage.getHeight()), false, true);
        batch.end();
        // The modules paint only when asked to (expand); the whole screen was cleared above, so
        // they are asked every frame.
        refreshView();
        stage.draw();
    }

    /** The frame shown on the canvas: the clip's in the movieclip editor, else the project's. */
    public NodeTimelineEditor getShownFrame() {
        return getShownBoard().getCurrentFrame();
    }

    /** The frames shown and played: the movieclip editor's while it edits a clip, else the project's. */
    public Board getShownBoard() {
        return mode == MODE_MOVIECLIP && clipBoard != null ? clipBoard : board;
    }

    /** What the canvas shows: the figure of the stickfigure editor, else the shown frame's elements. */
    public ArrayList<Element> getShownElements() {
        if (mode == MODE_CREATING) {
            shownFigure.clear();
            if (createTools.getStickfigure() != null) shownFigure.add(createTools.getStickfigure());
            return shownFigure;
        }
        return getShownFrame().getFigures();
    }

    private void drawCanvas(Batch batch, ShapeRenderer shapes) {
        NodeTimelineEditor frame = tweenFrame != null ? tweenFrame : getShownFrame();
        boolean frameExtras = frame instanceof Frame && mode != MODE_CREATING;
        // The node handles, unless the overlay is switched off (view mode 2) or the animation plays.
        // The filter settings of the movieclip editor: quality (1 low to 3 high), and which filters show while playing.
        filters.setStrengthPreset(state.getFiltersQuality());
        filters.setScaleEnabled(!playing || state.getShowFiltersWhenPlaying());
        filters.setHighQuality(filters.pingBuffer != null && (!playing || state.getShowBlurFilterWhenPlaying()));
        filters.setGlowEnabled(filters.pingBuffer != null && (!playing || state.getShowGlowFilterWhenPlaying()));
        // While playing, the view goes through the frame's camera when it is on.
        Camera camera = playing && frameExtras ? setView(frame, batch, shapes, 0f, board.getHeight(), width, height) : null;
        drawFrame(frame, tweenFrame != null ? tweenFrame.getFigures() : getShownElements(), frameExtras, batch, shapes, filters, camera == null ? canvasX(0) : -camera.getX() / camera.getScale(),
                camera == null ? canvasY(0) : board.getHeight() - camera.getY() / camera.getScale(), camera == null ? zoom : 1f / camera.getScale(),
                viewMode != 2 && !playing, !playing);
        setView(null, batch, shapes, 0f, 0f, 0f, 0f);
    }

    /**
     * The frame's camera when it is on (else null and a plain view), seen as the frame previews
     * show it: its corner at the corner (x, y) of the w by h view, the scene scaled by one over its
     * zoom, turned and mirrored about the middle of the view. Sets the batch's and the shapes'
     * transform for the turn and the mirroring.
     */
    private Camera setView(NodeTimelineEditor frame, Batch batch, ShapeRenderer shapes, float x, float y, float w, float h) {
        Camera camera = frame instanceof Frame && ((Frame) frame).getFrameProperties().isEnabled() ? ((Frame) frame).getFrameProperties() : null;
        viewTransform.idt();
        if (camera != null) viewTransform.translate(x + w * 0.5f, y + h * 0.5f, 0f).rotate(0f, 0f, 1f, -camera.getRotation())
                .scale(camera.isFlipX() ? -1f : 1f, camera.isFlipY() ? -1f : 1f, 1f).translate(-x - w * 0.5f, -y - h * 0.5f, 0f);
        batch.setTransformMatrix(viewTransform);
        shapes.setTransformMatrix(viewTransform);
        return camera;
    }

    /**
     * Draws the frame's elements (and, for a project frame, its background colour, gradient and
     * text fields) into the bound buffer, the scene origin at (ox, oy). While editing, hidden elements
     * (isDirty false) are left out, and a project frame shows its onion skin and camera outline.
     */
    private void drawFrame(NodeTimelineEditor frame, ArrayList<Element> elements, boolean frameExtras, Batch batch,
            ShapeRenderer shapes, FilterBundle filterBundle, float ox, float oy, float zoom, boolean handles, boolean editing) {
        Color back = frameExtras ? ((Frame) frame).getBackgroundColor() : Palette.getClearColor();
        Gdx.gl.glClearColor(back.r, back.g, back.b, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (editing && mode == MODE_MOVIECLIP) {
            batch.begin();
            editor.drawReference(batch);
            batch.end();
        }

        if (frameExtras) ((Frame) frame).placeLockedElements();
        for (int i = 0, n = elements.size(); i < n; i++) {
            elements.get(i).apply();
        }
        Gdx.gl.glEnable(GL20.GL_BLEND);
        shapes.begin(ShapeRenderer.ShapeType.Filled);
        if (frameExtras) BoardActor.drawGradient(shapes, (Frame) frame, ox, oy, width * zoom, height * zoom);
        if (editing && frameExtras && onionSkin) drawOnionSkin(frame, batch, shapes, filterBundle, ox, oy, zoom, back);
        for (int i = 0, n = elements.size(); i < n; i++) {
            if (editing && !elements.get(i).isDirty()) continue;
            elements.get(i).drawTo(shapes, batch, filterBundle, ox, oy, 0f, 0f, zoom, false, null, false, false);
        }
        if (editing && frameExtras) outlineCamera(frame, shapes);
        shapes.end();

        batch.begin();
        batch.setColor(1f, 1f, 1f, 1f);
        if (frameExtras) {
            ArrayList<TextfieldBox> props = ((Frame) frame).getProps();
            for (int i = 0, n = props.size(); i < n; i++) {
                props.get(i).render(renderer, ox, oy, 0f, 0f, zoom, false, true, true);
            }
        }
        if (handles) {
            for (int i = 0, n = elements.size(); i < n; i++) {
                // The selected node's handle is marked as selected.
                if (elements.get(i).isDirty()) elements.get(i).layoutRun(renderer, ox, oy, 0f, 0f, zoom, false, true, false, state.getSelectedNode(), false);
            }
        }
        batch.end();
    }

    /**
     * The onion skin: the elements shown in it (isDirty) of the project's frames before and after
     * the frame, as many as the project says, faded under a veil of the background colour.
     */
    private void drawOnionSkin(NodeTimelineEditor frame, Batch batch, ShapeRenderer shapes, FilterBundle filterBundle, float ox, float oy,
            float zoom, Color back) {
        ArrayList<NodeTimelineEditor> frames = board.getModel().items;
        int index = frames.indexOf(frame);
        for (int i = Math.max(0, index - project.onionSkinBefore); i <= Math.min(frames.size() - 1, index + project.onionSkinAfter); i++) {
            ArrayList<Element> elements = frames.get(i).getFigures();
            for (int j = 0, n = i == index ? 0 : elements.size(); j < n; j++) {
                if (!elements.get(j).isDirty()) continue;
                elements.get(j).apply();
                elements.get(j).drawTo(shapes, batch, filterBundle, ox, oy, 0f, 0f, zoom, false, null, false, false);
            }
        }
        // The veil keeps the canvas buffer opaque, so the screen behind it does not show through.
        Gdx.gl.glBlendFuncSeparate(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
        shapes.setColor(back.r, back.g, back.b, 0.7f);
        shapes.drawRectangle(0f, 0f, getStage().getWidth(), getStage().getHeight());
        shapes.setColor(Color.WHITE);
    }

    /** The frame's camera, when it is on, outlined on the canvas as opaque as the camera says. */
    private void outlineCamera(NodeTimelineEditor frame, ShapeRenderer shapes) {
        Camera camera = ((Frame) frame).getFrameProperties();
        if (!camera.isEnabled()) return;
        // Half the view it sees (the canvas at its zoom) about its middle, turned by its rotation.
        float w = width * camera.getScale() * 0.5f, h = height * camera.getScale() * 0.5f;
        float cx = camera.getX() + w, cy = camera.getY() + h;
        outlineColor.set(Settings.highlightColor).a = camera.getOpacity();
        for (int i = 0; i < 4; i++) {
            corner.set(i == 1 || i == 2 ? w : -w, i < 2 ? -h : h).rotateDeg(camera.getRotation());
            nextCorner.set(i < 2 ? w : -w, i == 0 || i == 3 ? -h : h).rotateDeg(camera.getRotation());
            shapes.drawThickLine(canvasX(cx + corner.x), canvasY(cy + corner.y), canvasX(cx + nextCorner.x), canvasY(cy + nextCorner.y),
                    3f * Settings.scale, outlineColor, outlineColor);
        }
    }

    /**
     * For the exporter: the project's frame at index, without node handles, into the bound frame
     * buffer of w by h pixels, the scene origin at its lower left corner at zoom 1 (or through the
     * frame's camera when it is on).
     */
    public void drawExportFrame(int index, int w, int h) {
        drawExportFrame(index, w, h, null);
    }

    /** The same with the filters drawn through filterBundle, a bundle aimed at the bound buffer (null: none). */
    public void drawExportFrame(int index, int w, int h, FilterBundle filterBundle) {
        drawExportFrame(project.frames.get(index), w, h, filterBundle);
    }

    /** The same for a frame not in the project too, like a blend of two of its frames (Board.blendFrame). */
    public void drawExportFrame(NodeTimelineEditor frame, int w, int h, FilterBundle filterBundle) {
        Batch batch = getStage().getBatch();
        ShapeRenderer shapes = renderer.getShapeRenderer();
        exportProjection.setToOrtho2D(0, 0, w, h);
        batch.setProjectionMatrix(exportProjection);
        shapes.setProjectionMatrix(exportProjection);
        // The view goes through the frame's camera when it is on.
        Camera camera = setView(frame, batch, shapes, 0f, 0f, w, h);
        drawFrame(frame, frame.getFigures(), frame instanceof Frame, batch, shapes, filterBundle, camera == null ? 0f : -camera.getX() / camera.getScale(),
                camera == null ? 0f : -camera.getY() / camera.getScale(), camera == null ? 1f : 1f / camera.getScale(), false, false);
        setView(null, batch, shapes, 0f, 0f, 0f, 0f);
    }

    /** Canvas x of a scene x: the canvas's left edge, the pan and the zoom. */
    private float canvasX(float sceneX) {
        return pan.x + sceneX * zoom;
    }

    private float canvasY(float sceneY) {
        return board.getHeight() + pan.y + sceneY * zoom;
    }

    /*----------------------------------------------------------*\
    |*                         Canvas input                     *|
    \*----------------------------------------------------------*/

    /** The node of a figure of the shown frame nearest to the stage point, within reach, or null. */
    public SceneNode findNode(float stageX, float stageY) {
        float reach = 30f * Settings.scale;
        SceneNode best = null;
        float bestDistance = reach * reach;
        ArrayList<Element> elements = getShownElements();
        for (int i = elements.size() - 1; i >= 0; i--) {
            if (!(elements.get(i) instanceof Stickfigure)) continue;
            Stickfigure figure = (Stickfigure) elements.get(i);
            // Locked figures keep their pose; hidden ones (isDirty: shown) cannot be picked.
            if (figure.isLocked() || !figure.isDirty()) continue;
            ArrayList<SceneNode> nodes = figure.getNodes();
            for (int j = 0, n = nodes.size(); j < n; j++) {
                SceneNode node = nodes.get(j);
                // getGlobalX and getGlobalY: the node's scene point, the figure's position plus the node's.
                float dx = canvasX(node.getGlobalX()) - stageX, dy = canvasY(node.getGlobalY()) - stageY;
                if (dx * dx + dy * dy <= bestDistance) {
                    bestDistance = dx * dx + dy * dy;
                    best = node;
                }
            }
        }
        return best;
    }

    /**
     * The text field, else the sprite or movieclip, of the shown frame whose position (a text
     * field's middle, an element's main handle) is within reach of the stage point, the topmost
     * drawn, or null. Locked (an element's isVisible) and hidden (isDirty false) ones are not picked.
     */
    private Object findElement(float stageX, float stageY) {
        float reach = 30f * Settings.scale;
        ArrayList<TextfieldBox> props = getShownFrame() instanceof Frame ? ((Frame) getShownFrame()).getProps() : new ArrayList<TextfieldBox>();
        for (int i = props.size() - 1; i >= 0; i--) {
            TextfieldBox text = props.get(i);
            if (!text.isLocked() && Vector2.dst2(canvasX(text.getX()), canvasY(text.getY()), stageX, stageY) <= reach * reach) return text;
        }
        ArrayList<Element> elements = getShownElements();
        for (int i = elements.size() - 1; i >= 0; i--) {
            Element element = elements.get(i);
            if (!(element instanceof Stickfigure) && !element.isVisible() && element.isDirty()
                    && Vector2.dst2(canvasX(element.getX()), canvasY(element.getY()), stageX, stageY) <= reach * reach) return element;
        }
        return null;
    }

    private class CanvasListener extends InputListener {
        private SceneNode dragged;
        /** A press on the empty canvas (animate mode, movieclip editor): released in place, it deselects. */
        private boolean deselect;
        private StickNodeChangeAction action;
        private float lastX, lastY;
        /** A pressed sprite, movieclip or text field (findElement) and its position then. */
        private Object picked;
        private float pickedX, pickedY;
        /** The change of a pressed sprite, movieclip or text field. */
        private UserAction pickedAction;

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            if (pointer != 0) return false;
            event.getStage().setScrollFocus(canvasInput);
            touch.set(event.getStageX(), event.getStageY());
            lastX = touch.x;
            lastY = touch.y;
            dragged = null;
            deselect = false;
            if (playing) {
                setPlaying(false);
                return true;
            }
            dragged = inputModule == null ? findNode(touch.x, touch.y) : null;
            // While the scene controller picks a node (e.g. to join a figure to), the tapped node
            // goes to it and is not dragged.
            if (editor.isPickingNode()) {
                if (dragged != null) editor.onNodeTapped(dragged);
                dragged = null;
                return true;
            }
            deselect = dragged == null && mode != MODE_CREATING;
            // Else a sprite, movieclip or text field there: selected as when it is added, and dragged.
            picked = deselect && inputModule == null ? findElement(touch.x, touch.y) : null;
            if (picked instanceof TextfieldBox) {
                state.selectTextfield((TextfieldBox) picked);
                pickedX = ((TextfieldBox) picked).getX();
                pickedY = ((TextfieldBox) picked).getY();
            } else if (picked != null) {
                state.selectElement((Element) picked);
                pickedX = ((Element) picked).getX();
                pickedY = ((Element) picked).getY();
            }
            if (picked != null) {
                pickedAction = changeAction(picked);
                deselect = false;
                if (mode == MODE_ANIMATING) animateTools.onSelectionChanged();
                else movieclipTools.updatePaneForSelection();
            }
            if (mode == MODE_CREATING) {
                createTools.selectNode(dragged);
            } else if (dragged != null && mode == MODE_ANIMATING) {
                // The animate module's selection of a node: its figure, the node as the animatable.
                state.selectRootNode(dragged);
                animateTools.onSelectionChanged();
            } else if (dragged != null) {
                // The movieclip editor's selection of a node: its figure, whose tools show.
                state.selectRootNode(dragged);
                movieclipTools.updatePaneForSelection();
            }
            if (dragged != null) {
                action = state.obtainAction(StickNodeChangeAction.class);
                action.initialize(dragged);
                refreshView();
            }
            return true;
        }

        @Override
        public void touchDragged(InputEvent event, float x, float y, int pointer) {
            float stageX = event.getStageX(), stageY = event.getStageY();
            if (dragged != null) {
                float sceneX = (stageX - canvasX(0)) / zoom, sceneY = (stageY - canvasY(0)) / zoom;
                dragged.getPointAt(editor.snap(sceneX), editor.snap(sceneY), 0f);
            } else if (picked != null) {
                float sceneX = editor.snap(pickedX + (stageX - touch.x) / zoom), sceneY = editor.snap(pickedY + (stageY - touch.y) / zoom);
                if (picked instanceof TextfieldBox) ((TextfieldBox) picked).setPosition(sceneX, sceneY);
                else ((Element) picked).setPosition(sceneX, sceneY);
            } else {
                pan.add(stageX - lastX, stageY - lastY);
                clampPan();
            }
            lastX = stageX;
            lastY = stageY;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            if (dragged != null && action != null) {
                if (event.getStageX() != touch.x || event.getStageY() != touch.y) {
                    state.recordUserAction(action);
                } else {
                    action.dispose();
                }
            }
            if (pickedAction != null) {
                if (event.getStageX() != touch.x || event.getStageY() != touch.y) state.recordUserAction(pickedAction);
                else pickedAction.dispose();
            }
            // A tap on the empty canvas ends the selection (not in the stickfigure editor).
            if (deselect && event.getStageX() == touch.x && event.getStageY() == touch.y) {
                state.clearSelection();
                if (mode == MODE_MOVIECLIP) movieclipTools.updatePaneForSelection();
                else animateTools.onSelectionChanged();
            }
            // An edit of the clip's first frame reaches its loop frame; one of the loop frame goes.
            if (mode == MODE_MOVIECLIP && clipBoard != null) clipBoard.refreshLoopFrame();
            // The node pane shows the dragged node's values as they are now; a sprite's, clip's or text field's pane its place.
            if (mode == MODE_ANIMATING && dragged != null) animateTools.refreshNodePanels();
            else if (mode == MODE_ANIMATING && picked != null) animateTools.onSelectionChanged();
            else if (picked != null) movieclipTools.updatePaneForSelection();
            dragged = null;
            action = null;
            picked = null;
            pickedAction = null;
            refreshView();
        }

        /** The mouse wheel zooms the canvas only while the pointer is over it. */
        @Override
        public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
            if (pointer == -1 && event.getStage().getScrollFocus() == canvasInput) event.getStage().setScrollFocus(null);
        }

        @Override
        public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
            if (pointer == -1) event.getStage().setScrollFocus(canvasInput);
        }

        @Override
        public boolean scrolled(InputEvent event, float x, float y, float amountX, float amountY) {
            setZoom(zoom * (amountY > 0 ? 0.9f : 1f / 0.9f), event.getStageX(), event.getStageY());
            return true;
        }
    }

    /** Zooms about a stage point, which keeps its place on the canvas. */
    public void setZoom(float newZoom, float stageX, float stageY) {
        newZoom = Math.max(0.1f, Math.min(newZoom, 10f));
        float sceneX = (stageX - canvasX(0)) / zoom, sceneY = (stageY - canvasY(0)) / zoom;
        zoom = newZoom;
        pan.add(stageX - canvasX(sceneX), stageY - canvasY(sceneY));
        clampPan();
        // The animate module's header shows the zoom beside the title, the stickfigure editor's zoom panel below its tools.
        if (mode == MODE_ANIMATING) animateTools.onHeaderSize(zoom);
        else if (mode == MODE_CREATING) createTools.refreshPanels();
    }

    /**
     * The view stays within the scene controller's pan range (a few canvas sizes about the scene)
     * taken at 100 %: the scene point in the canvas's middle (centreX, centreY) keeps to the range it
     * has at 100 %, so at every zoom the same part of the scene can be shown.
     */
    private void clampPan() {
        float middleX = width * 0.5f, middleY = height * 0.5f;
        pan.x = middleX - zoom * MathUtils.clamp(centreX(), middleX - editor.getMinPanX() - editor.getScrollRangeX(), middleX - editor.getMinPanX());
        pan.y = middleY - zoom * MathUtils.clamp(centreY(), middleY - editor.getMinPanY() - editor.getScrollRangeY(), middleY - editor.getMinPanY());
    }

    public float getZoom() {
        return zoom;
    }

    /** The zoom as it is given, the pan kept (the movieclip editor's zoom buttons set both). */
    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public Vector2 getPan() {
        return pan;
    }

    public void registerInput(SkinnedGroup module) {
        inputModule = module;
    }

    public void unregisterInput(SkinnedGroup module) {
        if (inputModule == module) inputModule = null;
    }

    public void registerEditor(SkinnedGroup module) {
        activeModule = module;
    }

    /*----------------------------------------------------------*\
    |*                         Accessors                        *|
    \*----------------------------------------------------------*/

    public AssetLoader getAssetLoader() {
        return _assetsRef;
    }

    /** The widgets' name for getAssetLoader. */
    public AssetLoader getAssets() {
        return getAssetLoader();
    }

    /** The dialogs' name for getGameContext. */
    public GameContext getGame() {
        return project;
    }

    /** The session: the editor's settings (left-handed mode, hints) live there. */
    public EditorState getSettings() {
        return state;
    }

    public GameContext getGameContext() {
        return project;
    }

    public EditorState getEditorState() {
        return state;
    }

    public Renderer getRenderer() {
        return renderer;
    }

    /** The tool modules' name for getRenderer. */
    public Renderer getPainter() {
        return renderer;
    }

    /** The screen buffer the canvas is drawn into. */
    public FrameBuffer getBuffer() {
        return renderer.getFrameBuffer();
    }

    public Theme getTheme() {
        return theme;
    }

    public Board getBoard() {
        return board;
    }

    public AnimateToolsModule getAnimateTools() {
        return animateTools;
    }

    public MovieclipEditor getMovieclipTools() {
        return movieclipTools;
    }

    public int getMode() {
        return mode;
    }

    /*----------------------------------------------------------*\
    |*                           Dialogs                        *|
    \*----------------------------------------------------------*/

    public void showDialog(BaseDialog dialog) {
        pruneDialogs();
        dialogs.add(dialog);
        dialog.show(getStage(), 0);
    }

    /** The movieclip editor's name for showDialog. */
    public void pushScreen(BaseDialog dialog) {
        showDialog(dialog);
    }

    private void pruneDialogs() {
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (!dialogs.get(i).isDialogShowing()) dialogs.remove(i);
        }
    }

    public void showMessage(String title, String text) {
        MessageDialog dialog = new MessageDialog(this);
        dialog.showMessage(title, text);
        showDialog(dialog);
    }

    /** Busy from the start of a background task (save, import) while its dialog is up. */
    public boolean isBusy() {
        pruneDialogs();
        busy = busy && !dialogs.isEmpty();
        return busy;
    }

    public void onBackgroundTaskStarted() {
        busy = true;
    }

    /** After a system dialog (file chooser) opened: redraw everything. */
    public void onDialogOpened() {
        refreshView();
    }

    /** The movieclip editor's name for onDialogOpened. */
    public void refreshScreen() {
        onDialogOpened();
    }

    /** After the rules (1, 2, 3) or the guidelines: the submission form, the name to publish under. */
    public void showSubmitStickfigureFormDialog() {
        GallerySubmitDialog dialog = new GallerySubmitDialog(this);
        dialog.setup(getAssetLoader());
        showDialog(dialog);
    }

    /** The main, project and view menus: the project options (no other menu dialog exists). */
    public void showMainMenu() {
        showProjectMenu();
    }

    public void showProjectMenu() {
        ProjectOptionsDialog dialog = new ProjectOptionsDialog(this);
        dialog.build();
        showDialog(dialog);
    }

    public void showViewMenu() {
        showProjectMenu();
    }

    public void openSettings() {
        showProjectMenu();
    }

    /** The stage menu: the current frame's camera. */
    public void showStageMenu() {
        if (!(board.getCurrentFrame() instanceof Frame)) return;
        CameraDialog dialog = new CameraDialog(this, board);
        dialog.setup(((Frame) board.getCurrentFrame()).getFrameProperties(), project, state,
                getAssetLoader().get(Settings.ATLAS_MAIN, TextureAtlas.class, true));
        showDialog(dialog);
    }

    /** The libraries (figures, sprites, movieclips, sounds, fonts) are one asset browser. */
    public void showLibrary() {
        AssetBrowserDialog dialog = new AssetBrowserDialog(this);
        dialog.setup(getAssetLoader());
        showDialog(dialog);
    }

    /** The movieclip editor's name for showLibrary. */
    public void openLibrary() {
        showLibrary();
    }

    /** The project's sounds, a button each: the module shown shows the options of the one chosen. */
    public void openSoundLibrary() {
        if (project.sounds.isEmpty()) {
            showLibrary();
            return;
        }
        showDialog(new BaseDialog(this) {
            {
                buildDialog(Settings.getString("sounds"));
                for (int i = 0; i < project.sounds.size(); i++) {
                    final int index = i;
                    TextButton button = createDefaultTextButton(project.sounds.get(i).name);
                    button.addListener(new ChangeListener() {
                        @Override
                        public void changed(ChangeEvent event, Actor actor) {
                            hideDialog();
                            if (mode == MODE_MOVIECLIP) movieclipTools.showSoundOptions(index);
                            else animateTools.onShowSoundDialog(index);
                        }
                    });
                    addToContent(button).width(getXLargeWidth());
                    newRow();
                }
                addButton(createDefaultTextButton(Settings.getString("close")), null);
            }
        });
    }

    public void openFontLibrary() {
        showLibrary();
    }

    public void openTutorial() {
        HelpDialog dialog = new HelpDialog(this);
        dialog.show(getAssetLoader());
        showDialog(dialog);
    }

    public void showMovieclipOptions(MovieClip clip) {
        MovieclipOptionsDialog dialog = new MovieclipOptionsDialog(this);
        dialog.setup(animateTools, clip.getLineIndex());
        showDialog(dialog);
    }

    public void showStickfigureOptions(Stickfigure figure, boolean editable) {
        StickfigurePreviewDialog dialog = new StickfigurePreviewDialog(this);
        dialog.loadStickfigure(figure.getLibraryIndex());
        showDialog(dialog);
    }

    /*----------------------------------------------------------*\
    |*                       Modes and views                    *|
    \*----------------------------------------------------------*/

    /**
     * Switches modules: 0 animate, 1 create (stickfigure editor), 2 movieclip editor. The animate
     * module's panes (animate, camera, library) are its own (AnimateToolsModule.setMode) and are
     * no modes of the screen.
     */
    public void setMode(int mode) {
        showModule(mode);
    }

    /** 0 animate, 1 create (stickfigure editor), 2 movieclip editor: shows that mode's module. */
    private void showModule(int mode) {
        if (playing) setPlaying(false);
        // Each mode keeps its own view (pan x, pan y, zoom): leaving an editor gives the view back.
        if (mode != this.mode) {
            modeViews[this.mode] = new float[] {pan.x, pan.y, zoom};
            if (modeViews[mode] != null) {
                pan.set(modeViews[mode][0], modeViews[mode][1]);
                zoom = modeViews[mode][2];
            }
        }
        this.mode = mode;
        state.setMode(mode);
        animateTools.setVisible(mode == MODE_ANIMATING);
        createTools.setVisible(mode == MODE_CREATING);
        movieclipTools.setVisible(mode == MODE_MOVIECLIP);
        board.setVisible(mode == MODE_ANIMATING);
        if (clipBoard != null) clipBoard.setVisible(mode == MODE_MOVIECLIP);
        placeCanvasInput();
        // Back in the animate mode, the library list shows the figure the stickfigure editor added,
        // and the header the zoom given back.
        if (mode == MODE_ANIMATING) {
            animateTools.refreshNewLibraryList();
            animateTools.onHeaderSize(zoom);
        }
        // So do the movieclip editor's lists of library stickfigures and the project's sprites.
        if (mode == MODE_MOVIECLIP) {
            movieclipTools.reloadMovieclips();
            movieclipTools.reloadSpriteLibrary();
        }
        refreshView();
    }

    public void setToolMode(int toolMode) {
        this.toolMode = toolMode;
    }

    public int getToolMode() {
        return toolMode;
    }

    /** 2 hides the node handles on the canvas, 0 shows them. */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    public void setOverlayMode(int overlayMode) {
        this.overlayMode = overlayMode;
    }

    public void setOnionSkinEnabled(boolean enabled) {
        onionSkin = enabled;
    }

    /** Plays the movieclip editor's clip, or stops it. */
    public void setTweenPreview(boolean preview) {
        if (preview && clipBoard != null) clipBoard.refreshLoopFrame();
        tweenPreview = preview;
        setPlaying(preview);
    }

    public void highlightNodes(ArrayList<SceneNode> nodes) {
        highlighted = nodes;
    }

    /** Has every module redraw. */
    public void refreshView() {
        if (!ready) return;
        animateTools.expand();
        createTools.expand();
        movieclipTools.expand();
    }

    /** Enters the stickfigure editor with the figure (null: a new one); returnMode is the mode to go back to. */
    public void openStickfigureEditor(Stickfigure figure, int returnMode) {
        createTools.openStickfigure(figure, returnMode);
    }

    /** The stickfigure editor's kept edit of library figure index (GameContext.setStickfigure), to the figures of a clip in the movieclip editor that is not in the library too, while that clip is not disposed. */
    public void setLibraryStickfigure(int index, Stickfigure figure, int[] oldIndices) {
        project.setStickfigure(index, figure, oldIndices);
        if (isEditedClipOutsideLibrary()) GameContext.setDefinition(editedClip.frames, figure, oldIndices);
    }

    /** Whether the movieclip editor's clip is one outside the library, not disposed since. */
    private boolean isEditedClipOutsideLibrary() {
        return editedClip != null && editedClip.frames != null && !project.movieclips.contains(editedClip);
    }

    /** Whether the figure's nodes can be dragged on the canvas. */
    public void setStickfigureEditable(Stickfigure figure, boolean editable) {
        editor.setFigureLocked(!editable, figure);
        refreshView();
    }

    /** Enters the movieclip editor on the clip (null: a new one), its frames in the strip. */
    public void openMovieclipEditor(MovieclipData clip, int frameIndex, boolean record) {
        if (clip == null) clip = new MovieclipData();
        if (clipBoard == null) {
            clipBoard = new Board(this, clip, project, state, renderer,
                    getAssetLoader().get(Settings.ATLAS_UI, TextureAtlas.class, true),
                    getAssetLoader().get(Settings.ATLAS_ICONS, TextureAtlas.class, true),
                    getAssetLoader().get(Settings.FONT_REGULAR, BitmapFont.class, true), width,
                    384 * Settings.scale / Math.max(1f, width), true);
            // A tapped frame of the clip becomes the selected keyframe, whose tools show. (The
            // editor's own FrameListener is for the reference frame picked among the project's.)
            clipBoard.setListener(new FrameListener() {
                @Override
                public void onSelectionChanged(int index, boolean overlap) {
                    state.selectFrame(clipBoard.getCurrentFrame());
                    movieclipTools.updatePaneForSelection();
                }

                @Override
                public void onCleared() {
                }
            });
            getStage().addActor(clipBoard);
        } else {
            clipBoard.setModel(clip);
        }
        movieclipTools.setControllers(editor, clipBoard);
        movieclipTools.setCurrentMovieclip(clip);
        // Another clip starts with no reference frame or picture of the one edited before (which may be disposed since).
        if (clip != editedClip) movieclipTools.resetState();
        if (frameIndex >= 0) clipBoard.setCurrentFrame(frameIndex);
        editedClip = clip;
        showModule(MODE_MOVIECLIP);
        // The editor's history starts with entering it: undoing that leaves the editor.
        if (record) {
            MovieclipScreenEnterAction enter = state.obtainAction(MovieclipScreenEnterAction.class);
            enter.initialize(clip, clipBoard.getCurrentFrameIndex());
            state.recordUserAction(enter);
        }
    }

    /** The movieclip editor's name for openMovieclipEditor: undo and redo reopen the clip there. */
    public void restoreLayout(MovieclipData clip, int frameIndex, boolean record) {
        openMovieclipEditor(clip, frameIndex, record);
    }

    /** Leaves the movieclip editor for the animate mode; the leaving is an undo step there. */
    public void goToHome() {
        leaveMovieclipEditor(true);
    }

    /**
     * Leaves the movieclip editor for the animate mode. Recorded, undo in the animate mode opens
     * the clip again on the frame it was left on.
     */
    public void leaveMovieclipEditor(boolean record) {
        if (mode != MODE_MOVIECLIP) return;
        if (!record || editedClip == null) {
            showModule(MODE_ANIMATING);
            // The clip's frame selected there is none of the animation's: the shown frame is selected, as at the start, and its pane shown.
            state.selectFrame(board.getCurrentFrame());
            animateTools.onSelectionChanged();
            return;
        }
        MovieclipScreenExitAction exit = state.obtainAction(MovieclipScreenExitAction.class);
        exit.initialize(editedClip, clipBoard.getCurrentFrameIndex());
        // The action's redo does the leaving, so the step lands in the animate mode's history.
        exit.redo();
        state.recordUserAction(exit);
    }

    /** The exit action's name for leaving: locked, the movieclip editor is closed. */
    public void setLocked(boolean locked, boolean record) {
        if (locked) leaveMovieclipEditor(record);
    }

    /** The exit action's name for refreshMovieclips: a library clip left the editor, changed. */
    public void addLayout(MovieclipData clip) {
        refreshMovieclips();
    }

    /*----------------------------------------------------------*\
    |*                  Putting things in the scene              *|
    \*----------------------------------------------------------*/

    /** Where a new element goes: the middle of the canvas, in scene units. */
    public float centreX() {
        return (width * 0.5f - pan.x) / zoom;
    }

    public float centreY() {
        return (height * 0.5f - pan.y) / zoom;
    }

    private void addElement(Element element, boolean place, boolean select) {
        if (place) element.setPosition(centreX(), centreY());
        getShownFrame().insertFigureAt(element, -1, getShownBoard().getModel());
        recordAdded(getShownFrame(), element, null);
        refreshView();
    }

    /**
     * The target (a node), else the selected element or text field, before a change from a field
     * of its pane (recordChange).
     */
    public void recordPaneChange(Object target, Object field) {
        recordChange(target != null ? target : state.getSelectedTextfield() != null ? state.getSelectedTextfield() : state.getSelectedStickfigure() != null
                ? state.getSelectedStickfigure() : state.getSelectedSprite() != null ? state.getSelectedSprite() : state.getSelectedMovieclip(), field);
    }

    /**
     * The element or text field before a change, as an undo step. With nothing recorded since, a
     * change from the same pane field stays in the step that field began, and so does the record
     * a setter makes itself (field null) right after a pane field's. An undo or redo ends the run.
     */
    public void recordChange(Object target, Object field) {
        if (target == null || target == paneTarget && state.peekUndoAction() == paneAction && paneField != null
                && (field == null || field == paneField) && paneSteps == state.getHistorySteps()) return;
        paneAction = changeAction(target);
        state.recordUserAction(paneAction);
        paneField = field;
        paneTarget = target;
        paneSteps = state.getHistorySteps();
    }

    /**
     * The change action, its state before taken, for a text field, node, stickfigure, sprite, frame,
     * frame camera or movieclip, or for the shown frame's draw order (its figures).
     */
    private UserAction changeAction(Object target) {
        if (target instanceof ArrayList) {
            // The shown frame's figures (the Layer field): its draw order.
            MassFigureOrderChangeAction action = state.obtainAction(MassFigureOrderChangeAction.class);
            action.initialize(getShownFrame(), null, (short) 0);
            return action;
        }
        if (target instanceof TextfieldBox) {
            TextfieldBoxChangeAction action = state.obtainAction(TextfieldBoxChangeAction.class);
            action.initialize((TextfieldBox) target);
            return action;
        } else if (target instanceof SceneNode) {
            StickNodeChangeAction action = state.obtainAction(StickNodeChangeAction.class);
            action.initialize((SceneNode) target);
            return action;
        } else if (target instanceof Stickfigure) {
            StickfigureChangeAction action = state.obtainAction(StickfigureChangeAction.class);
            action.initialize((Stickfigure) target);
            return action;
        } else if (target instanceof Sprite) {
            SpriteChangeAction action = state.obtainAction(SpriteChangeAction.class);
            action.initialize((Sprite) target);
            return action;
        } else if (target instanceof Frame) {
            FrameChangeAction action = state.obtainAction(FrameChangeAction.class);
            action.initialize((Frame) target);
            return action;
        } else if (target instanceof Camera) {
            FrameCameraChangeAction action = state.obtainAction(FrameCameraChangeAction.class);
            action.initialize((Camera) target);
            return action;
        }
        MCReferenceChangeAction action = state.obtainAction(MCReferenceChangeAction.class);
        action.initialize((MovieClip) target);
        return action;
    }

    /** An element or text field just put into the frame becomes an undo step. */
    private void recordAdded(NodeTimelineEditor frame, Element element, TextfieldBox textfield) {
        StickfigureAddAction action = state.obtainAction(StickfigureAddAction.class);
        action.initialize(frame, getShownBoard().getModel());
        if (element != null) action.add(element);
        else action.add(textfield);
        state.recordUserAction(action);
    }

    public void addStickfigure(Stickfigure figure, boolean place, boolean select) {
        addElement(figure, place, select);
        if (select) state.selectStickfigure(figure);
    }

    public void addSprite(Sprite sprite) {
        addSprite(sprite, true, true);
    }

    public void addSprite(Sprite sprite, boolean place, boolean select) {
        addElement(sprite, place, select);
        if (select) state.selectSprite(sprite);
    }

    public void addTextfield(TextfieldBox textfield, boolean place, boolean select) {
        if (!(getShownFrame() instanceof Frame)) return;
        if (place) textfield.setPosition(centreX(), centreY());
        Frame frame = (Frame) getShownFrame();
        if (frame.addPropIfRoom(textfield, frame.getProps().size())) {
            recordAdded(frame, null, textfield);
            if (select) state.selectTextfield(textfield);
        }
        refreshView();
    }

    /** An instance of a library movieclip into the frame. */
    public void addMovieclip(MovieClip clip, boolean place, boolean select) {
        addElement(clip, place, select);
        if (select) state.selectMovieclip(clip);
        if (select) animateTools.onSelectionChanged();
    }

    /** A movieclip into the project's library. */
    public void addMovieclip(MovieclipData clip) {
        project.addMovieclip(clip);
        refreshMovieclipList();
    }

    /** The edited clip goes to the library when it is not there yet, and the editor is left. */
    public void saveMovieclip(MovieclipData clip) {
        if (!project.movieclips.contains(clip)) addMovieclip(clip);
        goToHome();
    }

    /** A movieclip read from a file into the project's library. */
    public void addImportedMovieclip(MovieclipData clip) {
        addMovieclip(clip);
    }

    public void refreshMovieclips() {
        refreshMovieclipList();
    }

    /** An imported or grouped sprite into the project's library. */
    public void addSprite(NamedNode sprite) {
        addLibrarySprite(sprite);
    }

    public void addLibrarySprite(NamedNode sprite) {
        project.addLibrarySprite(sprite);
        animateTools.onSpriteLibraryChanged();
        movieclipTools.refreshSpriteLibrary();
        refreshView();
    }

    public void refreshMovieclipList() {
        animateTools.refreshMovieclipLibraryList();
        refreshView();
    }

    /** The newest movieclip of the library becomes the selected one of the movieclip editor. */
    public void selectLatestMovieclip() {
        refreshView();
    }

    public void sortAll() {
        refreshView();
    }

    /*----------------------------------------------------------*\
    |*                         Duplicates                       *|
    \*----------------------------------------------------------*/

    public void duplicateStickfigure(Stickfigure figure, boolean select, Frame frame, float offset) {
        Stickfigure copy = new Stickfigure(figure, true);
        copy.setPosition(figure.getX() + offset, figure.getY() - offset);
        frame.insertFigureAt(copy, -1, project);
        recordAdded(frame, copy, null);
        if (select) state.selectStickfigure(copy);
        refreshView();
    }

    public void duplicateSprite(Sprite sprite, Frame frame, float offset) {
        Sprite copy = new Sprite(sprite);
        copy.setPosition(sprite.getX() + offset, sprite.getY() - offset);
        frame.insertFigureAt(copy, -1, project);
        recordAdded(frame, copy, null);
        refreshView();
    }

    public void duplicateMovieclip(MovieClip clip, Frame frame) {
        MovieClip copy = new MovieClip(clip, frame);
        copy.setPosition(clip.getX() + project.getPasteOffset(), clip.getY() - project.getPasteOffset());
        frame.insertFigureAt(copy, -1, project);
        recordAdded(frame, copy, null);
        refreshView();
    }

    public void duplicateTextfield(TextfieldBox textfield) {
        TextfieldBox copy = new TextfieldBox(textfield);
        copy.setPosition(textfield.getX() + project.getPasteOffset(), textfield.getY() - project.getPasteOffset());
        addTextfield(copy, false, true);
    }

    /** The clip instance is replaced by a fresh one of the same clip, in the same place. */
    public void replaceMovieclip(MovieClip clip) {
        if (!(getShownFrame() instanceof Frame)) return;
        Frame frame = (Frame) getShownFrame();
        MovieClip copy = new MovieClip(clip, frame);
        copy.setPosition(clip.getX(), clip.getY());
        frame.removeFigure(clip);
        frame.insertFigureAt(copy, clip.getId(), project);
        refreshView();
    }

    /*----------------------------------------------------------*\
    |*                         Editing                          *|
    \*----------------------------------------------------------*/

    /** The animate module's name for addSprite: a library sprite (or group) into the frame. */
    public void editNode(Element element, boolean place, boolean select) {
        if (element instanceof Sprite) addSprite((Sprite) element, place, select);
        else if (element instanceof Stickfigure) addStickfigure((Stickfigure) element, place, select);
    }

    public void editText(TextfieldBox textfield) {
        state.selectTextfield(textfield);
        refreshView();
    }

    public void editSprite(Sprite sprite, NodeTimelineEditor frame, Object properties) {
        editNode(sprite, true, true);
    }

    public void editStickfigureInPlace(Stickfigure figure, boolean enabled, NodeTimelineEditor frame, Object properties) {
        setStickfigureEditable(figure, enabled);
    }

    /** After an undo or redo changed a text field's properties. */
    public void refreshTextfieldBox(TextfieldBox textfield) {
        refreshView();
    }

    public void addPolyAnchor(SceneNode node) {
        createTools.addPolyAnchor(node);
    }

    public void removePolyAnchor(SceneNode node) {
        createTools.removePolyAnchor(node);
    }

    /*----------------------------------------------------------*\
    |*                   Files, sounds and export                *|
    \*----------------------------------------------------------*/

    /**
     * Opens the project file in place of the one shown, on its first frame. The file is read into a
     * scratch project first, so one that cannot be read (cut short, or not a project) leaves the
     * shown project as it is.
     */
    public void openProject(FileHandle file) {
        GameContext scratch = new GameContext();
        scratch.setFontRegistry(project.getFontRegistry());
        int propId = GameContext.nextPropId;
        try {
            scratch.open(file);
            project.open(file);
        } catch (IOException | RuntimeException e) {
            GameContext.nextPropId = propId;
            Gdx.app.error("AppContext", "Opening " + file.path() + " failed", e);
            showMessage(Settings.getString("errorOpeningTitle"), Settings.getString("errorOpeningInfo2"));
            return;
        } finally {
            scratch.dispose();
        }
        // The steps of the project shown before hold its frames and figures, which Open disposed.
        state.clearAllUserActions();
        state.clearSelection();
        board.setModel(project);
        board.setCurrentFrame(0);
        // With nothing selected the side pane shows the opened project's settings (its title).
        animateTools.onSelectionChanged();
        // The library pages list the opened project's figures, sprites and clips.
        animateTools.onNewLibraryChanged();
        animateTools.onSpriteLibraryChanged();
        animateTools.onMovieclipLibraryChanged();
        // The toolbars show the opened project's tweening, the side pane its frame rate, the header its name.
        animateTools.onPlaybackSettingsChanged();
    }

    /** A stickfigure file into the project's library; false when the file could not be read. */
    public boolean importStickfigure(FileHandle file) {
        Stickfigure figure = project.readStickfigure(file);
        // A library figure is named after its file.
        if (figure != null) figure.setName(file.nameWithoutExtension());
        if (figure != null) project.addStickfigure(figure);
        // The library's page of stickfigures lists it at once.
        animateTools.onNewLibraryChanged();
        movieclipTools.reloadMovieclips();
        refreshView();
        return figure != null;
    }

    public void importSound(FileHandle file) {
        project.sounds.add(new NamedResource(Gdx.audio.newSound(file), file.nameWithoutExtension()));
        refreshView();
    }

    public void playSound(int index) {
        project.sounds.get(index).sound.play();
    }

    /** The frames that play the sound play none (a new clip's in the editor too). */
    public void removeSound(int index) {
        project.removeSound(index);
        if (isEditedClipOutsideLibrary()) GameContext.unlinkSound(editedClip.frames, index);
        refreshView();
    }

    /**
     * The picked images become library items, scaled by options 2 and 3 (smoothed when option 1,
     * anti-alias, is set), and go to the callback's onSpritesImported with the name (0) and type (4).
     */
    public void importImages(ArrayList<Pixmap> images, Object[] options, GameCallback callback) {
        ArrayList<Item> items = new ArrayList<Item>();
        for (Pixmap image : images) {
            int w = Math.max(1, Math.round(image.getWidth() * Math.abs((Float) options[2])));
            int h = Math.max(1, Math.round(image.getHeight() * Math.abs((Float) options[3])));
            Pixmap scaled = new Pixmap(w, h, Pixmap.Format.RGBA8888);
            scaled.setFilter((Boolean) options[1] ? Pixmap.Filter.BiLinear : Pixmap.Filter.NearestNeighbour);
            scaled.drawPixmap(image, 0, 0, image.getWidth(), image.getHeight(), 0, 0, w, h);
            try {
                items.add(new Item("", scaled));
            } catch (IOException e) {
                Gdx.app.error("AppContext", "image not encoded", e);
            }
            scaled.dispose();
        }
        callback.onSpritesImported(items, (String) options[0], (String) options[4]);
    }

    /**
     * The sprite's picture, where the sprite library lacks it (a sprite group's sprite holds none), into
     * the library under the picture's name, with " (n)" added while the movieclip editor finds the
     * name taken (isSpriteNameAvailable).
     */
    public void saveSprite(Sprite sprite) {
        Item item = sprite.getItem();
        if (item == null || project.librarySprites.contains(item)) return;
        String name = item.getName();
        for (int suffix = 1; !movieclipTools.isSpriteNameAvailable(name); suffix++) name = item.getName() + " (" + suffix + ")";
        item.setName(name);
        addLibrarySprite(item);
    }

    /** The current frame's background back to its plain colour: the gradient goes. */
    public void clearBackground(boolean overwrite) {
        if (board.getCurrentFrame() instanceof Frame) ((Frame) board.getCurrentFrame()).setUsingGradient(false);
        refreshView();
    }

    /**
     * Records the animation as a video: the platform's encoder takes the settings, and the animation
     * plays once from its first frame as playback plays it, the frames strip hidden too. When
     * playing stops, after the last frame or by the user, the recording stops (setPlaying) and the
     * export message tells what the platform answered.
     */
    public void startRecording(String name, int width, int height, int bitRate, int frameRate, boolean audio,
            boolean microphone, boolean hardwareEncoder, int quality, boolean keepOriginal) {
        Settings.platform.startRecording(name, width, height, bitRate, frameRate, audio, microphone, hardwareEncoder, quality, keepOriginal);
        recordingPath = Settings.storageRoot + name + ".mp4";
        board.setCurrentFrame(0);
        board.setVisible(false);
        setPlaying(true);
    }

    /** The gallery needs a signed-in account: without one the sign-in notice shows. */
    public void submitToGallery(String name) {
        if (!Settings.platform.hasGalleryAccount()) {
            GalleryNoticeDialog notice = new GalleryNoticeDialog(this);
            notice.build();
            showDialog(notice);
            return;
        }
        Gdx.app.log("AppContext", "No gallery on this platform: " + name);
    }

    /*----------------------------------------------------------*\
    |*                        Frame camera                      *|
    \*----------------------------------------------------------*/

    public void copyCamera(Camera camera) {
        copiedCamera = camera;
    }

    public void pasteCamera(Camera camera) {
        if (copiedCamera != null && camera != null) camera.copyFrom(copiedCamera);
        refreshView();
    }

    /** The view goes back to the scene's origin at zoom 1. */
    public void resetCamera(boolean position, boolean zoomToo) {
        if (position) pan.set(0f, 0f);
        if (zoomToo) zoom = 1f;
        refreshView();
    }

    @Override
    public void dispose() {
        if (tweenFrame != null) tweenFrame.dispose();
        ready = false;
        for (int i = dialogs.size() - 1; i >= 0; i--) dialogs.get(i).dispose();
        dialogs.clear();
        if (board != null) board.dispose();
        if (clipBoard != null) clipBoard.dispose();
        if (state != null) state.dispose();
        if (fonts != null) fonts.dispose();
        if (renderer != null) renderer.dispose();
        if (filters != null) filters.dispose();
        ThumbnailCache.dispose();
        super.dispose();
    }
}
