/*
 * Builds and runs the side panel of the movieclip editor in libGDX scene2d. create lays out a
 * timeline bar at the top, a bottom bar, and six scroll panes of tool panels that share one size
 * and position; only the active pane is attached at a time. Tool panels call back into the
 * listener methods here. Most of them look up the current selection in the shared EditorState,
 * return when nothing fitting is selected, pass the change to the EditorController or the Board,
 * and refresh the panels that show it. updatePaneForSelection, updateVisibility and setImportMode
 * swap the active pane. The class also keeps the reference texture, the import and save dialogs,
 * camera pan and zoom, and the save flow, which writes on a background thread and reports back on
 * the render thread.
 */
package app.editor;

import app.ui.AssetLoader;
import app.ui.GameCallback;
import app.ui.EventSink;
import app.ui.ResultCallback;

import app.render.AppContext;
import app.render.Camera;
import app.render.Element;
import app.render.Visitor;

import app.render.Renderer;

import app.dialogs.AboutDialog;
import app.dialogs.BaseDialog;
import app.dialogs.ConfirmDialog;
import app.dialogs.ExitMovieclipDialog;
import app.dialogs.ExportAnimationDialog;
import app.dialogs.HelpDialog;
import app.dialogs.ImportErrorDialog;
import app.dialogs.ImportSoundDialog;
import app.dialogs.ListChoiceDialog;
import app.dialogs.MessageDialog;
import app.dialogs.MessageDialog2;
import app.dialogs.NameDialog;
import app.dialogs.OptionsDialog;
import app.dialogs.PromptDialog;
import app.dialogs.SaveSpriteDialog;
import app.dialogs.SoundDialog;
import app.dialogs.SavingDialog;
import app.dialogs.SpriteDialog;
import app.dialogs.TweenLoopProtectionDialog;
import app.dialogs.SpritesImportDialog;
import app.dialogs.ImportSpritesDialog;
import app.dialogs.TextDialog;
import app.dialogs.ProRequiredDialog;

import app.ui3.ChoicePanel;
import app.ui3.FiltersPanel;
import app.ui3.FormPanel;
import app.ui3.FormScrollPane;
import app.ui3.FrameToolsPanel;
import app.ui3.JointToolsPanel;
import app.ui3.KeyframeToolsPanel;
import app.ui3.MovieclipLibraryPanel;
import app.ui3.NetworkPingPanel;
import app.ui3.NodeToolsPanel;
import app.ui3.ScrollPagerLite;
import app.ui3.SpriteLibraryPanel;
import app.ui3.SpriteToolsPanel;
import app.ui3.StickfigureExtrasPanel;
import app.ui3.StickfigureToolsPanel;
import app.ui3.TimelinePanel;
import app.ui3.TweenToolsPanel;

import app.ui2.Settings;
import app.ui2.Theme;

import app.editor2.NodeTimelineEditor;
import app.editor2.EditorState;
import app.editor2.Frame;
import app.editor2.GameContext;
import app.editor2.Palette;

import app.movieclip.MovieclipData;

import app.scene.sprite.Item;
import app.scene.sprite.NamedNode;
import app.scene.sprite.NodeSet;
import app.scene.sprite.Sprite;
import app.scene.sprite.StateNode;

import scene.SceneNode;
import scene.Movable;
import scene.Stickfigure;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Stack;

import org.pelmelix.sticknodes.data.useractions.MassFigureOrderChangeAction;
import org.pelmelix.sticknodes.data.useractions.UserAction;

/**
 * MovieclipEditor.java
 *
 * Master controller/view which handles display of the movieclip editing
 * interface and components
 */
public class MovieclipEditor extends SkinnedGroup implements GameCallback, ResultCallback, Visitor, EditorView, FrameListener, MovieclipToolsListener {

    // Scroll panes, one of which is attached at a time
    private FormScrollPane libraryPane;
    /**
     * Pane attached while a stickfigure is selected. It holds the stickfigure tools, the filters
     * panel that wraps nodeTools, and toolCell. Its layout override scrolls to the target after
     * every layout for as long as it is the active pane.
     */
    private FormScrollPane stickfigurePane;
    /**
     * Pane attached for selection type 6. It holds the sprite tools and the filters panel that
     * wraps spriteNodeTools, and it has the same scroll-on-layout override as stickfigurePane.
     */
    private FormScrollPane spritePane;
    /**
     * Pane holding only importTools. setImportMode(true) attaches it, and while sliderActive is
     * set neither updatePaneForSelection nor updateVisibility will swap it out.
     */
    private FormScrollPane importPane;
    /**
     * Every panel built in create, in build order. create refreshes them and dispose disposes
     * them, both walking the list from its last entry down.
     */
    private ArrayList<FormPanel> toolPanels;

    /**
     * Panel fixed at the top of the group. draw paints it in a second scissor pass of its own,
     * apart from the active pane.
     */
    private TimelinePanel timelineBar;
    /**
     * Panel placed at y 0. Every scroll pane is positioned just above its height, so its height
     * must be known before the panes are placed.
     */
    private NetworkPingPanel bottomBar;
    /**
     * Frame panel at the top of defaultPane. It shows the unsaved mark through setUnsaved and is
     * refreshed after zoom, reference frame and snapping changes.
     */
    private FrameToolsPanel frameTools;
    private TweenToolsPanel tweenTools;
    /**
     * Second tween panel, built with the true flag, alone in tweenPane, which tool mode 3
     * attaches. Each tween change updates both tween panels so they show the same values.
     */
    private TweenToolsPanel tweenToolsAlt;
    /**
     * Pager with two pages: page 0 is movieclipLibrary and page 1 is spriteLibrary.
     * openStickfigurePicker and openSpritePicker pick the page by these indices.
     */
    private ScrollPagerLite libraryTools;
    private MovieclipLibraryPanel movieclipLibrary;
    private SpriteLibraryPanel spriteLibrary;
    /**
     * Keyframe panel in libraryPane, which selection type 3 attaches. selectFrame gives it the
     * reference index and resetState sets that index back to -1.
     */
    private KeyframeToolsPanel keyframeTools;
    private StickfigureToolsPanel stickfigureTools;
    private NodeToolsPanel nodeTools;
    private FiltersPanel stickfigureFilters;
    private JointToolsPanel jointTools;
    private StickfigureExtrasPanel stickfigureExtras;
    private SpriteToolsPanel spriteTools;
    /**
     * Filter content for sprites, shown inside spriteFilters. Filter changes refresh both this
     * panel and nodeTools, because either kind of figure may be the selection.
     */
    private NodeToolsPanel spriteNodeTools;
    private FiltersPanel spriteFilters;
    /**
     * Choice panel shown by setImportMode with a title, a message and the listener that gets the
     * choice.
     */
    private ChoicePanel importTools;

    /**
     * Clip under edit. A library index below 0 means it is not stored in the library yet.
     * leaveOrAsk, saveOrPromptCurrent, saveMovieclipToFile and dispose each test that.
     */
    private MovieclipData currentMovieclip;
    /**
     * Set by setUnsaved and read by leaveOrAsk; setCurrentMovieclip and a successful save clear
     * it.
     */
    private boolean unsaved;

    /**
     * Dialog of the running image import. onAction replaces it; onImageLoaded, onImportFinished
     * and onSpritesImported hide it if it is on a stage and drop it. After that, onProgress does
     * nothing.
     */
    private MessageDialog progressDialog;

    // Cell holding either the joint tools or the stickfigure extras
    private Cell<FormPanel> toolCell;

    /**
     * Reference image handed to the editor. It is either the editor's preview buffer texture
     * (imageOwned false) or a texture built from a picked image (imageOwned true).
     */
    private Texture referenceTexture;

    /**
     * Screen-space clip rectangle of the whole group, computed on the first draw.
     */
    private Rectangle scissorBounds;
    /**
     * Screen-space clip rectangle of the timeline bar, computed together with scissorBounds.
     */
    private Rectangle previewScissorBounds;

    /**
     * Loader stored by create; importSound, showHelp and saveMovieclipToFile read it, so they need
     * create to have run.
     */
    private AssetLoader assets;

    // Document which holds the frames and libraries
    private GameContext document;

    // Figure waiting for a node to be picked so that it can be joined to it
    private Element selectedFigure;

    // Selection state (actively referenced during ui refresh)
    private EditorState selection;

    /**
     * Applies figure, node and sprite edits to the canvas. setControllers stores it, and the
     * listener methods call it without a null check.
     */
    private EditorController editor;

    /**
     * Owns the frame strip: keyframe insert, delete, duplicate and nudge, flags, scene size, and
     * the current frame index.
     */
    private Board playbackController;

    // Square painted white, used as panel background
    private TextureRegion squareTexture;

    // Position (view coordinates) of stage
    private Vector2 cameraOffset;

    /**
     * The back handler in act hides whichever of saveDialog, textDialog, nameDialog and
     * optionsDialog is showing first, checked in that order.
     */
    private SaveSpriteDialog saveDialog;
    private OptionsDialog optionsDialog;
    private NameDialog nameDialog;
    private TextDialog textDialog;
    /**
     * Spinner shown by saveMovieclipToFile and hidden by onMovieclipSaved once the background save
     * reports.
     */
    private SavingDialog spinnerDialog;
    /**
     * Kept so that showExitDialog can refuse to open a second exit dialog while one is still on a
     * stage.
     */
    private ExitMovieclipDialog exitDialog;

    // Active scroll pane which needs to be refreshed
    private FormScrollPane activePane;
    /**
     * Every scroll pane, kept only so that dispose can reach the detached ones too.
     */
    private ArrayList<FormScrollPane> panes;
    /**
     * Pane attached for selection type 0 and for tool mode 1: frame tools, tween tools and the
     * library pager.
     */
    private FormScrollPane defaultPane;
    /**
     * Pane attached for tool mode 3; its only content is tweenToolsAlt.
     */
    private FormScrollPane tweenPane;

    /**
     * Index into document.frames of the reference frame; resetState sets it back to 0.
     */
    private int frameIndex = 0;

    // Offset between the reference frame and the current frame when both move together
    private int frameOffset = 0;

    /**
     * When set, syncReferenceFrame moves the reference frame along with playback.
     * onSelectionChanged sets it from withOffset, and selectFrame keeps it across resetState.
     */
    private boolean frameActive = false;

    // Whether the reference texture was created here and must be disposed here
    private boolean imageOwned = false;

    /**
     * setSplitRatio keeps this in 0..1, and selectFrame replaces a value of 0 or below with 0.5.
     */
    private float splitRatio = 0.5F;

    /**
     * Read through isOverlayVisible; resetEditState clears it.
     */
    private boolean overlayVisible = false;

    /**
     * Lets draw compute both scissor rectangles once and reuse them on every later draw.
     */
    private boolean scissorsComputed = false;

    /**
     * Import mode flag. While it is true, updatePaneForSelection and updateVisibility return
     * early, so importPane stays attached.
     */
    private boolean sliderActive = false;

    // What to do once an image has been picked (1 reference image, 2 sprite)
    private int pendingAction = 0;

    /** Sets what the next picked image is for (the photo permission request runs outside). */
    static void setPendingAction(MovieclipEditor editor, int action) {
        // onImageLoaded handles only the values 1 and 2; for any other value it ignores the loaded
        // image.
        editor.pendingAction = action;
    }

    // What to do once the upgrade dialog closes with success
    private int dismissState = 0;

    // The sprite that Replace image gives the next picked picture to (none: the pictures go to the library)
    private Sprite replacedSprite;

    /**
     * Zoom last computed by panZoom, held in 0.02..5. showPaneForState sets it back to 1 when the
     * mode becomes MODE_ANIMATING.
     */
    private float zoomScale = 1.0F;

