/*
 * Runs the side column of the animation editor. It is a libGDX group that builds a header, a
 * network ping strip and several scroll panes of form panels, and shows one pane at a time, chosen
 * by the active tool (updateActivePane), the pane mode (updateModePane) or a pending choice
 * (setChoiceModeWithActors). The panels call the listener methods here, which read the selection
 * from EditorState, pass the change to the EditorController or the Board, and refresh the panels
 * that show it. Pro-gated actions park a code in pendingAction, and onResult replays it. Saving
 * and movieclip import run on threads and report back through postRunnable.
 */
package app.editor;

import app.ui.AssetLoader;
import app.ui.EventSink;
import app.ui.GameCallback;
import app.ui.ResultCallback;

import app.dialogs.AddMovieclipDialog;
import app.dialogs.AssetBrowserDialog;
import app.dialogs.AssetOptionsDialog;
import app.dialogs.AutoCameraDialog;
import app.dialogs.BaseDialog;
import app.dialogs.BrushInputDialog;
import app.dialogs.BrushOptionsDialog;
import app.dialogs.CachedMovieclipsDialog;
import app.dialogs.CameraDialog;
import app.dialogs.ClearFrameDialog;
import app.dialogs.ExportVideoDialog;
import app.dialogs.ExportAnimationDialog;
import app.dialogs.GalleryNoticeDialog;
import app.dialogs.GallerySubmitDialog;
import app.dialogs.ImageImportResultDialog;
import app.dialogs.ImportErrorDialog;
import app.dialogs.ImportImageDialog;
import app.dialogs.ImportMovieclipDialog;
import app.dialogs.ImportSoundDialog;
import app.dialogs.ImportSpritesDialog;
import app.dialogs.ImportWarningDialog;
import app.dialogs.LayerOptionsDialog;
import app.dialogs.LeavingAppDialog;
import app.dialogs.LoadingSpinnerDialog;
import app.dialogs.MessageDialog;
import app.dialogs.MessageDialog2;
import app.dialogs.MovieclipOptionsDialog;
import app.dialogs.OpenProjectDialog;
import app.dialogs.ProjectOptionsDialog;
import app.dialogs.OverwriteDialog;
import app.dialogs.ProRequiredDialog;
import app.dialogs.SaveProjectDialog;
import app.dialogs.SavingDialog;
import app.dialogs.ShapeOptionsDialog;
import app.dialogs.SoundDialog;
import app.dialogs.SpriteDialog;
import app.dialogs.SubmitDialog;
import app.dialogs.TextfieldDialog;

import app.ui2.Settings;
import app.ui2.TextfieldBox;

import app.ui3.CameraPanel;
import app.ui3.ChoicePanel;
import app.ui3.FigureSettingsPanel;
import app.ui3.FilterListPanel;
import app.ui3.FormPanel;
import app.ui3.FormScrollPane;
import app.ui3.HeaderPanel;
import app.ui3.LayerPanel;
import app.ui3.ModeSelectPanel;
import app.ui3.MovieclipLibraryPanel;
import app.ui3.MovieclipSettingsPanel;
import app.ui3.NetworkPingPanel;
import app.ui3.NewLibraryPanel;
import app.ui3.NodePanel;
import app.ui3.PlaybackPanel;
import app.ui3.ScrollPagerLite;
import app.ui3.SettingsPanel;
import app.ui3.SpriteLibraryPanel;
import app.ui3.SpriteSettingsPanel;
import app.ui3.StickfigureSettingsPanel;
import app.ui3.TextfieldSettingsPanel;
import app.ui3.TimelinePanel;
import app.ui3.ToolbarPanel;

import app.render.AppContext;
import app.render.BlockLayout;
import app.render.Camera;
import app.render.Element;
import app.render.FontRegistry;
import app.render.Visitor;

import app.editor2.NodeTimelineEditor;
import app.editor2.EditorState;
import app.editor2.Frame;
import app.editor2.GameContext;
import app.editor2.Palette;

import app.movieclip.MovieClip;
import app.movieclip.MovieclipData;
import app.movieclip.ThumbnailCache;

import app.scene.sprite.Item;
import app.scene.sprite.NamedNode;
import app.scene.sprite.NodeSet;
import app.scene.sprite.Sprite;
import app.scene.sprite.StateNode;

import scene.Movable;
import scene.SceneNode;
import scene.Stickfigure;

import com.badlogic.gdx.utils.viewport.Viewport;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import app.render.Renderer;
import com.badlogic.gdx.graphics.Pixmap;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Stack;

import org.pelmelix.sticknodes.animationscreen.dialogs.SubmitStickfigureGuidelinesDialog;
import org.pelmelix.sticknodes.data.useractions.MassFigureOrderChangeAction;
import org.pelmelix.sticknodes.data.useractions.UserAction;

public class AnimateToolsModule extends SkinnedGroup implements GameCallback, Visitor, ResultCallback, ToolsListener, EditorView
{
    /**
     * Static, so it is shared by every instance for the life of the program. onEditStickfigure
     * shows its warning dialog only while this is below 2 and raises it each time, so the warning
     * appears at most twice per run. After that the editor opens directly.
     */
    public static int editWarningCount;
    private FormScrollPane timelinePane;
    private FormScrollPane stickfigurePane;
    private FormScrollPane spritePane;
    private FormScrollPane movieclipPane;
    private FormScrollPane textfieldPane;
    private FormScrollPane cameraPane;
    private FormScrollPane choicePane;
    /**
     * Every form panel built in create, in build order, including panels that are not placed in a
     * pane themselves (the pager pages, the mode panels, figurePanel). create refreshes them all
     * once and dispose disposes them, both walking from the end of the list.
     */
    private ArrayList<FormPanel> panels;
    private HeaderPanel headerPanel;
    private NetworkPingPanel pingPanel;
    private PlaybackPanel playbackPanel;
    private SettingsPanel settingsPanel;
    private ToolbarPanel mainToolbar;
    private ToolbarPanel libraryToolbar;
    private ScrollPagerLite pagerPanel;
    private NewLibraryPanel newLibraryPanel;
    private MovieclipLibraryPanel movieclipLibraryPanel;
    private SpriteLibraryPanel spriteLibraryPanel;
    private LayerPanel layerPanel;
    private TimelinePanel timelinePanel;
    private StickfigureSettingsPanel stickfigureSettings;
    private ModeSelectPanel stickfigureModePanel;
    private FilterListPanel stickfigureFilters;
    private NodePanel nodePanel;
    private FigureSettingsPanel figurePanel;
    private SpriteSettingsPanel spriteSettings;
    private ModeSelectPanel spriteModePanel;
    private FilterListPanel spriteFilters;
    private MovieclipSettingsPanel movieclipSettings;
    private org.pelmelix.sticknodes.animationscreen.modules.tooltables.MovieclipFiltersToolTable movieclipModePanel;
    private FilterListPanel movieclipFilters;
    private TextfieldSettingsPanel textfieldSettings;
    private CameraPanel cameraPanel;
    private ChoicePanel choicePanel;
    /**
     * The stickfigure pane's cell that holds either nodePanel or figurePanel. updateActivePane
     * swaps the two, depending on whether the selected node is a root, without rebuilding the
     * pane.
     */
    private Cell<FormPanel> nodePanelCell;
    /**
     * The progress dialog opened by onAction for image imports and GIF preparation. Each handler
     * that ends such a task hides it only if it is still on a stage, then sets this to null, so a
     * second end finds nothing to hide.
     */
    private MessageDialog progressDialog;
    private GameContext gameContext;
    private EditorState editorState;
    private AssetLoader assetLoader;
    private EditorController editor;
    private Board board;
    private TextureRegion background;
    private Rectangle boundsRect;
    private ShapeOptionsDialog shapeOptionsDialog;
    private BrushOptionsDialog brushOptionsDialog;
    private Rectangle headerBoundsRect;
    private LayerOptionsDialog layerOptionsDialog;
    private SaveProjectDialog saveProjectDialog;
    /**
     * The element waiting to be joined, set by onSelectNodeForJoin. visit clears it whether or not
     * a join happens, and the lock-to-camera button reads it to lock that element instead.
     */
    private Element selectedElement;
    private SavingDialog savingDialog;
    private LoadingSpinnerDialog loadingDialog;
    /**
     * The one pane currently added as a child of this group. Every switching method removes it
     * before adding the next, so exactly one pane is shown at a time, and the scroll helpers act
     * on it.
     */
    private FormScrollPane activePane;
    /**
     * A one-element array holding the lock-to-camera button. It is built in create and passed to
     * showPopup as the extra actors of the join popup.
     */
    private Actor[] actors;
    /**
     * All scroll panes in build order, kept only so dispose can dispose each one.
     */
    private ArrayList<FormScrollPane> panes;
    private FormScrollPane mainPane;
    private FormScrollPane libraryPane;
    /**
     * Float.MAX_VALUE marks that no zoom gesture is under way. The first applyCameraZoomSaved call
     * of a gesture stores the camera's zoom, x and y here, and the finishing call puts the marker
     * back.
     */
    private float savedCameraZoom = Float.MAX_VALUE;
    private float savedCameraX = 0.0f;
    private float savedCameraY = 0.0f;
    /**
     * Uses the same marker scheme as savedCameraZoom, for the rotation gesture handled by
     * applyCameraRotationSaved.
     */
    private float savedCameraAngle = Float.MAX_VALUE;
    /**
     * Stays false until draw has worked out the scissor rectangle for the group's current place.
     * positionChanged sets this flag and the header flag back to false, so a move recomputes both.
     */
    private boolean clipInitialized = false;
    private boolean headerClipInitialized = false;
    /**
     * True while the choice pane is up. updateActivePane and updateModePane return early while it
     * is set, so tool or mode changes cannot replace the choice pane.
     */
    private boolean choiceActive = false;
    /**
     * loadSpriteImage sets this to 2 on the render thread just before it asks the platform for
     * photo access.
     */
    private int photoAccessState = 0;
    /**
     * Non-zero only while a ProRequiredDialog is pending; onResult reads it and resets it
     * to 0.
     */
    private int pendingAction = 0;
    /**
     * The sprite that Edit sprite image gives the next picked picture to (none: the pictures go to the library).
     */
    private Sprite replacedSprite;
    /**
     * The side pane shown: 0 or 1 the main pane, 2 the camera pane, 3 the library pane (setMode).
     */
    private int paneMode = 0;
    /**
     * Holds values typed into drawing-tool options, keyed as "tool:index". For example, tool 1
     * with option 3 gives the key "1:3". A later value for the same key replaces the earlier one.
     */
    private final HashMap<String, String> toolOptions = new HashMap<String, String>();

