/*
 * Declares the calls the animate mode's panels make on the module that edits the project, arranged
 * in the sections its own comments mark. Only getCurrentFrame, getPainter and isNameUnique return
 * a value; every other method is a void command, so a panel gets nothing back from an edit.
 * Several calls share names with fields GameContext keeps and saves: the auto camera, auto save,
 * grid colour, onion skin counts, tweening and frame rate. write and read carry those fields with
 * the project, so their types limit what survives a save. The interface holds no state and fixes
 * no call order.
 */
package app.editor;

import app.editor2.NodeTimelineEditor;
import app.render.Element;
import app.render.Renderer;
import scene.Movable;

import com.badlogic.gdx.graphics.Color;

import java.util.ArrayList;

/**
 * What the animate mode's side panels (app.ui3: the settings, filter, node, camera, toolbar and
 * library panels, and the frames of the timeline panel) ask of AnimateToolsModule. Each edit
 * applies to the current selection: the selected frame, camera, element (a stickfigure, else a
 * movieclip, else a sprite), node or text field; without one it does nothing. Pro-only entries
 * (...OrUpgrade, the imports, loading a sprite image) ask for the upgrade first.
 */
public interface ToolsListener
{
    // The screen and the module

    NodeTimelineEditor getCurrentFrame();

    /**
     * Returns the same Renderer type as MovieclipToolsListener.getTimeline.
     */
    Renderer getPainter();

    void onOrientation(boolean v);

    /**
     * registerInput and unregisterInput are separate argument-less calls; nothing here ties them
     * together, so keeping them paired is up to the caller.
     */
    void registerInput();

    void unregisterInput();

    /**
     * GameContext writes gridColor as one int (toIntBits) and reads back only its red, green and
     * blue bytes with alpha set to 1. A colour kept there loses its alpha across a save and open.
     */
    void onGridColor(Color gridColor);

    void refreshNodePanels();

    void setMode(int mode);

    void updateActivePane();

    void updateModePane();

    // Project, menus and web links (pro-only entries upgrade first)

    void exportOrUpgrade();

    void goToMainMenu();

    /**
     * GameContext has a boolean autoCameraEnabled, written by write, read by read and returned by
     * isShared.
     */
    void onAutoCameraChanged(boolean autoCamera);

    void openProStore();

    void openProjectOrUpgrade();

    void openStickfiguresWebsite();

    void openTutorial();

    void openWebsite();

    void saveProjectAsOrUpgrade();

    void saveProjectOrUpgrade();

    /**
     * GameContext's matching field is autoSaveEnabled, a boolean saved and read with the project,
     * false in a new GameContext.
     */
    void setAutoSaveFlag(boolean enabled);

    /**
     * The parameter is named title, while GameContext keeps two strings. projectName picks the
     * file getProjectFile opens and saves, and projectTitle is stored inside that file.
     */
    void setProjectName(String title);

    void showExportVideoDialog();

    void showOptionsDialog();

    void showProjectMenu();

    void showStageMenu();

    void showToolOptions(int type);

    void showViewMenu();

    void submitProjectOrUpgrade();

    void submitToGalleryOrUpgrade();

    // Libraries and imports

    boolean isNameUnique(String name);

    void importSoundOrUpgrade();

    /**
     * Both this and onImportWarnings pass a list with a separate count; nothing here requires
     * count to equal messages.size().
     */
    void onImportErrors(ArrayList<String> messages, int count);

    void onImportSpritesNamed(String name);

    void onImportWarnings(ArrayList<String> messages, int count);

    void onLoadSpriteImage();

    /**
     * Sounds are chosen by index. In GameContext, removeSound shifts every later sound down one
     * and unlinks frames that played the removed one. For example, with three sounds, removing
     * index 1 makes the old index 2 answer to 1, so an index held across a removal names a
     * different sound.
     */
    void onPlaySound(int index);

    void onSelectSprite(int index);

    void onShowAssetBrowser();

    void onShowSoundDialog(int index);

    void openFontLibrary();

    void openSoundLibrary();

    void openLibrary();

    void requestImportMovieclipDefault();

    void requestImportSprites(String presetName, int presetCategory);

