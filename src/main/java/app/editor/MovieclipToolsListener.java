/*
 * Declares the calls a movieclip editor's tool panels make on the code that edits the clip. These
 * are value setters for strokes, joints, sprites, figures, tweens and the scene, plus playback and
 * sound controls, library and import requests, and keyframe actions. Only getTimeline,
 * getCurrentFrame and isSpriteNameAvailable return a value; every other method is void. A panel
 * therefore learns the outcome of an edit only through those three queries or through its own
 * state. The interface holds no state and fixes no call order, so ranges and the meaning of each
 * value rest with the implementer.
 */
package app.editor;

import app.editor2.NodeTimelineEditor;
import app.render.Renderer;
import app.render.Element;
import scene.Movable;

import com.badlogic.gdx.graphics.Color;

import java.util.ArrayList;

/**
 * What the movieclip editor's tool panels ask of it (the movieclip counterpart of the animate
 * module's ToolsListener). Each edit applies to the selection of the movieclip being edited:
 * the selected figure (stickfigure, or else sprite), the selected joint, the selected sprite or
 * the selected keyframe; without one it does nothing.
 */
public interface MovieclipToolsListener {
    void setStrokeWidth(float width);

    void setLooping(boolean looping);

    void pause();

    void play();

    void setVolume(float volume);

    void detachStickfigure();

    void resetSprite();

    void setLayer(int layer);

    /**
     * One of the three queries: it hands back a Renderer, the same type ToolsListener.getPainter
     * returns, so both editors give panels their drawing side through one type.
     */
    Renderer getTimeline();

    void setVisibleFlag(boolean visible);

    void setSceneScale(float sceneScale);

    void saveSprite();

    void load();

    void setSpeed(float speed);

    void setSpriteContrast(float contrast);

    void setIndex(int index);

    /**
     * The selected flag and the two keyframe booleans come in one call, so no separate setter is
     * needed for the first or last keyframe.
     */
    void setFlags(int selectedFlag, boolean firstKeyframe, boolean lastKeyframe);

    void setGridVisible(boolean visible);

    void setSpriteRotation(float rotation);

    void setSnap(boolean snap);

    void setSpriteSmooth(boolean spriteSmooth);

    /**
     * Takes a short, unlike the int-valued setters, so a mask must fit in 16 bits (-32768 to
     * 32767) at the call site; the same holds for setJointMask.
     */
    void setMask(short mask);

    void duplicateKeyframe();

    void redo();

    void clearAll();

    void cycleFigureStyle();

    void setColumn(int column);

    void showSoundOptions(int index);

    void setLocked(boolean locked);

    /**
     * The Color is passed as an object reference, and nothing here says whether it is kept or
     * copied. A caller that reuses one Color for several calls should not count on either.
     */
    void setFill(Color fillColor);

    void highlight(boolean highlighted);

    void setWidthScale(float widthScale);

    void setDirty(boolean dirty);

    void setPreview(boolean preview);

    void setSceneHeight(float sceneHeight);

    void setBorderColor(Color borderColor);

    void flip();

    void openStickfigurePicker();

    void setThreshold(float threshold);

    void setDelay(float delay);

    void setStroke(Color strokeColor);

    void requestSpriteImport(String name);

    void setTextColor(Color textColor);

    void setLayerIndex(int i);

    void setBlend(float blend);

    void openSpriteEditor();

    void setOutlineWidth(float width);

    void setJoinedFlag(boolean joined);

    void setJointSegments(int segments);

    void setSnapVertical(boolean useSnap);

    void setJointColor(Color color);

    void setSpriteBlur(float blur);

    void setFiltersEnabled(boolean enabled);

    void showStickfigureOptions(boolean enabled);

    void setJointLength(int length);

    void setTweenEasing(int easing);

    void openSpritePicker();

    void setAngle(float angle);

    void setStateIndex(int index);

    void setViewMode(boolean enabled);

    void setFigureVisible(boolean visible);

    void insertKeyframe();

    void setJointMirrored(boolean mirrored);

    void setFigureBlendMode(int mode);

    void playSound(int index);

    void setTweenPreview(boolean preview);

    void editLibraryStickfigure(int index);

    void setJointStyle(int style);

    void setFigureTint(Color color);

    void setSpriteSaturation(float saturation);

    void setJointLocked(boolean locked);

    void setSpriteFlipped(boolean flipped);

    void showExport();

    void setSpriteHue(float hue);

    void setKeepAspectRatio(boolean keep);

    void setJointSmooth(boolean smooth);

    void resume();

    void setJointHidden(boolean hidden);

    void setFigureLocked(boolean locked);

    void setFigureLayerOrder(int order);

    void setJointStretchy(boolean stretchy);

    void setJointDashed(boolean dashed);

    void setJointOutline(boolean outline);

    void setJointFilled(boolean filled);

    void setSpriteSharpness(float sharpness);

    void editSprite();

    void setFigureScale(float scale);

    void setJointThickness(int thickness);

    void setJointMask(short mask);

    void setJointOutlineColor(Color color);

    void setTweening(boolean tweening);

    void setSpriteOutline(float outline);

    /**
     * Takes an Element, the type GameContext.setDefinition walks frame figures as, rather than
     * acting on the selection like most of the calls here.
     */
    void mergeFigure(Element figure);

    void setSpriteVisible(boolean visible);

    void setTweenType(int type);

    void replaceSpriteImage();

    void editStickfigureInPlace(boolean enabled);

    void resetState();

    /**
     * Returns the NodeTimelineEditor type GameContext keeps its frames in; GameContext.write casts
     * those entries to Frame, so a Frame is one value this can be.
     */
    NodeTimelineEditor getCurrentFrame();

    void setJointBend(boolean bend);

    void resetJoint();

    void setStickfigureLocked(boolean stickfigureLocked);

    void setFigureSelectable(boolean selectable);

    void editSelectedStickfigure();

    /**
     * Taps arrive as the scene package's Movable, while whole figures (mergeFigure) arrive as
     * render Element values.
     */
    void onNodeTapped(Movable node);

    void splitFigure();

    void setFigureRotation(float rotation);

    void addStickfigure(int index);

    void setKeyframeEasing(int easing);

    void clearJointStyle();

    void requestSoundImport();

    void setStickfigureHidden(boolean hidden);

    void setJointFillColor(Color color);

    void setSceneWidth(float sceneWidth);

    void setStickfigureColor(Color color);

    void setJointEndWidth(int width);

    void setJointStartWidth(int width);

    void rewindFrames();

    void setFigureSize(float size);

    void setFigureOpacity(float opacity);

    void setJointVisible(boolean visible);

    void setFigureBrightness(float brightness);

    void setFiltersLocked(boolean locked);

    void setFigureBlur(float blur);

    void setAlphaTween(float tween);

    void rebuildTree();

    void setSelectedTweenFlag(int selectedFlag);

    /**
     * The caller builds the list and passes it with an int. Nothing here says whether the list may
     * still change after the call.
     */
    void showImportErrors(ArrayList<String> names, int selectedType);

    void openLibrary();

    /**
     * Returns a boolean for a String name, the same type requestSpriteImport takes, so a name can
     * be checked before it is requested.
     */
    boolean isSpriteNameAvailable(String name);

    void setNames(ArrayList<String> names, int index);

    void sortAll();

    void nudge();

    void previousPage();

    void setFlip(float directionFlip);

    void setFigureOrder(int newFigureOrder);

    void setFlippedVisible(boolean flippedVisible);

    void setFigureContrast(float contrast);

    void setJointRoot(boolean root);

    void setStickfigureMirrored(boolean mirrored);
}