    /**
     * The listener calls expand both when a touch goes down on the group and when it comes up. The
     * down call runs before the ClickListener's own handling and the up call after it.
     */
    public AnimateToolsModule(AppContext appContext, Renderer painter)
    {
        super(appContext, painter);
        expand();
        addCaptureListeners();
        this.addListener(new ClickListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                AnimateToolsModule.this.expand();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                super.touchUp(event, x, y, pointer, button);
                AnimateToolsModule.this.expand();
            }
        });
    }

    /**
     * Selection used for tool panels.
     * Prefers the selected stickfigure, then the selected movieclip, then the selected sprite.
     */
    private Element getSelectedElement()
    {
        Element element = this.editorState.getSelectedStickfigure();
        if (element == null)
        {
            element = this.editorState.getSelectedMovieclip();
        }
        // Returns null when nothing of the three kinds is selected; the handlers here test for
        // that before acting.
        return element == null ? this.editorState.getSelectedSprite() : element;
    }

    private void showAboutLoopingInfo()
    {
        this.context.showMessage(Settings.getText("aboutLoopingTitle"), Settings.getText("aboutLoopingInfo"));
    }

    /**
     * Without storage, no dialog is built and saveProjectDialog keeps its earlier value. With
     * storage, the new dialog is kept in the field so showOverwriteDialog can hand it to the
     * overwrite dialog later.
     */
    private void showSaveProjectDialog()
    {
        if (Settings.isStorageAvailable())
        {
            this.saveProjectDialog = new SaveProjectDialog(this.context, this);
            this.saveProjectDialog.build();
            this.context.showDialog(this.saveProjectDialog);
        }
        else
        {
            this.context.showMessage(Settings.getText("errorSavingTitle"), Settings.getText("errorSavingInfo"));
        }
    }

    private void showAboutTweeningInfo()
    {
        this.context.showMessage(Settings.getText("aboutTweeningTitle"), Settings.getText("aboutTweeningInfo"));
    }

    /**
     * Runs directly with Pro features, or from onResult code 2. The storage check comes first,
     * then the photo-access check. Only when both pass does ExportAnimationDialog open, with this
     * module as its listener.
     */
    private void exportAnimation()
    {
        if (Settings.isStorageAvailable())
        {
            if (Settings.platform.arePhotosDenied())
            {
                // The photos-denied text is formatted with the app name that isProApp picks, so
                // each app names itself.
                this.context.showMessage(Settings.getText("photosDeniedTitle"),
                        Settings.getFormattedText("iosPhotosDenied", Settings.platform.isProApp() ? "Stick Nodes Pro" : "Stick Nodes"));
                return;
            }
            ExportAnimationDialog exportDialog = new ExportAnimationDialog(this.context);
            exportDialog.setListener(this);
            this.context.showDialog(exportDialog);
        }
        else
        {
            this.context.showMessage(Settings.getText("animationExportFailedTitle"), Settings.getText("animationExportFailedInfo3"));
        }
    }

    /**
     * GIForPNGDialog's choice: 0 exports the project as one animated GIF, 2 as one PNG per frame,
     * both into the export folder under the project's name; in the movieclip editor the clip, under
     * its name. onExportDone reports how it ended.
     */
    public void showExportDialog(int format)
    {
        // The name falls back to "animation" when the project has no name. When the shown board's
        // model is a MovieclipData (the movieclip editor), the clip's own name wins, and
        // "movieclip" replaces an empty one.
        String name = this.gameContext.projectName.isEmpty() ? "animation" : this.gameContext.projectName;
        // The shown board decides what gets exported: its model supplies the frame list (items),
        // the name check above and the last constructor argument.
        BlockLayout shown = this.context.getShownBoard().getModel();
        String clipName = shown instanceof MovieclipData ? ((MovieclipData) shown).getName() : null;
        if (clipName != null)
        {
            name = clipName.isEmpty() ? "movieclip" : clipName;
        }
        // The frames are exported at the canvas size, at their frame rate (Board.setFps).
        new AnimationExporter(this.context, this, format, Gdx.files.absolute(Settings.storageRoot + "export"), name,
                (int) this.context.width, (int) this.context.height, shown.items.size(), shown.width).start();
    }

    /**
     * The end of an export started by showExportDialog. The progress dialog goes as in
     * onImportFinished; a cancelled export shows nothing more.
     */
    public void onExportDone(boolean success, boolean cancelled, String path)
    {
        BaseDialog progressDialog = this.progressDialog;
        if (progressDialog != null)
        {
            if (progressDialog.getDialog().getStage() != null)
            {
                this.progressDialog.hideDialog();
            }
            this.progressDialog = null;
        }
        if (cancelled)
        {
            return;
        }
        if (success)
        {
            this.context.showMessage(Settings.getText("animationExportedTitle"), Settings.getFormattedText("animationExportedInfo", path));
        }
        else
        {
            this.context.showMessage(Settings.getText("animationExportFailedTitle"), Settings.getText("animationExportFailedInfo3"));
        }
    }

    /**
     * ClearBackgroundDialog passes false. BackgroundOverwriteDialog passes true: the new background
     * image then takes the cleared one's place.
     */
    public void userRequestsBackgroundClear(boolean overwriteConfirmed)
    {
        // Clears the background through the context, passing the confirmation flag on unchanged,
        // then calls expand on the editor.
        this.context.clearBackground(overwriteConfirmed);
        this.editor.expand();
    }

    /**
     * Runs directly with Pro features, or from onResult code 11. Without storage only an error
     * message shows. Otherwise the dialog is opened, shown, and onDialogOpened is told afterwards.
     */
    private void importMovieclip()
    {
        if (Settings.isStorageAvailable())
        {
            ImportMovieclipDialog importDialog = new ImportMovieclipDialog(this.context, this);
            importDialog.open();
            this.context.showDialog(importDialog);
            this.context.onDialogOpened();
        }
        else
        {
            this.context.showMessage(Settings.getText("errorImportingMCTitle"), Settings.getText("errorImportingInfo3MC"));
        }
    }

    /**
     * Runs directly with Pro features, or from onResult code 8. It takes the same storage path as
     * importMovieclip, but the dialog is set up from the asset loader rather than opened.
     */
    private void importSound()
    {
        if (Settings.isStorageAvailable())
        {
            ImportSoundDialog importDialog = new ImportSoundDialog(this.context, this);
            importDialog.setup(this.assetLoader);
            this.context.showDialog(importDialog);
            this.context.onDialogOpened();
        }
        else
        {
            this.context.showMessage(Settings.getText("errorImportingSoundTitle"), Settings.getText("errorImportSoundInfo4"));
        }
    }

    /**
     * Runs directly with Pro features, or from onResult code 7. The presetName and presetCategory
     * set by requestImportSprites are static fields of the dialog class, already in place when it
     * opens.
     */
    private void importSprites()
    {
        if (Settings.isStorageAvailable())
        {
            ImportSpritesDialog importDialog = new ImportSpritesDialog(this.context, this);
            importDialog.open();
            this.context.showDialog(importDialog);
            this.context.onDialogOpened();
        }
        else
        {
            this.context.showMessage(Settings.getText("errorImportingTitle"), Settings.getText("errorImportingInfo3"));
        }
    }

    /**
     * On desktop, no picker is used: the image is read at once from a fixed file in external
     * storage, sprite.png first and sprite.jpg when that is missing. When neither exists, nothing
     * happens. On other platforms, a thread waits 250 ms, then posts the permission request back
     * to the render thread.
     */
    private void loadSpriteImage()
    {
        // Records a crash-report key naming this step before any file or permission work starts.
        Settings.platform.setCrashKey("last_status_event", "about_to_load_sprite_image");
        if (Gdx.app.getType() == Application.ApplicationType.Desktop)
        {
            FileHandle spriteImage = Gdx.files.external("Stick Nodes/sprite.png");
            if (!spriteImage.exists())
            {
                spriteImage = Gdx.files.external("Stick Nodes/sprite.jpg");
            }
            if (spriteImage.exists())
            {
                Pixmap image = new Pixmap(spriteImage);
                SpriteDialog dialog = new SpriteDialog(this.context, this);
                dialog.setImage(image);
                this.context.showDialog(dialog);
            }
            return;
        }
        // Wait briefly before asking for photo access.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    Thread.sleep(250L);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }

                // postRunnable runs the permission request and any message on the libGDX render
                // thread rather than on the waiting thread.
                Gdx.app.postRunnable(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        AnimateToolsModule.this.photoAccessState = 2;
                        // The request passes this module as its callback with request code 3. A
                        // false return shows the photos-denied message instead.
                        if (!Settings.platform.requestPhotoPermission(AnimateToolsModule.this, 3, true))
                        {
                            AnimateToolsModule.this.context.showMessage(Settings.getText("photosDeniedTitle"),
                                    Settings.getFormattedText("iosPhotosDenied", Settings.platform.isProApp() ?
                                            "Stick Nodes Pro" : "Stick Nodes"));
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Runs directly with Pro features, or from onResult code 6. Without storage, only the opening
     * error shows.
     */
    private void openProject()
    {
        if (Settings.isStorageAvailable())
        {
            OpenProjectDialog openProjectDialog = new OpenProjectDialog(this.context);
            openProjectDialog.showOpen();
            this.context.showDialog(openProjectDialog);
            this.context.onDialogOpened();
        }
        else
        {
            this.context.showMessage(Settings.getText("errorOpeningTitle"), Settings.getText("errorOpeningInfo2"));
        }
    }

    /**
     * A project that already has a name is saved under it at once. An unnamed one goes to
     * saveProjectAsOrUpgrade, which checks Pro features again before showing the save dialog.
     */
    private void saveOrUpgrade()
    {
        if (!this.gameContext.projectName.isEmpty())
        {
            this.saveProject(this.gameContext.projectName);
        }
        else
        {
            this.saveProjectAsOrUpgrade();
        }
    }

    private void showSaveAs()
    {
        this.showSaveProjectDialog();
    }

    /**
     * Runs from submitProjectOrUpgrade with Pro features, or from onResult code 9, and needs
     * storage to open the dialog.
     */
    private void submitProject()
    {
        if (Settings.isStorageAvailable())
        {
            SubmitDialog submitDialog = new SubmitDialog(this.context, this);
            submitDialog.showSubmit();
            this.context.showDialog(submitDialog);
        }
        else
        {
            this.context.showMessage(Settings.getText("errorSubmittingTitle"), Settings.getText("errorSubmittingInfo2"));
        }
    }

    /**
     * Runs from submitToGalleryOrUpgrade (an iOS gallery account, or Pro features elsewhere) or
     * from onResult code 10.
     */
    private void submitToGallery()
    {
        if (Settings.isStorageAvailable())
        {
            SubmitStickfigureGuidelinesDialog submitDialog = new SubmitStickfigureGuidelinesDialog(this.context);
            submitDialog.initialize(this.assetLoader);
            this.context.showDialog(submitDialog);
        }
        else
        {
            this.context.showMessage(Settings.getText("errorSubmittingTitle"), Settings.getText("errorSubmittingInfo2"));
        }
    }

    /**
     * Only a missing node stops this one. Unlike most node handlers below, it applies to a root
     * node too.
     */
    @Override
    public void onNodeThickness(float v)
    {
        if (this.editorState.getSelectedNode() == null)
        {
            return;
        }
        this.editor.setNodeThickness(v, this.editorState.getSelectedNode());
        this.editor.expand();
    }

    @Override
    public void onRefreshSprite()
    {
        // Sprite handlers act on the selected sprite only. Those that change sizes or state also
        // refresh spriteSettings so its fields show the new values.
        Sprite sprite = this.editorState.getSelectedSprite();
        if (sprite == null)
        {
            return;
        }
        this.editor.refreshSprite(sprite);
        this.spriteSettings.refreshContent();
        this.expand();
    }

    /**
     * Most node handlers skip both a missing node and the root node. This one also refreshes
     * nodePanel so the flip control matches.
     */
    @Override
    public void onNodeFlip(boolean v)
    {
        if (this.editorState.getSelectedNode() != null && !this.editorState.getSelectedNode().isRoot())
        {
            this.editor.setNodeFlip(v, this.editorState.getSelectedNode());
            this.nodePanel.refreshContent();
        }
    }

    @Override
    public void onCycleSelectionPrev()
    {
        Element element = this.getSelectedElement();
        if (element == null)
        {
            return;
        }
        // A step of -1 cycles backward from the element getSelectedElement picks;
        // onCycleSelectionNext passes 1.
        this.editor.cycleSelection(-1, element);
    }

    /**
     * Nothing is cleared until the dialog's confirm runs. Closing the dialog any other way leaves
     * the frame as it was.
     */
    @Override
    public void onClearFrame()
    {
        if (this.editorState.getSelectedFrame() == null)
        {
            return;
        }
        ClearFrameDialog clearFrameDialog = new ClearFrameDialog(this.context)
        {
            @Override
            protected void onConfirmed()
            {
                // The selected frame is read again at confirm time, so a frame selected after the
                // dialog opened is the one cleared. Its selection is then dropped before the
                // panels refresh.
                AnimateToolsModule.this.board.clearFrame(AnimateToolsModule.this.editorState.getSelectedFrame());
                AnimateToolsModule.this.editorState.clearFrameSelection();
                AnimateToolsModule.this.editor.expand();
                AnimateToolsModule.this.board.expand();
                AnimateToolsModule.this.timelinePanel.refreshContent();
                // The clear reset the frame's camera.
                AnimateToolsModule.this.cameraPanel.refreshContent();
            }
        };
        clearFrameDialog.buildContent();
        this.context.showDialog(clearFrameDialog);
    }

    @Override
    public void onFigureRotation2(float v)
    {
        // Figure-wide handlers like this one use getSelectedElement. A selected stickfigure
        // therefore takes the change even when a movieclip or sprite is also selected.
        Element element = this.getSelectedElement();
        if (element == null)
        {
            return;
        }
        this.editor.setFigureRotation(v, element);
        this.expand();
    }

    @Override
    public void create(AssetLoader assetLoader)
    {
        super.create(assetLoader);
        this.assetLoader = assetLoader;
        // All three atlases come from the asset loader. The main atlas also supplies the square
        // background region and the panels' images.
        TextureAtlas atlas = assetLoader.get(Settings.mainAtlas, TextureAtlas.class, true);
        TextureAtlas filterAtlas = assetLoader.get(Settings.filterAtlas, TextureAtlas.class, true);
        TextureAtlas iconAtlas = assetLoader.get(Settings.iconAtlas, TextureAtlas.class, true);
        this.gameContext = this.context.getGameContext();
        // The assignment inside the expression stores editorState before isCompactLayout is read.
        // The compact flag then decides the group's height and the header's place.
        boolean compactLayout = (this.editorState = this.context.getEditorState()).isCompactLayout();
        this.background = atlas.findRegion("square");

        // The group is uiScale × 464 wide in both layouts; the compact layout gives up uiScale ×
        // 344 of the stage height. Example: uiScale 1 on a 1080-high stage gives 464 by 1080, or
        // 464 by 736 when compact.
        if (!compactLayout)
        {
            this.setSize(Settings.uiScale * 464.0f, this.getStage().getHeight());
        }
        else
        {
            this.setSize(Settings.uiScale * 464.0f, this.getStage().getHeight() - Settings.uiScale * 344.0f);
        }

        Drawable highlight = SkinnedGroup.getBackgroundDrawable();
        this.panes = new ArrayList<>();
        this.panels = new ArrayList<>();

        this.headerPanel = new HeaderPanel(this, this.editor, this.gameContext, this.editorState);
        this.headerPanel.build(atlas, highlight);
        this.headerPanel.setWidth(this.getWidth());
        if (!compactLayout)
        {
            this.headerPanel.setPosition(0.0f, this.getHeight() - this.headerPanel.getHeight());
        }
        else
        {
            // In the compact layout, the header's x is moved left by the stage width minus the
            // group width, which puts it outside the group's own rectangle. draw therefore clips
            // and paints it in a second pass.
            this.headerPanel.setPosition(-(this.getStage().getWidth() - this.getWidth()),
                    this.getStage().getHeight() - this.headerPanel.getHeight());
        }
        this.panels.add(this.headerPanel);
        this.addActor(this.headerPanel);

        this.pingPanel = new NetworkPingPanel(this.context, this, this.gameContext, this.editorState);
        this.pingPanel.initLayout(highlight);
        this.pingPanel.setWidth(this.getWidth());
        this.pingPanel.setPosition(0.0f, 0.0f);
        this.panels.add(this.pingPanel);
        this.addActor(this.pingPanel);

        // The margin is truncated to a whole number. For example, uiScale 1.5 gives 60 and uiScale
        // 1.3 gives 52.
        int paneMargin = (int) (Settings.uiScale * 40.0f);
        // Panes fill the room between the header and the ping strip, less one and a half margins.
        // Example: height 1080, header 100, ping 60 and margin 40 give 920 − 60 = 860. The compact
        // branch ignores the header and keeps one margin: 1080 − 60 − 40 = 980.
        float availableHeight = this.getHeight() - this.headerPanel.getHeight() - this.pingPanel.getHeight();
        float margin = paneMargin;
        float startPaneHeight = availableHeight - 1.5f * margin;
        if (compactLayout)
        {
            startPaneHeight = this.getHeight() - this.pingPanel.getHeight() - margin;
        }
        float halfMargin = margin * 0.5f;

        this.mainPane = new FormScrollPane(paneMargin, this.getWidth());
        this.mainPane.setSize(this.getWidth(), startPaneHeight);
        // Every pane sits half a margin above the ping strip (ping 60 with margin 40 gives y 80).
        // The cast keeps that y a whole number.
        this.mainPane.setPosition(0.0f, (int) (this.pingPanel.getHeight() + halfMargin));
        this.panes.add(this.mainPane);

        this.playbackPanel = new PlaybackPanel(this, this.gameContext, this.editorState);
        this.playbackPanel.build(atlas, highlight);
        this.panels.add(this.playbackPanel);
        this.mainPane.addContent(this.playbackPanel);
        this.mainPane.row();

        this.settingsPanel = new SettingsPanel(this, this.gameContext, this.editorState);
        this.settingsPanel.build(atlas, iconAtlas, highlight);
        this.panels.add(this.settingsPanel);
        this.mainPane.addContent(this.settingsPanel);
        this.mainPane.row();

        this.mainToolbar = new ToolbarPanel(this, this.gameContext, this.editorState);
        this.mainToolbar.setGameContext(this.gameContext);
        this.mainToolbar.build(atlas, highlight, false);
        this.panels.add(this.mainToolbar);
        this.mainPane.addContent(this.mainToolbar);
        this.mainPane.row();

        // The three library panels go into no pane themselves; they become the pages of pagerPanel
        // below, titled in the same order.
        this.newLibraryPanel = new NewLibraryPanel(this, this.gameContext, this.editorState);
        this.newLibraryPanel.build(atlas, highlight);
        this.panels.add(this.newLibraryPanel);

        this.movieclipLibraryPanel = new MovieclipLibraryPanel(this, this.gameContext, this.editorState);
        this.movieclipLibraryPanel.build(atlas, highlight);
        this.panels.add(this.movieclipLibraryPanel);

        this.spriteLibraryPanel = new SpriteLibraryPanel(this, this.gameContext, this.editorState);
        this.spriteLibraryPanel.build(atlas, highlight);
        this.panels.add(this.spriteLibraryPanel);

        this.pagerPanel = new ScrollPagerLite(this, this.gameContext, this.editorState);
        this.pagerPanel.build(this.getWidth(), atlas, highlight);
        this.pagerPanel.setPages(new FormPanel[]{this.newLibraryPanel, this.movieclipLibraryPanel, this.spriteLibraryPanel},
                new String[]{Settings.getText("libraryToolsNew"), Settings.getText("mcLibraryToolsTitle"),
                        Settings.getText("spriteLibraryToolsTitle")});
        this.panels.add(this.pagerPanel);
        // Here align(8) is libGDX's Align.left. The cell is also given the full group width.
        this.mainPane.addContent(this.pagerPanel).width(this.getWidth()).align(8);
        this.mainPane.row();

        this.layerPanel = new LayerPanel(this, this.gameContext, this.editorState);
        this.layerPanel.build(atlas, highlight);
        this.panels.add(this.layerPanel);
        this.mainPane.addContent(this.layerPanel);

        this.libraryPane = new FormScrollPane(paneMargin, this.getWidth());
        this.libraryPane.setSize(this.getWidth(), startPaneHeight);
        this.libraryPane.setPosition(0.0f, (int) (this.pingPanel.getHeight() + halfMargin));
        this.panes.add(this.libraryPane);

        this.libraryToolbar = new ToolbarPanel(this, this.gameContext, this.editorState);
        this.libraryToolbar.setGameContext(this.gameContext);
        this.libraryToolbar.build(atlas, highlight, true);
        this.panels.add(this.libraryToolbar);
        this.libraryPane.addContent(this.libraryToolbar);

        this.timelinePane = new FormScrollPane(paneMargin, this.getWidth());
        this.timelinePane.setSize(this.getWidth(), startPaneHeight);
        this.timelinePane.setPosition(0.0f, (int) (this.pingPanel.getHeight() + halfMargin));
        this.panes.add(this.timelinePane);

        this.timelinePanel = new TimelinePanel(this, this.gameContext, this.editorState);
        this.timelinePanel.setGameContext(this.gameContext);
        this.timelinePanel.build(atlas, iconAtlas, highlight);
        this.panels.add(this.timelinePanel);
        this.timelinePane.addContent(this.timelinePanel);

        // The stickfigure, sprite and movieclip panes override layout so that, while one of them
        // is the active pane, every layout pass ends by scrolling it to the target given by
        // scrollToTarget.
        this.stickfigurePane = new FormScrollPane(paneMargin, this.getWidth())
        {
            @Override
            public void layout()
            {
                super.layout();
                if (AnimateToolsModule.this.activePane == AnimateToolsModule.this.stickfigurePane)
                {
                    AnimateToolsModule.this.scrollToTarget(AnimateToolsModule.this.stickfigurePane);
                }
            }
        };
        this.stickfigurePane.setSize(this.getWidth(), startPaneHeight);
        this.stickfigurePane.setPosition(0.0f, (int) (this.pingPanel.getHeight() + halfMargin));
        this.panes.add(this.stickfigurePane);

        this.stickfigureSettings = new StickfigureSettingsPanel(this, this.gameContext, this.editorState);
        this.stickfigureSettings.build(atlas, iconAtlas, highlight);
        this.panels.add(this.stickfigureSettings);
        this.stickfigurePane.addContent(this.stickfigureSettings);
        this.stickfigurePane.row();

        // The mode panel is not added to the pane. setContent below makes it the content of the
        // filter list panel, which is what the pane holds.
        this.stickfigureModePanel = new ModeSelectPanel(this, this.gameContext, this.editorState, 0);
        this.stickfigureModePanel.setCollapsible(false);
        this.stickfigureModePanel.build(atlas, iconAtlas, highlight);
        this.panels.add(this.stickfigureModePanel);

        this.stickfigureFilters = new FilterListPanel(this, this.gameContext, this.editorState);
        this.stickfigureFilters.build(this.getWidth(), filterAtlas, highlight);
        this.stickfigureFilters.setContent(this.stickfigureModePanel, Settings.getText("stickfigureFilters"));
        this.panels.add(this.stickfigureFilters);
        this.stickfigurePane.addContent(this.stickfigureFilters).width(this.getWidth()).align(8);
        this.stickfigurePane.row();

        this.nodePanel = new NodePanel(this, this.gameContext, this.editorState);
        this.nodePanel.build(atlas, iconAtlas, highlight);
        this.panels.add(this.nodePanel);
        // The cell is kept so updateActivePane can put figurePanel in nodePanel's place.
        // figurePanel is built next but is never added to a pane directly.
        this.nodePanelCell = this.stickfigurePane.addContent(this.nodePanel);

        this.figurePanel = new FigureSettingsPanel(this, this.gameContext, this.editorState);
        this.figurePanel.build(atlas, iconAtlas, highlight);
        this.panels.add(this.figurePanel);

        this.spritePane = new FormScrollPane(paneMargin, this.getWidth())
        {
            @Override
            public void layout()
            {
                super.layout();
                if (AnimateToolsModule.this.activePane == AnimateToolsModule.this.spritePane)
                {
                    AnimateToolsModule.this.scrollToTarget(AnimateToolsModule.this.spritePane);
                }
            }
        };
        this.spritePane.setSize(this.getWidth(), startPaneHeight);
        this.spritePane.setPosition(0.0f, (int) (this.pingPanel.getHeight() + halfMargin));
        this.panes.add(this.spritePane);

        this.spriteSettings = new SpriteSettingsPanel(this, this.gameContext, this.editorState);
        this.spriteSettings.build(atlas, iconAtlas, highlight);
        this.panels.add(this.spriteSettings);
        this.spritePane.addContent(this.spriteSettings);
        this.spritePane.row();

        this.spriteModePanel = new ModeSelectPanel(this, this.gameContext, this.editorState, 2);
        this.spriteModePanel.setCollapsible(false);
        this.spriteModePanel.build(atlas, iconAtlas, highlight);
        this.panels.add(this.spriteModePanel);

        this.spriteFilters = new FilterListPanel(this, this.gameContext, this.editorState);
        this.spriteFilters.build(this.getWidth(), filterAtlas, highlight);
        this.spriteFilters.setContent(this.spriteModePanel, Settings.getText("spriteFiltersTitle"));
        this.panels.add(this.spriteFilters);
        this.spritePane.addContent(this.spriteFilters).width(this.getWidth()).align(8);

        this.movieclipPane = new FormScrollPane(paneMargin, this.getWidth())
        {
            @Override
            public void layout()
            {
                super.layout();
                if (AnimateToolsModule.this.activePane == AnimateToolsModule.this.movieclipPane)
                {
                    AnimateToolsModule.this.scrollToTarget(AnimateToolsModule.this.movieclipPane);
                }
            }
        };
        this.movieclipPane.setSize(this.getWidth(), startPaneHeight);
        this.movieclipPane.setPosition(0.0f, (int) (this.pingPanel.getHeight() + halfMargin));
        this.panes.add(this.movieclipPane);

        this.movieclipSettings = new MovieclipSettingsPanel(this, this.gameContext, this.editorState);
        // movieclipSettings and cameraPanel are handed this.board here, which holds a board only
        // if setEditor ran before create.
        this.movieclipSettings.build(atlas, iconAtlas, highlight, this.board);
        this.panels.add(this.movieclipSettings);
        this.movieclipPane.addContent(this.movieclipSettings);
        this.movieclipPane.row();

        this.movieclipModePanel = new org.pelmelix.sticknodes.animationscreen.modules.tooltables.MovieclipFiltersToolTable(this, this.gameContext, this.editorState);
        // The movieclip filter table is set up with the colour-slider atlas as well as the main
        // atlas, unlike the other mode panels.
        this.movieclipModePanel.initialize(atlas, assetLoader.get(Settings.colorSliderAsset, TextureAtlas.class, true), highlight);
        this.panels.add(this.movieclipModePanel);

        this.movieclipFilters = new FilterListPanel(this, this.gameContext, this.editorState);
        this.movieclipFilters.build(this.getWidth(), filterAtlas, highlight);
        this.movieclipFilters.setContent(this.movieclipModePanel, Settings.getText("movieclipFilters"));
        this.panels.add(this.movieclipFilters);
        this.movieclipPane.addContent(this.movieclipFilters).width(this.getWidth()).align(8);

        this.textfieldPane = new FormScrollPane(paneMargin, this.getWidth());
        this.textfieldPane.setSize(this.getWidth(), startPaneHeight);
        this.textfieldPane.setPosition(0.0f, (int) (this.pingPanel.getHeight() + halfMargin));
        this.panes.add(this.textfieldPane);

        this.textfieldSettings = new TextfieldSettingsPanel(this, this.gameContext, this.editorState);
        this.textfieldSettings.build(atlas, iconAtlas, highlight);
        this.panels.add(this.textfieldSettings);
        this.textfieldPane.addContent(this.textfieldSettings);

        this.cameraPane = new FormScrollPane(paneMargin, this.getWidth());
        this.cameraPane.setSize(this.getWidth(), startPaneHeight);
        this.cameraPane.setPosition(0.0f, (int) (this.pingPanel.getHeight() + halfMargin));
        this.panes.add(this.cameraPane);

        this.cameraPanel = new CameraPanel(this, this.board, this.gameContext, this.editorState);
        this.cameraPanel.build(atlas, highlight);
        this.panels.add(this.cameraPanel);
        this.cameraPane.addContent(this.cameraPanel);

        this.choicePane = new FormScrollPane(paneMargin, this.getWidth());
        this.choicePane.setSize(this.getWidth(), startPaneHeight);
        this.choicePane.setPosition(0.0f, (int) (this.pingPanel.getHeight() + halfMargin));
        this.panes.add(this.choicePane);

        this.choicePanel = new ChoicePanel(this, this.gameContext, this.editorState);
        this.choicePanel.initLayout(highlight);
        this.panels.add(this.choicePanel);
        this.choicePane.addContent(this.choicePanel);

        // Only the main pane is a child at first. The other panes are added and removed later by
        // the switching methods.
        this.addActor(this.activePane = this.mainPane);

        // Refresh all panels once, now they're all added.
        for (int i = this.panels.size() - 1; i >= 0; i--)
        {
            this.panels.get(i).refreshContent();
        }

        // The lock-to-camera button is built once and reused every time onSelectNodeForJoin shows
        // the join popup.
        this.actors = new Actor[1];
        Actor lockButton = FormPanel.createTextButton(Settings.getText("lockToCamera") + "...", SkinnedGroup.textButtonStyle());
        lockButton.addListener(new ClickListener()
        {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                super.touchUp(event, x, y, pointer, button);
                // The tap counts only for the first pointer, only when it ends within touch radius
                // of where it began, and only while choice mode is on with a join element pending.
                // It then locks that element to the camera, instead of joining it, and finishes
                // the choice.
                if (!(x <= Integer.MIN_VALUE / 2) && pointer == 0
                        && FormPanel.isWithinTouchRadius(this.getTouchDownX(), this.getTouchDownY(), x, y)
                        && AnimateToolsModule.this.choiceActive && AnimateToolsModule.this.selectedElement != null)
                {
                    AnimateToolsModule.this.board.lockToCamera(AnimateToolsModule.this.selectedElement, true, false, true);
                    AnimateToolsModule.this.choicePanel.finish();
                    AnimateToolsModule.this.editor.expand();
                    AnimateToolsModule.this.expand();
                }
            }
        });
        this.actors[0] = lockButton;
    }

    public void refreshToolbars()
    {
        // Both toolbars are updated with true, as in onPlaybackSettingsChanged, while the
        // onion-skin handlers pass false.
        this.mainToolbar.updateState(true);
        this.libraryToolbar.updateState(true);
        this.expand();
    }

    public void refreshMovieclipLibrary()
    {
        this.movieclipLibraryPanel.refreshContent();
        this.movieclipLibraryPanel.refreshList();
        this.movieclipLibraryPanel.resetScroll();
    }

    /**
     * The dialog receives brushOptionsDialog, the brush options dialog last built by
     * showToolOptions(1), along with every input setting unchanged.
     */
    public void showBrushInputDialog(String text, int cursorPosition, int availableLines, int alignment, int inputType,
                                     boolean angleDialog, boolean allowNegative, boolean allowDecimal,
                                     int targetVariableIndex, boolean stickyText)
    {
        BrushInputDialog dialog = new BrushInputDialog(this.context);
        dialog.setup(text, cursorPosition, availableLines, alignment, inputType, angleDialog, allowNegative, allowDecimal,
                targetVariableIndex, stickyText, this.brushOptionsDialog);
        this.context.showDialog(dialog);
    }

    @Override
    public void onAddAction()
    {
        if (this.editorState.getSelectedStickfigure() == null)
        {
            return;
        }
        // Only a selected stickfigure gets an action; the settings panel is refreshed to list it.
        this.editor.addStickfigureAction(this.editorState.getSelectedStickfigure());
        this.stickfigureSettings.refreshContent();
    }

    @Override
    public void onSpriteResetSize()
    {
        Sprite sprite = this.editorState.getSelectedSprite();
        if (sprite == null)
        {
            return;
        }
        this.editor.resetSpriteSize(sprite);
        this.spriteSettings.refreshContent();
        this.expand();
    }

    @Override
    public void onStickfigureLayer(int v)
    {
        Element element = this.getSelectedElement();
        // Only a stickfigure passes; a movieclip or sprite selection, or no selection, returns
        // here.
        if (!(element instanceof Stickfigure))
        {
            return;
        }
        this.editor.setStickfigureLayer(v, (Stickfigure) element);
        this.nodePanel.refreshContent();
        this.figurePanel.refreshContent();
        // The Layer field shows where the figure went (a place past the last is not taken).
        this.stickfigureSettings.refreshContent();
    }

    @Override
    public Renderer getPainter()
    {
        return this.context.getPainter();
    }

    public Actor getNewFrameButton()
    {
        return this.timelinePanel.getNewFrameButton();
    }

    public void refreshSpriteLibrary()
    {
        this.spriteLibraryPanel.refreshContent();
        this.spriteLibraryPanel.refreshList();
        this.spriteLibraryPanel.resetScroll();
    }

    /**
     * The text dialog receives shapeOptionsDialog, the shape options dialog last built by
     * showToolOptions(0).
     */
    public void showTextfieldDialog(String text, int cursorPosition, int availableLines, int alignment,
                                    int inputType, boolean angleDialog, int targetVariableIndex, boolean stickyText)
    {
        TextfieldDialog dialog = new TextfieldDialog(this.context);
        dialog.setup(text, cursorPosition, availableLines, alignment, inputType, angleDialog, targetVariableIndex, stickyText,
                this.shapeOptionsDialog);
        this.context.showDialog(dialog);
    }

    @Override
    public void onNodeFlipY(boolean v)
    {
        if (this.editorState.getSelectedNode() != null && !this.editorState.getSelectedNode().isRoot())
        {
            this.editor.setNodeFlipped(v, this.editorState.getSelectedNode());
            this.nodePanel.refreshContent();
        }
    }

    @Override
    public void onFrameTween(float v)
    {
        // Frame handlers act on the frame selected in EditorState, not on the board's current
        // frame, and do nothing when none is selected.
        if (this.editorState.getSelectedFrame() == null)
        {
            return;
        }
        this.board.setFrameTweenAmount(v, this.editorState.getSelectedFrame());
    }

    public Actor getMenuButton()
    {
        return this.headerPanel.getMenuButton();
    }

    public void refreshNewLibrary()
    {
        this.newLibraryPanel.refreshContent();
        this.newLibraryPanel.refreshList();
        this.newLibraryPanel.resetScroll();
    }

    public void showCameraSettings()
    {
        // Passes the selected camera, which may be null; showCameraDialog then does nothing.
        this.showCameraDialog(this.editorState.getSelectedCamera());
    }

    @Override
    public void onResetSprite()
    {
        Sprite sprite = this.editorState.getSelectedSprite();
        if (sprite == null)
        {
            return;
        }
        this.editor.resetSprite(sprite);
        this.spriteSettings.refreshContent();
        this.expand();
    }

    /**
     * Starts a join by storing the element in selectedElement. The join is completed by
     * visit when the pane's confirm hands it the node tapped, or replaced by the lock-to-camera button.
     */
    @Override
    public void onSelectNodeForJoin()
    {
        // A join starts only when some element is selected. The nodes highlighted are the selected
        // element's own, and stickfigureSettings refreshes to show the pending state.
        Element element = this.getSelectedElement();
        if (element == null)
        {
            return;
        }
        this.selectedElement = element;
        this.editor.showPopup(this, Settings.getText("selectNodeTitle"), Settings.getText("selectStickfigureJoin2"),
                false, this.actors);
        this.context.highlightNodes(this.selectedElement.getNodes());
        this.stickfigureSettings.refreshContent();
    }

    public Actor getSpriteImportButton()
    {
        return this.spriteLibraryPanel.getImportButton();
    }

    /**
     * Without Pro features, the upgrade dialog opens and pendingAction 9 makes a confirmed answer
     * run submitProject through onResult.
     */
    public void submitProjectOrUpgrade()
    {
        if (Settings.platform.hasProFeatures())
        {
            submitProject();
        }
        else
        {
            ProRequiredDialog dialog = new ProRequiredDialog(this.context, this);
            dialog.buildContent();
            this.context.showDialog(dialog);
            this.pendingAction = 9;
        }
    }

    public void showCameraDialog(Camera frameCamera)
    {
        if (frameCamera == null)
        {
            return;
        }
        // A new CameraDialog is built on every call, with the board and the main atlas, for the
        // given frame camera.
        CameraDialog cameraDialog = new CameraDialog(this.context, this.board);
        cameraDialog.setup(frameCamera, this.gameContext, this.editorState,
                this.assetLoader.get(Settings.mainAtlas, TextureAtlas.class, true));
        this.context.showDialog(cameraDialog);
    }

    @Override
    public void onNodeLength(float v)
    {
        if (this.editorState.getSelectedNode() != null && !this.editorState.getSelectedNode().isRoot())
        {
            this.editor.setNodeLength(v, this.editorState.getSelectedNode());
        }
    }

    @Override
    public void onSpriteX(float v)
    {
        Sprite sprite = this.editorState.getSelectedSprite();
        if (sprite == null)
        {
            return;
        }
        this.editor.setSpriteX(v, sprite);
        this.expand();
    }

    @Override
    public void onFigureLayer(int v)
    {
        Element element = this.getSelectedElement();
        if (element == null)
        {
            return;
        }
        this.editor.setFigureLayer(v, element);
        this.activePane.refreshAll();
        this.expand();
    }

    /**
     * Only a selected movieclip whose playback mode is 0 changes its cache entry, which is keyed
     * by library index and variant index. Every other case just refreshes the settings panel.
     */
    public void setMovieclipCached(boolean cached)
    {
        MovieClip movieclip = this.editorState.getSelectedMovieclip();
        if (movieclip != null && movieclip.getPlaybackMode() == 0)
        {
            if (!cached)
            {
                ThumbnailCache.remove(movieclip.getLibraryIndex(), movieclip.getVariantIndex());
            }
            else
            {
                // ThumbnailCache.add returning -1 shows a message formatted with the variant
                // index. Returning 0 opens the cached movieclips list and shows a second message
                // on top of it. Other results show nothing.
                int result = ThumbnailCache.add(movieclip.getLibraryIndex(), movieclip.getVariantIndex());
                if (result == -1)
                {
                    this.context.showMessage(Settings.getText("cannotCacheTitle"),
                            Settings.getFormattedText("cannotCacheInfo1", movieclip.getVariantIndex()));
                }
                else if (result == 0)
                {
                    showCachedMovieclipsDialog();
                    this.context.showMessage(Settings.getText("cannotCacheTitle"),
                            Settings.getFormattedText("cannotCacheInfo2", 20));
                }
            }
            this.editor.expand();
            this.board.expand();
        }
        this.movieclipSettings.refreshContent();
    }

    @Override
    public void onTweenFrame(int tweenType, boolean ease3D, boolean constantSpeed)
    {
        if (this.editorState.getSelectedFrame() == null)
        {
            return;
        }
        // If applyTween returns false, the tween error message shows. The frame display is
        // refreshed either way.
        if (!this.board.applyTween(tweenType, ease3D, constantSpeed, true))
        {
            this.context.showMessage(Settings.getText("tweenedFrameErrorTitle"), Settings.getText("tweenedFrameErrorInfo"));
        }
        this.editor.refreshFrameDisplay();
    }

    /**
     * The in-between frames dialog's answer: count frames blended evenly from the current frame
     * to the next, put between them. The last frame has no next one and shows the tween error.
     */
    public void addInbetweenFrames(int count)
    {
        // The current frame needs a next frame to blend towards. Example: with five frames, index
        // 4 meets 4 ≥ 5 − 1 and shows the error, while index 2 puts count frames between frames 2
        // and 3.
        int index = this.board.getCurrentFrameIndex();
        if (index >= this.board.getFrameCount() - 1)
        {
            this.context.showMessage(Settings.getText("tweenedFrameErrorTitle"), Settings.getText("tweenedFrameErrorInfo"));
            return;
        }
        this.board.addInbetweenFrames(count);
        this.editor.refreshFrameDisplay();
    }

    @Override
    public void onStickNodeStatic(boolean isStatic)
    {
        if (this.editorState.getSelectedNode() != null && !this.editorState.getSelectedNode().isRoot())
        {
            this.editor.setStickNodeStatic(isStatic, this.editorState.getSelectedNode());
        }
    }

    public Actor getMovieclipEditButton()
    {
        return this.movieclipSettings.getEditButton();
    }

    public void setFrameCameraEnabled(boolean enabled)
    {
        if (this.editorState.getSelectedCamera() == null)
        {
            return;
        }
        this.editor.setFrameCameraEnabled(this.editorState.getSelectedCamera(), enabled);
    }

    public void showOverwriteDialog(String name)
    {
        OverwriteDialog dialog = new OverwriteDialog(this.context, this);
        dialog.setup(name, this.saveProjectDialog);
        this.context.showDialog(dialog);
    }

    @Override
    public void onSpriteWidth(float v)
    {
        Sprite sprite = this.editorState.getSelectedSprite();
        if (sprite == null)
        {
            return;
        }
        this.editor.setSpriteWidth(v, sprite);
        this.spriteSettings.refreshContent();
        this.expand();
    }

    @Override
    public void onFlipHorizontal(boolean relative)
    {
        // With relative set and a root node present, the flip axis follows the root's rotation
        // folded into 0 to 180. From 45 to 135 degrees the axes are swapped and a vertical flip
        // runs instead. Without relative, or without a root node, the flip is horizontal.
        Element element = this.getSelectedElement();
        if (element == null)
        {
            return;
        }
        if (relative)
        {
            if (element.hasRootNode())
            {
                // Java's % keeps the dividend's sign, so a negative angle gets 180 added. Example:
                // -100 % 180 = -100, plus 180 gives 80, inside the band, so flipVertical runs.
                // Rotation 200 gives 20, so flipHorizontal runs.
                float rotation = element.getRootNode().getRotation() % 180.0f;
                if (rotation < 0.0f)
                {
                    rotation += 180.0f;
                }
                if (rotation >= 45.0f && rotation <= 135.0f)
                {
                    this.editor.flipVertical(element, true);
                }
                else
                {
                    this.editor.flipHorizontal(element, true);
                }
            }
            else
            {
                this.editor.flipHorizontal(element, true);
            }
        }
        else
        {
            this.editor.flipHorizontal(element, false);
        }
        // The panels refreshed depend on the element's type. Anything that is neither a
        // stickfigure nor a sprite is treated as a movieclip.
        if (element instanceof Stickfigure)
        {
            this.stickfigureSettings.refreshContent();
            this.nodePanel.refreshContent();
            this.figurePanel.refreshContent();
        }
        else if (element instanceof Sprite)
        {
            this.spriteSettings.refreshContent();
        }
        else
        {
            this.movieclipSettings.refreshContent();
        }
    }

    @Override
    public void onSpriteFlag(boolean v)
    {
        Sprite sprite = this.editorState.getSelectedSprite();
        if (sprite == null)
        {
            return;
        }
        this.editor.setSpriteFlag(v, sprite);
        this.spriteSettings.refreshContent();
        this.expand();
    }

    @Override
    public void onSetNodeZOrder(short v)
    {
        if (this.editorState.getSelectedNode() != null && !this.editorState.getSelectedNode().isRoot())
        {
            this.editor.setStickNodeZOrder(v, this.editorState.getSelectedNode());
        }
    }

    public Actor getStickfigureEditButton()
    {
        return this.stickfigureSettings.getEditButton();
    }

    public void setCameraLocked(boolean locked)
    {
        // Camera handlers act on the frame camera selected in EditorState and return when none is
        // selected.
        if (this.editorState.getSelectedCamera() == null)
        {
            return;
        }
        this.editor.setCameraLocked(this.editorState.getSelectedCamera(), locked);
        this.cameraPanel.refreshContent();
    }

    @Override
    public void onDeleteFrame()
    {
        if (this.editorState.getSelectedFrame() == null)
        {
            return;
        }
        this.board.deleteFrame(this.editorState.getSelectedFrame());
        this.timelinePanel.refreshContent();
    }

    /**
     * The frame's draw order before a move of the element (a figure or a text field) in the
     * direction, as an undo step; repeated moves of the same element in the same direction share it.
     * An element already at that end of the order has nowhere to go: nothing is recorded (false).
     */
    private boolean recordOrderChange(NodeTimelineEditor frame, Object element, short direction)
    {
        // Text fields are ordered in the frame's props list; stickfigures, movieclips and sprites
        // are in its figures list. The cast to Frame assumes a text field lives on a Frame.
        ArrayList<?> order = element instanceof TextfieldBox ? ((Frame) frame).getProps() : frame.getFigures();
        // The target index decides whether there is room. Example: in [A, B, C], moving B forward
        // gives 1 + 1 = 2, inside the list. Moving C forward gives 3, past the end, so false is
        // returned and nothing moves.
        int index = order.indexOf(element) + direction;
        if (index < 0 || index >= order.size())
        {
            return false;
        }
        UserAction peekUndoState = this.editorState.peekUndoAction();
        MassFigureOrderChangeAction orderAction;
        // Reuse the last undo state when the same figure keeps moving in the same direction.
        if (!(peekUndoState instanceof MassFigureOrderChangeAction)
                || (orderAction = (MassFigureOrderChangeAction) peekUndoState).getInitiatingFigure() != element
                || orderAction.getDirection() != direction)
        {
            // A pooled action is initialised with the frame, element and direction, and is pushed
            // before any move runs, so it holds the order as it stood.
            MassFigureOrderChangeAction undoActionHistoryState = this.editorState.obtainAction(MassFigureOrderChangeAction.class);
            undoActionHistoryState.initialize(frame, element, direction);
            this.editorState.pushUndoAction(undoActionHistoryState);
        }
        return true;
    }

    @Override
    public void onMoveForward()
    {
        Element element = this.getSelectedElement();
        NodeTimelineEditor frame = this.board.getCurrentFrame();
        // Nothing moves unless recordOrderChange found room and recorded or reused the undo step.
        if (element == null || !this.recordOrderChange(frame, element, (short) 1))
        {
            return;
        }
        // Every move below runs between setBatchingUndo(true) and setBatchingUndo(false).
        this.editorState.setBatchingUndo(true);
        if (element instanceof Stickfigure)
        {
            Stickfigure stickfigure = (Stickfigure) element;
            // A join root that has figures joined to it moves together with them, rather than
            // alone.
            if (stickfigure.isJoined() && stickfigure.isJoinRoot())
            {
                // Joined figures are moved together.
                Stack processingFigures = Pools.obtain(Stack.class);
                ArrayList<Element> elements = frame.getFigures();
                int size = elements.size();
                // Scanning from the back of the list, the root and its joined figures are stacked.
                // When a figure outside the group turns up, the stacked members are popped, last
                // stacked first, and each moves one step forward. Example: [A root, B joined, C]
                // stacks A and B; C pops B, giving [A, C, B], then A, giving [C, A, B].
                for (int i = 0; i < size; i++)
                {
                    Element potentialChild = elements.get(i);
                    if (potentialChild != element && !potentialChild.isJoinedTo(stickfigure))
                    {
                        while (!processingFigures.isEmpty())
                        {
                            Element member = (Element) processingFigures.pop();
                            this.editor.moveFigureOrder(1, member);
                        }
                    }
                    else
                    {
                        processingFigures.add(potentialChild);
                    }
                }
                // The stack is emptied before it goes back to the pool. Members stacked with no
                // outsider after them are dropped here unmoved.
                processingFigures.clear();
                Pools.free(processingFigures);
            }
            else
            {
                this.editor.moveFigureOrder(1, element);
            }
        }
        else
        {
            this.editor.moveFigureOrder(1, element);
        }
        this.editorState.setBatchingUndo(false);
        // Only the settings panel of the pane now shown is refreshed. A text field or other pane
        // refreshes nothing here.
        FormScrollPane activePane = this.activePane;
        if (activePane == this.stickfigurePane)
        {
            this.stickfigureSettings.refreshContent();
        }
        else if (activePane == this.movieclipPane)
        {
            this.movieclipSettings.refreshContent();
        }
        else if (activePane == this.spritePane)
        {
            this.spriteSettings.refreshContent();
        }
    }

    @Override
    public void onMoveBackward()
    {
        Element element = this.getSelectedElement();
        NodeTimelineEditor frame = this.board.getCurrentFrame();
        if (element == null || !this.recordOrderChange(frame, element, (short) -1))
        {
            return;
        }
        this.editorState.setBatchingUndo(true);
        if (element instanceof Stickfigure)
        {
            Stickfigure stickfigure = (Stickfigure) element;
            if (stickfigure.isJoined() && stickfigure.isJoinRoot())
            {
                // Joined figures are moved together.
                Stack processingFigures = Pools.obtain(Stack.class);
                ArrayList<Element> elements = frame.getFigures();
                // This mirrors onMoveForward, scanning from the end. Example: [C, A root, B
                // joined] stacks B and A; C pops A, giving [A, C, B], then B, giving [A, B, C].
                for (int i = elements.size() - 1; i >= 0; i--)
                {
                    Element potentialChild = elements.get(i);
                    if (potentialChild != element && !potentialChild.isJoinedTo(stickfigure))
                    {
                        while (!processingFigures.isEmpty())
                        {
                            Element member = (Element) processingFigures.pop();
                            this.editor.moveFigureOrder(-1, member);
                        }
                    }
                    else
                    {
                        processingFigures.add(potentialChild);
                    }
                }
                processingFigures.clear();
                Pools.free(processingFigures);
            }
            else
            {
                this.editor.moveFigureOrder(-1, element);
            }
        }
        else
        {
            this.editor.moveFigureOrder(-1, element);
        }
        this.editorState.setBatchingUndo(false);
        FormScrollPane activePane = this.activePane;
        if (activePane == this.stickfigurePane)
        {
            this.stickfigureSettings.refreshContent();
        }
        else if (activePane == this.movieclipPane)
        {
            this.movieclipSettings.refreshContent();
        }
        else if (activePane == this.spritePane)
        {
            this.spriteSettings.refreshContent();
        }
    }

    @Override
    public void onProgress(int v)
    {
        // Without an open progress dialog the update is dropped. Otherwise the message is
        // rewritten with the image number v.
        MessageDialog progressDialog = this.progressDialog;
        if (progressDialog == null)
        {
            return;
        }
        progressDialog.setMessageText(Settings.getText("pleaseWait") + "...\n" + Settings.getText("processingImage") + ": " + v);
    }

    public Element getPendingJoinElement()
    {
        return this.selectedElement;
    }

    public void onCameraZoom(float zoom)
    {
        if (this.editorState.getSelectedCamera() == null)
        {
            return;
        }
        // Zoom goes straight to the editor. The saved-state variant for gestures is
        // applyCameraZoomSaved.
        this.editor.setFrameCameraZoom(this.editorState.getSelectedCamera(), zoom);
    }

    /**
     * count selects the dialog: -1 means GIF preparation, 1 a single image, and any other value a
     * multi-image import titled with count. Counts above 1, and -1, get a cancel button. An earlier
     * progress dialog is dismissed first, but only if it is still on a stage.
     */
    @Override
    public void onAction(EventSink task, int count)
    {
        BaseDialog progressDialog = this.progressDialog;
        if (progressDialog != null)
        {
            if (progressDialog.getDialog().getStage() != null)
            {
                this.progressDialog.hideDialog();
            }
            this.progressDialog = null;
        }
        String title;
        String text;
        if (count == -1)
        {
            title = Settings.getText("preparingGifTitle");
            text = Settings.getText("pleaseWait") + "...";
        }
        else if (count == 1)
        {
            title = Settings.getText("importingImageTitle");
            text = Settings.getText("pleaseWait") + "...";
        }
        else
        {
            title = Settings.getFormattedText("importingImagesTitle", count);
            text = Settings.getText("pleaseWait") + "...\n" + Settings.getText("processingImage") + ": 1";
        }
        // Only the GIF and multi-image dialogs get the cancel button and the onResult override. A
        // single-image import gets a plain optional message.
        if (count > 1 || count == -1)
        {
            (this.progressDialog = new MessageDialog(this.context)
            {
                @Override
                protected void onResult(Object result)
                {
                    // Pressing cancel hides the dialog, locks its content and fades it to half
                    // alpha, then calls flush on the task captured from onAction.
                    super.onResult(result);
                    this.hideDialog();
                    this.getContentTable().setTouchable(Touchable.disabled);
                    this.getContentTable().setColor(1.0f, 1.0f, 1.0f, 0.5f);
                    task.flush();
                }
            }).setupMessage(title, text, Settings.getText("cancel"));
        }
        else
        {
            (this.progressDialog = new MessageDialog(this.context)).showOptionalMessage(title, text, false);
        }
        this.context.showDialog(this.progressDialog);
    }

    @Override
    public void onSpriteY(float v)
    {
        Sprite sprite = this.editorState.getSelectedSprite();
        if (sprite == null)
        {
            return;
        }
        this.editor.setSpriteY(v, sprite);
        this.expand();
    }

    @Override
    public void onAddFilter()
    {
        Element element = this.getSelectedElement();
        if (element == null)
        {
            return;
        }
        this.editor.addFilter(element);
        // Filter changes refresh all three mode panels, whatever type the element is.
        this.stickfigureModePanel.refreshContent();
        this.movieclipModePanel.refreshContent();
        this.spriteModePanel.refreshContent();
    }

    @Override
    public void onCycleFigureAlpha()
    {
        Element figure = this.getSelectedElement();
        if (figure == null)
        {
            return;
        }
        // The alpha mode steps 0 → 1 → 2 → 3 → 4 and then back to 0. Any value outside 0 to 3 also
        // goes to 0, so a mode of 7 becomes 0.
        byte alphaMode = figure.getAlphaMode();
        if (alphaMode == 0)
        {
            this.editor.setFigureAlpha((byte) 1, figure);
        }
        else if (alphaMode == 1)
        {
            this.editor.setFigureAlpha((byte) 2, figure);
        }
        else if (alphaMode == 2)
        {
            this.editor.setFigureAlpha((byte) 3, figure);
        }
        else if (alphaMode == 3)
        {
            this.editor.setFigureAlpha((byte) 4, figure);
        }
        else
        {
            this.editor.setFigureAlpha((byte) 0, figure);
        }
        this.stickfigureSettings.refreshContent();
        this.movieclipSettings.refreshContent();
        this.spriteSettings.refreshContent();
    }

    @Override
    public void onSpriteScaleX(float v)
    {
        Sprite sprite = this.editorState.getSelectedSprite();
        if (sprite == null)
        {
            return;
        }
        this.editor.setSpriteScaleX(v, sprite);
        this.spriteSettings.refreshContent();
        this.expand();
    }

    public Actor getFrameOptionsButton()
    {
        return this.timelinePanel.getFrameOptionsButton();
    }

    public void toggleCameraFlipX(boolean flip)
    {
        if (this.editorState.getSelectedCamera() == null)
        {
            return;
        }
        this.editor.setFrameCameraFlipX(this.editorState.getSelectedCamera(), flip);
    }

    public void refreshSpriteLibraryList()
    {
        this.spriteLibraryPanel.refreshContent();
        this.spriteLibraryPanel.refreshList();
        this.expand();
    }

    @Override
    public void onSelectSprite(int index)
    {
        // An Item entry is placed as a Sprite; any other entry is cast to NodeSet and placed as a
        // StateNode. onSelectionChanged then shows the pane for the new selection.
        NamedNode item = this.gameContext.getLibrarySprite(index);
        if (item instanceof Item)
        {
            Sprite sprite = new Sprite();
            sprite.setItem((Item) item);
            this.context.editNode(sprite, true, true);
        }
        else
        {
            StateNode group = new StateNode();
            group.setNodeSet((NodeSet) item);
            this.context.editNode(group, true, true);
        }
        this.onSelectionChanged();
    }

    @Override
    public void onShowSoundDialog(int index)
    {
        // A negative index, meaning no sound chosen, opens nothing.
        if (index < 0)
        {
            return;
        }
        SoundDialog soundDialog = new SoundDialog(this.context);
        soundDialog.setup(index, this.gameContext.sounds.get(index).name);
        this.context.showDialog(soundDialog);
    }

    @Override
    public void onSetLocked(boolean v)
    {
        Element element = this.getSelectedElement();
        if (element == null)
        {
            return;
        }
        this.editor.setElementLocked(v, element);
        // Lock changes refresh every panel of the active pane, since several of them show the lock
        // state.
        this.activePane.refreshAll();
    }

    public FormPanel getPagerPanel()
    {
        return this.pagerPanel;
    }

    public void onFrameCameraAlpha(float alpha)
    {
        if (this.editorState.getSelectedCamera() == null)
        {
            return;
        }
        this.editor.setFrameCameraOpacity(this.editorState.getSelectedCamera(), alpha);
    }

    public void refreshNewLibraryList()
    {
        this.newLibraryPanel.refreshContent();
        this.newLibraryPanel.refreshList();
        this.expand();
    }

    @Override
    public void onFigureTint(Color color)
    {
        Element element = this.getSelectedElement();
        if (element == null)
        {
            return;
        }
        this.editor.setColor(color, element);
        this.expand();
    }

    @Override
    public void onItemLocked(boolean v)
    {
        Element element = this.getSelectedElement();
        if (element == null)
        {
            return;
        }
        this.editor.setItemLocked(v, element);
        this.activePane.refreshAll();
        this.expand();
    }

    public Actor getNewStickfigureButton()
    {
        return this.newLibraryPanel.getCreateButton();
    }

    public void toggleCameraFlipY(boolean flip)
    {
        if (this.editorState.getSelectedCamera() == null)
        {
            return;
        }
        this.editor.setFrameCameraFlipY(this.editorState.getSelectedCamera(), flip);
        this.cameraPanel.refreshContent();
    }

    public void submitToGalleryOrUpgrade()
    {
        // On iOS a gallery account decides, not Pro features. Without an account a notice dialog
        // opens and no action is parked for onResult. Elsewhere Pro features decide, parking code
        // 10 when missing.
        if (Gdx.app.getType() == Application.ApplicationType.iOS)
        {
            if (Settings.platform.hasGalleryAccount())
            {
                submitToGallery();
            }
            else
            {
                GalleryNoticeDialog dialog = new GalleryNoticeDialog(this.context);
                dialog.build();
                this.context.showDialog(dialog);
            }
        }
        else if (Settings.platform.hasProFeatures())
        {
            submitToGallery();
        }
        else
        {
            ProRequiredDialog dialog = new ProRequiredDialog(this.context, this);
            dialog.buildContent();
            this.context.showDialog(dialog);
            this.pendingAction = 10;
        }
    }

    @Override
    public void onSpriteHeight(float v)
    {
        Sprite sprite = this.editorState.getSelectedSprite();
        if (sprite == null)
        {
            return;
        }
        this.editor.setSpriteHeight(v, sprite);
        this.spriteSettings.refreshContent();
        this.expand();
    }

    @Override
    public void onNodeLocked(boolean v)
    {
        if (this.editorState.getSelectedNode() != null && !this.editorState.getSelectedNode().isRoot())
        {
            this.editor.setNodeLocked(v, this.editorState.getSelectedNode());
            this.nodePanel.refreshContent();
        }
    }

    public Actor getPagerTabs()
    {
        return this.pagerPanel.getTabs();
    }

    public void onCameraIndex(int cameraIndex)
    {
        if (this.editorState.getSelectedCamera() == null)
        {
            return;
        }
        this.editor.setFrameCameraIndex(this.editorState.getSelectedCamera(), cameraIndex);
    }

    public void onAutoCamera()
    {
        if (this.editorState.getSelectedCamera() == null)
        {
            return;
        }
        // The board works out the automatic camera. The selected-camera check only guards that one
        // is selected, and the camera panel is refreshed afterwards.
        this.board.applyAutoCamera();
        this.editor.expand();
        this.cameraPanel.refreshContent();
    }

    @Override
    public void onSpriteVisible(boolean v)
    {
        Sprite sprite = this.editorState.getSelectedSprite();
        if (sprite == null)
        {
            return;
        }
        this.editor.setSpriteVisible(v, sprite);
        this.expand();
    }

    public Actor getModeButton()
    {
        return this.headerPanel.getModeButton();
    }

    public void onFrameColor(Color color)
    {
        NodeTimelineEditor frame = this.editorState.getSelectedFrame();
        // Only a real Frame takes the colour; other frame editors are skipped. The instanceof test
        // also rules out null.
        if (frame != null && frame instanceof Frame)
        {
            Frame animationFrame = (Frame) frame;
            this.board.setFrameColor(color, animationFrame);
        }
    }

    public void openTutorial()
    {
        this.context.openTutorial();
    }

    @Override
    public void onFrameScale(float v)
    {
        if (this.editorState.getSelectedFrame() == null)
        {
            return;
        }
        this.board.setFrameScale(v, this.editorState.getSelectedFrame());
    }

    @Override
    public void onStickNodeTint(Color color)
    {
        if (this.editorState.getSelectedNode() != null && !this.editorState.getSelectedNode().isRoot())
        {
            this.editor.setStickNodeTint(color, this.editorState.getSelectedNode());
        }
    }

    @Override
    public void onResetSpriteOffsets()
    {
        Sprite sprite = this.editorState.getSelectedSprite();
        if (sprite == null)
        {
            return;
        }
        this.editor.resetSpriteOffsets(sprite);
        this.spriteSettings.refreshContent();
        this.expand();
    }

    public Actor getPlayButton()
    {
        return this.playbackPanel.getPlayButton();
    }

    public void onFrameCollapse(boolean collapse)
    {
        if (this.editorState.getSelectedFrame() == null)
        {
            return;
        }
        // The selected frame is cast to Frame here without an instanceof test. The timeline
        // refreshes to show the collapse.
        this.board.setFrameCollapse(collapse, (Frame) this.editorState.getSelectedFrame());
        this.timelinePanel.refreshContent();
    }

    public void onPlaybackSettingsChanged()
    {
        this.mainToolbar.updateState(true);
        this.libraryToolbar.updateState(true);
        this.playbackPanel.refreshContent();
        this.headerPanel.refreshContent();
        this.expand();
    }

    @Override
    public void registerInput()
    {
        this.context.registerInput(this);
    }

    @Override
    public void onFigureOpacity(float v)
    {
        Element element = this.getSelectedElement();
        if (element == null)
        {
            return;
        }
        this.editor.setFigureOpacity(v, element);
        this.expand();
    }

    public void openProStore()
    {
        // The event is logged and the Pro page opened only after the user confirms leaving the app
        // in the dialog.
        LeavingAppDialog dialog = new LeavingAppDialog(this.context)
        {
            @Override
            protected void onConfirmed()
            {
                Settings.platform.logEvent("click_pro_menu");
                Settings.platform.openProPage();
            }
        };
        dialog.buildContent();
        this.context.showDialog(dialog);
    }

    public void onFrameMirror(boolean mirrorX, boolean mirrorY, short mode)
    {
        if (this.editorState.getSelectedFrame() == null)
        {
            return;
        }
        this.board.setFrameMirror(mirrorX, mirrorY, mode, (Frame) this.editorState.getSelectedFrame());
    }

    public void resetScroll()
    {
        // A null active pane, as after dispose, skips the scroll but still calls expand.
        FormScrollPane activePane = this.activePane;
        if (activePane != null)
        {
            activePane.scrollToTop();
        }
        this.expand();
    }

    @Override
    public void onDeleteElementNow(Element element)
    {
        if (element == null)
        {
            return;
        }
        // The element passed in is deleted as given; the selection is not consulted.
        this.editor.deleteItem(element);
    }

    @Override
    public void onSpriteScale(float v)
    {
        Sprite sprite = this.editorState.getSelectedSprite();
        if (sprite == null)
        {
            return;
        }
        this.editor.setSpriteScale(v, sprite);
        this.spriteSettings.refreshContent();
        this.expand();
    }

    public FormPanel getLayerPanel()
    {
        return this.layerPanel;
    }

    public void onFrameZoom(float zoom)
    {
        if (this.editorState.getSelectedFrame() == null)
        {
            return;
        }
        this.board.setFrameZoom(zoom, (Frame) this.editorState.getSelectedFrame());
    }

    public void refreshTimeline()
    {
        this.timelinePanel.refreshContent();
        this.expand();
    }

    @Override
    public void onColor2(Color color)
    {
        Element element = this.getSelectedElement();
        if (element == null)
        {
            return;
        }
        this.editor.setColor2(color, element);
        this.expand();
    }

    @Override
    public void onImportSpritesNamed(String name)
    {
        // Passing -1 keeps the previously stored preset category and sets only the name.
        requestImportSprites(name, -1);
    }

    @Override
    public void onItemColor(Color color)
    {
        Element element = this.getSelectedElement();
        if (element == null)
        {
            return;
        }
        this.editor.setItemColor(color, element);
        this.expand();
    }

    public Actor getLibraryToolsActor()
    {
        return this.libraryToolbar.getToolsActor();
    }

    public void onFrameBackgroundVisible(boolean visible)
    {
        NodeTimelineEditor frame = this.editorState.getSelectedFrame();
        if (frame != null && frame instanceof Frame)
        {
            Frame animationFrame = (Frame) frame;
            this.board.setFrameBackgroundVisible(visible, animationFrame);
        }
    }

    public void refreshPingPanel()
    {
        this.pingPanel.refreshContent();
        this.expand();
    }

    @Override
    public void onFigureBlendIndex(int v)
    {
        Element element = this.getSelectedElement();
        if (element == null)
        {
            return;
        }
        this.editor.setFigureBlendIndex(v, element);
        this.expand();
    }

    public void openWebsite()
    {
        // Opens the website only after the user confirms leaving the app; the click is logged
        // first.
        LeavingAppDialog dialog = new LeavingAppDialog(this.context)
        {
            @Override
            protected void onConfirmed()
            {
                Settings.platform.logEvent("click_website_menu");
                Settings.platform.openURI("http://app.example/");
            }
        };
        dialog.buildContent();
        this.context.showDialog(dialog);
    }

    public void onFrameBorder(Color color)
    {
        NodeTimelineEditor frame = this.editorState.getSelectedFrame();
        if (frame != null && frame instanceof Frame)
        {
            Frame animationFrame = (Frame) frame;
            this.board.setFrameBorderColor(color, animationFrame);
        }
    }

    public void onNewLibraryChanged()
    {
        this.newLibraryPanel.refreshContent();
        this.newLibraryPanel.refreshList();
        this.expand();
    }

    @Override
    public void onAngle(float v)
    {
        Element element = this.getSelectedElement();
        if (element == null)
        {
            return;
        }
        this.editor.setAngle(v, element);
        this.expand();
    }

    /**
     * The spinner shows before the worker thread starts. The dialog tracks the load progress of
     * data while ImportMovieclipTask fills it, and onMovieclipImportDone hides the spinner on the
     * render thread.
     */
    public void importMovieclipFile(FileHandle file, boolean option)
    {
        Settings.platform.setCrashKey("last_status_event", "AnimateToolsModule.importMovieclipFile()");
        MovieclipData data = new MovieclipData();
        (this.loadingDialog = new LoadingSpinnerDialog(this.context,
                this.assetLoader.get(Settings.mainAtlas, TextureAtlas.class, true).findRegion("loading_spinner"))).build();
        this.context.showDialog(this.loadingDialog);
        new Thread(new ImportMovieclipTask(this, data, file, this.gameContext, option)).start();
        this.loadingDialog.trackProgress(data);
        this.context.onBackgroundTaskStarted();
    }

    public void requestImportMovieclipDefault()
    {
        // A null preset clears any earlier one, and -1 keeps the stored category.
        requestImportMovieclip(null, -1);
    }

    public void onFrameLocked(boolean locked)
    {
        if (this.editorState.getSelectedFrame() == null)
        {
            return;
        }
        this.board.setFrameLocked(locked, (Frame) this.editorState.getSelectedFrame());
        this.timelinePanel.refreshContent();
    }

    public void onMovieclipLibraryChanged()
    {
        this.movieclipLibraryPanel.refreshContent();
        this.movieclipLibraryPanel.refreshList();
        this.expand();
    }

    @Override
    public void visit(Movable movable)
    {
        // The overlay is hidden and the pane re-chosen before the join check, so the display is
        // restored even when no join happens.
        this.editor.showOverlay(null, null, null, false);
        this.updateActivePane();
        Element selectedElement = this.selectedElement;
        // A pending join request is completed by the pane's confirm with the tapped node.
        if (selectedElement != null && movable instanceof SceneNode)
        {
            this.editor.joinFigureToNode(selectedElement, (SceneNode) movable);
            this.selectedElement = null;
            return;
        }
        this.selectedElement = null;
    }

    @Override
    public void onLoadSpriteImage()
    {
        // Clearing replacedSprite first means the picked picture goes to the library.
        // onEditSpriteImage sets it again after this call.
        this.replacedSprite = null;
        if (Settings.platform.hasProFeatures())
        {
            loadSpriteImage();
        }
        else
        {
            ProRequiredDialog dialog = new ProRequiredDialog(this.context, this);
            dialog.buildContent();
            this.context.showDialog(dialog);
            this.pendingAction = 12;
        }
    }

    @Override
    public void onFigureBlur(float v)
    {
        Element element = this.getSelectedElement();
        if (element == null)
        {
            return;
        }
        this.editor.setFigureBlur(v, element);
        this.expand();
    }

    @Override
    public void onFigureHidden(boolean v)
    {
        Element element = this.getSelectedElement();
        // Only a stickfigure that is a join root can be hidden here. Joined children and other
        // element types are ignored.
        if (element instanceof Stickfigure)
        {
            Stickfigure stickfigure = (Stickfigure) element;
            if (stickfigure.isJoinRoot())
            {
                this.editor.setFigureHidden(v, stickfigure);
            }
        }
    }

    @Override
    public void onStickNodeSize(int size)
    {
        if (this.editorState.getSelectedNode() != null && !this.editorState.getSelectedNode().isRoot())
        {
            this.editor.setNodeSize(size, this.editorState.getSelectedNode());
        }
    }

    public void requestImportMovieclip(String presetName, int presetCategory)
    {
        // presetName is always stored, so null clears a previous preset. A negative category keeps
        // the one stored before.
        ImportMovieclipDialog.presetName = presetName;
        if (presetCategory >= 0)
        {
            ImportMovieclipDialog.presetCategory = presetCategory;
        }
        if (Settings.platform.hasProFeatures())
        {
            importMovieclip();
        }
        else
        {
            ProRequiredDialog dialog = new ProRequiredDialog(this.context, this);
            dialog.buildContent();
            this.context.showDialog(dialog);
            this.pendingAction = 11;
        }
    }

    public void onFrameHidden(boolean hidden)
    {
        if (this.editorState.getSelectedFrame() == null)
        {
            return;
        }
        this.board.setFrameHidden(hidden, (Frame) this.editorState.getSelectedFrame());
        this.timelinePanel.refreshContent();
    }

    public void refreshMovieclipSettings()
    {
        this.movieclipSettings.refreshContent();
        this.expand();
    }

    @Override
    public void onFlipVertical(boolean relative)
    {
        Element element = this.getSelectedElement();
        if (element == null)
        {
            return;
        }
        if (relative)
        {
            if (element.hasRootNode())
            {
                // The axes swap as in onFlipHorizontal. Rotation 80 falls in the band and flips
                // horizontally; 170 falls outside and flips vertically.
                float rotation = element.getRootNode().getRotation() % 180.0f;
                if (rotation < 0.0f)
                {
                    rotation += 180.0f;
                }
                if (rotation >= 45.0f && rotation <= 135.0f)
                {
                    this.editor.flipHorizontal(element, true);
                }
                else
                {
                    this.editor.flipVertical(element, true);
                }
            }
            else
            {
                this.editor.flipVertical(element, true);
            }
        }
        else
        {
            this.editor.flipVertical(element, false);
        }
        if (element instanceof Stickfigure)
        {
            this.stickfigureSettings.refreshContent();
            this.nodePanel.refreshContent();
            this.figurePanel.refreshContent();
        }
        else if (element instanceof Sprite)
        {
            this.spriteSettings.refreshContent();
        }
        else
        {
            this.movieclipSettings.refreshContent();
        }
    }

    @Override
    public void onNodeOutlineColor(Color color)
    {
        if (this.editorState.getSelectedNode() == null)
        {
            return;
        }
        this.editor.setNodeOutlineColor(color, this.editorState.getSelectedNode());
    }

    @Override
    public void onSpriteScaleY(float v)
    {
        Sprite sprite = this.editorState.getSelectedSprite();
        if (sprite == null)
        {
            return;
        }
        this.editor.setSpriteScaleY(v, sprite);
        this.spriteSettings.refreshContent();
        this.expand();
    }

    @Override
    public void onUseFilters(boolean enabled)
    {
        Element element = this.getSelectedElement();
        if (element == null)
        {
            return;
        }
        // The filters switch and then the mode panels refresh, so each shows whether filters are
        // in use.
        this.editor.setFiltersEnabled(enabled, element);
        this.expand();
        this.spriteModePanel.refreshContent();
        this.stickfigureModePanel.refreshContent();
        this.movieclipModePanel.refreshContent();
    }

    @Override
    public void onStickfigureEditable(boolean editable)
    {
        if (this.editorState.getSelectedStickfigure() == null)
        {
            return;
        }
        this.context.setStickfigureEditable(this.editorState.getSelectedStickfigure(), editable);
        this.activePane.refreshAll();
    }

    @Override
    public void onStickNodeAngle(int angle)
    {
        if (this.editorState.getSelectedNode() != null && !this.editorState.getSelectedNode().isRoot())
        {
            this.editor.setNodeAngle(angle, this.editorState.getSelectedNode(), -Float.MAX_VALUE, true);
        }
    }

    public void showImportImageDialog(FileHandle file)
    {
        ImportImageDialog importImageDialog = new ImportImageDialog(this.context, this);
        importImageDialog.setup(file, this.assetLoader);
        this.context.showDialog(importImageDialog);
    }

    public void onFrameSkip(boolean skip)
    {
        if (this.editorState.getSelectedFrame() == null)
        {
            return;
        }
        this.board.setFrameSkip(skip, (Frame) this.editorState.getSelectedFrame());
        this.timelinePanel.refreshContent();
    }

    public void refreshNodePanels()
    {
        this.nodePanel.refreshContent();
        this.figurePanel.refreshContent();
        this.expand();
    }

    @Override
    public void onOnionSkinAfter(int frames)
    {
        // The onion-skin count is stored on the game context. Both toolbars update with false, and
        // the view refreshes to show the new range.
        this.gameContext.onionSkinAfter = frames;
        this.mainToolbar.updateState(false);
        this.libraryToolbar.updateState(false);
        this.context.refreshView();
    }

    @Override
    public void unregisterInput()
    {
        this.context.unregisterInput(this);
    }

    public void requestImportSprites(String presetName, int presetCategory)
    {
        ImportSpritesDialog.presetName = presetName;
        if (presetCategory >= 0)
        {
            ImportSpritesDialog.presetCategory = presetCategory;
        }
        // Without Pro features, pendingAction 7 makes a confirmed upgrade open importSprites, with
        // the preset already stored.
        if (Settings.platform.hasProFeatures())
        {
            importSprites();
        }
        else
        {
            ProRequiredDialog dialog = new ProRequiredDialog(this.context, this);
            dialog.buildContent();
            this.context.showDialog(dialog);
            this.pendingAction = 7;
        }
    }

    public void onFrameLayerCount(int count)
    {
        if (this.editorState.getSelectedFrame() == null)
        {
            return;
        }
        this.board.setFrameLayerCount(count, (Frame) this.editorState.getSelectedFrame());
    }

    public void onSpriteLibraryChanged()
    {
        this.spriteLibraryPanel.refreshContent();
        this.spriteLibraryPanel.refreshList();
        this.expand();
    }

    @Override
    public void onFigureScale(float v)
    {
        Element element = this.getSelectedElement();
        if (element == null)
        {
            return;
        }
        this.editor.setFigureScale(v, element);
        this.expand();
    }

    @Override
    public void onSpriteGroupFrame(int frame)
    {
        Sprite sprite = this.editorState.getSelectedSprite();
        // A frame can be picked only for a sprite group (StateNode). A plain Sprite returns here.
        if (!(sprite instanceof StateNode))
        {
            return;
        }
        this.editor.setSpriteGroupFrame(frame, (StateNode) sprite);
        this.spriteSettings.refreshContent();
        this.expand();
    }

    @Override
    public void onOrientation(boolean v)
    {
        // true sets overlay mode 2 and false sets 0.
        this.context.setOverlayMode(v ? 2 : 0);
    }

    public void scrollToRow(int row)
    {
        // Validating first lays the pane out, so row positions are current. In pane mode 3
        // (library) no scrolling happens.
        this.activePane.validate();
        if (this.paneMode != 3)
        {
            this.activePane.scrollToRow(row);
        }
    }

    public void onFrameBlendMode(int mode)
    {
        if (this.editorState.getSelectedFrame() == null)
        {
            return;
        }
        this.board.setFrameBlendMode(mode, (Frame) this.editorState.getSelectedFrame());
    }

    public void refreshSpriteSettings()
    {
        this.spriteSettings.refreshContent();
        this.expand();
    }

    @Override
    public void onSetFigureEnabled(boolean v)
    {
        Element element = this.getSelectedElement();
        if (element == null)
        {
            return;
        }
        this.editor.setFigureEnabled(v, element);
        this.expand();
    }

    @Override
    public void onCopyFrame()
    {
        if (this.editorState.getSelectedFrame() == null)
        {
            return;
        }
        this.board.copyFrame(this.editorState.getSelectedFrame());
        this.timelinePanel.refreshContent();
    }

    @Override
    public void onSetFigureFlip(boolean v)
    {
        if (this.editorState.getSelectedNode() != null && !this.editorState.getSelectedNode().isRoot())
        {
            this.editor.setNodeZFlip(v, this.editorState.getSelectedNode());
        }
    }

    @Override
    public void onSetLayerIndex(int layerIndex)
    {
        Element element = this.getSelectedElement();
        if (element == null)
        {
            return;
        }
        this.editor.setLayerIndex(layerIndex, element);
        this.activePane.refreshAll();
        this.expand();
    }

    public void scrollToY(float y)
    {
        // cancelScrolling stops any ongoing fling before validating and jumping to y. The library
        // pane mode again skips the jump.
        cancelScrolling();
        this.activePane.validate();
        if (this.paneMode != 3)
        {
            this.activePane.scrollToY(y);
        }
    }

    public void onFrameOnionSkin(boolean enabled)
    {
        NodeTimelineEditor frame = this.editorState.getSelectedFrame();
        if (frame != null && frame instanceof Frame)
        {
            Frame animationFrame = (Frame) frame;
            this.board.setFrameOnionSkin(enabled, animationFrame);
        }
    }

    public void refreshStickfigureSettings()
    {
        this.stickfigureSettings.refreshContent();
        this.expand();
    }

    @Override
    public void onPlaySound(int index)
    {
        if (index < 0)
        {
            return;
        }
        // Every project sound is stopped before the chosen one plays. Volume, pitch and pan come
        // from the board's current frame, not the selected one.
        for (int i = this.gameContext.sounds.size() - 1; i >= 0; i--)
        {
            this.gameContext.sounds.get(i).sound.stop();
        }
        this.gameContext.sounds.get(index).sound.play(this.board.getCurrentFrame().getSoundVolume(),
                this.board.getCurrentFrame().getSoundPitch(), this.board.getCurrentFrame().getSoundPan());
    }

    @Override
    public void onOnionSkinEnabled(boolean enabled)
    {
        this.context.setOnionSkinEnabled(enabled);
        this.mainToolbar.updateState(false);
        this.libraryToolbar.updateState(false);
    }

    public void scrollToPanelIndex(int index)
    {
        this.activePane.validate();
        if (this.paneMode != 3)
        {
            this.activePane.scrollToPanelIndex(index);
        }
    }

    public void onFrameSoundIndex(int index)
    {
        if (this.editorState.getSelectedFrame() == null)
        {
            return;
        }
        this.board.setFrameSoundIndex(index, (Frame) this.editorState.getSelectedFrame());
        this.timelinePanel.refreshContent();
    }

    public void refreshTextfieldSettings()
    {
        this.textfieldSettings.refreshContent();
        this.expand();
    }

    @Override
    public void onResult(boolean confirmed)
    {
        if (confirmed)
        {
            // Each code was parked by the matching ...OrUpgrade method or by onLoadSpriteImage
            // (12), and is replayed here only on a confirmed answer.
            int pendingAction = this.pendingAction;
            if (pendingAction == 12)
            {
                loadSpriteImage();
            }
            else if (pendingAction == 2)
            {
                exportAnimation();
            }
            else if (pendingAction == 4)
            {
                saveOrUpgrade();
            }
            else if (pendingAction == 5)
            {
                showSaveAs();
            }
            else if (pendingAction == 6)
            {
                openProject();
            }
            else if (pendingAction == 7)
            {
                importSprites();
            }
            else if (pendingAction == 8)
            {
                importSound();
            }
            else if (pendingAction == 9)
            {
                submitProject();
            }
            else if (pendingAction == 10)
            {
                submitToGallery();
            }
            else if (pendingAction == 11)
            {
                importMovieclip();
            }
        }
        // The code returns to 0 whether the answer was yes or no, so a declined upgrade forgets
        // the action and a later answer does nothing.
        this.pendingAction = 0;
    }

    @Override
    public void onEditStickfigure(int stickfigureIndex)
    {
        // The warning shows only while editWarningCount is below 2, outside the tutorial and with
        // edit hints on. The count rises as the dialog opens, whatever the answer.
        if (editWarningCount < 2 && !this.editorState.isInTutorial() && !Settings.editHintsDisabled)
        {
            editWarningCount++;
            MessageDialog2 dialog = new MessageDialog2(this.context)
            {
                @Override
                protected void onAnswer(boolean answer)
                {
                    if (answer)
                    {
                        // The editor opens only on a positive answer, with a new Stickfigure built
                        // from the library data at stickfigureIndex.
                        AnimateToolsModule.this.context.openStickfigureEditor(new Stickfigure(
                                AnimateToolsModule.this.gameContext.getStickfigureData(stickfigureIndex), true), 0);
                    }
                }
            };
            dialog.setup(Settings.getText("editStickfigureTitle"), Settings.getText("editStickfigureInfo"),
                    Settings.getText("okay"), null);
            this.context.showDialog(dialog);
        }
        else
        {
            this.context.openStickfigureEditor(new Stickfigure(this.gameContext.getStickfigureData(stickfigureIndex), true), 0);
        }
    }

    @Override
    public void onStickNodeLayer(int v)
    {
        if (this.editorState.getSelectedNode() != null && !this.editorState.getSelectedNode().isRoot())
        {
            this.editor.setNodeLayer(v, this.editorState.getSelectedNode());
        }
    }

    public void scrollToPanel(FormPanel panel)
    {
        // The panels are searched from the end for this exact instance, by identity. If it is not
        // found, nothing scrolls; a panel found at index 2 scrolls with scrollToPanelIndex(2).
        Array panelList = this.activePane.getPanels();
        int index = panelList.size - 1;
        while (true)
        {
            if (index < 0)
            {
                index = -1;
                break;
            }
            if (panelList.get(index) == panel)
            {
                break;
            }
            index--;
        }
        if (index >= 0)
        {
            scrollToPanelIndex(index);
        }
    }

    public void onFrameHold(boolean hold)
    {
        NodeTimelineEditor frame = this.editorState.getSelectedFrame();
        if (frame != null && frame instanceof Frame)
        {
            Frame animationFrame = (Frame) frame;
            this.board.setFrameHold(hold, animationFrame);
            this.timelinePanel.refreshContent();
        }
    }

    public void onHeaderSize(float v)
    {
        this.headerPanel.setDisplayedSize(v);
        this.headerPanel.refreshContent();
        this.expand();
    }

    @Override
    public void onFigureGlowColor(Color color)
    {
        Element element = this.getSelectedElement();
        if (element == null)
        {
            return;
        }
        this.editor.setFigureGlowColor(color, element);
        this.expand();
    }

    @Override
    public void onSpriteOpacity(float v)
    {
        Sprite sprite = this.editorState.getSelectedSprite();
        if (sprite == null)
        {
            return;
        }
        this.editor.setSpriteOpacity(v, sprite);
        this.expand();
    }

    public void scrollToActor(Actor actor, float offset)
    {
        this.activePane.validate();
        // Scrolling happens only when the pane's content is a Table and the actor is somewhere
        // inside it. Otherwise the method returns without moving.
        if (!(this.activePane.getActor() instanceof Table))
        {
            return;
        }
        Table content = (Table) this.activePane.getActor();
        for (Actor parent = actor.getParent(); parent != null; parent = parent.getParent())
        {
            if (parent == content)
            {
                Vector2 position = Pools.obtain(Vector2.class);
                // The point (0, height + offset) is the actor's top edge raised by offset.
                // Converted into the table's space, it becomes the scroll target, and the pooled
                // vector goes back before scrolling.
                position.set(0.0f, actor.getHeight() + offset);
                actor.localToAscendantCoordinates(content, position);
                float y = position.y;
                Pools.free(position);
                scrollToY(y);
                return;
            }
        }
    }

    public void onFrameLoop(boolean loop)
    {
        if (this.editorState.getSelectedFrame() == null)
        {
            return;
        }
        this.board.setFrameLoop(loop, (Frame) this.editorState.getSelectedFrame());
        this.timelinePanel.refreshContent();
    }

    public void onFrameRandom(boolean random)
    {
        NodeTimelineEditor frame = this.editorState.getSelectedFrame();
        if (frame != null && frame instanceof Frame)
        {
            Frame animationFrame = (Frame) frame;
            this.board.setFrameRandom(random, animationFrame);
            this.timelinePanel.refreshContent();
        }
    }

    @Override
    public void act(float delta)
    {
        // During playback neither super.act nor the checks below run, so the panels do not
        // animate.
        if (this.editorState.getPlaybackState() != 0)
        {
            return;
        }
        super.act(delta);
        ScrollPane currentPane = this.activePane;
        // While the active pane flings, pans or its shown scroll position trails its target,
        // expand is called each frame until they agree.
        if (currentPane != null && (currentPane.isFlinging() || this.activePane.isPanning()
                || this.activePane.getVisualScrollY() != this.activePane.getScrollY()))
        {
            this.expand();
        }
        // Settings.cancelRequested is cleared here only after the loading dialog reports that it
        // was cancelled.
        if (Settings.cancelRequested)
        {
            LoadingSpinnerDialog loadingDialog = this.loadingDialog;
            if (loadingDialog != null && loadingDialog.wasCancelled())
            {
                Settings.cancelRequested = false;
            }
        }
    }

    @Override
    public void onResetJoint(boolean lastAngle)
    {
        if (this.editorState.getSelectedNode() != null && !this.editorState.getSelectedNode().isRoot())
        {
            this.editor.resetJointAngle(this.editorState.getSelectedNode(), lastAngle);
        }
    }

    @Override
    public void onSpriteFlipX(boolean flip)
    {
        Sprite sprite = this.editorState.getSelectedSprite();
        if (sprite == null)
        {
            return;
        }
        this.editor.setSpriteFlipX(flip, sprite);
        this.spriteSettings.refreshContent();
        this.expand();
    }

    @Override
    public void onShowAssetBrowser()
    {
        AssetBrowserDialog dialog = new AssetBrowserDialog(this.context);
        dialog.setup(this.assetLoader);
        this.context.showDialog(dialog);
    }

    public void showAddMovieclipDialog(int index)
    {
        AddMovieclipDialog dialog = new AddMovieclipDialog(this.context);
        dialog.setup(this.gameContext.getMovieclipData(index), (Frame) this.board.getCurrentFrame());
        this.context.showDialog(dialog);
    }

    public void refreshMovieclipLibraryList()
    {
        this.movieclipLibraryPanel.refreshContent();
        this.movieclipLibraryPanel.refreshList();
        this.expand();
    }

    public void onAutoCameraChanged(boolean autoCamera)
    {
        this.gameContext.autoCameraEnabled = autoCamera;
        this.settingsPanel.refreshContent();
        this.board.expand();
        this.editor.expand();
    }

    public void setChoiceMode(boolean active, String title, String info, Visitor listener)
    {
        // Passing null actors means the choice pane shows no extra buttons.
        setChoiceModeWithActors(active, title, info, listener, null);
    }

    @Override
    public void onSpriteRotation(float v)
    {
        Sprite sprite = this.editorState.getSelectedSprite();
        if (sprite == null)
        {
            return;
        }
        this.editor.setSpriteRotation(v, sprite);
        this.expand();
    }

    @Override
    public void onNodeKeepRatio(boolean keepRatio)
    {
        SceneNode node;
        // Only a SceneNode that is not the root is handled. Any other selection leaves node null
        // and does nothing.
        if (this.editorState.getSelectedNode() instanceof SceneNode)
        {
            node = this.editorState.getSelectedNode();
        }
        else
        {
            node = null;
        }
        if (node != null && !node.isRoot())
        {
            float ratio = node.getStretchRatio();
            float value = -1.0f;
            // A stretch ratio above -1 means the ratio is kept. When the request already matches
            // the current state, nothing is changed or recorded.
            if (keepRatio == ratio > -1.0f)
            {
                return;
            }
            // Turning the ratio on stores width divided by base length, each held to at least 1:
            // width 50 and base 25 give 2.0, and width 0 and base 0 give 1.0. Turning it off
            // stores -1.
            float newRatio = keepRatio ? Math.max(1.0f, node.getWidth()) / Math.max(1.0f, node.getBaseLength()) : value;
            this.editor.setNodeLengthRatio(newRatio, this.editorState.getSelectedNode());
        }
    }

    public void addTextfield()
    {
        // The new text field uses the project's font registry. onSelectionChanged then brings up
        // the text field pane.
        this.context.addTextfield(new TextfieldBox(this.gameContext.getFontRegistry()), true, true);
        this.onSelectionChanged();
    }

    public void showOptionsDialog()
    {
        ProjectOptionsDialog dialog = new ProjectOptionsDialog(this.context);
        dialog.build();
        this.context.showDialog(dialog);
    }

    public void setAutoRefresh(boolean looping)
    {
        // The looping notice shows once per game context, the first time looping is switched on
        // outside the tutorial and outside the library pane mode. keepLast is set either way.
        if (!this.context.getEditorState().isInTutorial() && looping && !this.gameContext.loopingInfoShown
                && this.paneMode != 3)
        {
            this.gameContext.loopingInfoShown = true;
            this.showAboutLoopingInfo();
        }
        this.gameContext.keepLast = looping;
        this.context.refreshView();
    }

    public void setChoiceModeWithActors(boolean active, String title, String info, Visitor listener, Actor[] actors)
    {
        // Ignored during playback. Switching on shows the choice pane at its top with the given
        // title, info, listener and extra actors.
        if (this.editorState.getPlaybackState() != 0)
        {
            return;
        }
        // Switching off only clears this flag, so the choice pane stays shown until
        // updateActivePane or updateModePane runs again.
        this.choiceActive = active;
        if (active)
        {
            this.choicePanel.showChoices(title, info, listener);
            this.choicePanel.setExtraActors(actors);
            this.removeActor(this.activePane);
            this.addActor(this.choicePane);
            (this.activePane = this.choicePane).scrollToTop();
            this.headerPanel.refreshContent();
            this.pingPanel.refreshContent();
        }
        this.expand();
    }

    @Override
    public void onNodeStretchy(boolean v)
    {
        if (this.editorState.getSelectedNode() != null && !this.editorState.getSelectedNode().isRoot())
        {
            this.editor.setNodeStretchy(v, this.editorState.getSelectedNode());
        }
    }

    public void onSetTextfieldOption(int option)
    {
        if (this.editorState.getSelectedTextfield() == null)
        {
            return;
        }
        this.editor.setTextfieldOption(option, this.editorState.getSelectedTextfield());
    }

    /**
     * Flips the font's enabled state, then sets the font again on every textfield that uses it,
     * across all frames, so each picks up the change. Every project frame is cast to
     * Frame here.
     */
    public void toggleFont(String fontName)
    {
        // The font is looked up by name, and its index is then used for the enabled state and the
        // text field check.
        FontRegistry fonts = this.gameContext.getFontRegistry();
        ArrayList<NodeTimelineEditor> frames = this.gameContext.frames;
        int fontIndex = fonts.indexOf(fontName);
        if (!fonts.isEnabled(fontIndex))
        {
            fonts.enable(fontIndex);
        }
        else
        {
            fonts.disable(fontIndex);
        }
        for (int i = frames.size() - 1; i >= 0; i--)
        {
            ArrayList<TextfieldBox> textfields = ((Frame) frames.get(i)).getProps();
            for (int j = textfields.size() - 1; j >= 0; j--)
            {
                TextfieldBox textfield = textfields.get(j);
                if (textfield.getFontIndex() == fontIndex)
                {
                    textfield.setFont(fontIndex, true);
                }
            }
        }
        this.textfieldSettings.refreshContent();
        this.editor.expand();
    }

    public void onMovieclipStartFrame(int frame)
    {
        if (this.editorState.getSelectedMovieclip() == null)
        {
            return;
        }
        this.editor.setMovieclipStartFrame(frame, this.editorState.getSelectedMovieclip());
        this.movieclipSettings.refreshContent();
    }

    /**
     * Each call of a gesture hands the editor the zoom and position from the gesture's start, so
     * every step works from the same base rather than from the last step's result.
     */
    public void applyCameraZoomSaved(float zoom, boolean finished)
    {
        if (this.editorState.getSelectedCamera() == null)
        {
            return;
        }
        // Remember the camera state at the start of the gesture.
        if (this.savedCameraZoom == Float.MAX_VALUE)
        {
            this.savedCameraZoom = this.editorState.getSelectedCamera().getZoom();
            this.savedCameraX = this.editorState.getSelectedCamera().getX();
            this.savedCameraY = this.editorState.getSelectedCamera().getY();
        }
        this.editor.applyCameraZoom(zoom, this.editorState.getSelectedCamera(), this.savedCameraZoom, this.savedCameraX,
                this.savedCameraY, finished);
        // A finished gesture restores the marker, so the next gesture stores fresh start values.
        // The saved x and y are simply overwritten then.
        if (finished)
        {
            this.savedCameraZoom = Float.MAX_VALUE;
        }
    }

    @Override
    public void dispose()
    {
        // The fields are cleared first; the panels and panes are still reachable through their
        // lists and are disposed below. After this the module cannot be used again, since its
        // collaborators are null.
        this.gameContext = null;
        this.editorState = null;
        this.assetLoader = null;
        this.editor = null;
        this.board = null;
        this.background = null;
        this.shapeOptionsDialog = null;
        this.brushOptionsDialog = null;
        this.layerOptionsDialog = null;
        this.saveProjectDialog = null;
        this.savingDialog = null;
        this.loadingDialog = null;
        this.activePane = null;
        this.mainPane = null;
        this.libraryPane = null;
        this.timelinePane = null;
        this.stickfigurePane = null;
        this.spritePane = null;
        this.movieclipPane = null;
        this.textfieldPane = null;
        this.cameraPane = null;
        this.choicePane = null;
        this.playbackPanel = null;
        this.headerPanel = null;
        this.pingPanel = null;
        this.settingsPanel = null;
        this.mainToolbar = null;
        this.libraryToolbar = null;
        this.pagerPanel = null;
        this.newLibraryPanel = null;
        this.movieclipLibraryPanel = null;
        this.spriteLibraryPanel = null;
        this.layerPanel = null;
        this.timelinePanel = null;
        this.stickfigureSettings = null;
        this.stickfigureModePanel = null;
        this.stickfigureFilters = null;
        this.nodePanel = null;
        this.figurePanel = null;
        this.spriteSettings = null;
        this.spriteModePanel = null;
        this.spriteFilters = null;
        this.movieclipSettings = null;
        this.movieclipModePanel = null;
        this.movieclipFilters = null;
        this.textfieldSettings = null;
        this.cameraPanel = null;
        this.choicePanel = null;
        this.nodePanelCell = null;
        // The progress dialog is hidden only if still on a stage, as in the task handlers, then
        // dropped.
        BaseDialog progressDialog = this.progressDialog;
        if (progressDialog != null)
        {
            if (progressDialog.getDialog().getStage() != null)
            {
                this.progressDialog.hideDialog();
            }
            this.progressDialog = null;
        }
        ArrayList<FormPanel> panelList = this.panels;
        if (panelList != null)
        {
            // Panels, then panes, are disposed from the end of their lists before the lists are
            // dropped. super.dispose runs last.
            for (int i = panelList.size() - 1; i >= 0; i--)
            {
                this.panels.get(i).dispose();
            }
            this.panels = null;
        }
        ArrayList<FormScrollPane> paneList = this.panes;
        if (paneList != null)
        {
            for (int i = paneList.size() - 1; i >= 0; i--)
            {
                this.panes.get(i).dispose();
            }
            this.panes = null;
        }
        this.boundsRect = null;
        this.headerBoundsRect = null;
        this.selectedElement = null;
        this.actors = null;
        super.dispose();
    }

    /**
     * Clears the scissor rectangles where the group is moved, as a resize moves it, so the next
     * draw works them out for its new place.
     */
    @Override
    protected void positionChanged()
    {
        this.clipInitialized = false;
        this.headerClipInitialized = false;
    }

    /**
     * Paints only when needsRedraw is set, and clears the flag first. The scissor rectangles are
     * worked out on the first draw after the group is placed.
     */
    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        if (this.needsRedraw)
        {
            this.needsRedraw = false;
            // The scissor rectangle comes from the group's own rectangle, taken through the stage
            // camera and viewport. It is worked out once per placement, not on every draw.
            if (!this.clipInitialized)
            {
                this.boundsRect = new Rectangle();
                Viewport viewport = this.getStage().getViewport();
                ScissorStack.calculateScissors(this.getStage().getCamera(), viewport.getScreenX(), viewport.getScreenY(),
                        viewport.getScreenWidth(), viewport.getScreenHeight(), batch.getTransformMatrix(),
                        new Rectangle(this.getX(), this.getY(), this.getWidth(), this.getHeight()), this.boundsRect);
                this.clipInitialized = true;
            }
            Renderer.flushPending();
            this.renderer.prepare();
            // The batch is flushed before the scissor goes on, so earlier draws are not clipped,
            // and flushed again after the children, so their draws are.
            batch.flush();
            ScissorStack.pushScissors(this.boundsRect);
            // The clipped area is cleared to opaque black before the background and the children
            // paint over it.
            Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
            TextureRegion background = this.background;
            float x = this.getX();
            // The square region is drawn height by width and rotated 90 degrees about its corner
            // at the group's right edge, which swings it back over the group. Example: a 464 by
            // 1080 group at x 0 gets a 1080-wide, 464-high region at x 464 that ends up covering x
            // 0 to 464 and y 0 to 1080.
            batch.draw(background, this.getWidth() + x, this.getY(), 0.0f, 0.0f, this.getHeight(), this.getWidth(),
                    1.0f, 1.0f, 90.0f);
            super.draw(batch, parentAlpha);
            batch.flush();
            ScissorStack.popScissors();

            // In the compact layout the header sits outside this group's bounds.
            if (this.editorState.isCompactLayout())
            {
                if (!this.headerClipInitialized)
                {
                    this.headerBoundsRect = new Rectangle();
                    Viewport viewport = this.getStage().getViewport();
                    ScissorStack.calculateScissors(this.getStage().getCamera(), viewport.getScreenX(), viewport.getScreenY(),
                            viewport.getScreenWidth(), viewport.getScreenHeight(), batch.getTransformMatrix(),
                            new Rectangle(this.getX() + this.headerPanel.getX(), this.getY() + this.headerPanel.getY(),
                                    this.headerPanel.getWidth(), this.headerPanel.getHeight()),
                            this.headerBoundsRect);
                    this.headerClipInitialized = true;
                }
                ScissorStack.pushScissors(this.headerBoundsRect);
                Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
                // The header's position is relative to the group. It is moved to stage coordinates
                // only for its own draw and put back at once, so later layout and draws still see
                // the relative position.
                float prevHeaderX = this.headerPanel.getX();
                float prevHeaderY = this.headerPanel.getY();
                this.headerPanel.setPosition(this.getX() + prevHeaderX, this.getY() + prevHeaderY);
                this.headerPanel.draw(batch, parentAlpha);
                this.headerPanel.setPosition(prevHeaderX, prevHeaderY);
                super.draw(batch, parentAlpha);
                batch.flush();
                ScissorStack.popScissors();
            }
            Renderer.flushPending();
        }
    }

    @Override
    public void onCycleSelectionNext()
    {
        Element element = this.getSelectedElement();
        if (element == null)
        {
            return;
        }
        // A step of 1 cycles forward from the element getSelectedElement picks.
        this.editor.cycleSelection(1, element);
    }

    @Override
    public void onNodeScaleChildren(boolean v)
    {
        if (this.editorState.getSelectedNode() != null && !this.editorState.getSelectedNode().isRoot())
        {
            this.editor.setNodeScaleChildren(this.editorState.getSelectedNode(), v);
            this.nodePanel.refreshContent();
        }
    }

    @Override
    public void onLockItem(boolean lock)
    {
        Element element = this.getSelectedElement();
        if (element == null)
        {
            return;
        }
        // Locking refreshes all three settings panels, whatever the element's type.
        this.editor.lockItem(lock, element);
        this.stickfigureSettings.refreshContent();
        this.movieclipSettings.refreshContent();
        this.spriteSettings.refreshContent();
    }

    public void goToMainMenu()
    {
        this.context.showMainMenu();
    }

    public void showLoadingFontsInfo()
    {
        this.context.showMessage(Settings.getText("loadingFontsTitle"), Settings.getText("loadingFontsInfo"));
    }

    public void onMovieclipLoop(boolean loop)
    {
        if (this.editorState.getSelectedMovieclip() == null)
        {
            return;
        }
        this.editor.setMovieclipLoop(loop, this.editorState.getSelectedMovieclip());
        this.movieclipSettings.refreshContent();
    }

    @Override
    public void onFigureOutlineWidth(int v)
    {
        Element element = this.getSelectedElement();
        if (element == null)
        {
            return;
        }
        this.editor.setFigureOutlineWidth(v, element);
        this.expand();
    }

    @Override
    public void onNodeSmooth(boolean v)
    {
        if (this.editorState.getSelectedNode() != null && !this.editorState.getSelectedNode().isRoot())
        {
            this.editor.setNodeSmooth(v, this.editorState.getSelectedNode());
        }
    }

    @Override
    public void onNodeCap(boolean v)
    {
        if (this.editorState.getSelectedNode() != null && !this.editorState.getSelectedNode().isRoot())
        {
            this.editor.setNodeCapped(v, this.editorState.getSelectedNode());
        }
    }

    public void openLibrary()
    {
        this.context.showLibrary();
    }

    public void updateModePane()
    {
        if (this.editorState.getPlaybackState() != 0)
        {
            return;
        }
        if (this.choiceActive)
        {
            return;
        }
        // Mode 0 leaves only the camera pane and keeps any other pane shown. Mode 1 forces the
        // main pane, 2 the camera pane and 3 the library pane. Other values only scroll and
        // refresh.
        int mode = this.paneMode;
        if (mode == 0)
        {
            FormScrollPane activePane = this.activePane;
            if (activePane == this.cameraPane)
            {
                this.removeActor(activePane);
                this.addActor(this.mainPane);
                this.activePane = this.mainPane;
            }
            this.mainToolbar.updateState(true);
        }
        else if (mode == 1)
        {
            FormScrollPane activePane = this.activePane;
            if (activePane != this.mainPane)
            {
                this.removeActor(activePane);
                this.addActor(this.mainPane);
                this.activePane = this.mainPane;
            }
            this.mainToolbar.updateState(true);
        }
        else if (mode == 2)
        {
            FormScrollPane activePane = this.activePane;
            if (activePane != this.cameraPane)
            {
                this.removeActor(activePane);
                this.addActor(this.cameraPane);
                this.activePane = this.cameraPane;
            }
            this.mainToolbar.updateState(true);
        }
        else if (mode == 3)
        {
            FormScrollPane activePane = this.activePane;
            if (activePane != this.libraryPane)
            {
                this.removeActor(activePane);
                this.addActor(this.libraryPane);
                this.activePane = this.libraryPane;
            }
            // The library toolbar is updated in mode 3 and the main toolbar in the others. The
            // active pane scrolls to its top even when it did not change.
            this.libraryToolbar.updateState(true);
        }
        this.activePane.scrollToTop();
        this.headerPanel.refreshContent();
        this.pingPanel.refreshContent();
    }

    public void onMovieclipPlayMode(int mode)
    {
        if (this.editorState.getSelectedMovieclip() == null)
        {
            return;
        }
        this.editor.setMovieclipPlayMode(mode, this.editorState.getSelectedMovieclip());
        this.movieclipSettings.refreshContent();
    }

    @Override
    public void onNodeRotateChildren(boolean v)
    {
        if (this.editorState.getSelectedNode() != null && !this.editorState.getSelectedNode().isRoot())
        {
            this.editor.setNodeRotateChildren(this.editorState.getSelectedNode(), v);
            this.nodePanel.refreshContent();
        }
    }

    @Override
    public void onNodeVisibility(boolean v)
    {
        if (this.editorState.getSelectedNode() == null)
        {
            return;
        }
        this.editor.setNodeVisible(v, this.editorState.getSelectedNode());
        this.nodePanel.refreshContent();
    }

    @Override
    public void onSpriteOffsetX(float v)
    {
        Sprite sprite = this.editorState.getSelectedSprite();
        if (sprite == null)
        {
            return;
        }
        this.editor.setSpriteOffsetX(v, sprite);
        this.expand();
    }

    public void showMovieclipOptions()
    {
        if (this.editorState.getSelectedMovieclip() == null)
        {
            return;
        }
        this.context.showMovieclipOptions(this.editorState.getSelectedMovieclip());
    }

    public void onPlaybackStateChanged()
    {
        // Returning to editing (state 0) shows the group, lets touches reach its children and
        // clears the editor's focus element. Any other state hides it and blocks touches entirely.
        if (this.editorState.getPlaybackState() == 0)
        {
            this.setVisible(true);
            this.setTouchable(Touchable.childrenOnly);
            this.expand();
            this.editor.setFocusElement(null);
            this.pingPanel.refreshContent();
            this.expand();
        }
        else
        {
            this.setVisible(false);
            this.setTouchable(Touchable.disabled);
            this.expand();
        }
    }

    public void onMovieclipEndFrame(int frame)
    {
        if (this.editorState.getSelectedMovieclip() == null)
        {
            return;
        }
        this.editor.setMovieclipEndFrame(frame, this.editorState.getSelectedMovieclip());
        this.movieclipSettings.refreshContent();
    }

    @Override
    public void onDuplicateSprite()
    {
        if (this.editorState.getSelectedSprite() == null)
        {
            return;
        }
        Sprite sprite = this.editorState.getSelectedSprite();
        Frame frame = (Frame) this.board.getCurrentFrame();
        // The copy is made in the board's current frame, shifted by the project's paste offset.
        this.context.duplicateSprite(sprite, frame, this.gameContext.getPasteOffset());
        this.spriteSettings.refreshContent();
    }

    @Override
    public void onFigureContrast(float v)
    {
        Element element = this.getSelectedElement();
        if (element == null)
        {
            return;
        }
        this.editor.setFigureContrast(v, element);
        this.expand();
    }

    @Override
    public void onStickNodeDepth(int v)
    {
        if (this.editorState.getSelectedNode() != null && !this.editorState.getSelectedNode().isRoot())
        {
            this.editor.setNodeDepth(v, this.editorState.getSelectedNode(), -Integer.MAX_VALUE, true);
        }
    }

    @Override
    public void onSetMaskType(short maskType)
    {
        if (this.editorState.getSelectedNode() == null)
        {
            return;
        }
        this.editor.setStickNodeType(maskType, this.editorState.getSelectedNode());
    }

    @Override
    public void onImportFinished(EventSink task, int count, boolean failed)
    {
        // The progress dialog is hidden only if still on a stage. The result dialog then reports
        // the count and whether the import failed.
        BaseDialog progressDialog = this.progressDialog;
        if (progressDialog != null)
        {
            if (progressDialog.getDialog().getStage() != null)
            {
                this.progressDialog.hideDialog();
            }
            this.progressDialog = null;
        }
        ImageImportResultDialog dialog = new ImageImportResultDialog(this.context, task, count, failed);
        dialog.build();
        this.context.showDialog(dialog);
    }

    @Override
    public void onStickNodeColor2(Color color)
    {
        if (this.editorState.getSelectedNode() != null && !this.editorState.getSelectedNode().isRoot())
        {
            this.editor.setStickNodeColor2(color, this.editorState.getSelectedNode());
        }
    }

    public void resetFrameCamera()
    {
        if (this.editorState.getSelectedCamera() == null)
        {
            return;
        }
        this.editor.resetFrameCamera(this.editorState.getSelectedCamera());
        this.cameraPanel.refreshContent();
    }

    /**
     * The selection changed (a node tapped on the canvas, an element added): the pane of what is
     * selected, with its panels showing it.
     */
    public void onSelectionChanged()
    {
        this.updateActivePane();
        this.activePane.refreshAll();
        // The pane is chosen first, so refreshAll refreshes the pane that will be shown.
        this.expand();
    }

    public void updateActivePane()
    {
        if (this.editorState.getPlaybackState() != 0)
        {
            return;
        }
        // previousPane is taken before the checks, so only a real change below scrolls the new
        // pane.
        FormScrollPane previousPane = this.activePane;
        if (this.choiceActive)
        {
            return;
        }
        // Tools map to panes: 0 main, 1 stickfigure, 2 textfield, 3 camera, 4 timeline, 5
        // movieclip and 6 sprite. Other values keep the current pane. Nothing changes during
        // playback or while the choice pane is up.
        switch (this.editorState.getActiveTool())
        {
            case 0:
            {
                FormScrollPane currentPane = this.activePane;
                if (currentPane != this.mainPane)
                {
                    this.removeActor(currentPane);
                    this.addActor(this.mainPane);
                    this.activePane = this.mainPane;
                }
                break;
            }
            case 1:
            {
                FormScrollPane currentPane = this.activePane;
                if (currentPane != this.stickfigurePane)
                {
                    this.removeActor(currentPane);
                    this.addActor(this.stickfigurePane);
                    this.activePane = this.stickfigurePane;
                }
                // Root nodes show the figure settings instead of the node settings.
                if (this.editorState.getSelectedNode() instanceof SceneNode && this.editorState.getSelectedNode().isRoot())
                {
                    // figurePanel replaces nodePanel only when nodePanel is in the cell, and the
                    // swap back below checks the reverse. The pane rescrolls only when a swap
                    // actually happened.
                    if (this.nodePanelCell.getActor() == this.nodePanel)
                    {
                        this.nodePanelCell.setActor(this.figurePanel);
                        this.scrollToTarget(this.activePane);
                    }
                    break;
                }
                if (this.nodePanelCell.getActor() == this.figurePanel)
                {
                    this.nodePanelCell.setActor(this.nodePanel);
                    this.scrollToTarget(this.activePane);
                }
                break;
            }
            case 2:
            {
                FormScrollPane currentPane = this.activePane;
                if (currentPane != this.textfieldPane)
                {
                    this.removeActor(currentPane);
                    this.addActor(this.textfieldPane);
                    this.activePane = this.textfieldPane;
                }
                break;
            }
            case 3:
            {
                FormScrollPane currentPane = this.activePane;
                if (currentPane != this.cameraPane)
                {
                    this.removeActor(currentPane);
                    this.addActor(this.cameraPane);
                    this.activePane = this.cameraPane;
                }
                break;
            }
            case 4:
            {
                FormScrollPane currentPane = this.activePane;
                if (currentPane != this.timelinePane)
                {
                    this.removeActor(currentPane);
                    this.addActor(this.timelinePane);
                    this.activePane = this.timelinePane;
                }
                break;
            }
            case 5:
            {
                FormScrollPane currentPane = this.activePane;
                if (currentPane != this.movieclipPane)
                {
                    this.removeActor(currentPane);
                    this.addActor(this.movieclipPane);
                    this.activePane = this.movieclipPane;
                }
                break;
            }
            case 6:
            {
                FormScrollPane currentPane = this.activePane;
                if (currentPane != this.spritePane)
                {
                    this.removeActor(currentPane);
                    this.addActor(this.spritePane);
                    this.activePane = this.spritePane;
                }
                break;
            }
            default:
                break;
        }
        // A newly shown pane starts at its top and then scrolls to its target. The header and ping
        // strip are refreshed every time, pane change or not.
        if (this.activePane != previousPane)
        {
            this.activePane.scrollToTop();
        }
        this.headerPanel.refreshContent();
        this.pingPanel.refreshContent();
        FormScrollPane currentPane = this.activePane;
        if (currentPane != previousPane)
        {
            this.scrollToTarget(currentPane);
        }
    }

    public void onMovieclipSpeed(float speed)
    {
        if (this.editorState.getSelectedMovieclip() == null)
        {
            return;
        }
        this.editor.setMovieclipSpeed(speed, this.editorState.getSelectedMovieclip());
    }

    @Override
    public void setTweening(boolean tweening)
    {
        // The tweening notice shows once per game context, like the looping notice, before the
        // paired flag is stored.
        if (!this.context.getEditorState().isInTutorial() && tweening && !this.gameContext.tweeningInfoShown
                && this.paneMode != 3)
        {
            this.gameContext.tweeningInfoShown = true;
            this.showAboutTweeningInfo();
        }
        this.gameContext.paired = tweening;
        this.mainToolbar.updateState(true);
        this.libraryToolbar.updateState(true);
        this.board.expand();
        this.context.refreshView();
    }

    @Override
    public void onSpriteOffsetY(float v)
    {
        Sprite sprite = this.editorState.getSelectedSprite();
        if (sprite == null)
        {
            return;
        }
        this.editor.setSpriteOffsetY(v, sprite);
        this.expand();
    }

    @Override
    public void onShowElement(Element element)
    {
        if (element == null)
        {
            return;
        }
        // Showing an element refreshes all three settings panels, since the visibility control
        // could be on any of them.
        this.editor.setElementVisible(element, true);
        this.stickfigureSettings.refreshContent();
        this.movieclipSettings.refreshContent();
        this.spriteSettings.refreshContent();
    }

    /**
     * Selecting the current mode again is ignored, except mode 2, which is always set again. The
     * pane mode is this module's own (0 animate, 2 camera pane, 3 library pane); updateModePane shows it.
     */
    public void setMode(int mode)
    {
        if (this.paneMode == mode && mode != 2)
        {
            return;
        }
        this.paneMode = mode;
        this.headerPanel.refreshContent();
    }

    public int getPaneMode()
    {
        return this.paneMode;
    }

    /**
     * A value typed for an option of a drawing tool (0 polyfill shape, 1 brush, 2 layer), kept by
     * tool and option index until getToolOption reads it.
     */
    public void onToolOption(int tool, int targetVariableIndex, String text)
    {
        this.toolOptions.put(tool + ":" + targetVariableIndex, text);
        this.expand();
    }

    public String getToolOption(int tool, int targetVariableIndex)
    {
        return this.toolOptions.get(tool + ":" + targetVariableIndex);
    }

    public void openProjectOrUpgrade()
    {
        if (Settings.platform.hasProFeatures())
        {
            openProject();
        }
        else
        {
            ProRequiredDialog dialog = new ProRequiredDialog(this.context, this);
            dialog.buildContent();
            this.context.showDialog(dialog);
            this.pendingAction = 6;
        }
    }

    /**
     * create reads board when building two panels, so this must run first. Every editor and board
     * call in the handlers goes through these two fields.
     */
    public void setEditor(EditorController editor, Board board)
    {
        this.editor = editor;
        this.board = board;
    }

    @Override
    public void onSpriteFlipY(boolean flip)
    {
        Sprite sprite = this.editorState.getSelectedSprite();
        if (sprite == null)
        {
            return;
        }
        this.editor.setSpriteFlipY(sprite, flip);
        this.spriteSettings.refreshContent();
        this.expand();
    }

    @Override
    public void onOnionSkinBefore(int frames)
    {
        this.gameContext.onionSkinBefore = frames;
        this.mainToolbar.updateState(false);
        this.libraryToolbar.updateState(false);
        this.context.refreshView();
    }

    @Override
    public void onEditSpriteImage()
    {
        Sprite sprite = this.editorState.getSelectedSprite();
        if (sprite == null)
        {
            return;
        }
        // The picture is picked as for Sprite from photo (Pro); onSpritesImported gives it to the sprite.
        this.onLoadSpriteImage();
        // This is set after onLoadSpriteImage, which clears it. In the other order the field would
        // be wiped and the picture would go to the library.
        this.replacedSprite = sprite;
    }

    public void scrollTimelineToCurrent()
    {
        this.timelinePanel.scrollToCurrent();
    }

    public void copyCamera()
    {
        if (this.editorState.getSelectedCamera() == null)
        {
            return;
        }
        this.context.copyCamera(this.editorState.getSelectedCamera());
        this.cameraPanel.refreshContent();
    }

    public void onTextColor(Color color)
    {
        if (this.editorState.getSelectedTextfield() == null)
        {
            return;
        }
        this.editor.setTextColor(color, this.editorState.getSelectedTextfield());
    }

    @Override
    public void onDuplicateStickfigure(boolean v)
    {
        if (this.editorState.getSelectedStickfigure() == null)
        {
            return;
        }
        Stickfigure stickfigure = this.editorState.getSelectedStickfigure();
        // The copy goes into the board's current frame at the paste offset. The flag is passed on
        // unchanged, and onSelectionChanged then shows the copy's pane.
        Frame frame = (Frame) this.board.getCurrentFrame();
        this.context.duplicateStickfigure(stickfigure, v, frame, this.gameContext.getPasteOffset());
        this.onSelectionChanged();
    }

    @Override
    public NodeTimelineEditor getCurrentFrame()
    {
        return this.board.getCurrentFrame();
    }

    public void pasteCamera()
    {
        if (this.editorState.getSelectedCamera() == null)
        {
            return;
        }
        this.context.pasteCamera(this.editorState.getSelectedCamera());
        this.cameraPanel.refreshContent();
    }

    public void centerCamera()
    {
        if (this.editorState.getSelectedCamera() == null)
        {
            return;
        }
        this.editor.centerCamera(this.editorState.getSelectedCamera());
        this.cameraPanel.refreshContent();
    }

    public void onSetTextfieldEditable(boolean editable)
    {
        if (this.editorState.getSelectedTextfield() == null)
        {
            return;
        }
        this.editor.setTextfieldEditable(editable, this.editorState.getSelectedTextfield());
    }

    @Override
    public void onStickNodePinned(boolean v)
    {
        if (this.editorState.getSelectedNode() != null && !this.editorState.getSelectedNode().isRoot())
        {
            this.editor.setNodePinned(v, this.editorState.getSelectedNode());
            this.nodePanel.refreshContent();
        }
    }

    @Override
    public void onResetNode()
    {
        if (this.editorState.getSelectedNode() != null && !this.editorState.getSelectedNode().isRoot())
        {
            this.editor.resetNode(this.editorState.getSelectedNode());
            this.nodePanel.refreshContent();
        }
    }

    @Override
    public void onStickfigureVisible(boolean v)
    {
        if (this.editorState.getSelectedStickfigure() == null)
        {
            return;
        }
        this.editor.setStickfigureVisible(v, this.editorState.getSelectedStickfigure());
        this.stickfigureSettings.refreshContent();
    }

    public void fitCamera()
    {
        if (this.editorState.getSelectedCamera() == null)
        {
            return;
        }
        this.editor.fitCamera(this.editorState.getSelectedCamera());
        this.cameraPanel.refreshContent();
    }

    public void showStageMenu()
    {
        this.context.showStageMenu();
    }

    public void onTextFont(String fontName)
    {
        if (this.editorState.getSelectedTextfield() == null)
        {
            return;
        }
        // The name is turned into the registry index that the editor stores on the text field.
        int fontIndex = this.gameContext.getFontRegistry().indexOf(fontName);
        this.editor.setTextFont(fontIndex, this.editorState.getSelectedTextfield());
        this.textfieldSettings.refreshContent();
    }

    @Override
    public void onFigureShadow(boolean v)
    {
        Element element = this.getSelectedElement();
        if (element == null)
        {
            return;
        }
        this.editor.setFigureShadow(v, element);
    }

    @Override
    public void onEditSelectedStickfigure()
    {
        Stickfigure stickfigure = this.editorState.getSelectedStickfigure();
        if (stickfigure == null)
        {
            return;
        }
        // Goes through onEditStickfigure with the selected figure's library index, so the same
        // warning rule applies.
        onEditStickfigure(stickfigure.getLibraryIndex());
    }

    @Override
    public void onDeleteNode(Movable node)
    {
        if (node == null)
        {
            return;
        }
        this.editor.deleteNode(node);
    }

    @Override
    public void onHideSelected()
    {
        Element element = this.getSelectedElement();
        if (element == null)
        {
            return;
        }
        this.editor.setElementVisible(element, false);
        this.stickfigureSettings.refreshContent();
        this.movieclipSettings.refreshContent();
        this.spriteSettings.refreshContent();
    }

    @Override
    public void onItemScale(float v)
    {
        Element element = this.getSelectedElement();
        if (element == null)
        {
            return;
        }
        this.editor.setItemScale(v, element);
        this.expand();
    }

    public void duplicateSelectedMovieclip()
    {
        if (this.editorState.getSelectedMovieclip() == null)
        {
            return;
        }
        MovieClip movieclip = this.editorState.getSelectedMovieclip();
        Frame frame = (Frame) this.board.getCurrentFrame();
        this.context.duplicateMovieclip(movieclip, frame);
        this.movieclipSettings.refreshContent();
    }

    public void onBringTextfieldForward()
    {
        // This uses the same undo guard as figure moves: a text field already at the front gets no
        // undo step and does not move. The layer panel refreshes to show the new order.
        if (this.editorState.getSelectedTextfield() == null
                || !this.recordOrderChange(this.board.getCurrentFrame(), this.editorState.getSelectedTextfield(), (short) 1))
        {
            return;
        }
        this.editor.bringTextfieldForward(this.editorState.getSelectedTextfield());
        this.textfieldSettings.refreshContent();
        this.layerPanel.refreshContent();
    }

    public void onTextItalic(boolean italic)
    {
        if (this.editorState.getSelectedTextfield() == null)
        {
            return;
        }
        this.editor.setTextItalic(italic, this.editorState.getSelectedTextfield());
        this.textfieldSettings.refreshContent();
    }

    @Override
    public void onAddStickfigure(int index)
    {
        this.context.addStickfigure(new Stickfigure(this.gameContext.getStickfigureData(index)), true, true);
        this.onSelectionChanged();
    }

    public void onSendTextfieldBackward()
    {
        if (this.editorState.getSelectedTextfield() == null
                || !this.recordOrderChange(this.board.getCurrentFrame(), this.editorState.getSelectedTextfield(), (short) -1))
        {
            return;
        }
        this.editor.sendTextfieldBackward(this.editorState.getSelectedTextfield());
        this.textfieldSettings.refreshContent();
        this.layerPanel.refreshContent();
    }

    public void showViewMenu()
    {
        this.context.showViewMenu();
    }

    public void onTextOutline(boolean outline)
    {
        if (this.editorState.getSelectedTextfield() == null)
        {
            return;
        }
        this.editor.setTextOutline(outline, this.editorState.getSelectedTextfield());
        this.textfieldSettings.refreshContent();
    }

    @Override
    public void onFrameDuration(int duration)
    {
        if (this.editorState.getSelectedFrame() == null)
        {
            return;
        }
        // The same duration is ignored, so an unchanged value makes no board change and no
        // timeline refresh.
        if (this.editorState.getSelectedFrame().getFrameDuration() == duration)
        {
            return;
        }
        this.board.setFrameDuration(duration, this.editorState.getSelectedFrame());
        this.timelinePanel.refreshContent();
    }

    @Override
    public void onImageLoaded(Pixmap image)
    {
        BaseDialog progressDialog = this.progressDialog;
        if (progressDialog != null)
        {
            if (progressDialog.getDialog().getStage() != null)
            {
                this.progressDialog.hideDialog();
            }
            this.progressDialog = null;
        }
        // With no image, the error message shows and no dialog opens. The progress dialog is
        // dismissed either way.
        if (image == null)
        {
            this.context.showMessage(Settings.getText("imageLoadErrorTitle"), Settings.getText("imageLoadErrorInfo"));
            return;
        }
        SpriteDialog imageDialog = new SpriteDialog(this.context, this);
        imageDialog.setImage(image);
        this.context.showDialog(imageDialog);
    }

    @Override
    public void onNodeDetach()
    {
        if (this.editorState.getSelectedNode() != null && !this.editorState.getSelectedNode().isRoot())
        {
            this.editor.detachNode(this.editorState.getSelectedNode(), false);
            this.nodePanel.refreshContent();
        }
    }

    public void onDuplicateTextfield()
    {
        if (this.editorState.getSelectedTextfield() == null)
        {
            return;
        }
        this.context.duplicateTextfield(this.editorState.getSelectedTextfield());
        this.textfieldSettings.refreshContent();
        this.layerPanel.refreshContent();
    }

    public void showAssetOptionsDialog()
    {
        AssetOptionsDialog dialog = new AssetOptionsDialog(this.context);
        dialog.setup(this.assetLoader);
        this.context.showDialog(dialog);
    }

    public void onTextfieldAttached(boolean attached)
    {
        TextfieldBox textfield = this.editorState.getSelectedTextfield();
        if (textfield == null)
        {
            return;
        }
        // Attaching passes the text field itself; detaching passes only its id. The editor
        // refreshes the field afterwards in both cases.
        if (attached)
        {
            this.board.attachTextfield(this.editorState.getSelectedTextfield());
        }
        else
        {
            this.board.detachTextfield(this.editorState.getSelectedTextfield().getId());
        }
        this.textfieldSettings.refreshContent();
        this.editor.refreshTextfield(textfield);
    }

    @Override
    public void onRemoveSelected()
    {
        Element element = this.getSelectedElement();
        // Ignored during playback. The element is removed from the board's current frame, and the
        // selection is cleared so onSelectionChanged drops its pane.
        if (element != null && this.editorState.getPlaybackState() == 0)
        {
            this.board.removeElement(element.getId(), (Frame) this.board.getCurrentFrame());
            this.editor.expand();
            this.stickfigureSettings.refreshContent();
            this.movieclipSettings.refreshContent();
            this.spriteSettings.refreshContent();
            // The deleted element's pane goes with it.
            this.editorState.clearSelection();
            this.onSelectionChanged();
        }
    }

    /**
     * The delete popup of a stickfigure that figures are joined to: they (and the figures joined
     * to them) leave the current frame with it.
     */
    public void deleteStickfigureAndJoins()
    {
        Stickfigure figure = this.editorState.getSelectedStickfigure();
        ArrayList<Element> figures = this.board.getCurrentFrame().getFigures();
        // Walking from the end keeps the indices still to be visited valid while figures are
        // removed. With no figure selected the loop does not run. onRemoveSelected then removes
        // the figure itself, since getSelectedElement prefers the stickfigure.
        for (int i = figures.size() - 1; figure != null && i >= 0; i--)
        {
            if (figures.get(i).isJoinedTo(figure))
            {
                this.board.removeElement(figures.get(i).getId(), (Frame) this.board.getCurrentFrame());
            }
        }
        this.onRemoveSelected();
    }

    @Override
    public void importSoundOrUpgrade()
    {
        if (Settings.platform.hasProFeatures())
        {
            importSound();
        }
        else
        {
            ProRequiredDialog dialog = new ProRequiredDialog(this.context, this);
            dialog.buildContent();
            this.context.showDialog(dialog);
            this.pendingAction = 8;
        }
    }

    @Override
    public void onSetFigureVisible(boolean v)
    {
        if (this.editorState.getSelectedStickfigure() == null)
        {
            return;
        }
        this.editor.setFigureVisible(v, this.editorState.getSelectedStickfigure());
    }

    public void createMovieclip()
    {
        // null data with index -1 opens the movieclip editor on a new, empty clip.
        this.context.openMovieclipEditor(null, -1, true);
    }

    public void showProjectMenu()
    {
        this.context.showProjectMenu();
    }

    public void onTextSize(float size)
    {
        if (this.editorState.getSelectedTextfield() == null)
        {
            return;
        }
        this.editor.setTextSize(size, this.editorState.getSelectedTextfield(), -Float.MAX_VALUE, true);
    }

    @Override
    public void onRemoveFilter()
    {
        Element element = this.getSelectedElement();
        if (element == null)
        {
            return;
        }
        this.editor.removeFilter(element);
        this.stickfigureModePanel.refreshContent();
        this.movieclipModePanel.refreshContent();
        this.spriteModePanel.refreshContent();
    }

    @Override
    public void onNodeColor(Color color)
    {
        if (this.editorState.getSelectedNode() != null && !this.editorState.getSelectedNode().isRoot())
        {
            this.editor.setNodeColor(color, this.editorState.getSelectedNode());
        }
    }

    @Override
    public void onFrameSpeed(float v)
    {
        if (this.editorState.getSelectedFrame() == null)
        {
            return;
        }
        this.board.setFrameSpeed(v, this.editorState.getSelectedFrame());
    }

    @Override
    public void onResetFilters()
    {
        Element element = this.getSelectedElement();
        if (element == null)
        {
            return;
        }
        this.editor.resetFilters(element);
        this.stickfigureModePanel.refreshContent();
        this.movieclipModePanel.refreshContent();
        this.spriteModePanel.refreshContent();
    }

    public void replaceSelectedMovieclip()
    {
        if (this.editorState.getSelectedMovieclip() == null)
        {
            return;
        }
        this.context.replaceMovieclip(this.editorState.getSelectedMovieclip());
    }

    public void onFpsChanged(float fps)
    {
        // The new rate goes to the board with true, then both the board and the editor are
        // expanded.
        this.board.setFps(fps, true);
        this.board.expand();
        this.editor.expand();
    }

    public void onTextOutlineColor(Color color)
    {
        if (this.editorState.getSelectedTextfield() == null)
        {
            return;
        }
        this.editor.setTextOutlineColor(color, this.editorState.getSelectedTextfield());
    }

    @Override
    public void onStickfigureColor(Color color)
    {
        if (this.editorState.getSelectedStickfigure() == null)
        {
            return;
        }
        this.editor.setStickfigureColor(color, this.editorState.getSelectedStickfigure());
    }

    @Override
    public void onNodeEndWidth(int v)
    {
        if (this.editorState.getSelectedNode() != null && !this.editorState.getSelectedNode().isRoot())
        {
            this.editor.setNodeEndWidth(v, this.editorState.getSelectedNode(), -1.0f);
            this.nodePanel.refreshContent();
        }
    }

    public void onEditText()
    {
        if (this.editorState.getSelectedTextfield() == null)
        {
            return;
        }
        this.context.editText(this.editorState.getSelectedTextfield());
    }

    public void applyCameraRotationSaved(float angle, boolean finished)
    {
        if (this.editorState.getSelectedCamera() == null)
        {
            return;
        }
        // Remember the camera angle at the start of the gesture.
        if (this.savedCameraAngle == Float.MAX_VALUE)
        {
            this.savedCameraAngle = this.editorState.getSelectedCamera().getRotation();
        }
        this.editor.applyCameraRotation(angle, this.editorState.getSelectedCamera(), this.savedCameraAngle, finished);
        if (finished)
        {
            this.savedCameraAngle = Float.MAX_VALUE;
        }
    }

    public void onTextChanged(String text)
    {
        if (this.editorState.getSelectedTextfield() == null)
        {
            return;
        }
        this.editor.setText(text, this.editorState.getSelectedTextfield());
    }

    @Override
    public void onNodeStartWidth(int v)
    {
        if (this.editorState.getSelectedNode() != null && !this.editorState.getSelectedNode().isRoot())
        {
            this.editor.setNodeStartWidth(v, this.editorState.getSelectedNode(), -1.0f);
            this.nodePanel.refreshContent();
        }
    }

    @Override
    public void onSpritesImported(ArrayList<Item> items, String baseName, String type)
    {
        // The movieclip name starts as baseName and may gain a suffix below, while baseName itself
        // stays as given.
        String movieclipName = baseName;
        BaseDialog progressDialog = this.progressDialog;
        if (progressDialog != null)
        {
            if (progressDialog.getDialog().getStage() != null)
            {
                this.progressDialog.hideDialog();
            }
            this.progressDialog = null;
        }

        // Edit sprite image: the first picture, under the name given, becomes the sprite's, as one undo step.
        if (this.replacedSprite != null)
        {
            items.get(0).setName(baseName);
            this.editor.setSpriteItem(items.get(0), this.replacedSprite);
            this.spriteSettings.refreshContent();
            this.expand();
            return;
        }

        int totalSprites = items.size();
        int i = 0;
        // Each item is named baseName_NNN, with its 1-based number padded to three digits;
        // Locale.US keeps the digits ASCII. An exact clash adds " (1)", " (2)" and so on until the
        // name is free. Example: base "walk" gives "walk_001", or "walk_001 (1)" if that exists.
        while (i < totalSprites)
        {
            Item currentSprite = items.get(i);
            i++;
            String currentName;
            String originalName = currentName = baseName + "_" + String.format(Locale.US, "%03d", Integer.valueOf(i));
            int originalNameSuffix = 0;
            boolean isUniqueSpriteName = false;
            while (!isUniqueSpriteName)
            {
                isUniqueSpriteName = true;
                // Check if there's already an identically-named sprite.
                for (int f = this.gameContext.librarySprites.size() - 1; f >= 0; f--)
                {
                    if (this.gameContext.librarySprites.get(f).getName().equals(currentName))
                    {
                        originalNameSuffix++;
                        currentName = originalName + " (" + originalNameSuffix + ")";
                        isUniqueSpriteName = false;
                        break;
                    }
                }
            }
            currentSprite.setName(currentName);
            this.context.addSprite(currentSprite);
            // Items of a sprite group or movieclip import are still added one by one, and are also
            // marked expanded in the library.
            if (!type.equals("spritegroup") && !type.equals("movieclip"))
            {
                continue;
            }
            this.gameContext.setAssetExpanded(currentSprite.getIndex(), true);
        }

        // The group takes the base name, or "base (n)" on a clash, and holds every imported item.
        if (type.equals("spritegroup"))
        {
            String currentName = movieclipName;
            int originalNameSuffix = 0;
            boolean isUniqueSpriteGroupName = false;
            while (!isUniqueSpriteGroupName)
            {
                isUniqueSpriteGroupName = true;
                for (int f = this.gameContext.librarySprites.size() - 1; f >= 0; f--)
                {
                    if (this.gameContext.librarySprites.get(f).getName().equals(currentName))
                    {
                        originalNameSuffix++;
                        currentName = baseName + " (" + originalNameSuffix + ")";
                        isUniqueSpriteGroupName = false;
                        break;
                    }
                }
            }
            NodeSet groupNode = new NodeSet(currentName);
            groupNode.setNodes(items);
            this.context.addSprite(groupNode);
        }

        // The movieclip name is checked against the project's movieclips, not against the sprites.
        if (type.equals("movieclip"))
        {
            int originalNameSuffix = 0;
            boolean isUniqueMovieName = false;
            while (!isUniqueMovieName)
            {
                isUniqueMovieName = true;
                for (int f = this.gameContext.movieclips.size() - 1; f >= 0; f--)
                {
                    if (this.gameContext.movieclips.get(f).getName().equals(movieclipName))
                    {
                        originalNameSuffix++;
                        movieclipName = baseName + " (" + originalNameSuffix + ")";
                        isUniqueMovieName = false;
                        break;
                    }
                }
            }

            // The new clip is added and the movieclip list refreshed before its frames are filled.
            // The first item goes into the clip's existing first frame, and each later item gets a
            // new Palette frame, all centred on the canvas.
            MovieclipData data = new MovieclipData();
            data.setName(movieclipName);
            this.context.addMovieclip(data);
            this.context.refreshMovieclips();

            Sprite current = new Sprite();
            current.setItem(items.get(0));
            current.setDefaultPivot(true);
            GameContext gameContext = this.gameContext;
            current.setPosition(gameContext.width * 0.5f, gameContext.height * 0.5f);

            Palette firstFrame = (Palette) data.frames.get(0);
            firstFrame.setFirst(true);
            firstFrame.setLast(false);
            firstFrame.insertFigure(current, -1, 0, data);

            int size = items.size();
            for (int j = 1; j < size; j++)
            {
                Sprite inner = new Sprite();
                inner.setItem(items.get(j));
                inner.setDefaultPivot(true);
                GameContext context = this.gameContext;
                inner.setPosition(context.width * 0.5f, context.height * 0.5f);

                Palette frame = new Palette();
                frame.setLast(false);
                data.frames.add(frame);
                frame.insertFigure(inner, -1, 0, data);
            }

            ArrayList<NodeTimelineEditor> frames = data.frames;
            ((Palette) frames.get(frames.size() - 1)).setLast(true);

            // Link each frame to its neighbours, wrapping around at the ends.
            for (int j = data.frames.size() - 1; j >= 0; j--)
            {
                // Example with three frames: frame 0 links back to 2 and on to 1, frame 1 to 0 and
                // 2, and frame 2 to 1 and 0. A single frame links to null both ways.
                Palette frame = (Palette) data.frames.get(j);
                NodeTimelineEditor previous;
                if (j == 0)
                {
                    if (data.frames.size() <= 1)
                    {
                        previous = null;
                    }
                    else
                    {
                        previous = data.frames.get(data.frames.size() - 1);
                    }
                }
                else
                {
                    previous = data.frames.get(j - 1);
                }
                frame.linkPrevious(previous);
                frame.linkNext(j == data.frames.size() - 1 ? data.frames.size() > 1 ? data.frames.get(0) : null
                        : data.frames.get(j + 1));
            }
            // prepare runs only after every frame is linked.
            data.prepare();
        }

        // The closing message reports the number of items imported, whichever path was taken.
        MessageDialog importedSpritesDialog = new MessageDialog(this.context);
        importedSpritesDialog.showOptionalMessage(Settings.getText("finishedImportingTitle"),
                Settings.getFormattedText("finshedImportingSpritesInfo", items.size()), true);
        this.context.showDialog(importedSpritesDialog);
    }

    @Override
    public void onNewStickfigure()
    {
        this.context.openStickfigureEditor(null, 0);
    }

    @Override
    public void onFigureDepth(float v)
    {
        Element element = this.getSelectedElement();
        if (element == null)
        {
            return;
        }
        this.editor.setFigureDepth(v, element, -Float.MAX_VALUE, true);
    }

    public void setInputDisabled(boolean disabled)
    {
        // Disabling blocks touches on the whole group; enabling restores childrenOnly, the same
        // state onPlaybackStateChanged sets.
        if (disabled)
        {
            this.setTouchable(Touchable.disabled);
        }
        else
        {
            this.setTouchable(Touchable.childrenOnly);
        }
    }

    public void onMovieclipFrameOffset(float offset)
    {
        Element element = this.getSelectedElement();
        // Only a movieclip takes a frame offset. Since getSelectedElement prefers a stickfigure, a
        // selected stickfigure makes this do nothing.
        if (element != null && element instanceof MovieClip)
        {
            this.editor.setMovieclipFrameOffset(offset, (MovieClip) element);
        }
    }

    public void onTextLineSpacing(float spacing)
    {
        if (this.editorState.getSelectedTextfield() == null)
        {
            return;
        }
        this.editor.setTextLineSpacing(spacing, this.editorState.getSelectedTextfield());
    }

    @Override
    public void onFigureHue(float v)
    {
        Element element = this.getSelectedElement();
        if (element == null)
        {
            return;
        }
        this.editor.setFigureHue(v, element);
        this.expand();
    }

    @Override
    public void onNodeGradient(boolean v)
    {
        if (this.editorState.getSelectedNode() != null && !this.editorState.getSelectedNode().isRoot())
        {
            this.editor.setNodeGradient(v, this.editorState.getSelectedNode());
            this.nodePanel.refreshContent();
        }
    }

    @Override
    public void onEntityScale(float v)
    {
        Element element = this.getSelectedElement();
        if (element == null)
        {
            return;
        }
        this.editor.setEntityScale(v, element);
        this.expand();
    }

    @Override
    public void onFiltersVisible(boolean visible)
    {
        Element element = this.getSelectedElement();
        if (element == null)
        {
            return;
        }
        this.editor.setFiltersVisible(visible, element);
        this.stickfigureModePanel.refreshContent();
        this.movieclipModePanel.refreshContent();
        this.spriteModePanel.refreshContent();
    }

    @Override
    public void onFigureBrightness(float v)
    {
        Element element = this.getSelectedElement();
        if (element == null)
        {
            return;
        }
        this.editor.setFigureBrightness(v, element);
        this.expand();
    }

    public void openStickfiguresWebsite()
    {
        LeavingAppDialog dialog = new LeavingAppDialog(this.context)
        {
            @Override
            protected void onConfirmed()
            {
                Settings.platform.logEvent("click_download_stickfigures_menu");
                Settings.platform.openURI("http://app.example/stickfigures/");
            }
        };
        dialog.buildContent();
        this.context.showDialog(dialog);
    }

    public void onTextfieldRotation(float rotation)
    {
        if (this.editorState.getSelectedTextfield() == null)
        {
            return;
        }
        this.editor.setTextfieldRotation(rotation, this.editorState.getSelectedTextfield());
    }

    public void onGridColor(Color gridColor)
    {
        // The colour is copied into the existing grid colour object, so the caller keeps its own
        // Color.
        this.gameContext.gridColor.set(gridColor);
        this.editor.refreshStage();
    }

    @Override
    public void onSpriteSkewX(float v)
    {
        Sprite sprite = this.editorState.getSelectedSprite();
        if (sprite == null)
        {
            return;
        }
        this.editor.setSpriteSkewX(v, sprite);
        this.expand();
    }

    @Override
    public void onClearSelected()
    {
        Element element = this.getSelectedElement();
        if (element == null)
        {
            return;
        }
        this.editor.clearElement(element);
    }

    @Override
    public void onEaseFrame(int easeType)
    {
        if (this.editorState.getSelectedFrame() == null)
        {
            return;
        }
        // If applyEasing returns false, the same tween error shows. The frame display is refreshed
        // either way.
        if (!this.board.applyEasing(easeType, true))
        {
            this.context.showMessage(Settings.getText("tweenedFrameErrorTitle"), Settings.getText("tweenedFrameErrorInfo"));
        }
        this.editor.refreshFrameDisplay();
    }

    @Override
    public void onImportWarnings(ArrayList<String> messages, int count)
    {
        ImportWarningDialog importWarningDialog = new ImportWarningDialog(this.context);
        importWarningDialog.setup(messages, count);
        this.context.showDialog(importWarningDialog);
    }

    public void showMovieclipOptionsDialog(int index)
    {
        MovieclipOptionsDialog dialog = new MovieclipOptionsDialog(this.context);
        dialog.setup(this, index);
        this.context.showDialog(dialog);
    }

    public void onMovieclipImportDone(boolean success, MovieclipData data)
    {
        Settings.platform.setCrashKey("last_status_event", "AnimateToolsModule.runnableDoneImportingMC(" + success + ")");
        // The spinner is hidden whether or not the import worked.
        BaseDialog loadingDialog = this.loadingDialog;
        if (loadingDialog != null)
        {
            loadingDialog.hideDialog();
        }
        if (success)
        {
            this.context.addImportedMovieclip(data);
            ArrayList missingSounds = data.getMissingSounds();
            String info;
            // The Pro app lists up to ten missing sound names, separated by commas; sounds a, b
            // and c give "a, b, c", and an eleventh name is left out. Other apps get a Pro-only
            // note instead. With none missing, the message has no extra text.
            if (missingSounds.size() > 0)
            {
                if (!Settings.platform.isProApp())
                {
                    info = "\n\n" + Settings.getText("mcImportMissingSoundsProOnly");
                }
                else
                {
                    String text = "\n\n" + Settings.getText("mcImportMissingSounds1");
                    String list = text + "\n\n";
                    int min = Math.min(10, missingSounds.size());
                    for (int i = 0; i < min; i++)
                    {
                        list = list + (String) missingSounds.get(i);
                        if (i != min - 1)
                        {
                            list = list + ", ";
                        }
                    }
                    info = list + "\n\n" + Settings.getText("mcImportedMissingSounds2");
                }
            }
            else
            {
                info = "";
            }
            this.context.showMessage(Settings.getText("mcImportedTitle"), Settings.getText("mcImportedInfo") + info);
        }
        else
        {
            // A failed import's data is disposed here and never added to the project.
            data.dispose();
            this.context.showMessage(Settings.getText("errorImportingMCTitle"), Settings.getText("errorImportingInfo1MC"));
        }
    }

    public void setAutoSaveFlag(boolean enabled)
    {
        this.gameContext.autoSaveEnabled = enabled;
        this.settingsPanel.refreshContent();
    }

    @Override
    public void openSoundLibrary()
    {
        this.context.openSoundLibrary();
    }

    @Override
    public boolean isNameUnique(String name)
    {
        ArrayList<NamedNode> sprites = this.gameContext.librarySprites;
        for (int i = sprites.size() - 1; i >= 0; i--)
        {
            // The name check ignores case, so "Walk" clashes with "walk", unlike the exact
            // comparison used when naming imported sprites.
            if (name.equalsIgnoreCase(sprites.get(i).getName()))
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onImportErrors(ArrayList<String> messages, int count)
    {
        ImportErrorDialog importErrorDialog = new ImportErrorDialog(this.context);
        importErrorDialog.buildContent(messages, count);
        this.context.showDialog(importErrorDialog);
    }

    @Override
    public void openFontLibrary()
    {
        this.context.openFontLibrary();
    }

    public void openSelectedMovieclip()
    {
        MovieClip movieclip = this.editorState.getSelectedMovieclip();
        if (movieclip == null)
        {
            return;
        }
        // The selected clip's library data opens at its variant index.
        this.context.openMovieclipEditor(this.gameContext.getMovieclipData(movieclip.getLibraryIndex()),
                movieclip.getVariantIndex(), true);
    }

    public void onSaveDone(boolean saved)
    {
        Settings.platform.setCrashKey("last_status_event", "AnimateToolsModule.runnableDoneSaving(" + saved + ")");
        BaseDialog savingDialog = this.savingDialog;
        // The saving dialog is hidden in both outcomes. A failed save also marks Settings as
        // failed and shows the storage error. Usage is recorded and the settings panel refreshed
        // either way.
        if (savingDialog != null)
        {
            savingDialog.hideDialog();
        }
        if (!saved)
        {
            Settings.setSaveFailed(true);
            this.context.showMessage(Settings.getText("errorSavingSpaceTitle"), Settings.getText("errorSavingSpaceInfo"));
        }
        this.settingsPanel.refreshContent();
        Settings.recordUsage(5);
        this.expand();
    }

    public void setProjectName(String title)
    {
        // Titles longer than 22 characters keep only their first 22; shorter ones are kept whole.
        this.gameContext.projectTitle = title.substring(0, Math.min(title.length(), 22));
        this.editor.refreshStage();
        this.headerPanel.refreshContent();
    }

    @Override
    public void onDuplicateFrame()
    {
        if (this.editorState.getSelectedFrame() == null)
        {
            return;
        }
        this.board.duplicateFrame(this.editorState.getSelectedFrame());
        this.timelinePanel.refreshContent();
    }

    @Override
    public void onJoinStickfigure()
    {
        if (this.editorState.getSelectedStickfigure() != null && this.editorState.getJoinTarget() != null)
        {
            this.editor.joinStickfigure(this.editorState.getSelectedStickfigure());
            this.stickfigureSettings.refreshContent();
        }
    }

    @Override
    public void onSpriteSkewY(float v)
    {
        Sprite sprite = this.editorState.getSelectedSprite();
        if (sprite == null)
        {
            return;
        }
        this.editor.setSpriteSkewY(v, sprite);
        this.expand();
    }

    public void openMovieclip(boolean isResource, int index)
    {
        // A resource opens the library data itself. Otherwise a copy is opened, with its source
        // index set to -1.
        if (isResource)
        {
            this.context.openMovieclipEditor(this.gameContext.getMovieclipData(index), -1, true);
        }
        else
        {
            MovieclipData data = new MovieclipData(this.gameContext.getMovieclipData(index));
            data.setSourceIndex(-1);
            this.context.openMovieclipEditor(data, -1, true);
        }
    }

    public void saveProjectOrUpgrade()
    {
        if (Settings.platform.hasProFeatures())
        {
            saveOrUpgrade();
        }
        else
        {
            ProRequiredDialog dialog = new ProRequiredDialog(this.context, this);
            dialog.buildContent();
            this.context.showDialog(dialog);
            this.pendingAction = 4;
        }
    }

    public void showExportVideoDialog()
    {
        ExportVideoDialog dialog = new ExportVideoDialog(this.context, this.editor);
        dialog.build();
        this.context.showDialog(dialog);
    }

    @Override
    public void onSetJoint(int type)
    {
        if (this.editorState.getSelectedStickfigure() == null)
        {
            return;
        }
        this.editor.setJointState(type, this.editorState.getSelectedStickfigure());
    }

    @Override
    public void onDeleteSprite()
    {
        Sprite sprite = this.editorState.getSelectedSprite();
        if (sprite == null)
        {
            return;
        }
        this.editor.deleteSprite(sprite);
        this.spriteSettings.refreshContent();
        this.expand();
    }

    @Override
    public void onNodeOutline(boolean v)
    {
        if (this.editorState.getSelectedNode() != null && !this.editorState.getSelectedNode().isRoot())
        {
            this.editor.setNodeOutline(v, this.editorState.getSelectedNode());
        }
    }

    public void registerEditor()
    {
        this.context.registerEditor(this);
    }

    public void saveProjectAsOrUpgrade()
    {
        if (Settings.platform.hasProFeatures())
        {
            showSaveAs();
        }
        else
        {
            ProRequiredDialog dialog = new ProRequiredDialog(this.context, this);
            dialog.buildContent();
            this.context.showDialog(dialog);
            this.pendingAction = 5;
        }
    }

    public void showAutoCameraDialog()
    {
        if (this.editorState.getSelectedCamera() == null)
        {
            return;
        }
        Frame frame = this.editorState.getSelectedCamera().getOwner();
        // The camera's frame must have a later frame. Example: with three frames, a camera on
        // frame 2 meets 2 ≥ 3 − 1 and gets the error, while frame 0 opens the dialog.
        if (this.board.indexOfFrame(frame) >= this.gameContext.frames.size() - 1)
        {
            this.context.showMessage(Settings.getText("autoCameraErrorTitle"), Settings.getText("autoCameraError5"));
        }
        else
        {
            AutoCameraDialog dialog = new AutoCameraDialog(this.context);
            dialog.setup(frame, this.board, this.assetLoader.get(Settings.mainAtlas, TextureAtlas.class, true));
            this.context.showDialog(dialog);
        }
    }

    @Override
    public void onFigureSaturation(float v)
    {
        Element element = this.getSelectedElement();
        if (element == null)
        {
            return;
        }
        this.editor.setFigureSaturation(v, element);
        this.expand();
    }

    public void onPlaybackChanged(boolean playing)
    {
        this.editor.expand();
        this.board.expand();
        this.headerPanel.refreshContent();
        this.expand();
    }

    /**
     * projectName is set (the header shows it) and the save time recorded when the save starts,
     * not when it ends. onSaveDone reports the outcome later on the render thread.
     */
    public void saveProject(String projectName)
    {
        Settings.platform.setCrashKey("last_status_event", "AnimateToolsModule.saveProject()");
        this.gameContext.projectName = projectName;
        this.headerPanel.refreshContent();
        (this.savingDialog = new SavingDialog(this.context,
                this.assetLoader.get(Settings.mainAtlas, TextureAtlas.class, true).findRegion("loading_spinner"))).buildContent();
        this.context.showDialog(this.savingDialog);
        // SaveProjectTask waits a second, saves the game context, and posts onSaveDone back to the
        // render thread.
        new Thread(new SaveProjectTask(this, this.gameContext)).start();
        this.savingDialog.setSlot(this.gameContext);
        this.editorState.setLastSaveTime(System.currentTimeMillis());
        this.context.onBackgroundTaskStarted();
    }

    public void showCachedMovieclipsDialog()
    {
        CachedMovieclipsDialog dialog = new CachedMovieclipsDialog(this.context);
        dialog.setup(this.gameContext);
        this.context.showDialog(dialog);
    }

    @Override
    public void onNodeFocus(boolean v)
    {
        if (this.editorState.getSelectedNode() == null)
        {
            return;
        }
        this.editor.setNodeFocus(v, this.editorState.getSelectedNode());
        this.nodePanel.refreshContent();
        this.figurePanel.refreshContent();
        this.editor.expand();
    }

    @Override
    public void onStickfigureLocked(boolean locked)
    {
        if (this.editorState.getSelectedStickfigure() == null)
        {
            return;
        }
        this.editor.setStickfigureLocked(locked, this.editorState.getSelectedStickfigure());
        this.activePane.refreshAll();
    }

    public void exportOrUpgrade()
    {
        if (Settings.platform.hasProFeatures())
        {
            exportAnimation();
        }
        else
        {
            ProRequiredDialog dialog = new ProRequiredDialog(this.context, this);
            dialog.buildContent();
            this.context.showDialog(dialog);
            this.pendingAction = 2;
        }
    }

    public void scrollTextfieldPane()
    {
        FormScrollPane activePane = this.activePane;
        ScrollPane pane = this.textfieldPane;
        if (activePane == pane)
        {
            pane.setScrollY(Settings.uiScale * 440.0f);
        }
    }

    public void showToolOptions(int type)
    {
        // Each call builds a new dialog and stores it in its field, replacing the one before. The
        // text input dialogs later pass these to their setups. Type values other than 0, 1 and 2
        // do nothing.
        if (type == 0)
        {
            (this.shapeOptionsDialog = new ShapeOptionsDialog(this.context, this, this.gameContext)).build();
            this.context.showDialog(this.shapeOptionsDialog);
        }
        else if (type == 1)
        {
            (this.brushOptionsDialog = new BrushOptionsDialog(this.context, this, this.gameContext)).build();
            this.context.showDialog(this.brushOptionsDialog);
        }
        else if (type == 2)
        {
            (this.layerOptionsDialog = new LayerOptionsDialog(this.context, this, this.gameContext)).build();
            this.context.showDialog(this.layerOptionsDialog);
        }
    }

    // The movieclip filters table (EditorView): the session's filter settings, and the filters of
    // the selected movieclip, set as the movieclip editor sets a figure's. expand, getContext and
    // getScreenFBO are SkinnedGroup's.

    @Override
    public void setShowFilters(boolean show)
    {
        // These four store session filter settings in EditorState rather than on any element, then
        // expand the editor.
        this.editorState.setShowFiltersWhenPlaying(show);
        this.editor.expand();
    }

    @Override
    public void setShowBlurFilter(boolean show)
    {
        this.editorState.setShowBlurFilterWhenPlaying(show);
        this.editor.expand();
    }

    @Override
    public void setShowGlowFilter(boolean show)
    {
        this.editorState.setShowGlowFilterWhenPlaying(show);
        this.editor.expand();
    }

    @Override
    public void setFilterQuality(int quality)
    {
        this.editorState.setFiltersQuality(quality);
        this.editor.expand();
    }

    /**
     * Applies edit to the selected movieclip (none: nothing) and redraws; reread refreshes the
     * table from the movieclip.
     */
    private void editSelectedMovieclip(java.util.function.Consumer<Element> edit, boolean reread)
    {
        // The clip comes from getCurrentlySelectedMC, not getSelectedMovieclip. With none
        // selected, nothing is edited or recorded.
        MovieClip movieclip = this.editorState.getCurrentlySelectedMC();
        if (movieclip == null)
        {
            return;
        }
        // A value control's change (the buttons reread) is an undo step; further changes from the
        // same control (the same setter's lambda class) stay in it (AppContext.recordChange).
        if (!reread) this.context.recordChange(movieclip, edit.getClass());
        edit.accept(movieclip);
        this.expand();
        // Only the button-style edits reread the table. Slider edits leave its controls as the
        // user set them.
        if (reread)
        {
            this.movieclipModePanel.refreshContent();
        }
    }

    @Override
    public void setFigureUseJoinParentFilters(boolean use)
    {
        // A reread edit: the button's new state is read back into the filter table.
        editSelectedMovieclip(clip -> this.editor.setFigureUseJoinParentFilters(use, clip), true);
    }

    @Override
    public void setFigureTransparencyTo(float transparency)
    {
        // Slider-style edits pass false, so each control's run of changes becomes a single
        // recorded step.
        editSelectedMovieclip(clip -> this.editor.setFigureTransparency(transparency, clip), false);
    }

    @Override
    public void invertFigureColor(boolean inverted)
    {
        editSelectedMovieclip(clip -> this.editor.setFigureColorInverted(inverted, clip), false);
    }

    @Override
    public void setFigureHueShiftTo(float hueShift)
    {
        editSelectedMovieclip(clip -> this.editor.setFigureHueShift(hueShift, clip), false);
    }

    @Override
    public void setFigureSaturationTo(float saturation)
    {
        editSelectedMovieclip(clip -> this.editor.setFigureSaturation(saturation, clip), false);
    }

    @Override
    public void setFigureTintColor(Color color)
    {
        editSelectedMovieclip(clip -> this.editor.setFigureTintColor(color, clip), false);
    }

    @Override
    public void setFigureTintAmountTo(float amount)
    {
        editSelectedMovieclip(clip -> this.editor.setFigureTintAmount(amount, clip), false);
    }

    @Override
    public void setFigureBlurTo(float blur)
    {
        editSelectedMovieclip(clip -> this.editor.setFigureBlur(blur, clip), false);
    }

    @Override
    public void setFigureHBlur(boolean horizontal)
    {
        editSelectedMovieclip(clip -> this.editor.setFigureHBlur(horizontal, clip), false);
    }

    @Override
    public void setFigureVBlur(boolean vertical)
    {
        editSelectedMovieclip(clip -> this.editor.setFigureVBlur(vertical, clip), false);
    }

    @Override
    public void setFigureGlowColor(Color color)
    {
        editSelectedMovieclip(clip -> this.editor.setFigureGlowColor(color, clip), false);
    }

    @Override
    public void setFigureGlowAmountTo(float glow)
    {
        editSelectedMovieclip(clip -> this.editor.setFigureGlow(glow, clip), false);
    }

    @Override
    public void setFigureGlowIntensityAmountTo(float intensity)
    {
        editSelectedMovieclip(clip -> this.editor.setFigureGlowIntensity(intensity, clip), false);
    }

    @Override
    public void setFigureDropShadowColor(Color color)
    {
        editSelectedMovieclip(clip -> this.editor.setFigureDropShadowColor(color, clip), false);
    }

    @Override
    public void setFigureDropShadowAlphaTo(float alpha)
    {
        editSelectedMovieclip(clip -> this.editor.setFigureDropShadowAlpha(alpha, clip), false);
    }

    @Override
    public void setFigureDropShadowDistanceTo(int distance)
    {
        editSelectedMovieclip(clip -> this.editor.setFigureDropShadowDistance(distance, clip), false);
    }

    @Override
    public void setFigureDropShadowAngleTo(int angle)
    {
        editSelectedMovieclip(clip -> this.editor.setFigureDropShadowAngle(angle, clip), false);
    }

    @Override
    public void setFigureDropShadowBlurTo(float blur)
    {
        editSelectedMovieclip(clip -> this.editor.setFigureDropShadowBlur(blur, clip), false);
    }

    @Override
    public void clearFigureFilters()
    {
        // Clearing, copying and pasting filters are button edits, so the table is reread after
        // each.
        editSelectedMovieclip(clip -> this.editor.resetView(clip), true);
    }

    @Override
    public void copyFigureFilters()
    {
        editSelectedMovieclip(clip -> this.editor.copyFilters(clip), true);
    }

    @Override
    public void pasteFigureFilters()
    {
        editSelectedMovieclip(clip -> this.editor.pasteFilters(clip), true);
    }

    // The sprite distortion dialog and the figure list belong to the movieclip editor; animate
    // mode opens neither, so these do nothing here.

    @Override
    public void hide()
    {
    }

    @Override
    public void rewind()
    {
    }

    @Override
    public void select()
    {
    }

    @Override
    public void setAllowDrag(boolean allowDrag)
    {
    }

    @Override
    public void setZoomX(float zoomX)
    {
    }

    @Override
    public void setFadeTime(float fadeTime)
    {
    }

    @Override
    public void setDamping(float damping)
    {
    }

    @Override
    public void setSize2(float size)
    {
    }

    @Override
    public void setSpeedScale(float speedScale)
    {
    }

    @Override
    public void setPadding(float padding)
    {
    }

    @Override
    public void setOpacity(float opacity)
    {
    }

    @Override
    public void setBrightness(float brightness)
    {
    }

    @Override
    public void setCursor(Element cursor)
    {
    }

    @Override
    public void setPivot(Element pivot)
    {
    }

    /**
     * Loads a movieclip on a worker thread and hands the result to the owner on the render thread.
     */
    private class ImportMovieclipTask implements Runnable
    {
        private AnimateToolsModule owner;
        private MovieclipData data;
        private FileHandle file;
        private GameContext gameContext;
        private boolean option;

        public ImportMovieclipTask(AnimateToolsModule owner, MovieclipData data, FileHandle file,
                                   GameContext gameContext, boolean option)
        {
            this.owner = owner;
            this.data = data;
            this.file = file;
            this.gameContext = gameContext;
            this.option = option;
        }

        @Override
        public void run()
        {
            try
            {
                Thread.sleep(250L);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }

            // The load runs on the worker after a 250 ms pause. prepare is called only when the
            // load succeeded.
            final boolean success = this.data.load(this.file, this.gameContext, this.option, false);
            if (success)
            {
                this.data.prepare();
            }

            // The result goes back through postRunnable. The task then drops its references so it
            // holds nothing once reported.
            Gdx.app.postRunnable(new Runnable()
            {
                @Override
                public void run()
                {
                    ImportMovieclipTask.this.owner.onMovieclipImportDone(success, ImportMovieclipTask.this.data);
                    ImportMovieclipTask.this.owner = null;
                    ImportMovieclipTask.this.data = null;
                    ImportMovieclipTask.this.file = null;
                    ImportMovieclipTask.this.gameContext = null;
                }
            });
        }
    }

    /**
     * Saves the project on a worker thread and reports the outcome on the render thread.
     */
    private class SaveProjectTask implements Runnable
    {
        private AnimateToolsModule owner;
        private GameContext gameContext;

        public SaveProjectTask(AnimateToolsModule owner, GameContext gameContext)
        {
            this.owner = owner;
            this.gameContext = gameContext;
        }

        @Override
        public void run()
        {
            try
            {
                // The worker waits one second before saving; the saving dialog is already on
                // screen by then.
                Thread.sleep(1000L);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }

            // The save uses the outer module's context. Its result is posted to onSaveDone, after
            // which the task clears its references.
            final boolean saved = this.gameContext.save(AnimateToolsModule.this.context);

            Gdx.app.postRunnable(new Runnable()
            {
                @Override
                public void run()
                {
                    SaveProjectTask.this.owner.onSaveDone(saved);
                    SaveProjectTask.this.owner = null;
                    SaveProjectTask.this.gameContext = null;
                }
            });
        }
    }
}