    void showAssetOptionsDialog();

    void showCachedMovieclipsDialog();

    // Adding, duplicating, deleting

    void onAddStickfigure(int index);

    void onClearSelected();

    /**
     * Names the element to delete, unlike the argument-less onDeleteSprite and onRemoveSelected.
     */
    void onDeleteElementNow(Element element);

    /**
     * Nodes come in as scene Movable values, whole figures as render Element values.
     */
    void onDeleteNode(Movable node);

    void onDeleteSprite();

    void onDuplicateSprite();

    void onDuplicateStickfigure(boolean v);

    void onEditSelectedStickfigure();

    void onEditStickfigure(int stickfigureIndex);

    void onNewStickfigure();

    void onRemoveSelected();

    void addTextfield();

    void createMovieclip();

    void duplicateSelectedMovieclip();

    void onDuplicateTextfield();

    // Frames, playback and the view

    void onClearFrame();

    void onCopyFrame();

    void onDeleteFrame();

    void onDuplicateFrame();

    void onEaseFrame(int easeType);

    void onFrameDuration(int duration);

    void onFrameScale(float v);

    void onFrameSpeed(float v);

    void onFrameTween(float v);

    /**
     * GameContext holds onionSkinBefore and onionSkinAfter as ints, 0 at start, which write and
     * read carry with the project.
     */
    void onOnionSkinAfter(int frames);

    void onOnionSkinBefore(int frames);

    void onOnionSkinEnabled(boolean enabled);

    /**
     * The tween type and two flags arrive together, unlike the single-value frame setters around
     * it.
     */
    void onTweenFrame(int tweenType, boolean ease3D, boolean constantSpeed);

    /**
     * GameContext keeps whether frames tween in BlockLayout's paired flag, set true by newProject
     * and saved by write.
     */
    void setTweening(boolean tweening);

    /**
     * The project stores frames per second as an int (GameContext.getLayerIndex, 12 in a new
     * project). A fractional rate such as 23.5 therefore has no exact place there.
     */
    void onFpsChanged(float fps);

    void onPlaybackChanged(boolean playing);

    void setAutoRefresh(boolean looping);

    // Frame camera

    void centerCamera();

    void copyCamera();

    void fitCamera();

    void onAutoCamera();

    void onCameraIndex(int cameraIndex);

    void onCameraZoom(float zoom);

    void onFrameCameraAlpha(float alpha);

    void pasteCamera();

    void resetFrameCamera();

    void setCameraLocked(boolean locked);

    void setFrameCameraEnabled(boolean enabled);

    void showAutoCameraDialog();

    void showCameraSettings();

    void toggleCameraFlipX(boolean flip);

    void toggleCameraFlipY(boolean flip);

    // Selection: cycle, draw order, visibility, locks, flips, joins

    void onCycleSelectionNext();

    void onCycleSelectionPrev();

    void onFigureLayer(int v);

    void onFlipHorizontal(boolean relative);

    void onFlipVertical(boolean relative);

    void onHideSelected();

    void onItemLocked(boolean v);

    void onJoinStickfigure();

    void onLockItem(boolean lock);

    void onMoveBackward();

    void onMoveForward();

    void onSelectNodeForJoin();

    void onSetLayerIndex(int layerIndex);

    void onSetLocked(boolean v);

    void onShowElement(Element element);

    // Stickfigures and their nodes

    void onAddAction();

    void onAngle(float v);

    void onCycleFigureAlpha();

    void onEntityScale(float v);

    void onFigureHidden(boolean v);

    void onFigureRotation2(float v);

    void onFigureScale(float v);

    void onItemColor(Color color);

    void onItemScale(float v);

    void onNodeCap(boolean v);

    void onNodeColor(Color color);

    void onNodeDetach();

    void onNodeEndWidth(int v);

    void onNodeFlip(boolean v);

    void onNodeFlipY(boolean v);

    void onNodeFocus(boolean v);

    void onNodeGradient(boolean v);

    void onNodeKeepRatio(boolean keepRatio);

    void onNodeLength(float v);

    void onNodeLocked(boolean v);

    void onNodeOutline(boolean v);

    void onNodeOutlineColor(Color color);