    /**
     * Calls expand once at construction, and again before each touch down and after each touch up
     * that reaches this group.
     */
    public MovieclipEditor(AppContext aContext, Renderer aRenderer) {
        super(aContext, aRenderer);

        expand();

        addCaptureListeners();
        addListener(new ClickListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                expand();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                expand();
            }
        });
    }

    // Imports a sound to be attached to the selected frame
    private void importSound() {
        // Without storage no dialog is built; the message at 259 is shown instead.
        if (Settings.isStorageAvailable()) {
            ImportSoundDialog itemRenameDialog = new ImportSoundDialog(context, this);
            // setup reads assets, which create stores, so this path needs create to have run.
            itemRenameDialog.setup(assets);
            context.pushScreen(itemRenameDialog);
            context.refreshScreen();
        } else {
            context.showMessage(Settings.getString("errorImportingSoundTitle"), Settings.getString("errorImportSoundInfo4"));
        }
    }

    // Shows help information regarding tweening functionality
    private void showTweeningInfo() {
        context.showMessage(
                Settings.getString("aboutTweeningTitle"),
                Settings.getString("aboutTweeningInfo")
        );
    }

    private void importSprite() {
        // Same storage gate as importSound, with the sprite import texts.
        if (Settings.isStorageAvailable()) {
            ImportSpritesDialog deleteListener = new ImportSpritesDialog(context, this);
            // The dialog is opened before it is pushed. ImportSpritesDialog.presetName, set by
            // requestSpriteImport, is static, so it is already set at this point.
            deleteListener.open();
            context.pushScreen(deleteListener);
            context.refreshScreen();
        } else {
            context.showMessage(Settings.getString("errorImportingTitle"), Settings.getString("errorImportingInfo3"));
        }
    }

    private void setMovieclipBackground() {
        // The event records the last step reached before the platform picker runs.
        Settings.platform.logEvent("last_status_event", "about_to_set_movieclip_background_image");

        // The request task gets this editor and the context; it is shown and pushed like the other
        // dialogs here.
        PromptDialog photoRequestTask = new PhotoRequestTask(this, context);
        photoRequestTask.show();
        context.pushScreen(photoRequestTask);
    }

    // Loads sprite bitmap data into the active screen
    private void loadSpriteImage() {
        Settings.platform.logEvent("last_status_event", "about_to_load_sprite_image");

        // On desktop there is no platform image picker. A fixed file on external storage is read
        // instead, and the method returns whether or not that file was found.
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {

            // Load potential png/jpg sprite files
            FileHandle fileHandle = Gdx.files.external("Stick Nodes/sprite.png");
            // A png is looked for first; the jpg is tried only when no png exists.
            if (!fileHandle.exists()) {
                fileHandle = Gdx.files.external("Stick Nodes/sprite.jpg");
            }

            // When neither file exists nothing is shown at all.
            if (fileHandle.exists()) {
                Pixmap imageData = new Pixmap(fileHandle);

                // The dialog is built with this editor as its second argument and gets the decoded
                // pixmap.
                SpriteDialog spriteDialog = new SpriteDialog(context, this);
                spriteDialog.setImage(imageData);
                context.pushScreen(spriteDialog);
            }
            return;
        }

        // Ask the platform for an image after a short delay
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(250L);
                } catch (InterruptedException e) {
                    // An interrupted wait is only logged; the request is still posted.
                    e.printStackTrace();
                }

                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Set before the request so that the image, when it reaches onImageLoaded,
                        // opens a SpriteDialog.
                        pendingAction = 2;
                        // A false result means the platform refused the request, and the
                        // photos-denied message is shown.
                        if (!Settings.platform.requestImage(MovieclipEditor.this, 3, true)) {
                            context.showMessage(Settings.getString("photosDeniedTitle"),
                                    Settings.format("iosPhotosDenied", Settings.platform.isProBuild() ? "Stick Nodes Pro" : "Stick Nodes"));
                        }
                    }
                });
            }
        }).start();
    }

    private void showMovieclipNameDialog() {
        // Same storage gate as the imports, with the saving texts.
        if (Settings.isStorageAvailable()) {
            // Stored in a field so that the back handler in act can hide it and
            // showOverwriteDialog can pass it on.
            nameDialog = new NameDialog(context, this);
            // A clip with no name yet gets an empty default name.
            nameDialog.setDefaultName(currentMovieclip.getName() != null ? currentMovieclip.getName() : "");
            context.pushScreen(nameDialog);
        } else {
            context.showMessage(Settings.getString("errorSavingMCTitle"), Settings.getString("errorSavingStickfigureInfo"));
        }
    }

    // Selects the reference frame and captures the preview texture
    private void selectFrame(int selectedFrame) {

        // A ratio pushed down to 0 by setSplitRatio would leave nothing of the reference visible,
        // so it comes back to the middle.
        if (splitRatio <= 0.0F) {
            splitRatio = 0.5F;
        }

        // resetState clears frameActive, so the flag is saved here and put back straight after,
        // which keeps playback sync on while frames change.
        boolean currentFrameActive = frameActive;

        resetState();

        frameActive = currentFrameActive;

        frameIndex = selectedFrame;

        // The index must be within document.frames, or get throws; its entries must be Frame
        // instances for the cast to succeed.
        Frame frame = (Frame) document.frames.get(selectedFrame);

        keyframeTools.setReferenceIndex(selectedFrame);
        keyframeTools.refresh();

        // The texture belongs to the editor's preview buffer, so imageOwned stays false and
        // neither resetState nor dispose disposes it.
        referenceTexture = editor.getPreviewBuffer().getColorBufferTexture();
        imageOwned = false;

        // The reference frame is set before the texture so that the editor has both when expand
        // runs.
        editor.setReferenceFrame(frame);

        frameTools.refresh();

        editor.setReferenceTexture(referenceTexture);

        expand();
        editor.expand();
    }

    // Selected stickfigure, or the selected sprite when there is none
    private Element getSelectedFigure() {
        // A stickfigure takes precedence over a sprite. The result is null when neither is
        // selected, and callers return early in that case.
        Element selectedElement = selection.getSelectedStickfigure();
        return selectedElement == null ? selection.getSelectedSprite() : selectedElement;
    }

    @Override
    public void setStrokeWidth(float width) {
        // A width change needs a node; both root and non-root nodes are accepted here.
        if (selection.getSelectedNode() == null) {
            return;
        }

        editor.setStrokeWidth(width, selection.getSelectedNode());
        editor.expand();
    }

    @Override
    public void hide() {
        // Needs a selected sprite; stickfigures are ignored.
        Sprite selectedSprite = selection.getSelectedSprite();
        if (selectedSprite == null) {
            return;
        }

        editor.hide(selectedSprite);
        expand();
    }

    @Override
    public void setLooping(boolean looping) {
        // Only non-root nodes take this setting. jointTools is refreshed because it is the panel
        // that shows node settings.
        if (selection.getSelectedNode() != null && !selection.getSelectedNode().isRoot()) {
            editor.setLooping(looping, selection.getSelectedNode());
            jointTools.refresh();
        }
    }

    @Override
    public void pause() {
        // Steps the selected figure by -1; resume steps it by +1.
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        // The figure stepped is the stickfigure when one is selected, else the sprite.
        editor.step(-1, selectedElement);
    }

    @Override
    public void play() {
        // Deletes the selected keyframe after a confirmation. Without a selected keyframe nothing
        // happens.
        if (selection.getSelectedKeyframe() == null) {
            return;
        }
        // A looping clip's last frame is its first one again: it is explained, not deleted.
        ArrayList<NodeTimelineEditor> frames = currentMovieclip.frames;
        // Only the last entry of the clip's frame list is protected, and only when the clip has a
        // loop frame. Any other keyframe goes on to the confirmation.
        if (currentMovieclip.hasLoopFrame() && selection.getSelectedKeyframe() == frames.get(frames.size() - 1)) {
            TweenLoopProtectionDialog protectionDialog = new TweenLoopProtectionDialog(context);
            protectionDialog.buildContent(context.getAssetLoader());
            context.pushScreen(protectionDialog);
            return;
        }

        // onConfirm reads the selection when the user confirms, not when the dialog opens, so the
        // keyframe selected at that moment is the one deleted.
        ConfirmDialog confirmDialog = new ConfirmDialog(context) {

            @Override
            protected void onConfirm() {
                playbackController.deleteKeyframe(selection.getSelectedKeyframe());
                // The keyframe selection is cleared after the delete so that nothing keeps
                // pointing at the removed keyframe.
                selection.clearKeyframeSelection();

                editor.expand();
                playbackController.expand();
                keyframeTools.refresh();
            }
        };
        confirmDialog.show();
        context.pushScreen(confirmDialog);
    }

    @Override
    public void setVolume(float volume) {
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        editor.setVolume(volume, selectedElement);
        expand();
    }

    /**
     * Fill out default editing/tool panel contents
     */
    @Override
    public void create(AssetLoader assetLoader) {
        // Builds the whole panel: sizes, bars, six panes and every tool panel. It then attaches
        // defaultPane and refreshes every panel. The context must already hold the game context
        // and editor state.
        super.create(assetLoader);

        // Kept for the dialogs opened later and for the background save.
        this.assets = assetLoader;

        // The offset is the screen's pan, by which the canvas is drawn and dragged
        cameraOffset = context.getPan();

        // Three atlases: the main one for the timeline and panel art, the filters one for the
        // filter panels, and the icons one.
        TextureAtlas timelineAtlas = assetLoader.getAsset(Settings.ATLAS_MAIN, TextureAtlas.class, true);
        TextureAtlas featureAtlas = assetLoader.getAsset(Settings.ATLAS_FILTERS, TextureAtlas.class, true);
        TextureAtlas graphicAtlas = assetLoader.getAsset(Settings.ATLAS_ICONS, TextureAtlas.class, true);

        // document and selection are the shared objects that every panel built below also
        // receives.
        document = context.getGameContext();

        selection = context.getEditorState();
        // Compact layout shortens the group and moves the timeline bar; the pane height below is
        // computed differently for it as well.
        boolean isCompact = selection.isCompactLayout();

        // The tint starts at the default tint every time the panel is built.
        Palette.setTint(getDefaultTint());

        squareTexture = timelineAtlas.findRegion("square");

        // The width is fixed at 464 scaled units. For example, at scale 2 the group is 928 wide,
        // and in compact layout it is 688 shorter than the stage.
        if (!isCompact) {
            setSize(Settings.scale * 464.0F, getStage().getHeight());
        } else {
            setSize(Settings.scale * 464.0F, getStage().getHeight() - Settings.scale * 344.0F);
        }

        // One background drawable, shared by every panel built below.
        final Drawable textureRegion = getBackgroundDrawable();

        panes = new ArrayList<>();
        toolPanels = new ArrayList<>();

        // Timeline pane at very top
        timelineBar = new TimelinePanel(this, document, selection);
        // pack gives the bar its natural height; the width is then stretched to the group.
        timelineBar.build(timelineAtlas, textureRegion);
        timelineBar.pack();
        timelineBar.setWidth(getWidth());

        if (!isCompact) {
            // In normal layout the bar sits at the top of the group. In compact layout it is
            // placed against the top of the stage and shifted left by the difference between the
            // stage and group widths.
            timelineBar.setPosition(0.0F, getHeight() - timelineBar.getHeight());
        } else {
            timelineBar.setPosition(-(getStage().getWidth() - getWidth()), getStage().getHeight() - timelineBar.getHeight());
        }

        toolPanels.add(timelineBar);
        addActor(timelineBar);

        // The bottom bar receives the context as well as this editor.
        bottomBar = new NetworkPingPanel(context, this, document, selection);
        bottomBar.initLayout(textureRegion);
        bottomBar.setWidth(getWidth());
        bottomBar.setPosition(0.0F, 0.0F);

        toolPanels.add(bottomBar);
        addActor(bottomBar);

        // 40 scaled units, truncated to an int; at scale 1.5 this gives 60.
        int panelSize = (int) (Settings.scale * 40.0F);

        // Pane height in normal layout: group height minus both bars minus one and a half
        // spacings. For example, 800 - 100 - 60 - 60 = 580 at scale 1. In compact layout the
        // timeline bar is not subtracted and only one spacing is taken off.
        float adjustedSize = getHeight() - timelineBar.getHeight() - bottomBar.getHeight();
        float spacing = panelSize;
        float sizeFactor = adjustedSize - 1.5F * spacing;
        if (isCompact) {
            sizeFactor = getHeight() - bottomBar.getHeight() - spacing;
        }

        // Every pane below gets this same size and position, so swapping panes does not move the
        // content area.
        defaultPane = new FormScrollPane(panelSize, getWidth());
        defaultPane.setSize(getWidth(), sizeFactor);
        float halfSpacing = spacing * 0.5F;
        // Half a spacing above the bottom bar, cast to int so that the pane starts on a whole
        // pixel.
        defaultPane.setPosition(0.0F, (int) (bottomBar.getHeight() + halfSpacing));
        panes.add(defaultPane);

        // Receives editor as it stands when create runs; it is null unless setControllers was
        // called first.
        frameTools = new FrameToolsPanel(this, editor, document, selection);
        frameTools.build(timelineAtlas, graphicAtlas, textureRegion);

        toolPanels.add(frameTools);
        defaultPane.addContent(frameTools);
        defaultPane.row();

        tweenTools = new TweenToolsPanel(this, document, selection);
        tweenTools.build(timelineAtlas, textureRegion, false);

        toolPanels.add(tweenTools);
        defaultPane.addContent(tweenTools);
        defaultPane.row();

        movieclipLibrary = new MovieclipLibraryPanel(this, document, selection);
        movieclipLibrary.build(timelineAtlas, textureRegion);

        spriteLibrary = new SpriteLibraryPanel(this, document, selection);
        spriteLibrary.build(timelineAtlas, textureRegion);

        libraryTools = new ScrollPagerLite(this, document, selection);
        libraryTools.build(getWidth(), timelineAtlas, textureRegion);
        // Page order matters: openStickfigurePicker shows page 0 and openSpritePicker page 1.
        libraryTools.setPages(new FormPanel[]{movieclipLibrary, spriteLibrary},
                new String[]{Settings.getString("libraryToolsNew"), Settings.getString("spriteLibraryToolsTitle")});

        toolPanels.add(libraryTools);
        // The pager spans the full width and is aligned left, unlike the panels added without a
        // width.
        defaultPane.addContent(libraryTools).width(getWidth()).align(Align.left);
        defaultPane.row();

        // Tween pane: same size and position as defaultPane, holding only tweenToolsAlt.
        tweenPane = new FormScrollPane(panelSize, getWidth());
        tweenPane.setSize(getWidth(), sizeFactor);
        tweenPane.setPosition(0.0F, (int) (bottomBar.getHeight() + halfSpacing));
        panes.add(tweenPane);

        tweenToolsAlt = new TweenToolsPanel(this, document, selection);
        tweenToolsAlt.build(timelineAtlas, textureRegion, true);

        toolPanels.add(tweenToolsAlt);
        tweenPane.addContent(tweenToolsAlt);

        // Library pane: same geometry, holding only keyframeTools.
        libraryPane = new FormScrollPane(panelSize, getWidth());
        libraryPane.setSize(getWidth(), sizeFactor);
        libraryPane.setPosition(0.0F, (int) (bottomBar.getHeight() + halfSpacing));
        panes.add(libraryPane);

        keyframeTools = new KeyframeToolsPanel(this, document, selection);
        keyframeTools.build(timelineAtlas, graphicAtlas, textureRegion);

        toolPanels.add(keyframeTools);
        libraryPane.addContent(keyframeTools);

        // The layout override keeps the target in view after content changes, but only while this
        // pane is the active one.
        stickfigurePane = new FormScrollPane(panelSize, getWidth()) {
            @Override
            public void layout() {
                super.layout();
                if (activePane == stickfigurePane) {
                    scrollToTarget(stickfigurePane);
                }
            }
        };
        stickfigurePane.setSize(getWidth(), sizeFactor);
        stickfigurePane.setPosition(0.0F, (int) (bottomBar.getHeight() + halfSpacing));
        panes.add(stickfigurePane);

        stickfigureTools = new StickfigureToolsPanel(this, document, selection);
        stickfigureTools.build(timelineAtlas, graphicAtlas, textureRegion);

        toolPanels.add(stickfigureTools);
        stickfigurePane.addContent(stickfigureTools);
        stickfigurePane.row();

        // nodeTools is not added to the pane directly. It starts collapsed and becomes the content
        // of stickfigureFilters.
        nodeTools = new NodeToolsPanel(this, document, selection, 0);
        nodeTools.setExpanded(false);
        nodeTools.build(timelineAtlas, graphicAtlas, textureRegion);

        toolPanels.add(nodeTools);

        stickfigureFilters = new FiltersPanel(this, document, selection);
        stickfigureFilters.build(getWidth(), featureAtlas, textureRegion);
        stickfigureFilters.setContent(nodeTools, Settings.getString("stickfigureFilters"));

        toolPanels.add(stickfigureFilters);
        stickfigurePane.addContent(stickfigureFilters).width(getWidth()).align(Align.left);
        stickfigurePane.row();

        jointTools = new JointToolsPanel(this, document, selection);
        jointTools.build(timelineAtlas, graphicAtlas, textureRegion);

        toolPanels.add(jointTools);
        // The cell is kept so that updatePaneForSelection can swap jointTools for
        // stickfigureExtras when the root node is selected.
        toolCell = stickfigurePane.addContent(jointTools);

        // Swapped into the tool cell when the root node is selected
        stickfigureExtras = new StickfigureExtrasPanel(this, document, selection);
        stickfigureExtras.build(timelineAtlas, graphicAtlas, textureRegion);

        toolPanels.add(stickfigureExtras);

        // Sprite pane with the same scroll-on-layout override as stickfigurePane.
        spritePane = new FormScrollPane(panelSize, getWidth()) {
            @Override
            public void layout() {
                super.layout();
                if (activePane == spritePane) {
                    scrollToTarget(spritePane);
                }
            }
        };
        spritePane.setSize(getWidth(), sizeFactor);
        spritePane.setPosition(0.0F, (int) (bottomBar.getHeight() + halfSpacing));
        panes.add(spritePane);

        spriteTools = new SpriteToolsPanel(this, document, selection);
        spriteTools.build(timelineAtlas, graphicAtlas, textureRegion);

        toolPanels.add(spriteTools);
        spritePane.addContent(spriteTools);
        spritePane.row();

        // Sprite counterpart of nodeTools, built with a different last argument, collapsed, and
        // wrapped by spriteFilters.
        spriteNodeTools = new NodeToolsPanel(this, document, selection, 2);
        spriteNodeTools.setExpanded(false);
        spriteNodeTools.build(timelineAtlas, graphicAtlas, textureRegion);

        toolPanels.add(spriteNodeTools);

        spriteFilters = new FiltersPanel(this, document, selection);
        spriteFilters.build(getWidth(), featureAtlas, textureRegion);
        spriteFilters.setContent(spriteNodeTools, Settings.getString("spriteFiltersTitle"));

        toolPanels.add(spriteFilters);
        spritePane.addContent(spriteFilters).width(getWidth()).align(Align.left);

        // Import pane: same geometry as the rest, holding only the choice panel.
        importPane = new FormScrollPane(panelSize, getWidth());
        importPane.setSize(getWidth(), sizeFactor);
        importPane.setPosition(0.0F, (int) (bottomBar.getHeight() + halfSpacing));
        panes.add(importPane);

        importTools = new ChoicePanel(this, document, selection);
        importTools.initLayout(textureRegion);

        toolPanels.add(importTools);
        importPane.addContent(importTools);

        // defaultPane is the first active pane and the only one attached when create ends.
        addActor(activePane = defaultPane);

        // Let every panel pick up the current state
        for (int i = toolPanels.size() - 1; i >= 0; i--) {
            // Each panel fills itself from the current document and selection.
            toolPanels.get(i).refreshContent();
        }
    }

    public void refreshMovieclipLibrary() {
        // Content, then list, then scroll reset, so the list starts at its top after a rebuild.
        movieclipLibrary.refreshContent();
        movieclipLibrary.refreshList();
        movieclipLibrary.resetScroll();
    }

    @Override
    public void detachStickfigure() {
        // Detaching needs a stickfigure; a selected sprite does nothing here.
        if (selection.getSelectedStickfigure() == null) {
            return;
        }

        editor.detachStickfigure(selection.getSelectedStickfigure());
        stickfigureTools.refresh();
    }

    @Override
    public void resetSprite() {
        Sprite selectedSprite = selection.getSelectedSprite();
        if (selectedSprite == null) {
            return;
        }

        // The sprite is reset in the editor, then the panel is expanded to show it.
        editor.resetSprite(selectedSprite);
        expand();
    }

    @Override
    public void setLayer(int newLayer) {
        // Only stickfigures have layers here; a selected sprite or no selection returns.
        Element selectedElement = getSelectedFigure();
        if (!(selectedElement instanceof Stickfigure)) {
            return;
        }

        editor.setLayer(newLayer, (Stickfigure) selectedElement);

        // Both joint-side panels are refreshed because toolCell may hold either one.
        jointTools.refresh();
        stickfigureExtras.refresh();
    }

    @Override
    public Renderer getTimeline() {
        // The renderer is taken from the context, not from this group's own renderer field.
        return context.getRenderer();
    }

    public void setTintColor(Color tint) {
        // The tint is global in Palette, so both the editor and the frame strip are expanded to
        // redraw with it.
        Palette.setTint(tint);
        editor.expand();
        playbackController.expand();
    }

    @Override
    public void setVisibleFlag(boolean visibleFlag) {
        // Same non-root rule as setLooping.
        if (selection.getSelectedNode() != null && !selection.getSelectedNode().isRoot()) {
            editor.setVisibleFlag(visibleFlag, selection.getSelectedNode());
            jointTools.refresh();
        }
    }

    @Override
    public void setSceneScale(float sceneScale) {
        // Scene size and scale are keyframe settings, so a keyframe must be selected.
        if (selection.getSelectedKeyframe() == null) {
            return;
        }

        playbackController.setSceneScale(sceneScale, selection.getSelectedKeyframe());
    }

    public void setSplitRatio(float splitRatio) {
        // Clamped to 0..1; for example, 1.3 is stored as 1.0 and -0.2 as 0.0.
        this.splitRatio = splitRatio;
        if (splitRatio < 0.0F) {
            this.splitRatio = 0.0F;
        } else if (splitRatio > 1.0F) {
            this.splitRatio = 1.0F;
        }
        editor.expand();
    }

    @Override
    public void saveSprite() {
        // After saving, spriteTools is refreshed so the panel shows the saved state.
        Sprite selectedSprite = selection.getSelectedSprite();
        if (selectedSprite == null) {
            return;
        }

        editor.saveSprite(selectedSprite);
        spriteTools.refresh();
        expand();
    }

    @Override
    public void load() {
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        // Remembered until the next node pick reaches visit, which joins it to the picked node and
        // clears it.
        selectedFigure = selectedElement;

        // The picked node is reported back through onNodeSelected
        editor.setNodePickMode(this, Settings.getString("selectNodeTitle"), Settings.getString("selectStickfigureJoin2"), false);
        // The stickfigure panel is refreshed so it shows that node pick mode is on.
        stickfigureTools.refresh();
    }

    @Override
    public void onSelectionChanged(int tappedFrame, boolean withOffset) {
        // frameIndex is stored here, and selectFrame stores the same value again.
        frameIndex = tappedFrame;
        frameActive = withOffset;
        if (withOffset) {
            // For example, a tap on frame 5 while playback is on frame 3 gives an offset of 2,
            // which syncReferenceFrame then keeps.
            frameOffset = tappedFrame - playbackController.getCurrentFrameIndex();
        } else {
            frameOffset = 0;
        }

        // selectFrame keeps the frameActive value set just above across its resetState.
        selectFrame(tappedFrame);
    }

    public void setOverlayVisible(boolean overlayVisible) {
        // Only the editor is expanded, because the overlay is drawn on the canvas.
        this.overlayVisible = overlayVisible;
        editor.expand();
    }

    @Override
    public void setSpeed(float speed) {
        // Non-root nodes only; no panel is refreshed afterwards.
        if (selection.getSelectedNode() != null && !selection.getSelectedNode().isRoot()) {
            editor.setSpeed(speed, selection.getSelectedNode());
        }
    }

    @Override
    public void setSpriteContrast(float contrast) {
        // Needs a selected sprite.
        Sprite selectedSprite = selection.getSelectedSprite();
        if (selectedSprite == null) {
            return;
        }

        editor.setSpriteContrast(contrast, selectedSprite);
        expand();
    }

    @Override
    public void setIndex(int index) {
        // The index change applies to a stickfigure first, or else to the selected sprite.
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        editor.setIndex(index, selectedElement);
        expand();
    }

    public void setCurrentMovieclip(MovieclipData movieclip) {
        // Must run after create, because setUnsaved and the panel calls below use the panels it
        // builds.
        currentMovieclip = movieclip;
        // A clip just opened has no unsaved changes: the frame tools and the top bar show no mark.
        setUnsaved(false);

        // The clip is handed to all three panels that read its settings, and those panels are then
        // updated or refreshed to match.
        tweenTools.setMovieclip(currentMovieclip);
        tweenToolsAlt.setMovieclip(currentMovieclip);
        keyframeTools.setMovieclip(currentMovieclip);

        tweenTools.update(true);
        tweenToolsAlt.update(true);
        keyframeTools.refresh();
    }

    /** Whether the clip changed since it was opened: the frame tools' and the top bar's titles show "*". */
    public void setUnsaved(boolean unsaved) {
        // Both titles get the mark and are redrawn at once, so a change is visible without waiting
        // for another refresh.
        this.unsaved = unsaved;
        frameTools.setUnsaved(unsaved);
        timelineBar.setUnsaved(unsaved);
        frameTools.refresh();
        timelineBar.refreshContent();
    }

    /** Done and the back key: a clip changed since it was opened, or not in the library, asks first; else it is saved. */
    public void leaveOrAsk() {
        // An unsaved change or a clip outside the library leads to the exit dialog. Otherwise the
        // clip is stored without asking.
        if (unsaved || currentMovieclip.getLibraryIndex() < 0) {
            showExitDialog();
        } else {
            saveOrPromptCurrent();
        }
    }

    @Override
    public void setFlags(int selectedFlag, boolean firstKeyframe, boolean lastKeyframe) {
        // Flags are set on keyframes, so a keyframe must be selected.
        if (selection.getSelectedKeyframe() == null) {
            return;
        }

        // A false result means the flag falls between tweened frames. The message is shown, and
        // the frames are rebuilt either way.
        // The flag goes from the selected keyframe, or the first frame, to it or the last frame
        ArrayList<NodeTimelineEditor> frames = playbackController.getModel().items;
        // With both booleans false the range is the selected keyframe alone. With firstKeyframe it
        // runs from frame 0, and with lastKeyframe it runs to the last frame. The model list must
        // not be empty.
        if (!playbackController.setFlags(selectedFlag, firstKeyframe ? frames.get(0) : selection.getSelectedKeyframe(),
                lastKeyframe ? frames.get(frames.size() - 1) : selection.getSelectedKeyframe(), true)) {
            // Flag could not be set because it sits between tweened frames
            context.showMessage(Settings.getString("tweenedFrameErrorTitle"),
                    Settings.getString("tweenedFrameErrorInfo"));
        }

        // The frames are rebuilt even after a failure, so the canvas always matches the model.
        editor.rebuildFrames();
    }

    @Override
    public void setGridVisible(boolean isGridVisible) {
        // Non-root nodes only.
        if (selection.getSelectedNode() != null && !selection.getSelectedNode().isRoot()) {
            editor.setGridVisible(isGridVisible, selection.getSelectedNode());
        }
    }

    /**
     * Must run before create, because create passes editor to FrameToolsPanel, and before any
     * listener method that uses either controller.
     */
    public void setControllers(EditorController editor, Board playbackController) {
        this.editor = editor;
        this.playbackController = playbackController;
    }

    @Override
    public void setSpriteRotation(float rotation) {
        // spriteTools is refreshed because the rotation is shown on it.
        Sprite selectedSprite = selection.getSelectedSprite();
        if (selectedSprite == null) {
            return;
        }

        editor.setSpriteRotation(rotation, selectedSprite);
        spriteTools.refresh();
        expand();
    }

    @Override
    public void setSnap(boolean useSnap) {
        // Snap picks the flip axis from the root rotation; a figure without a root node always
        // flips horizontally.
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        if (useSnap) {
            if (selectedElement.hasRootNode()) {
                // Pick the axis from the figure's angle
                float canonicalAngle = selectedElement.getRootNode().getRotation() % 180.0F;
                if (canonicalAngle < 0.0F) {
                    canonicalAngle += 180.0F;
                }

                // Both ends are included. A rotation of 90 flips vertically; 150 or 30 flips
                // horizontally.
                if (canonicalAngle >= 45.0F && canonicalAngle <= 135.0F) {
                    editor.flipVertical(selectedElement, true);
                } else {
                    editor.flipHorizontal(selectedElement, true);
                }
            } else {
                editor.flipHorizontal(selectedElement, true);
            }
        } else {
            // Turning snap off always goes through flipHorizontal, whatever the figure's angle.
            editor.flipHorizontal(selectedElement, false);
        }

        // Only the panels of the figure kind that was flipped are refreshed.
        if (selectedElement instanceof Stickfigure) {
            jointTools.refresh();
            stickfigureExtras.refresh();
        } else if (selectedElement instanceof Sprite) {
            spriteTools.refresh();
        }
    }

    @Override
    public void setSpriteSmooth(boolean spriteSmooth) {
        // Smoothing is a sprite setting; stickfigures are ignored.
        Sprite selectedSprite = selection.getSelectedSprite();
        if (selectedSprite == null) {
            return;
        }

        editor.setSpriteSmooth(spriteSmooth, selectedSprite);
        spriteTools.refresh();
        expand();
    }

    @Override
    public void setMask(short maskIndex) {
        // Non-root nodes only.
        if (selection.getSelectedNode() != null && !selection.getSelectedNode().isRoot()) {
            editor.setMask(maskIndex, selection.getSelectedNode());
        }
    }

    /**
     * The argument is not read. Ratio, overlay, reference frame, tint and camera go back to their
     * defaults, and the clip is dropped; setCurrentMovieclip must run before the next edit.
     */
    public void resetEditState(boolean unused) {
        splitRatio = 0.5F;
        overlayVisible = false;
        resetState();
        Palette.setTint(getDefaultTint());
        // Both arguments are true; the context does the camera reset itself.
        context.resetCamera(true, true);
        currentMovieclip = null;
    }

    @Override
    public void duplicateKeyframe() {
        // Duplicating a keyframe needs a selected keyframe.
        if (selection.getSelectedKeyframe() == null) {
            return;
        }

        playbackController.duplicateKeyframe(selection.getSelectedKeyframe());
        keyframeTools.refresh();
    }

    @Override
    public void redo() {
        // Moves the selected figure one step in draw order with direction 1, and records the move
        // for undo.
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        // The move happens in the current frame of the strip.
        NodeTimelineEditor frame = playbackController.getCurrentFrame();

        // Only add an undo step when the last one was not the same move
        UserAction priorAction = selection.getLastAction();
        MassFigureOrderChangeAction massOrderAction;
        // Repeated taps on the same figure in the same direction share the undo entry made by the
        // first tap. A tap on another figure, or in the other direction through clearAll, records
        // a new entry.
        if (!(priorAction instanceof MassFigureOrderChangeAction)
                || (massOrderAction = (MassFigureOrderChangeAction) priorAction).getInitiatingFigure() != selectedElement
                || massOrderAction.getDirection() != 1) {
            // The action is taken from the editor state's pool rather than created with new.
            MassFigureOrderChangeAction newAction = selection.obtainAction(MassFigureOrderChangeAction.class);
            newAction.initialize(frame, selectedElement, (short) 1);
            selection.recordUserAction(newAction);
        }

        // The moves below run with grouping switched on; it is switched off on every path after
        // them.
        selection.setGroupingActions(true);

        if (selectedElement instanceof Stickfigure) {

            Stickfigure selectedStickfigure = (Stickfigure) selectedElement;

            // Joined figures move together with the figures connected to them
            if (selectedStickfigure.hasParentFigure() && selectedStickfigure.isJoined()) {
                // A pooled Stack, returned to the pool below.
                Stack stack = Pools.obtain(Stack.class);
                ArrayList<Element> otherElements = controllerElements(frame);
                // The list is walked from index 0 upward. The selection and the figures connected
                // to it pile onto the stack. At the next unconnected figure the pile is popped and
                // each figure is moved with direction 1, the last one pushed first. For example,
                // in [A, S, B, C] with B joined to S, C causes B and then S to move.
                int size = otherElements.size();
                for (int i = 0; i < size; i++) {
                    Element element = otherElements.get(i);
                    if (element != selectedElement && !element.isConnectedTo(selectedStickfigure)) {
                        while (!stack.isEmpty()) {
                            Element stackFigure = (Element) stack.pop();
                            editor.moveFigureOrder(1, stackFigure);
                        }
                    } else {
                        stack.add(element);
                    }
                }

                // The stack is emptied before it goes back to the pool, so the next user gets an
                // empty one.
                stack.clear();
                Pools.free(stack);

                selection.setGroupingActions(false);
            } else {
                editor.moveFigureOrder(1, selectedElement);
            }
        } else {
            editor.moveFigureOrder(1, selectedElement);
        }

        selection.setGroupingActions(false);

        // Only the panel of the attached pane is refreshed.
        FormScrollPane pane = this.activePane;
        if (pane == stickfigurePane) {
            stickfigureTools.refresh();
        } else if (pane == spritePane) {
            spriteTools.refresh();
        }
    }

    @Override
    public void clearAll() {
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        // Mirror of redo with direction -1. The figure list is walked from its end down, so that
        // the figure below the group decides when the pile moves.
        NodeTimelineEditor frame = playbackController.getCurrentFrame();

        // Only add an undo step when the last one was not the same move
        UserAction priorAction = selection.getLastAction();
        MassFigureOrderChangeAction massOrderAction;
        // Coalescing works as in redo, but only with a prior action of direction -1.
        if (!(priorAction instanceof MassFigureOrderChangeAction)
                || (massOrderAction = (MassFigureOrderChangeAction) priorAction).getInitiatingFigure() != selectedElement
                || massOrderAction.getDirection() != -1) {
            MassFigureOrderChangeAction newAction = selection.obtainAction(MassFigureOrderChangeAction.class);
            newAction.initialize(frame, selectedElement, (short) -1);
            selection.recordUserAction(newAction);
        }

        selection.setGroupingActions(true);

        if (selectedElement instanceof Stickfigure) {

            Stickfigure selectedStickfigure = (Stickfigure) selectedElement;

            // Joined figures move together with the figures connected to them
            if (selectedStickfigure.hasParentFigure() && selectedStickfigure.isJoined()) {
                Stack stack = Pools.obtain(Stack.class);
                ArrayList<Element> otherElements = controllerElements(frame);
                // For example, in [C, S, B, A] with B joined to S, the walk from the end pushes B
                // and S; C is then met, and S and then B move with direction -1.
                for (int i = otherElements.size() - 1; i >= 0; i--) {
                    Element element = otherElements.get(i);
                    if (element != selectedElement && !element.isConnectedTo(selectedStickfigure)) {
                        while (!stack.isEmpty()) {
                            Element stackFigure = (Element) stack.pop();
                            editor.moveFigureOrder(-1, stackFigure);
                        }
                    } else {
                        stack.add(element);
                    }
                }

                stack.clear();
                Pools.free(stack);

                selection.setGroupingActions(false);
            } else {
                editor.moveFigureOrder(-1, selectedElement);
            }
        } else {
            editor.moveFigureOrder(-1, selectedElement);
        }

        selection.setGroupingActions(false);

        FormScrollPane pane = this.activePane;
        if (pane == stickfigurePane) {
            stickfigureTools.refresh();
        } else if (pane == spritePane) {
            spriteTools.refresh();
        }
    }

    /**
     * The frame's own figure list, not a copy made here.
     */
    private static ArrayList<Element> controllerElements(NodeTimelineEditor frame) {
        return frame.getFigures();
    }

    @Override
    public void onProgress(int i) {
        // Without an open progress dialog the progress is dropped.
        MessageDialog dialog = progressDialog;
        if (dialog == null) {
            return;
        }

        // For example, with i = 3 the message ends with the processing text, a colon and 3.
        dialog.setMessageText(Settings.getString("pleaseWait") + "...\n" + Settings.getString("processingImage") + ": " + i);
    }

    public void setTweenLooping(boolean looping) {
        // The clip's setting changes first, then the strip is expanded so it can gain or lose the
        // loop frame.
        currentMovieclip.setTweenLooping(looping);
        // The loop frame comes or goes: the strip is rebuilt and its current frame kept in range.
        playbackController.expand();
        tweenTools.update(true);
        tweenToolsAlt.update(true);
    }

    /**
     * Opens the progress dialog of an import or a GIF job. Any dialog still open from an earlier
     * job is hidden and dropped first.
     */
    @Override
    public void onAction(EventSink job, int max) {

        // Close any existing progress dialog
        BaseDialog dialog = progressDialog;
        // A dialog that is no longer on a stage is only dropped, not hidden again.
        if (dialog != null) {
            if (dialog.getDialog().getStage() != null) {
                progressDialog.hideDialog();
            }

            progressDialog = null;
        }

        String title;
        String message;

        // -1 means GIF preparation and 1 means one image. Any other value, 0 included, gets the
        // many-images title with max as the count and a "1" progress line.
        if (max == -1) {
            title = Settings.getString("preparingGifTitle");
            message = Settings.getString("pleaseWait") + "...";
        } else if (max == 1) {
            title = Settings.getString("importingImageTitle");
            message = Settings.getString("pleaseWait") + "...";
        } else {
            title = Settings.format("importingImagesTitle", max);
            message = Settings.getString("pleaseWait") + "...\n" + Settings.getString("processingImage") + ": 1";
        }

        // Only a count above 1 gets a cancel button, so -1, 0 and 1 produce a dialog that cannot
        // be cancelled.
        if (max > 1) {
            progressDialog = new MessageDialog(context) {
                @Override
                protected void onResult(Object result) {
                    super.onResult(result);
                    // The dialog stays up, and only its buttons are disabled and dimmed, so the
                    // cancel cannot be sent twice; the import callbacks remove the dialog later.
                    keepOpen();

                    // Dim the cancel button while the import stops
                    getDialog().getButtonTable().setTouchable(Touchable.disabled);
                    getDialog().getButtonTable().setColor(1.0F, 1.0F, 1.0F, 0.5F);
                    // job is the EventSink passed to onAction, captured by the anonymous dialog.
                    job.cancel();
                }
            };
            progressDialog.setupCancelable(title, message, Settings.getString("cancel"));
        } else {
            progressDialog = new MessageDialog(context);
            progressDialog.showOptionalMessage(title, message, false);
        }

        // Both branches push the dialog the same way.
        context.pushScreen(progressDialog);
    }

    @Override
    public void setZoomX(float zoom) {
        // Zoom on x is a sprite setting.
        Sprite selectedSprite = selection.getSelectedSprite();
        if (selectedSprite == null) {
            return;
        }

        editor.setZoomX(zoom, selectedSprite);
        expand();
    }

    @Override
    public void clearFigureFilters() {
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        // Filters are reset through resetView, and both filter panels are refreshed because either
        // figure kind may be selected.
        editor.resetView(selectedElement);
        nodeTools.refresh();
        spriteNodeTools.refresh();
    }

    @Override
    public void cycleFigureStyle() {
        // Works on a stickfigure first, or else on the selected sprite.
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        // Cycles through styles 0..4
        byte style = selectedElement.getFigureStyle();
        // For example, style 2 becomes 3 and style 4 becomes 0; any value outside 0..3 also
        // becomes 0.
        if (style == 0) {
            editor.setFigureStyle((byte) 1, selectedElement);
        } else if (style == 1) {
            editor.setFigureStyle((byte) 2, selectedElement);
        } else if (style == 2) {
            editor.setFigureStyle((byte) 3, selectedElement);
        } else if (style == 3) {
            editor.setFigureStyle((byte) 4, selectedElement);
        } else {
            editor.setFigureStyle((byte) 0, selectedElement);
        }
        // Both figure panels are refreshed whichever kind was changed.
        stickfigureTools.refresh();
        spriteTools.refresh();
    }

    @Override
    public void setPadding(float padding) {
        // Padding is a sprite setting.
        Sprite selectedSprite = selection.getSelectedSprite();
        if (selectedSprite == null) {
            return;
        }

        editor.updatePadding(padding, selectedSprite);
        expand();
    }

    public void showAbout() {
        // The dialog is shown, then pushed as a screen, as with every dialog here.
        AboutDialog aboutDialog = new AboutDialog(context);
        aboutDialog.show();
        context.pushScreen(aboutDialog);
    }

    @Override
    public void setColumn(int index) {
        // A library Item becomes a plain Sprite. Any other library entry is cast to a NodeSet and
        // wrapped in a StateNode, so it must be one or the cast throws.
        NamedNode librarySprite = document.getLibrarySprite(index);
        if (librarySprite instanceof Item) {
            Sprite newSprite = new Sprite();
            newSprite.setItem((Item) librarySprite);
            // Both true flags go to the context, which places the new sprite.
            context.addSprite(newSprite, true, true);
        } else {
            StateNode stateFigure = new StateNode();
            stateFigure.setGroup((NodeSet) librarySprite);
            context.addSprite(stateFigure, true, true);
        }
    }

    @Override
    public void showSoundOptions(int index) {
        // A negative index means no sound was chosen. An index past the end of document.sounds
        // would throw on get.
        if (index < 0) {
            return;
        }

        SoundDialog soundOptionsDialog = new SoundDialog(context);
        soundOptionsDialog.setup(index, document.sounds.get(index).name);
        context.pushScreen(soundOptionsDialog);
    }

    @Override
    public void setLocked(boolean locked) {
        // Locking needs a figure; panels are not refreshed afterwards.
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        editor.setLocked(locked, selectedElement);
    }

    public void showOverwriteDialog(String name) {
        // The overwrite dialog gets the name dialog it answers for, so nameDialog must have been
        // opened first through showMovieclipNameDialog.
        textDialog = new TextDialog(context, this);
        textDialog.show(name, nameDialog);
        context.pushScreen(textDialog);
    }

    @Override
    public void setFill(Color fillColor) {
        // The fill applies to the stickfigure, or else to the sprite.
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        editor.setFill(fillColor, selectedElement);
        expand();
    }

    @Override
    public void highlight(boolean highlighted) {
        // Same selection rule as setFill.
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        editor.highlight(highlighted, selectedElement);
        expand();
    }

    public void showReferenceFrames() {
        // The options dialog lists every frame with the current reference frame index marked; the
        // back handler in act can hide it.
        optionsDialog = new OptionsDialog(context, this, true);
        optionsDialog.show(document.frames, frameIndex);
        context.pushScreen(optionsDialog);
    }

    @Override
    public void setWidthScale(float scale) {
        // spriteTools shows the width scale, so it is refreshed.
        Sprite selectedSprite = selection.getSelectedSprite();
        if (selectedSprite == null) {
            return;
        }

        editor.setWidthScale(scale, selectedSprite);
        spriteTools.refresh();
        expand();
    }

    @Override
    public void setDirty(boolean isDirty) {
        // Non-root nodes only; jointTools is refreshed.
        if (selection.getSelectedNode() != null && !selection.getSelectedNode().isRoot()) {
            editor.setDirty(isDirty, selection.getSelectedNode());
            jointTools.refresh();
        }
    }

    public void showHelp() {
        // The help dialog reads assets, which create stores.
        HelpDialog helpDialog = new HelpDialog(context);
        helpDialog.show(assets);
        context.pushScreen(helpDialog);
    }

    @Override
    public void setPreview(boolean showPreview) {
        // Preview is a sprite setting.
        Sprite selectedSprite = selection.getSelectedSprite();
        if (selectedSprite == null) {
            return;
        }

        editor.setPreview(showPreview, selectedSprite);
        expand();
    }

    @Override
    public void setSceneHeight(float sceneHeight) {
        // Keyframe setting, as in setSceneScale.
        if (selection.getSelectedKeyframe() == null) {
            return;
        }

        playbackController.setSceneHeight(sceneHeight, selection.getSelectedKeyframe());
    }

    @Override
    public void setBorderColor(Color borderColor) {
        // Non-root nodes only.
        if (selection.getSelectedNode() != null && !selection.getSelectedNode().isRoot()) {
            editor.setBorderColor(borderColor, selection.getSelectedNode());
        }
    }

    @Override
    public void flip() {
        // After the flip, spriteTools is refreshed to show the new state.
        Sprite selectedSprite = selection.getSelectedSprite();
        if (selectedSprite == null) {
            return;
        }

        editor.flip(selectedSprite);
        spriteTools.refresh();
        expand();
    }

    public void refreshSpriteLibrary() {
        // Unlike refreshSpriteLibraryFully, the scroll position is kept.
        spriteLibrary.refreshContent();
        spriteLibrary.refreshList();
        expand();
    }

    @Override
    public void openStickfigurePicker() {
        // The library's Fig page, on the pane shown with nothing selected; a tap on a figure there adds it.
        selection.clearSelection();
        // With the selection cleared this attaches defaultPane, where the pager lives.
        updatePaneForSelection();
        libraryTools.showPage(0);
        movieclipLibrary.resetScroll();
    }

    @Override
    public void setThreshold(float threshold) {
        // The threshold applies to the stickfigure, or else to the sprite.
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        editor.setThreshold(threshold, selectedElement);
        expand();
    }

    public void refreshMovieclips() {
        // Same steps as reloadMovieclips; the scroll position is kept.
        movieclipLibrary.refreshContent();
        movieclipLibrary.refreshList();
        expand();
    }

    @Override
    public void setCursor(Element figure) {
        // A null figure is ignored.
        if (figure == null) {
            return;
        }

        editor.setCursor(figure);
    }

    @Override
    public void setDelay(float delay) {
        // Delay is a sprite setting.
        Sprite selectedSprite = selection.getSelectedSprite();
        if (selectedSprite == null) {
            return;
        }

        editor.setDelay(delay, selectedSprite);
        expand();
    }

    public void goToHome() {
        // The context handles leaving; nothing is saved here.
        context.goToHome();
    }

    @Override
    public void setStroke(Color strokeColor) {
        // The stroke applies to the stickfigure, or else to the sprite.
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        editor.setStroke(strokeColor, selectedElement);
        expand();
    }

    @Override
    public void requestSpriteImport(String name) {
        // The name is stored before the version check, so it is still set when onResult later
        // calls importSprite after an upgrade.
        ImportSpritesDialog.presetName = name;
        if (Settings.platform.isFullVersion()) {
            importSprite();
        } else {
            ProRequiredDialog upgradeDialog = new ProRequiredDialog(context, this);
            upgradeDialog.buildContent();
            context.pushScreen(upgradeDialog);
            // dismissState 2 makes onResult run importSprite once the upgrade dialog reports
            // success.
            dismissState = 2;
        }
    }

    @Override
    public void setTextColor(Color color) {
        // The text colour applies to the stickfigure, or else to the sprite.
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        editor.setTextColor(color, selectedElement);
        expand();
    }

    public void refreshActivePane() {
        // Before create there is no active pane, and only expand runs.
        FormScrollPane pane = this.activePane;
        if (pane != null) {
            pane.refreshAll();
        }

        expand();
    }

    @Override
    public void setLayerIndex(int i) {
        // The layer index applies to the stickfigure, or else to the sprite.
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        editor.setLayerIndex(i, selectedElement);
        expand();
    }

    public void refreshKeyframeTools() {
        // The keyframe panel is refreshed, then the group expanded.
        keyframeTools.refresh();
        expand();
    }

    @Override
    public void setBlend(float blend) {
        // Blend applies to the stickfigure, or else to the sprite.
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        editor.setBlend(blend, selectedElement);
        expand();
    }

    public void saveOrPromptCurrent() {
        // Frames are finalised before either branch, so the save dialog and the direct save both
        // see the final frames.
        currentMovieclip.finalizeFrames();
        // The loop frame was made anew: the strip is rebuilt so it draws no disposed frame.
        playbackController.expand();
        // A clip outside the library needs a name first, taken from its current name or empty. A
        // library clip is stored at once and the edit state reset.
        if (currentMovieclip.getLibraryIndex() < 0) {
            saveDialog = new SaveSpriteDialog(context, this);
            saveDialog.show(currentMovieclip.getName() != null ? currentMovieclip.getName() : "", currentMovieclip);
            context.pushScreen(saveDialog);
        } else {
            context.saveMovieclip(currentMovieclip);
            resetEditState(true);
        }
    }

    public void refreshBottomBar() {
        // The bottom bar is refreshed, then the group expanded.
        bottomBar.refreshContent();
        expand();
    }

    @Override
    public void visit(Movable node) {
        // Called with the picked node: pick mode ends first and the pane is brought back in line
        // with the selection.
        editor.setNodePickMode(null, null, null, false);
        updatePaneForSelection();
        Element figure = this.selectedFigure;
        if (figure != null && node instanceof SceneNode) {
            // A join happens only when load stored a figure and the picked node is a SceneNode. In
            // every case selectedFigure is null afterwards.
            editor.joinFigure(figure, (SceneNode) node);
            this.selectedFigure = null;
            return;
        }
        this.selectedFigure = null;
    }

    @Override
    public void openSpriteEditor() {
        // Cleared here so that images picked through this path go to the library.
        // replaceSpriteImage sets it again after calling this method.
        replacedSprite = null;
        if (Settings.platform.isFullVersion()) {
            loadSpriteImage();
        } else {
            ProRequiredDialog upgradeDialog = new ProRequiredDialog(context, this);
            upgradeDialog.buildContent();
            context.pushScreen(upgradeDialog);
            // dismissState 5 makes onResult run loadSpriteImage after an upgrade.
            dismissState = 5;
        }
    }

    @Override
    public void setOutlineWidth(float width) {
        // Outline width applies to the stickfigure, or else to the sprite.
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        editor.setOutlineWidth(width, selectedElement);
        expand();
    }

    @Override
    public void setJoinedFlag(boolean joined) {
        // The flag is changed only on a stickfigure that is already joined; sprites and unjoined
        // figures are ignored.
        Element selectedElement = getSelectedFigure();
        if (selectedElement instanceof Stickfigure) {
            Stickfigure stickfigure = (Stickfigure) selectedElement;
            if (stickfigure.isJoined()) {
                editor.setJoinedFlag(joined, stickfigure);
            }
        }
    }

    @Override
    public void setJointSegments(int segments) {
        if (selection.getSelectedNode() != null && !selection.getSelectedNode().isRoot()) {
            // Non-root nodes only.
            editor.setJointSegments(segments, selection.getSelectedNode());
        }
    }

    // Shown when leaving an unsaved movieclip
    public void showExitDialog() {
        // A dialog that is still on a stage blocks a second one, for example when the back key is
        // pressed twice.
        BaseDialog dialog = this.exitDialog;
        if (dialog != null && dialog.getDialog() != null && this.exitDialog.getDialog().getStage() != null) {
            return;
        }

        exitDialog = new ExitMovieclipDialog(context, this);
        exitDialog.show();
        context.pushScreen(exitDialog);
    }

    public void reloadMovieclips() {
        // Same steps as refreshMovieclips.
        movieclipLibrary.refreshContent();
        movieclipLibrary.refreshList();
        expand();
    }

    @Override
    public void setSnapVertical(boolean useSnap) {
        // Mirror of setSnap with the axes swapped: a near-vertical root flips horizontally, and a
        // figure without a root node flips vertically.
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        if (useSnap) {
            if (selectedElement.hasRootNode()) {
                // Pick the axis from the figure's angle
                float canonicalAngle = selectedElement.getRootNode().getRotation() % 180.0F;
                if (canonicalAngle < 0.0F) {
                    canonicalAngle += 180.0F;
                }

                if (canonicalAngle >= 45.0F && canonicalAngle <= 135.0F) {
                    editor.flipHorizontal(selectedElement, true);
                } else {
                    editor.flipVertical(selectedElement, true);
                }
            } else {
                editor.flipVertical(selectedElement, true);
            }
        } else {
            editor.flipVertical(selectedElement, false);
        }

        if (selectedElement instanceof Stickfigure) {
            jointTools.refresh();
            stickfigureExtras.refresh();
        } else if (selectedElement instanceof Sprite) {
            spriteTools.refresh();
        }
    }

    @Override
    public void setJointColor(Color color) {
        // A node is required; root nodes are accepted too.
        if (selection.getSelectedNode() == null) {
            return;
        }

        editor.setJointColor(color, selection.getSelectedNode());
    }

    @Override
    public void setSpriteBlur(float blur) {
        // Blur is a sprite setting here.
        Sprite selectedSprite = selection.getSelectedSprite();
        if (selectedSprite == null) {
            return;
        }

        editor.setSpriteBlur(blur, selectedSprite);
        expand();
    }

    @Override
    public void setFiltersEnabled(boolean enabled) {
        // Both filter panels are refreshed along with the group, because either figure kind may be
        // selected.
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        editor.setFiltersEnabled(enabled, selectedElement);
        expand();
        spriteNodeTools.refresh();
        nodeTools.refresh();
    }

    @Override
    public void showStickfigureOptions(boolean enabled) {
        // The options are shown by the context for the selected stickfigure.
        if (selection.getSelectedStickfigure() == null) {
            return;
        }

        context.showStickfigureOptions(selection.getSelectedStickfigure(), enabled);
    }

    @Override
    public void setJointLength(int length) {
        // Non-root nodes only; the two trailing arguments are fixed.
        if (selection.getSelectedNode() != null && !selection.getSelectedNode().isRoot()) {
            editor.setJointLength(length, selection.getSelectedNode(), -3.4028235E38F, true);
        }
    }

    public void setToolMode(int mode) {
        // Returns early when the mode is unchanged, so the timeline is not refreshed for nothing.
        if (selection.getToolMode() == mode) {
            return;
        }

        context.setToolMode(mode);
        timelineBar.refreshContent();
    }

    /**
     * Pans by whole steps and zooms by steps of 0.02. The zoom stays centred on the editor view
     * and the offset stays within bounds, then both are pushed to the camera and the context.
     */
    public void panZoom(int dx, int dy, int dZoom) {
        Vector2 offset = this.cameraOffset;
        float offsetX = offset.x;
        float offsetY = offset.y;
        float scale = Settings.scale;
        // Each step pans 20 scaled units; for example, dx = 1 at scale 2 moves 40.
        float newX = offsetX + dx * 20 * scale;
        float newY = offsetY + dy * 20 * scale;
        float oldZoom = context.getZoom();
        // The new zoom is rounded to hundredths. For example, dZoom = 3 from 1.00 gives 1.06, and
        // dZoom = -2 from 0.03 gives -0.01, which the clamp below raises to 0.02.
        float newZoom = Math.round((this.zoomScale = dZoom * 0.02F + oldZoom) * 100.0F) / 100.0F;
        this.zoomScale = newZoom;
        if (newZoom < 0.02F) {
            this.zoomScale = 0.02F;
        } else if (newZoom > 5.0F) {
            this.zoomScale = 5.0F;
        }

        // Keep the zoom centred on the view
        float widthChange = editor.getWidth() * oldZoom - editor.getWidth() * this.zoomScale;
        float heightChange = editor.getHeight() * oldZoom - editor.getHeight() * this.zoomScale;
        // Half the size change moves the offset so the view centre stays put. For example, with a
        // width of 800 going from zoom 1.00 to 1.06, the change is -48 and x moves by -24.
        float x = newX + widthChange * 0.5F;
        float y = newY + heightChange * 0.5F;
        float scaledWidth = editor.getWidth() * this.zoomScale;
        float scaledHeight = editor.getHeight() * this.zoomScale;
        // x stays between minus two widths and three widths less the scaled width; for example,
        // with a width of 800 at zoom 1 that is -1600 to 1600. y follows the same rule with the
        // height.
        if (x < -(editor.getWidth() * 2.0F)) {
            x = -(editor.getWidth() * 2.0F);
        } else if (x > editor.getWidth() * 3.0F - scaledWidth) {
            x = editor.getWidth() * 3.0F - scaledWidth;
        }
        if (y < -(editor.getHeight() * 2.0F)) {
            y = -(editor.getHeight() * 2.0F);
        } else if (y > editor.getHeight() * 3.0F - scaledHeight) {
            y = editor.getHeight() * 3.0F - scaledHeight;
        }
        // The offset object is updated in place, then the camera and the context receive the new
        // values.
        this.cameraOffset.set(x, y);
        Camera.current.setOffsetX(this.cameraOffset.x, false);
        Camera.current.setOffsetY(this.cameraOffset.y, false);
        Camera.current.setZoom(this.zoomScale);
        context.setZoom(this.zoomScale);
        frameTools.refresh();
        editor.expand();
        playbackController.expand();
    }

    @Override
    public void setTweenEasing(int easing) {
        // Easing is stored on the clip; both tween panels are updated with false.
        currentMovieclip.tweenEasing = easing;
        tweenTools.update(false);
        tweenToolsAlt.update(false);
    }

    @Override
    public void openSpritePicker() {
        // The library's Sprite page, on the pane shown with nothing selected; a tap on a sprite there adds it.
        selection.clearSelection();
        // With the selection cleared, defaultPane with the library pager is attached.
        updatePaneForSelection();
        libraryTools.showPage(1);
        spriteLibrary.resetScroll();
    }

    public void centerKeyframes() {
        // Only the keyframe panel scrolls; nothing else changes.
        keyframeTools.centerOnCurrent();
    }

    public void refreshJointTools() {
        // Both joint-side panels are refreshed because toolCell may hold either one.
        jointTools.refresh();
        stickfigureExtras.refresh();
        expand();
    }

    @Override
    public void setAngle(float canonicalAngle) {
        // The angle applies to the stickfigure, or else to the sprite.
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        editor.setAngle(canonicalAngle, selectedElement);
        expand();
    }

    @Override
    public void setStateIndex(int index) {
        // Only a StateNode has states; a plain sprite or no selection returns.
        Sprite selectedSprite = selection.getSelectedSprite();
        if (!(selectedSprite instanceof StateNode)) {
            return;
        }

        editor.setStateIndex(index, (StateNode) selectedSprite);
        spriteTools.refresh();
        expand();
    }

    @Override
    public void setViewMode(boolean enabled) {
        // true maps to view mode 2 and false to 0.
        context.setViewMode(enabled ? 2 : 0);
    }

    public void setInputBlocked(boolean blocked) {
        // childrenOnly lets touches reach the panels while the group itself takes none; disabled
        // blocks them all.
        if (blocked) {
            setTouchable(Touchable.disabled);
        } else {
            setTouchable(Touchable.childrenOnly);
        }
    }

    public void reloadSpriteLibrary() {
        // Same steps as refreshSpriteLibrary.
        spriteLibrary.refreshContent();
        spriteLibrary.refreshList();
        expand();
    }

    @Override
    public void setFigureVisible(boolean visible) {
        // Visibility applies to the stickfigure, or else to the sprite.
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        editor.setFigureVisible(visible, selectedElement);
        expand();
    }

    @Override
    public void insertKeyframe() {
        // Inserting needs a selected keyframe.
        if (selection.getSelectedKeyframe() == null) {
            return;
        }

        playbackController.insertKeyframe(selection.getSelectedKeyframe());
        keyframeTools.refresh();
    }

    @Override
    public void setJointMirrored(boolean mirrored) {
        // Non-root nodes only.
        if (selection.getSelectedNode() != null && !selection.getSelectedNode().isRoot()) {
            editor.setJointMirrored(mirrored, selection.getSelectedNode());
        }
    }

    @Override
    public void setFigureBlendMode(int mode) {
        // The blend mode applies to the stickfigure, or else to the sprite.
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        editor.setFigureBlendMode(mode, selectedElement);
        expand();
    }

    public void setEditorGrid(boolean visible) {
        // Passed straight to the editor.
        editor.setEditorGrid(visible);
    }

    public void refreshStickfigureTools() {
        // The stickfigure panel is refreshed, then the group expanded.
        stickfigureTools.refresh();
        expand();
    }

    @Override
    public void playSound(int index) {
        // A negative index plays nothing.
        if (index < 0) {
            return;
        }

        // Every sound is stopped first, so only one plays at a time.
        for (int i = document.sounds.size() - 1; i >= 0; i--) {
            document.sounds.get(i).sound.stop();
        }
        // Volume, pitch and pan come from the current frame of the strip.
        document.sounds.get(index).sound.play(playbackController.getCurrentFrame().getSoundVolume(),
                playbackController.getCurrentFrame().getSoundPitch(), playbackController.getCurrentFrame().getSoundPan());
    }

    @Override
    public void setTweenPreview(boolean preview) {
        // The preview flag is kept in the context; both tween panels are updated with false.
        context.setTweenPreview(preview);
        tweenTools.update(false);
        tweenToolsAlt.update(false);
    }

    public void refreshTweenTools() {
        // Both tween panels are updated with true, then the group expanded.
        tweenTools.update(true);
        tweenToolsAlt.update(true);
        expand();
    }

    public void setTimelineScroll(float scroll) {
        // The timeline is scrolled, redrawn and the group expanded.
        timelineBar.setScroll(scroll);
        timelineBar.refreshContent();
        expand();
    }

    // Resumes the action that needed the full version
    @Override
    public void onResult(boolean upgraded) {
        // Runs the action stored before the upgrade dialog opened: 1 name dialog, 2 sprite import,
        // 3 sound import, 4 background image, 5 sprite image.
        if (upgraded) {
            int action = this.dismissState;
            if (action == 4) {
                setMovieclipBackground();
            } else if (action == 5) {
                loadSpriteImage();
            } else if (action == 1) {
                showMovieclipNameDialog();
            } else if (action == 2) {
                importSprite();
            } else if (action == 3) {
                importSound();
            }
        }
        // Cleared on success and on failure alike, so a later dialog result cannot replay an old
        // action.
        this.dismissState = 0;
    }

    @Override
    public void editLibraryStickfigure(int index) {
        // The first couple of times a hint is shown before editing
        if (AnimateToolsModule.editWarningCount < 2 && !selection.hasSeenHints() && !Settings.hintsDisabled) {
            // The counter is a static of AnimateToolsModule, so it is shared and only rises when
            // the hint is actually shown. Hints seen or disabled skip it entirely.
            AnimateToolsModule.editWarningCount++;
            MessageDialog2 hintDialog = new MessageDialog2(context) {
                @Override
                protected void onAnswer(boolean confirmed) {
                    if (confirmed) {
                        // The editor opens only when the hint is confirmed; a refusal ends the
                        // edit.
                        context.openStickfigureEditor(new Stickfigure(document.getStickfigureData(index), true), 2);
                    }
                }
            };
            // One button, with no text for the second.
            hintDialog.setup(Settings.getString("editStickfigureTitle"), Settings.getString("editStickfigureInfo"), Settings.getString("okay"), null);
            context.pushScreen(hintDialog);
        } else {
            // Same call as in the hint, made at once.
            context.openStickfigureEditor(new Stickfigure(document.getStickfigureData(index), true), 2);
        }
    }

    @Override
    public void setJointStyle(int style) {
        // Non-root nodes only.
        if (selection.getSelectedNode() != null && !selection.getSelectedNode().isRoot()) {
            editor.setJointStyle(style, selection.getSelectedNode());
        }
    }

    public Color getTintColor() {
        // The global tint from Palette, set by setTintColor and reset in create and
        // resetEditState.
        return Palette.getTint();
    }

    public void setImportMode(boolean sliderActive, String title, String message, Visitor listener) {
        // Passing false only clears the flag: the import pane stays until the next call to
        // updatePaneForSelection or updateVisibility swaps it.
        this.sliderActive = sliderActive;
        if (sliderActive) {
            importTools.showChoices(title, message, listener);
            removeActor(activePane);
            // The import pane is attached and refreshed, and both bars are refreshed to match.
            addActor(importPane);
            (activePane = importPane).refreshAll();
            timelineBar.refreshContent();
            bottomBar.refreshContent();
        }
        // Expanded whether the mode was switched on or off.
        expand();
    }

    @Override
    public void setFigureTint(Color color) {
        // The figure tint applies to the stickfigure, or else to the sprite.
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        editor.setFigureTint(color, selectedElement);
        expand();
    }

    @Override
    public void setSpriteSaturation(float saturation) {
        // Saturation here is a sprite setting.
        Sprite selectedSprite = selection.getSelectedSprite();
        if (selectedSprite == null) {
            return;
        }

        editor.setSpriteSaturation(saturation, selectedSprite);
        expand();
    }

    public Actor getPlayButton() {
        // Taken from the frame panel, for code outside this class.
        return frameTools.getPlayButton();
    }

    @Override
    public void act(float delta) {
        // Outside MODE_MOVIECLIP the editor neither updates its children nor handles back presses.
        if (selection.getMode() != AppContext.MODE_MOVIECLIP) {
            return;
        }

        // Children act only in MODE_MOVIECLIP; the check above skips the whole editor otherwise.
        super.act(delta);

        ScrollPane pane = this.activePane;
        // While the pane flings, pans or is still easing towards its scroll target, the group is
        // expanded every frame.
        if (pane != null && (pane.isFlinging() || this.activePane.isPanning() || this.activePane.getVisualScrollY() != this.activePane.getScrollY())) {
            expand();
        }

        // Back button: close the topmost dialog, else leave or save the movieclip
        if (Settings.backPressed) {
            // Cleared first so the press is handled once. Tool mode 3 sets it back, leaving the
            // press pending and this editor handling none of it.
            Settings.backPressed = false;
            if (selection.getToolMode() == 3) {
                Settings.backPressed = true;
            } else {
                // The dialogs are checked in a fixed order and only the first one showing is
                // hidden; leaving comes last and is skipped while the context is busy.
                BaseDialog dialog = this.saveDialog;
                if (dialog != null && dialog.isDialogShowing()) {
                    this.saveDialog.hideDialog();
                } else {
                    BaseDialog overwriteDialog = this.textDialog;
                    if (overwriteDialog != null && overwriteDialog.isDialogShowing()) {
                        this.textDialog.hideDialog();
                    } else {
                        BaseDialog renameDialog = this.nameDialog;
                        if (renameDialog != null && renameDialog.isDialogShowing()) {
                            this.nameDialog.hideDialog();
                        } else {
                            BaseDialog framesDialog = this.optionsDialog;
                            if (framesDialog != null && framesDialog.isDialogShowing()) {
                                this.optionsDialog.hideDialog();
                            } else if (!context.isBusy()) {
                                // A changed movieclip, or one not in the library (library index
                                // below 0), asks before leaving. Else it is saved and the edit state reset.
                                leaveOrAsk();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setJointLocked(boolean locked) {
        if (selection.getSelectedNode() != null && !selection.getSelectedNode().isRoot()) {
            // Non-root nodes only; note the argument order, with the node first.
            editor.setJointLocked(selection.getSelectedNode(), locked);
        }
    }

    @Override
    public void setSpriteFlipped(boolean flipped) {
        // After the change, spriteTools is refreshed.
        Sprite selectedSprite = selection.getSelectedSprite();
        if (selectedSprite == null) {
            return;
        }

        editor.setSpriteFlipped(flipped, selectedSprite);
        spriteTools.refresh();
        expand();
    }

    @Override
    public void showExport() {
        // The export dialog reports back to this editor.
        ExportAnimationDialog exportDialog = new ExportAnimationDialog(context);
        exportDialog.setListener(this);
        context.pushScreen(exportDialog);
    }

    public boolean isOverlayVisible() {
        // Set by setOverlayVisible and cleared by resetEditState.
        return overlayVisible;
    }

    @Override
    public void setSpriteHue(float hue) {
        // Hue is a sprite setting.
        Sprite selectedSprite = selection.getSelectedSprite();
        if (selectedSprite == null) {
            return;
        }

        editor.setSpriteHue(hue, selectedSprite);
        expand();
    }

    @Override
    public void setKeepAspectRatio(boolean keep) {
        // Only a SceneNode selection is used; any other Movable is treated like no selection.
        SceneNode joint;
        if (selection.getSelectedNode() instanceof SceneNode) {
            joint = selection.getSelectedNode();
        } else {
            joint = null;
        }
        if (joint != null && !joint.isRoot()) {
            float ratio = joint.getAspectRatio();
            float noRatio = -1.0F;
            // Nothing to do when the state already matches
            if (keep == ratio > -1.0F) {
                // A ratio above -1 counts as keeping. Nothing is sent when the request already
                // matches, so the stored ratio is not recomputed.
                return;
            }
            // Width and height are first raised to at least 1, which avoids a division by zero.
            // For example, 30 by 10 gives 3.0 and 0.5 by 0 gives 1.0; turning keep off stores -1.
            float newRatio = keep ? Math.max(1.0F, joint.getNodeWidth()) / Math.max(1.0F, joint.getNodeHeight()) : noRatio;
            editor.setAspectRatio(newRatio, selection.getSelectedNode());
        }
    }

    public float getSplitRatio() {
        // Read by the code that draws the reference; setSplitRatio keeps it in 0..1.
        return splitRatio;
    }

    @Override
    public void setJointSmooth(boolean smooth) {
        // Non-root nodes only.
        if (selection.getSelectedNode() != null && !selection.getSelectedNode().isRoot()) {
            editor.setJointSmooth(smooth, selection.getSelectedNode());
        }
    }

    @Override
    public void dispose() {
        // Drops every reference. Owned resources are released: the reference texture, a clip
        // outside the library, the progress dialog, and every panel and pane.
        assets = null;
        document = null;
        selection = null;
        editor = null;
        playbackController = null;
        squareTexture = null;
        saveDialog = null;
        optionsDialog = null;
        nameDialog = null;
        textDialog = null;
        spinnerDialog = null;
        exitDialog = null;
        // Only a texture built from a picked image is disposed; the preview buffer texture stays
        // with the editor.
        Texture texture = this.referenceTexture;
        if (texture != null) {
            if (imageOwned) {
                texture.dispose();
            }
            this.referenceTexture = null;
        }
        MovieclipData movieclip = currentMovieclip;
        if (movieclip != null) {
            // Only a clip with a library index below 0 is disposed here.
            if (movieclip.getLibraryIndex() < 0) {
                currentMovieclip.dispose();
            }
            currentMovieclip = null;
        }
        // A progress dialog still on a stage is hidden before it is dropped.
        BaseDialog dialog = progressDialog;
        if (dialog != null) {
            if (dialog.getDialog().getStage() != null) {
                progressDialog.hideDialog();
            }
            progressDialog = null;
        }
        activePane = null;
        defaultPane = null;
        tweenPane = null;
        libraryPane = null;
        stickfigurePane = null;
        spritePane = null;
        importPane = null;
        timelineBar = null;
        bottomBar = null;
        frameTools = null;
        tweenTools = null;
        tweenToolsAlt = null;
        libraryTools = null;
        movieclipLibrary = null;
        spriteLibrary = null;
        keyframeTools = null;
        stickfigureTools = null;
        nodeTools = null;
        stickfigureFilters = null;
        jointTools = null;
        stickfigureExtras = null;
        spriteTools = null;
        spriteNodeTools = null;
        spriteFilters = null;
        importTools = null;
        // Panels are disposed from the end of the list down, after the individual fields are
        // nulled.
        ArrayList<FormPanel> panels = toolPanels;
        if (panels != null) {
            for (int i = panels.size() - 1; i >= 0; i--) {
                toolPanels.get(i).dispose();
            }
            toolPanels = null;
        }
        // Every pane is disposed, attached or not.
        ArrayList<FormScrollPane> scrollPanes = this.panes;
        if (scrollPanes != null) {
            for (int i = scrollPanes.size() - 1; i >= 0; i--) {
                this.panes.get(i).dispose();
            }
            this.panes = null;
        }
        // draw recomputes the rectangles only while scissorsComputed is false, and dispose does
        // not reset that flag.
        scissorBounds = null;
        previewScissorBounds = null;
        toolCell = null;
    }

    // Only redraws when marked dirty; panes and timeline are drawn in separate scissor areas
    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Draws only while needsRedraw is set, and clears it at once.
        if (needsRedraw) {
            needsRedraw = false;
            // Both rectangles come from the group's position and size at the first draw; the
            // timeline bar's rectangle adds the bar's offset inside the group.
            if (!scissorsComputed) {
                scissorBounds = new Rectangle();
                previewScissorBounds = new Rectangle();
                Viewport viewport = getStage().getViewport();
                ScissorStack.calculateScissors(getStage().getCamera(), viewport.getScreenX(), viewport.getScreenY(), viewport.getScreenWidth(),
                        viewport.getScreenHeight(), batch.getTransformMatrix(), new Rectangle(getX(), getY(), getWidth(), getHeight()), scissorBounds);
                ScissorStack.calculateScissors(getStage().getCamera(), viewport.getScreenX(), viewport.getScreenY(), viewport.getScreenWidth(),
                        viewport.getScreenHeight(), batch.getTransformMatrix(),
                        new Rectangle(getX() + timelineBar.getX(), getY() + timelineBar.getY(), timelineBar.getWidth(), timelineBar.getHeight()), previewScissorBounds);
                scissorsComputed = true;
            }
            // Pending batched drawing is flushed before the scissor changes, so nothing drawn
            // earlier is clipped by the new rectangle.
            Renderer.resetState();
            renderer.flush();
            batch.flush();
            ScissorStack.pushScissors(scissorBounds);
            // First pass: the active pane is drawn and the timeline bar hidden, so the bar does
            // not appear in the pane's area.
            activePane.setVisible(true);
            timelineBar.setVisible(false);
            Gdx.gl.glClearColor(1.0F, 1.0F, 1.0F, 1.0F);
            // Only the colour buffer inside the current scissor is
            // cleared to white.
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            TextureRegion square = this.squareTexture;
            float x = getX();
            // The white square is drawn rotated 90 degrees about its corner at the group's right
            // edge, with width and height swapped, so it covers the group's own rectangle.
            batch.draw(square, getWidth() + x, getY(), 0.0F, 0.0F, getHeight(), getWidth(), 1.0F, 1.0F, 90.0F);
            super.draw(batch, parentAlpha);
            // Flushed before popping, so the first pass is clipped to the group.
            batch.flush();
            ScissorStack.popScissors();
            // Second pass: only the timeline bar, within its own clip rectangle and cleared to
            // white first.
            ScissorStack.pushScissors(previewScissorBounds);
            activePane.setVisible(false);
            timelineBar.setVisible(true);
            Gdx.gl.glClearColor(1.0F, 1.0F, 1.0F, 1.0F);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            super.draw(batch, parentAlpha);
            batch.flush();
            ScissorStack.popScissors();
            // Both actors are made visible again so hit testing and layout see them between draws.
            Renderer.resetState();
            activePane.setVisible(true);
            timelineBar.setVisible(true);
        }
    }

    @Override
    public void resume() {
        // Steps the selected figure by +1, the counterpart of pause.
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        editor.step(1, selectedElement);
    }

    @Override
    public void setJointHidden(boolean hidden) {
        // Non-root nodes only; the node goes first in the call.
        if (selection.getSelectedNode() != null && !selection.getSelectedNode().isRoot()) {
            editor.setJointHidden(selection.getSelectedNode(), hidden);
            jointTools.refresh();
        }
    }

    @Override
    public void setFigureLocked(boolean locked) {
        // After the lock, both figure panels are refreshed.
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        editor.setFigureLocked(locked, selectedElement);
        stickfigureTools.refresh();
        spriteTools.refresh();
    }

    public Element getPendingJoinFigure() {
        // Non-null from load until the next node pick reaches visit.
        return selectedFigure;
    }

    @Override
    public void setFigureLayerOrder(int order) {
        // The layer order applies to the stickfigure, or else to the sprite.
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        editor.setFigureLayerOrder(order, selectedElement);
        expand();
    }

    @Override
    public void setJointStretchy(boolean stretchy) {
        // Non-root nodes only.
        if (selection.getSelectedNode() != null && !selection.getSelectedNode().isRoot()) {
            editor.setJointStretchy(stretchy, selection.getSelectedNode());
        }
    }

    @Override
    public void setJointDashed(boolean dashed) {
        // Non-root nodes only.
        if (selection.getSelectedNode() != null && !selection.getSelectedNode().isRoot()) {
            editor.setJointDashed(dashed, selection.getSelectedNode());
        }
    }

    public int getFrameIndex() {
        // Index of the reference frame in document.frames.
        return frameIndex;
    }

    @Override
    public void setJointOutline(boolean outline) {
        // Non-root nodes only; jointTools is refreshed.
        if (selection.getSelectedNode() != null && !selection.getSelectedNode().isRoot()) {
            editor.setJointOutline(selection.getSelectedNode(), outline);
            jointTools.refresh();
        }
    }

    @Override
    public void setJointFilled(boolean filled) {
        // Root nodes are accepted here, unlike most node setters.
        if (selection.getSelectedNode() == null) {
            return;
        }

        editor.setJointFilled(filled, selection.getSelectedNode());
        jointTools.refresh();
    }

    @Override
    public void setSpriteSharpness(float sharpness) {
        // Sharpness is a sprite setting.
        Sprite selectedSprite = selection.getSelectedSprite();
        if (selectedSprite == null) {
            return;
        }

        editor.setSpriteSharpness(sharpness, selectedSprite);
        expand();
    }

    public Actor getFrameCounter() {
        // Taken from the frame panel, for code outside this class.
        return frameTools.getFrameCounter();
    }

    @Override
    public void editSprite() {
        // The sprite is edited in the context together with the current frame and the clip's
        // properties, so a clip must be set.
        if (selection.getSelectedSprite() == null) {
            return;
        }

        Sprite selectedSprite = selection.getSelectedSprite();
        NodeTimelineEditor frame = playbackController.getCurrentFrame();
        context.editSprite(selectedSprite, frame, currentMovieclip.getProperties());
        spriteTools.refresh();
    }

    @Override
    public void setFigureScale(float scale) {
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        editor.setFigureScale(scale, selectedElement);
        expand();
    }

    @Override
    public void setJointThickness(int thickness) {
        // Non-root nodes only; the two trailing arguments are fixed.
        if (selection.getSelectedNode() != null && !selection.getSelectedNode().isRoot()) {
            editor.setJointThickness(thickness, selection.getSelectedNode(), -2147483647, true);
        }
    }

    @Override
    public void setJointMask(short mask) {
        // A node is required; root nodes are accepted.
        if (selection.getSelectedNode() == null) {
            return;
        }

        editor.setJointMask(mask, selection.getSelectedNode());
    }

    @Override
    public void onImportFinished(EventSink job, int count, boolean flag) {
        // The progress dialog is removed before the result dialog is pushed, so the two never show
        // together.
        BaseDialog dialog = progressDialog;
        if (dialog != null) {
            if (dialog.getDialog().getStage() != null) {
                progressDialog.hideDialog();
            }
            progressDialog = null;
        }

        // The result dialog gets the job, the count and the flag as passed.
        SpritesImportDialog importDialog = new SpritesImportDialog(context, job, count, flag);
        importDialog.buildContent();
        context.pushScreen(importDialog);
    }

    @Override
    public void setJointOutlineColor(Color color) {
        // Non-root nodes only.
        if (selection.getSelectedNode() != null && !selection.getSelectedNode().isRoot()) {
            editor.setJointOutlineColor(color, selection.getSelectedNode());
        }
    }

    public MovieclipData getCurrentMovieclip() {
        // Null after resetEditState or dispose.
        return currentMovieclip;
    }

    @Override
    public void setTweening(boolean tweening) {
        // Explain tweening the first time it is switched on
        if (!context.getEditorState().hasSeenHints() && tweening && !document.tweeningInfoShown && selection.getToolMode() != 3) {
            // The flag lives on the document, so the hint is shown once per document.
            document.tweeningInfoShown = true;
            showTweeningInfo();
        }
        // The tweening switch is stored on the clip as paired; the strip is expanded to show the
        // change.
        currentMovieclip.paired = tweening;
        tweenTools.update(true);
        tweenToolsAlt.update(true);
        playbackController.expand();
    }

    @Override
    public void setSpriteOutline(float outline) {
        Sprite selectedSprite = selection.getSelectedSprite();
        if (selectedSprite == null) {
            return;
        }

        editor.setSpriteOutline(outline, selectedSprite);
        expand();
    }

    @Override
    public void mergeFigure(Element figure) {
        // Merging works on the figure passed in, not on the selection.
        if (figure == null) {
            return;
        }

        editor.setMerged(figure, true);
        stickfigureTools.refresh();
        spriteTools.refresh();
    }

    public String getMovieclipName() {
        // Null when no clip is set.
        MovieclipData movieclip = currentMovieclip;
        if (movieclip == null) {
            return null;
        }

        return movieclip.getName();
    }

    @Override
    public void setSpriteVisible(boolean visible) {
        // Needs a selected sprite; note the argument order, with the sprite first.
        Sprite selectedSprite = selection.getSelectedSprite();
        if (selectedSprite == null) {
            return;
        }

        editor.setSpriteVisible(selectedSprite, visible);
        expand();
    }

    @Override
    public void setTweenType(int type) {
        // The tween type is stored on the clip; both panels are updated with false.
        currentMovieclip.tweenType = type;
        tweenTools.update(false);
        tweenToolsAlt.update(false);
    }

    @Override
    public void replaceSpriteImage() {
        // Without a selected sprite, no picker is opened.
        Sprite selectedSprite = selection.getSelectedSprite();
        if (selectedSprite == null) {
            return;
        }

        // The picture is picked as for Edit sprite image (Pro); onSpritesImported gives it to the sprite.
        openSpriteEditor();
        // Set after openSpriteEditor, because that method clears it. On the free version the
        // upgrade dialog is already up, and onSpritesImported replaces this sprite's image once
        // one is picked.
        replacedSprite = selectedSprite;
    }

    public float getZoomScale() {
        // Returns the context's zoom rather than the zoomScale field.
        return context.getZoom();
    }

    @Override
    public void editStickfigureInPlace(boolean enabled) {
        // The current frame is cast to Palette, so it must be one.
        if (selection.getSelectedStickfigure() == null) {
            return;
        }

        Stickfigure selectedStickfigure = selection.getSelectedStickfigure();
        Palette frame = (Palette) playbackController.getCurrentFrame();
        context.editStickfigureInPlace(selectedStickfigure, enabled, frame, currentMovieclip.getProperties());
        stickfigureTools.refresh();
    }

    @Override
    public void resetState() {
        // Drops the reference: an owned texture is disposed, the index and sync flag are reset,
        // and the editor and both panels lose their reference.
        Texture texture = this.referenceTexture;
        if (texture != null) {
            if (imageOwned) {
                texture.dispose();
            }
            this.referenceTexture = null;
        }

        frameIndex = 0;
        frameActive = false;

        // The background frame, the reference frame and the reference texture are all cleared in
        // the editor.
        editor.setBackgroundFrame(null);
        editor.setReferenceFrame(null);
        editor.setReferenceTexture(null);

        // -1 tells the keyframe panel that no frame is the reference.
        keyframeTools.setReferenceIndex(-1);
        keyframeTools.refresh();
        frameTools.refresh();
    }

    @Override
    public NodeTimelineEditor getCurrentFrame() {
        // Taken from the strip, not stored here.
        return playbackController.getCurrentFrame();
    }

    public Vector2 getCameraOffset() {
        // Set in create from context.getPan and updated in place by panZoom and showPaneForState.
        return cameraOffset;
    }

    @Override
    public void setJointBend(boolean bend) {
        // Non-root nodes only.
        if (selection.getSelectedNode() != null && !selection.getSelectedNode().isRoot()) {
            editor.setJointBend(bend, selection.getSelectedNode());
            jointTools.refresh();
        }
    }

    @Override
    public void resetJoint() {
        // Resetting a joint works only on non-root nodes.
        if (selection.getSelectedNode() != null && !selection.getSelectedNode().isRoot()) {
            editor.resetJoint(selection.getSelectedNode());
            jointTools.refresh();
        }
    }

    @Override
    public void setStickfigureLocked(boolean stickfigureLocked) {
        // A stickfigure is required.
        if (selection.getSelectedStickfigure() == null) {
            return;
        }

        editor.setStickfigureLocked(stickfigureLocked, selection.getSelectedStickfigure());
        stickfigureTools.refresh();
    }

    public boolean hasReferenceTexture() {
        // True while any reference texture is held, owned or not.
        return referenceTexture != null;
    }

    @Override
    public void setFigureSelectable(boolean selectable) {
        // Selectability applies to the stickfigure, or else to the sprite.
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        editor.setFigureSelectable(selectable, selectedElement);
    }

    @Override
    public void editSelectedStickfigure() {
        // Editing goes through editLibraryStickfigure, so the hint rule applies here too.
        Stickfigure selectedStickfigure = selection.getSelectedStickfigure();
        if (selectedStickfigure == null) {
            return;
        }

        editLibraryStickfigure(selectedStickfigure.getLibraryIndex());
    }

    @Override
    public void onNodeTapped(Movable node) {
        // Null taps are ignored.
        if (node == null) {
            return;
        }

        editor.onNodeTapped(node);
    }

    @Override
    public void splitFigure() {
        // Splits the selected figure, whereas mergeFigure works on the figure passed in.
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        editor.setMerged(selectedElement, false);
        stickfigureTools.refresh();
        spriteTools.refresh();
    }

    @Override
    public void setFigureRotation(float rotation) {
        // The rotation applies to the stickfigure, or else to the sprite.
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        editor.setFigureRotation(rotation, selectedElement);
        expand();
    }

    public void scrollToIndex(int index) {
        // validate runs first so the scroll target is computed from the current layout.
        activePane.validate();
        activePane.scrollToPanelIndex(index);
    }

    @Override
    public void addStickfigure(int index) {
        // The new figure is added through the context, then the pane is matched to the new
        // selection.
        context.addStickfigure(new Stickfigure(document.getStickfigureData(index)), true, true);
        updatePaneForSelection();
    }

    public void scrollTo(float y) {
        // Focus is released before scrolling.
        releaseFocus();
        activePane.validate();
        activePane.scrollToY(y);
    }

    @Override
    public void setKeyframeEasing(int easing) {
        // The easing is set on the selected keyframe.
        if (selection.getSelectedKeyframe() == null) {
            return;
        }

        playbackController.setKeyframeEasing(easing, selection.getSelectedKeyframe());
        keyframeTools.refresh();
    }

    @Override
    public void onImageLoaded(Pixmap pixmap) {
        // The progress dialog is removed first, whether or not an image arrived.
        BaseDialog dialog = progressDialog;
        if (dialog != null) {
            if (dialog.getDialog().getStage() != null) {
                progressDialog.hideDialog();
            }
            progressDialog = null;
        }

        // A null pixmap means the load failed; the message is shown and pendingAction is left as
        // it is.
        if (pixmap == null) {
            context.showMessage(Settings.getString("imageLoadErrorTitle"), Settings.getString("imageLoadErrorInfo"));
            return;
        }

        // 1 makes the image the reference, 2 opens the sprite dialog; any other value does nothing
        // with it.
        int action = this.pendingAction;
        if (action == 1) {
            // Use the image as the reference texture
            resetState();
            // resetState runs first so any earlier owned texture is disposed. The new texture is
            // then built, the pixmap is disposed at once since the texture now holds the pixels,
            // and imageOwned is set.
            referenceTexture = new Texture(pixmap);
            pixmap.dispose();
            imageOwned = true;
            frameTools.refresh();
            editor.setReferenceTexture(referenceTexture);
            expand();
        } else if (action == 2) {
            // Here the pixmap goes to the sprite dialog, as in the desktop branch of
            // loadSpriteImage.
            SpriteDialog spriteDialog = new SpriteDialog(context, this);
            spriteDialog.setImage(pixmap);
            context.pushScreen(spriteDialog);
        }
    }

    @Override
    public void clearJointStyle() {
        // Non-root nodes only.
        if (selection.getSelectedNode() != null && !selection.getSelectedNode().isRoot()) {
            editor.clearJointStyle(selection.getSelectedNode(), false);
            jointTools.refresh();
        }
    }

    public void scrollToRow(int row) {
        // validate runs first, as in scrollToIndex.
        activePane.validate();
        activePane.scrollToRow(row);
    }

    @Override
    public void onCleared() {}

    @Override
    public void requestSoundImport() {
        // dismissState 3 resumes importSound after an upgrade.
        if (Settings.platform.isFullVersion()) {
            importSound();
        } else {
            ProRequiredDialog upgradeDialog = new ProRequiredDialog(context, this);
            upgradeDialog.buildContent();
            context.pushScreen(upgradeDialog);
            dismissState = 3;
        }
    }

    @Override
    public void setStickfigureHidden(boolean hidden) {
        // A stickfigure is required.
        if (selection.getSelectedStickfigure() == null) {
            return;
        }

        editor.setStickfigureHidden(hidden, selection.getSelectedStickfigure());
    }

    public void scrollToActor(Actor actor, float padding) {
        // Scrolls so that the actor's top edge plus padding lands at the scroll target. Nothing
        // happens when the pane content is not a Table or the actor is not inside it.
        activePane.validate();
        if (!(activePane.getActor() instanceof Table)) {
            return;
        }

        Table table = (Table) activePane.getActor();
        // Walks up the actor's parents to check that it lies inside the pane's table.
        for (Actor parent = actor.getParent(); parent != null; parent = parent.getParent()) {
            if (parent == table) {
                Vector2 position = Pools.obtain(Vector2.class);
                // The point is the actor's top plus padding, converted into table coordinates; for
                // example, a 50 high actor with padding 10 gives 60 before conversion.
                position.set(0.0F, actor.getHeight() + padding);
                actor.localToAscendantCoordinates(table, position);
                float y = position.y;
                Pools.free(position);
                scrollTo(y);
                return;
            }
        }
    }

    @Override
    public void copyFigureFilters() {
        // The filters are copied from the stickfigure, or else from the sprite.
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        editor.copyFilters(selectedElement);
        nodeTools.refresh();
        spriteNodeTools.refresh();
    }

    @Override
    public void setJointFillColor(Color color) {
        // Non-root nodes only.
        if (selection.getSelectedNode() != null && !selection.getSelectedNode().isRoot()) {
            editor.setJointFillColor(color, selection.getSelectedNode());
        }
    }

    @Override
    public void setSceneWidth(float sceneWidth) {
        // A keyframe setting, as in setSceneScale.
        if (selection.getSelectedKeyframe() == null) {
            return;
        }

        playbackController.setSceneWidth(sceneWidth, selection.getSelectedKeyframe());
    }

    @Override
    public void pasteFigureFilters() {
        // The filters are pasted onto the stickfigure, or else onto the sprite.
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        editor.pasteFilters(selectedElement);
        nodeTools.refresh();
        spriteNodeTools.refresh();
    }

    public void requestBackgroundImage() {
        // dismissState 4 resumes setMovieclipBackground after an upgrade.
        if (Settings.platform.isFullVersion()) {
            setMovieclipBackground();
        } else {
            ProRequiredDialog upgradeDialog = new ProRequiredDialog(context, this);
            upgradeDialog.buildContent();
            context.pushScreen(upgradeDialog);
            dismissState = 4;
        }
    }

    @Override
    public void setStickfigureColor(Color color) {
        // A stickfigure is required.
        if (selection.getSelectedStickfigure() == null) {
            return;
        }

        editor.setStickfigureColor(color, selection.getSelectedStickfigure());
    }

    @Override
    public void setJointEndWidth(int width) {
        // Non-root nodes only; the trailing argument is fixed.
        if (selection.getSelectedNode() != null && !selection.getSelectedNode().isRoot()) {
            editor.setJointEndWidth(width, selection.getSelectedNode(), -1.0F);
            jointTools.refresh();
        }
    }

    // Keeps the reference frame moving along with the current frame
    public void syncReferenceFrame() {
        // Runs only while frameActive is set. selectFrame resets, reselects and recaptures the
        // reference each time.
        if (frameIndex >= 0 && frameActive) {
            // The current index plus the offset, clamped to the frame range. For example, 9 + 2
            // with 10 frames gives 9, and 1 - 3 gives 0.
            selectFrame(MathUtils.clamp(playbackController.getCurrentFrameIndex() + frameOffset, 0, document.frames.size() - 1));
        }
    }

    @Override
    public void setJointStartWidth(int width) {
        // Non-root nodes only.
        if (selection.getSelectedNode() != null && !selection.getSelectedNode().isRoot()) {
            editor.setJointStartWidth(width, selection.getSelectedNode(), -1.0F);
            jointTools.refresh();
        }
    }

    @Override
    public void onSpritesImported(ArrayList<Item> items, String baseName, String importType) {
        // Kept apart from baseName because the movieclip branch may add a suffix to it.
        String movieclipName = baseName;
        BaseDialog dialog = progressDialog;
        if (dialog != null) {
            if (dialog.getDialog().getStage() != null) {
                progressDialog.hideDialog();
            }
            progressDialog = null;
        }

        // Replace image: the first picture, under the name given, becomes the sprite's, as one undo step.
        if (replacedSprite != null) {
            // items must not be empty. Only the first image is used, and it is renamed to
            // baseName.
            items.get(0).setName(baseName);
            editor.setSpriteItem(items.get(0), replacedSprite);
            expand();
            return;
        }

        // Name each image uniquely and add it to the library
        int size = items.size();
        // i is raised before the name is built, so numbering starts at 1.
        int i = 0;
        while (i < size) {
            Item item = items.get(i);
            // Locale.US keeps the digits ASCII on every device locale.
            Locale locale = Locale.US;
            i++;
            String name;
            // For example, baseName "walk" and the third image give "walk_003". A clash gives
            // "walk_003 (1)", then "walk_003 (2)".
            String numberedName = name = baseName + "_" + String.format(locale, "%03d", Integer.valueOf(i));
            int unique = 0;
            int suffix = 0;
            nameSearch:
            while (unique == 0) {
                // Any clash restarts the search from the end of the list with the next suffix. The
                // comparison is case-sensitive here, unlike isSpriteNameAvailable.
                for (int j = this.document.librarySprites.size() - 1; j >= 0; j--) {
                    if (this.document.librarySprites.get(j).getName().equals(name)) {
                        suffix++;
                        name = numberedName + " (" + suffix + ")";
                        unique = 0;
                        continue nameSearch;
                    }
                }
                // Reached only after a full pass finds no equal name.
                unique = 1;
            }
            item.setName(name);
            context.addLibrarySprite(item);
            // Images are added to the document only for the group and movieclip import types.
            if (!importType.equals("spritegroup") && !importType.equals("movieclip")) {
                continue;
            }
            this.document.addImage(item.getImage(), true);
        }

        if (importType.equals("spritegroup")) {
            // The group name is checked against the library sprites, which now include the items
            // just added.
            String groupName = movieclipName;
            int unique = 0;
            int suffix = 0;
            groupSearch:
            while (unique == 0) {
                for (int j = this.document.librarySprites.size() - 1; j >= 0; j--) {
                    if (this.document.librarySprites.get(j).getName().equals(groupName)) {
                        suffix++;
                        groupName = baseName + " (" + suffix + ")";
                        unique = 0;
                        continue groupSearch;
                    }
                }
                unique = 1;
            }
            // The group gets all the items in their given order.
            NodeSet group = new NodeSet(groupName);
            group.addItems(items);
            context.addLibrarySprite(group);
        }

        if (importType.equals("movieclip")) {
            // The clip name is checked against the document's movieclips, not the sprite library.
            int unique = 0;
            int suffix = 0;
            movieclipSearch:
            while (unique == 0) {
                for (int j = this.document.movieclips.size() - 1; j >= 0; j--) {
                    if (this.document.movieclips.get(j).getName().equals(movieclipName)) {
                        suffix++;
                        movieclipName = baseName + " (" + suffix + ")";
                        unique = 0;
                        continue movieclipSearch;
                    }
                }
                unique = 1;
            }
            // The new clip is added through the context and selected before its frames are filled.
            MovieclipData movieclip = new MovieclipData();
            movieclip.setName(movieclipName);
            context.addMovieclip(movieclip);
            context.selectLatestMovieclip();

            // One frame per image, each image centred
            Sprite firstSprite = new Sprite();
            // Frame 0 already exists in a new clip and gets the first image.
            firstSprite.setItem(items.get(0));
            firstSprite.setFromImport(true);
            GameContext doc = this.document;
            // Each sprite is centred on the document.
            firstSprite.setPosition(doc.width * 0.5F, doc.height * 0.5F);
            // The first frame is marked first and, for now, not last.
            Palette firstFrame = (Palette) movieclip.frames.get(0);
            firstFrame.setFirst(true);
            firstFrame.setLast(false);
            firstFrame.insertFigure(firstSprite, -1, 0, movieclip);
            int itemCount = items.size();
            // Each further image gets a new frame, appended in item order.
            for (int j = 1; j < itemCount; j++) {
                Sprite sprite = new Sprite();
                sprite.setItem(items.get(j));
                sprite.setFromImport(true);
                GameContext spriteDoc = this.document;
                sprite.setPosition(spriteDoc.width * 0.5F, spriteDoc.height * 0.5F);
                Palette frame = new Palette();
                frame.setLast(false);
                movieclip.frames.add(frame);
                frame.insertFigure(sprite, -1, 0, movieclip);
            }
            ArrayList<NodeTimelineEditor> frames = movieclip.frames;
            ((Palette) frames.get(frames.size() - 1)).setLast(true);

            // Link the frames into a loop
            for (int j = movieclip.frames.size() - 1; j >= 0; j--) {
                // Each frame is linked to its neighbours, and the ends wrap around.
                Palette frame = (Palette) movieclip.frames.get(j);
                ArrayList<NodeTimelineEditor> frameList = movieclip.frames;
                NodeTimelineEditor previous;
                // For example, with 3 frames, frame 0's previous is frame 2 and frame 2's next is
                // frame 0. A single frame gets null for both.
                if (j == 0) {
                    if (frameList.size() <= 1) {
                        previous = null;
                    } else {
                        previous = frameList.get(frameList.size() - 1);
                    }
                } else {
                    previous = frameList.get(j - 1);
                }
                frame.linkPrevious(previous);
                frame.linkNext(j == movieclip.frames.size() - 1 ? movieclip.frames.size() > 1 ? movieclip.frames.get(0) : null : movieclip.frames.get(j + 1));
            }
            // Finalised after linking, so that the frames are complete.
            movieclip.finalizeFrames();
        }

        // The summary dialog shows the count of images imported.
        MessageDialog doneDialog = new MessageDialog(context);
        doneDialog.showOptionalMessage(Settings.getString("finishedImportingTitle"), Settings.format("finshedImportingSpritesInfo", items.size()), true);
        context.pushScreen(doneDialog);
    }

    @Override
    public void rewindFrames() {
        // Opens the stickfigure editor with no figure.
        context.openStickfigureEditor(null, 2);
    }

    @Override
    public void setFigureSize(float size) {
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        editor.setFigureSize(size, selectedElement, -3.4028235E38F, true);
    }

    public void updateVisibility() {
        // Only in MODE_MOVIECLIP, and not in import mode.
        if (selection.getMode() != AppContext.MODE_MOVIECLIP) {
            return;
        }

        if (sliderActive) {
            return;
        }

        // Tool mode 1 attaches defaultPane and 3 attaches tweenPane. Any other mode keeps the
        // current pane and updates tweenTools only.
        int toolMode = selection.getToolMode();
        if (toolMode != 1) {
            if (toolMode != 3) {
                tweenTools.update(true);
            } else {
                FormScrollPane pane = this.activePane;
                if (pane != tweenPane) {
                    removeActor(pane);
                    addActor(tweenPane);
                    this.activePane = tweenPane;
                }
                tweenToolsAlt.update(true);
            }
        } else {
            FormScrollPane pane = this.activePane;
            if (pane != defaultPane) {
                removeActor(pane);
                addActor(defaultPane);
                this.activePane = defaultPane;
            }
            tweenTools.update(true);
        }

        // Whatever pane is active is refreshed along with both bars.
        this.activePane.refreshAll();
        timelineBar.refreshContent();
        bottomBar.refreshContent();
    }

    @Override
    public void setFigureOpacity(float opacity) {
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        editor.setFigureOpacity(opacity, selectedElement);
        expand();
    }

    @Override
    public void setJointVisible(boolean visible) {
        // Non-root nodes only; jointTools is refreshed.
        if (selection.getSelectedNode() != null && !selection.getSelectedNode().isRoot()) {
            editor.setJointVisible(visible, selection.getSelectedNode());
            jointTools.refresh();
        }
    }

    @Override
    public void setFigureBrightness(float brightness) {
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        editor.setFigureBrightness(brightness, selectedElement);
        expand();
    }

    @Override
    public void setFiltersLocked(boolean locked) {
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        editor.setFiltersLocked(locked, selectedElement);
        nodeTools.refresh();
        spriteNodeTools.refresh();
    }

    @Override
    public void setFigureBlur(float blur) {
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        editor.setFigureBlur(blur, selectedElement);
        expand();
    }

    public void showPaneForState() {
        // MODE_MOVIECLIP shows and enables the editor and drops the editor's reference texture. MODE_ANIMATING
        // also resets zoom, offset and the frame link, and pushes them to the camera.
        if (selection.getMode() == AppContext.MODE_MOVIECLIP) {
            // Shows the group and makes it take touches again.
            setVisible(true);
            setTouchable(Touchable.childrenOnly);
            expand();

            editor.setReferenceTexture(null);
            bottomBar.refreshContent();
            expand();
        } else {
            setVisible(false);
            setTouchable(Touchable.disabled);
            expand();

            // Reset camera view when leaving the editor
            if (selection.getMode() == AppContext.MODE_ANIMATING) {
                // Zoom back to 1 and offset to 0, pushed to the camera so the next mode starts
                // from an unpanned view.
                zoomScale = 1.0F;
                cameraOffset.set(0.0F, 0.0F);
                frameActive = false;
                frameOffset = 0;
                Camera.current.setOffsetX(cameraOffset.x, false);
                Camera.current.setOffsetY(cameraOffset.y, false);
                Camera.current.setZoom(zoomScale);
            }
        }
    }

    @Override
    public void setAlphaTween(float tween) {
        Sprite selectedSprite = selection.getSelectedSprite();
        if (selectedSprite == null) {
            return;
        }

        editor.setAlphaTween(tween, selectedSprite);
        expand();
    }

    @Override
    public void rebuildTree() {
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        editor.rebuildTree(selectedElement);
    }

    @Override
    public void setSelectedTweenFlag(int selectedFlag) {
        if (selection.getSelectedKeyframe() == null) {
            return;
        }

        if (!playbackController.setSelectedTweenFlag(selectedFlag, true)) {
            context.showMessage(Settings.getString("tweenedFrameErrorTitle"),
                    Settings.getString("tweenedFrameErrorInfo"));
        }

        // The frames are rebuilt either way, as in setFlags.
        editor.rebuildFrames();
    }

    @Override
    public void showImportErrors(ArrayList<String> names, int selectedType) {
        // The error dialog lists the names with the type passed.
        ImportErrorDialog importErrorDialog = new ImportErrorDialog(context);
        importErrorDialog.buildContent(names, selectedType);
        context.pushScreen(importErrorDialog);
    }

    // Switches to the pane that fits the current selection
    public void updatePaneForSelection() {
        // Only in MODE_MOVIECLIP.
        if (selection.getMode() != AppContext.MODE_MOVIECLIP) {
            return;
        }

        // Taken before the import check so that the scroll at the end can compare against it.
        FormScrollPane previousPane = this.activePane;
        // In import mode the import pane stays.
        if (sliderActive) {
            return;
        }

        // Selection type 0 shows the default pane, 1 the stickfigure pane, 3 (a frame) the keyframe
        // (library) pane and 6 the sprite pane. Any other type keeps the current pane.
        int selectionType = selection.getSelectionType();
        if (selectionType != 0) {
            if (selectionType != 1) {
                if (selectionType != 3) {
                    if (selectionType == 6) {
                        FormScrollPane pane = this.activePane;
                        if (pane != spritePane) {
                            removeActor(pane);
                            addActor(spritePane);
                            this.activePane = spritePane;
                        }
                    }
                } else {
                    FormScrollPane pane = this.activePane;
                    if (pane != libraryPane) {
                        removeActor(pane);
                        addActor(libraryPane);
                        this.activePane = libraryPane;
                    }
                }
            } else {
                FormScrollPane pane = this.activePane;
                if (pane != stickfigurePane) {
                    removeActor(pane);
                    addActor(stickfigurePane);
                    this.activePane = stickfigurePane;
                }
                // A root node selection swaps the joint tools for the extras, and any other node
                // swaps them back. Each swap scrolls the pane, since the cell content changed.
                if (selection.getSelectedNode() instanceof SceneNode && selection.getSelectedNode().isRoot()) {
                    if (toolCell.getActor() == jointTools) {
                        toolCell.setActor(stickfigureExtras);
                        scrollToTarget(this.activePane);
                    }
                } else if (toolCell.getActor() == stickfigureExtras) {
                    toolCell.setActor(jointTools);
                    scrollToTarget(this.activePane);
                }
            }
        } else {
            FormScrollPane pane = this.activePane;
            if (pane != defaultPane) {
                removeActor(pane);
                addActor(defaultPane);
                this.activePane = defaultPane;
            }
        }

        // The active pane and both bars are refreshed even when the pane did not change.
        this.activePane.refreshAll();
        timelineBar.refreshContent();
        bottomBar.refreshContent();
        FormScrollPane currentPane = this.activePane;
        // A newly attached pane is scrolled to its target.
        if (currentPane != previousPane) {
            scrollToTarget(currentPane);
        }
    }

    @Override
    public void openLibrary() {
        context.openLibrary();
    }

    @Override
    public boolean isSpriteNameAvailable(String name) {
        ArrayList<NamedNode> sprites = document.librarySprites;
        for (int i = sprites.size() - 1; i >= 0; i--) {
            if (name.equalsIgnoreCase(sprites.get(i).getName())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void setNames(ArrayList<String> names, int selectedType) {
        ListChoiceDialog choiceDialog = new ListChoiceDialog(context);
        choiceDialog.show(names, selectedType);
        context.pushScreen(choiceDialog);
    }

    @Override
    public void sortAll() {
        context.sortAll();
    }

    public void openSettings() {
        // The context opens the settings.
        context.openSettings();
    }

    @Override
    public void nudge() {
        if (selection.getSelectedKeyframe() == null) {
            return;
        }

        playbackController.nudge(selection.getSelectedKeyframe());
        keyframeTools.refresh();
    }

    @Override
    public void previousPage() {
        if (selection.getSelectedStickfigure() != null && selection.getPrimarySelection() != null) {
            editor.previousPage(selection.getSelectedStickfigure());
            stickfigureTools.refresh();
        }
    }

    @Override
    public void setFlip(float directionFlip) {
        Sprite selectedSprite = selection.getSelectedSprite();
        if (selectedSprite == null) {
            return;
        }

        editor.setFlip(directionFlip, selectedSprite);
        expand();
    }

    /**
     * Runs on the render thread, posted by SaveMovieclipTask.
     */
    public void onMovieclipSaved(boolean saved) {
        Settings.platform.logEvent("last_status_event", "MovieclipToolsModule.runnableDoneSavingMC(" + saved + ")");

        // The spinner is hidden whatever the outcome.
        BaseDialog dialog = this.spinnerDialog;
        if (dialog != null) {
            dialog.hideDialog();
        }

        // A failed save shows the storage error and keeps the unsaved mark.
        if (!saved) {
            context.showMessage(Settings.getString("errorSavingSpaceTitle"), Settings.getString("errorSavingSpaceInfo"));
        } else {
            // The clip is written: the titles lose the unsaved mark.
            setUnsaved(false);
        }

        // frameTools is refreshed again here, after setUnsaved has already refreshed it on
        // success.
        frameTools.refresh();
        expand();
    }

    @Override
    public void setFigureOrder(int newFigureOrder) {
        if (selection.getSelectedStickfigure() == null) {
            return;
        }

        editor.setFigureOrder(newFigureOrder, selection.getSelectedStickfigure());
    }

    @Override
    public void select() {
        Sprite selectedSprite = selection.getSelectedSprite();
        if (selectedSprite == null) {
            return;
        }

        editor.select(selectedSprite);
        expand();
    }

    @Override
    public void setFlippedVisible(boolean flippedVisible) {
        if (selection.getSelectedNode() != null && !selection.getSelectedNode().isRoot()) {
            editor.setFlippedVisible(flippedVisible, selection.getSelectedNode());
        }
    }

    public void requestSaveMovieclip() {
        // dismissState 1 resumes showMovieclipNameDialog after an upgrade.
        if (Settings.platform.isFullVersion()) {
            showMovieclipNameDialog();
        } else {
            ProRequiredDialog upgradeDialog = new ProRequiredDialog(context, this);
            upgradeDialog.buildContent();
            context.pushScreen(upgradeDialog);
            dismissState = 1;
        }
    }

    @Override
    public void setFigureContrast(float contrast) {
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        editor.setFigureContrast(contrast, selectedElement);
        expand();
    }

    public void saveMovieclipToFile(String fileName) {
        Settings.platform.logEvent("last_status_event", "MovieclipToolsModule.saveMovieclipToFile()");
        // Only a clip outside the library takes the file name as its name.
        if (currentMovieclip.getLibraryIndex() < 0) {
            currentMovieclip.setName(fileName);
        }

        // The spinner uses the loading_spinner region from the main atlas.
        spinnerDialog = new SavingDialog(context, assets.getAsset(Settings.ATLAS_MAIN, TextureAtlas.class, true).findRegion("loading_spinner"));
        spinnerDialog.buildContent();
        context.pushScreen(spinnerDialog);

        // Save on a background thread
        new Thread(new SaveMovieclipTask(this, currentMovieclip, fileName, document, context.getStage(), context.getTheme(),
                (com.badlogic.gdx.graphics.g2d.SpriteBatch) context.getStage().getBatch(), assets)).start();
        // The spinner gets the clip after the save thread has already started.
        spinnerDialog.setMovieclip(currentMovieclip);
        // The movieclip list is refreshed at once, before the save reports back.
        context.refreshMovieclipList();
    }

    @Override
    public void setJointRoot(boolean root) {
        if (selection.getSelectedNode() == null) {
            return;
        }

        editor.setJointRoot(root, selection.getSelectedNode());
        // Both joint-side panels are refreshed, and the editor is expanded.
        jointTools.refresh();
        stickfigureExtras.refresh();
        editor.expand();
    }

    @Override
    public void setStickfigureMirrored(boolean mirrored) {
        if (selection.getSelectedStickfigure() == null) {
            return;
        }

        editor.setStickfigureMirrored(mirrored, selection.getSelectedStickfigure());
    }

    public void refreshSpriteLibraryFully() {
        // Refresh as in refreshSpriteLibrary, but the scroll goes back to the top and the group is
        // not expanded.
        spriteLibrary.refreshContent();
        spriteLibrary.refreshList();
        spriteLibrary.resetScroll();
    }

    @Override
    public FrameBuffer getScreenFBO() {
        return context.getBuffer();
    }

    @Override
    public void setShowFilters(boolean show) {
        selection.setShowFiltersWhenPlaying(show);
        editor.expand();
    }

    @Override
    public void setShowBlurFilter(boolean show) {
        selection.setShowBlurFilterWhenPlaying(show);
        editor.expand();
    }

    @Override
    public void setShowGlowFilter(boolean show) {
        selection.setShowGlowFilterWhenPlaying(show);
        editor.expand();
    }

    @Override
    public void setFilterQuality(int quality) {
        // The quality goes to the editor state, then the editor is expanded.
        selection.setFiltersQuality(quality);
        editor.expand();
    }

    // Snapping of dragged joints to the editor grid
    public void setSnapping(boolean snapping) {
        // Stored on the editor state, and frameTools refreshed to show it.
        selection.setSnapping(snapping);
        frameTools.refresh();
    }

    @Override
    public void setFigureUseJoinParentFilters(boolean use) {
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        editor.setFigureUseJoinParentFilters(use, selectedElement);
        refreshFilterTools();
    }

    @Override
    public void setFigureTransparencyTo(float transparency) {
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        editor.setFigureTransparency(transparency, selectedElement);
        expand();
    }

    @Override
    public void invertFigureColor(boolean inverted) {
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        editor.setFigureColorInverted(inverted, selectedElement);
        expand();
    }

    @Override
    public void setFigureHueShiftTo(float hueShift) {
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        editor.setFigureHueShift(hueShift, selectedElement);
        expand();
    }

    @Override
    public void setFigureSaturationTo(float saturation) {
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        editor.setFigureSaturation(saturation, selectedElement);
        expand();
    }

    @Override
    public void setFigureTintColor(Color color) {
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        editor.setFigureTintColor(color, selectedElement);
        expand();
    }

    @Override
    public void setFigureTintAmountTo(float amount) {
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        editor.setFigureTintAmount(amount, selectedElement);
        expand();
    }

    @Override
    public void setFigureBlurTo(float blur) {
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        editor.setFigureBlur(blur, selectedElement);
        expand();
    }

    @Override
    public void setFigureHBlur(boolean horizontal) {
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        editor.setFigureHBlur(horizontal, selectedElement);
        expand();
    }

    @Override
    public void setFigureVBlur(boolean vertical) {
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        editor.setFigureVBlur(vertical, selectedElement);
        expand();
    }

    @Override
    public void setFigureGlowColor(Color color) {
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        editor.setFigureGlowColor(color, selectedElement);
        expand();
    }

    @Override
    public void setFigureGlowAmountTo(float glow) {
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        editor.setFigureGlow(glow, selectedElement);
        expand();
    }

    @Override
    public void setFigureGlowIntensityAmountTo(float intensity) {
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        editor.setFigureGlowIntensity(intensity, selectedElement);
        expand();
    }

    @Override
    public void setFigureDropShadowColor(Color color) {
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        editor.setFigureDropShadowColor(color, selectedElement);
        expand();
    }

    @Override
    public void setFigureDropShadowAlphaTo(float alpha) {
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        editor.setFigureDropShadowAlpha(alpha, selectedElement);
        expand();
    }

    @Override
    public void setFigureDropShadowDistanceTo(int distance) {
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        editor.setFigureDropShadowDistance(distance, selectedElement);
        expand();
    }

    @Override
    public void setFigureDropShadowAngleTo(int angle) {
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        editor.setFigureDropShadowAngle(angle, selectedElement);
        expand();
    }

    @Override
    public void setFigureDropShadowBlurTo(float blur) {
        Element selectedElement = getSelectedFigure();
        if (selectedElement == null) {
            return;
        }

        editor.setFigureDropShadowBlur(blur, selectedElement);
        expand();
    }

    private void refreshFilterTools() {
        nodeTools.refresh();
        spriteNodeTools.refresh();
        expand();
    }

    // Sprite distortion: the corner the tools move, dragging, and the corners' x and y

    @Override
    public void rewind() {
        Sprite selectedSprite = selection.getSelectedSprite();
        if (selectedSprite == null) {
            return;
        }

        editor.rewind(selectedSprite);
        expand();
    }

    @Override
    public void setAllowDrag(boolean allowDrag) {
        editor.setAllowDrag(allowDrag);
    }

    /**
     * These six setters pass a corner number and an axis to setSpriteCorner. Corner 0 uses y;
     * corner 1 uses x and y; corner 2 uses x; corner 3 uses x and y.
     */
    @Override
    public void setFadeTime(float value) {
        setSpriteCorner(0, false, value);
    }

    @Override
    public void setDamping(float value) {
        setSpriteCorner(1, true, value);
    }

    @Override
    public void setSize2(float value) {
        setSpriteCorner(1, false, value);
    }

    @Override
    public void setSpeedScale(float value) {
        setSpriteCorner(2, true, value);
    }

    @Override
    public void setOpacity(float value) {
        setSpriteCorner(3, true, value);
    }

    @Override
    public void setBrightness(float value) {
        setSpriteCorner(3, false, value);
    }

    /**
     * The shared path of the corner setters: a selected sprite is required, then the editor call
     * and expand.
     */
    private void setSpriteCorner(int corner, boolean onX, float value) {
        Sprite selectedSprite = selection.getSelectedSprite();
        if (selectedSprite == null) {
            return;
        }

        editor.setSpriteCorner(corner, onX, value, selectedSprite);
        expand();
    }

    // Shows the figure picked in a figure list
    @Override
    public void setPivot(Element figure) {
        // A null figure is ignored. The cursor is set on the figure, then the pane is matched to
        // the new selection.
        if (figure == null) {
            return;
        }

        editor.setCursor(figure);
        updatePaneForSelection();
    }

    /**
     * Background save job. It copies everything it needs into fields, waits 250 ms, writes the
     * clip, then posts the result back to the render thread.
     */
    private class SaveMovieclipTask implements Runnable {
        private MovieclipEditor owner;
        private MovieclipData movieclip;
        private String fileName;
        private GameContext document;
        private Stage stage;
        private Theme theme;
        private com.badlogic.gdx.graphics.g2d.SpriteBatch spriteBatch;
        private AssetLoader assets;

        /**
         * Every object the save needs is captured at start, so the job does not read the editor's
         * fields while it runs.
         */
        public SaveMovieclipTask(MovieclipEditor aOwner, MovieclipData aMovieclip, String aFileName, GameContext aDocument, Stage aStage,
                Theme aTheme, com.badlogic.gdx.graphics.g2d.SpriteBatch aSpriteBatch, AssetLoader assets) {
            owner = aOwner;
            movieclip = aMovieclip;
            fileName = aFileName;
            document = aDocument;
            stage = aStage;
            theme = aTheme;
            spriteBatch = aSpriteBatch;
            this.assets = assets;
        }

        @Override
        public void run() {
            // Give the spinner dialog time to show
            try {
                // The wait gives the spinner time to show; an interrupt is only logged.
                Thread.sleep(250L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // The file is written on this thread, not on the render thread.
            final boolean saved = movieclip.saveToFile(fileName, document, stage, theme, spriteBatch, assets);
            // The result is handed back through postRunnable, so onMovieclipSaved runs on the
            // render thread.
            Gdx.app.postRunnable(new Runnable() {

                @Override
                public void run() {
                    owner.onMovieclipSaved(saved);
                    // The fields are nulled after the report, so the finished job no longer holds
                    // the editor, the clip or the batch.
                    owner = null;
                    movieclip = null;
                    fileName = null;
                    document = null;
                    stage = null;
                    theme = null;
                    spriteBatch = null;
                    assets = null;
                }
            });
        }
    }
}