    void onNodeRotateChildren(boolean v);

    void onNodeScaleChildren(boolean v);

    void onNodeSmooth(boolean v);

    void onNodeStartWidth(int v);

    void onNodeStretchy(boolean v);

    void onNodeThickness(float v);

    void onNodeVisibility(boolean v);

    void onResetJoint(boolean lastAngle);

    void onResetNode();

    void onSetFigureFlip(boolean v);

    void onSetFigureVisible(boolean v);

    void onSetJoint(int type);

    /**
     * Takes a short, as onSetNodeZOrder does, so the value must fit in 16 bits at the call site.
     */
    void onSetMaskType(short maskType);

    void onSetNodeZOrder(short v);

    void onStickNodeAngle(int angle);

    void onStickNodeColor2(Color color);

    void onStickNodeDepth(int v);

    void onStickNodeLayer(int v);

    void onStickNodePinned(boolean v);

    void onStickNodeSize(int size);

    void onStickNodeStatic(boolean isStatic);

    void onStickNodeTint(Color color);

    void onStickfigureColor(Color color);

    void onStickfigureEditable(boolean editable);

    void onStickfigureLayer(int v);

    void onStickfigureLocked(boolean locked);

    void onStickfigureVisible(boolean v);

    // Figure filters

    void onAddFilter();

    void onColor2(Color color);

    void onFigureBlendIndex(int v);

    void onFigureBlur(float v);

    void onFigureBrightness(float v);

    void onFigureContrast(float v);

    void onFigureDepth(float v);

    void onFigureGlowColor(Color color);

    void onFigureHue(float v);

    void onFigureOpacity(float v);

    void onFigureOutlineWidth(int v);

    void onFigureSaturation(float v);

    void onFigureShadow(boolean v);

    void onFigureTint(Color color);

    void onFiltersVisible(boolean visible);

    void onRemoveFilter();

    void onResetFilters();

    void onSetFigureEnabled(boolean v);

    void onUseFilters(boolean enabled);

    // Sprites

    void onEditSpriteImage();

    void onRefreshSprite();

    void onResetSprite();

    void onResetSpriteOffsets();

    void onSpriteFlag(boolean v);

    void onSpriteFlipX(boolean flip);

    void onSpriteFlipY(boolean flip);

    void onSpriteGroupFrame(int frame);

    void onSpriteHeight(float v);

    void onSpriteOffsetX(float v);

    void onSpriteOffsetY(float v);

    void onSpriteOpacity(float v);

    void onSpriteResetSize();

    void onSpriteRotation(float v);

    void onSpriteScale(float v);

    void onSpriteScaleX(float v);

    void onSpriteScaleY(float v);

    void onSpriteSkewX(float v);

    void onSpriteSkewY(float v);

    void onSpriteVisible(boolean v);

    void onSpriteWidth(float v);

    void onSpriteX(float v);

    void onSpriteY(float v);

    // Movieclip instances

    void onMovieclipEndFrame(int frame);

    void onMovieclipFrameOffset(float offset);

    void onMovieclipLoop(boolean loop);

    void onMovieclipPlayMode(int mode);

    void onMovieclipSpeed(float speed);

    void onMovieclipStartFrame(int frame);

    void openSelectedMovieclip();

    void replaceSelectedMovieclip();

    void setMovieclipCached(boolean cached);

    void showMovieclipOptions();

    // Text fields

    void onBringTextfieldForward();

    void onEditText();

    void onSendTextfieldBackward();

    void onSetTextfieldEditable(boolean editable);

    void onSetTextfieldOption(int option);

    void onTextChanged(String text);

    void onTextColor(Color color);

    /**
     * Fonts are named by String here and in toggleFont. GameContext's FontRegistry
     * (getFontRegistry) stays null until setFontRegistry is called, and dispose sets it back to
     * null.
     */
    void onTextFont(String fontName);

    void onTextItalic(boolean italic);

    void onTextLineSpacing(float spacing);

    void onTextOutline(boolean outline);

    void onTextOutlineColor(Color color);

    void onTextSize(float size);

    void onTextfieldAttached(boolean attached);

    void onTextfieldRotation(float rotation);

    void toggleFont(String fontName);
}
