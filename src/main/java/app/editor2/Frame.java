/*
 * Holds one frame of an animation timeline: its figures, text props, a camera, background colors,
 * sound settings, and timing options such as delay, slow motion and repeat. Each figure is kept
 * twice, in figures and in the parallel figureCopies list at the same index, and every add, remove
 * or reorder changes both lists together; the copies receive blended poses during playback and
 * mirror edits made through the NodeTimelineEditor callbacks. Frames are chained through
 * previousFrame and nextFrame, and MovieClip links and clip frame indices are pushed along that
 * chain until a frame has linksDisabled set or lacks the clip's id. interpolateFigures blends this
 * frame toward the next one, and writeFrame and readFrame store and restore it in one fixed field
 * order. A static list of pending clip pairs is shared by the collect, step, advance,
 * getPendingIds and restore methods.
 */
package app.editor2;

import app.editor.Board;
import app.editor.TileInfo;
import app.movieclip.MovieClip;
import app.render.BlockLayout;
import app.render.Camera;
import app.render.Element;
import app.scene.sprite.Item;
import app.scene.sprite.NodeSet;
import app.scene.sprite.Sprite;
import app.scene.sprite.StateNode;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import app.ui2.Settings;
import app.ui2.TextfieldBox;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Disposable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import org.pelmelix.sticknodes.data.useractions.FrameDataProperties;
import scene.SceneNode;
import scene.Stickfigure;

public class Frame implements Disposable, NodeTimelineEditor {
    /**
     * Neighbours in the timeline chain. linkNext and linkPrevious set both directions,
     * linkNeighbors sets only this side, and dispose clears them.
     */
    private Frame previousFrame;
    private Frame nextFrame;
    /**
     * Auto-camera this frame owns: created by addAutoCamera and released by deleteAutoCamera or
     * dispose.
     */
    private TileInfo autoCamera;
    /**
     * Auto-camera owned by another frame, whose addAutoCamera named this frame as its second
     * frame. This frame only holds the reference, so dispose drops it without disposing it.
     */
    private TileInfo autoCameraTween;
    /**
     * Project context. It supplies the layer index, span and wrap flag for clip layout, and the
     * font registry for new props.
     */
    private GameContext scene;
    /**
     * Parallel lists: figureCopies.get(i) is the copy of figures.get(i) and has the same id.
     * Index-based lookups such as refreshFigureById, restorePendingFrames and applyFigureStates
     * rely on this pairing.
     */
    private ArrayList<Element> figures, figureCopies;
    private ArrayList<TextfieldBox> props;
    /**
     * When true, clip relinking and clip frame syncing stop at this frame instead of going on to
     * nextFrame.
     */
    private boolean linksDisabled = false;
    /**
     * Set through setUpdating. While true, relinkFigure does not look for a parent clip in the
     * previous frame, so the clip it handles ends up detached.
     */
    private boolean isLocked = false;
    /**
     * Sum of countLines(true) over figures. Each add and remove updates it, and
     * recalculateFrameDuration rebuilds it from scratch.
     */
    private int frameDuration = 0;
    private Color backgroundColor, gradientColor;
    // Shared result of getTweenedProperties
    private static Camera tweenScratch = new Camera(null);
    /**
     * This frame's camera. interpolateFigures blends it in place, and getTweenedProperties blends
     * it into the shared scratch camera instead.
     */
    private Camera frameProperties;
    private boolean isTweened = true;
    private boolean isUsingImageBackground = true;
    private boolean willStopSounds = false;
    private boolean isUsingGradient = false;
    private boolean isExpandedGradient = false;
    private boolean isDelayed = false;
    private float delaySeconds = 0;
    private boolean isUsingSlowMotionTweenedFrames = false;
    /**
     * Kept within 1..9999 by setSlowMotionTweenedFrames.
     */
    private int slowMotionTweenedFrames = 1;
    private boolean isRepeating = false;
    private int repeatGoBackFrames = 1;
    private int repeatLoops = 1;
    private boolean useTweenPropertiesDuringRepeating = false;
    private boolean cameraIsMovingDuringDelay = false;
    private boolean cameraMoveDuringDelayEaseIn = false;
    private boolean cameraMoveDuringDelayEaseOut = false;
    /**
     * Easing id passed to TileInfo.chooseStyle; -1 when none has been chosen.
     */
    private short cameraMoveDuringDelayInterpolationID = -1;
    /**
     * Derived from the three cameraMoveDuringDelay fields by chooseStyle whenever they change. It
     * is not written by writeFrame or stored by storeProperties.
     */
    private Interpolation cameraInterpolation = Interpolation.linear;
    /**
     * -1 means no sound; hasBadge tests for a value of 0 or more. Through their setters, volume
     * stays within 0.01..1, pan within -1..1 and pitch within 0.5..2.
     */
    private int soundLibraryID = -1;
    private float soundVolume = 1f;
    private float soundPan = 0f;
    private float soundPitch = 1f;
    // The elements locked to the camera (Board.lockToCamera).
    private ArrayList<CameraLock> cameraLocks = new ArrayList<>();
    // Pairs of (figure index, frame index) for clips collected by collectPendingFigures
    private static ArrayList<Integer> pendingPairs = new ArrayList<>();

    /**
     * Creates an empty frame with a white background, a mid-gray gradient, a default camera, and
     * the field initializers' sound and timing defaults.
     */
    public Frame(GameContext editor) {
        this.scene = editor;
        this.figures = new ArrayList<Element>();
        this.figureCopies = new ArrayList<Element>();
        this.props = new ArrayList<TextfieldBox>();
        this.frameDuration = 0;
        this.backgroundColor = new Color(1f, 1f, 1f, 1f);
        this.gradientColor = new Color(0.5f, 0.5f, 0.5f, 1f);
        this.frameProperties = new Camera(this);
    }

    /**
     * Builds a frame from a palette's elements. Each Stickfigure, StateNode or Sprite is copied
     * twice, once for figures and once for figureCopies, and every element's line count is added
     * to frameDuration. Sound settings come from the palette only when copySoundSettings is true;
     * every other frame setting keeps its default.
     */
    public Frame(Palette palette, GameContext editor, boolean copySoundSettings) {
        this.scene = editor;
        ArrayList<Element> otherFigures = palette.getFigures();
        this.figures = new ArrayList<Element>();
        this.figureCopies = new ArrayList<Element>();
        this.props = new ArrayList<TextfieldBox>();
        int otherFiguresSize = otherFigures.size();
        for (int i3 = 0; i3 < otherFiguresSize; i3++) {
            Element figure = otherFigures.get(i3);
            // StateNode is tested before Sprite, as in insertFigure and writeFrame, so a StateNode
            // gets a StateNode copy.
            if (figure instanceof Stickfigure) {
                Stickfigure skeleton = (Stickfigure)figure;
                this.figures.add(new Stickfigure(skeleton));
                this.figureCopies.add(new Stickfigure(skeleton));
            } else if (figure instanceof StateNode){
                StateNode image = (StateNode)figure;
                this.figures.add(new StateNode(image));
                this.figureCopies.add(new StateNode(image));
            } else if (figure instanceof Sprite){
                Sprite image = (Sprite)figure;
                this.figures.add(new Sprite(image));
                this.figureCopies.add(new Sprite(image));
            }
            this.frameDuration += figure.countLines(true);
        }
        // Second pass, once all copies exist. Every figure attached to a bone of a loaded skeleton
        // is re-pointed at the bone of the same index in the new skeleton, so the attachments do
        // not refer to the palette's elements. The figure's copy is bound the same way to the bone
        // of the skeleton's copy.
        for (int i4 = 0; i4 < otherFiguresSize; i4++) {
            Element figure = otherFigures.get(i4);
            if (figure instanceof Stickfigure) {
                Stickfigure skeleton = (Stickfigure)figure;
                if (skeleton.isSkeletonLoaded()) {
                    ArrayList<SceneNode> skeletonBones = skeleton.getBones();
                    int skeletonBonesSize = skeletonBones.size();
                    for (int i5 = 0; i5 < skeletonBonesSize; ++i5) {
                        SceneNode bone = skeletonBones.get(i5);
                        ArrayList<Element> boneFigureIDs = bone.getFigures();
                        int boneFigureIDsSize = boneFigureIDs.size();
                        for (int i6 = 0; i6 < boneFigureIDsSize; ++i6) {
                            int figureID = boneFigureIDs.get(i6).getId();
                            Element currentFigure = null;
                            // Searches from the end, so the last figure with a matching id wins;
                            // i7 keeps that position for the figureCopies lookup below.
                            int i7 = this.figures.size() - 1;
                            for (; i7 >= 0; --i7) {
                                if (this.figures.get(i7).getId() == figureID) {
                                    currentFigure = this.figures.get(i7);
                                    break;
                                }
                            }
                            // The attached figure is not in this frame, so there is nothing to
                            // rebind.
                            if (currentFigure == null) continue;
                            currentFigure.applyStyle((SceneNode)this.figures.get(i4).getGlyph(bone.getIndex()), true);
                            this.figureCopies.get(i7).usesStyle((SceneNode)this.figureCopies.get(i4).getGlyph(bone.getIndex()));
                        }
                    }
                }
            }
        }
        this.backgroundColor = new Color(1f,1f,1f,1f);
        this.gradientColor = new Color(0.5f,0.5f,0.5f,1f);
        this.frameProperties = new Camera(this);
        if (copySoundSettings) {
            this.soundLibraryID = palette.getSoundLibraryID();
            this.soundVolume = palette.getSoundVolume();
            this.soundPan = palette.getSoundPan();
            this.soundPitch = palette.getSoundPitch();
        } else {
            this.soundLibraryID = -1;
            this.soundVolume = 1f;
            this.soundPan = 0f;
            this.soundPitch = 1f;
        }
    }

    /**
     * Deep-copies another frame. It copies every figure twice, every prop once, the colors,
     * background and gradient flags, the tween and slow-motion settings, the camera and the camera
     * locks. When importing is true, the sound, delay, camera-move and repeat settings are copied
     * as well; otherwise they are reset to their defaults.
     */
    public Frame(Frame otherFrame, boolean importing) {
        this.scene = otherFrame.scene;
        ArrayList<Element> otherFigures = otherFrame.getFigures();
        ArrayList<TextfieldBox> otherProps = otherFrame.getProps();
        this.figures = new ArrayList<Element>();
        this.figureCopies = new ArrayList<Element>();
        this.props = new ArrayList<TextfieldBox>();
        int otherFiguresSize = otherFigures.size();
        for (int i1 = 0; i1 < otherFiguresSize; ++i1) {
            Element figure = otherFigures.get(i1);
            if (figure instanceof Stickfigure) {
                Stickfigure skeleton = (Stickfigure)figure;
                this.figures.add(new Stickfigure(skeleton));
                this.figureCopies.add(new Stickfigure(skeleton));
            }
            else if (figure instanceof StateNode){
                StateNode image = (StateNode)figure;
                this.figures.add(new StateNode(image));
                this.figureCopies.add(new StateNode(image));
            }
            else if (figure instanceof Sprite){
                Sprite image = (Sprite)figure;
                this.figures.add(new Sprite(image));
                this.figureCopies.add(new Sprite(image));
            }
            else {
                MovieClip clip = (MovieClip)figure;
                this.figures.add(new MovieClip(clip, this));
                MovieClip clipCopy = new MovieClip(clip, this);
                // Only the entry in figureCopies gets setLineIndex(true), as in insertFigure and
                // readFrame.
                clipCopy.setLineIndex(true);
                this.figureCopies.add(clipCopy);
            }
            // Counts the source element's lines, the same way the other constructor and readFrame
            // do.
            this.frameDuration += figure.countLines(true);
        }
        // Every element was appended in source order, so positions in figures and figureCopies
        // match those in otherFigures. i2 therefore finds the new skeleton and i5 the new attached
        // figure. Each attachment is rebuilt on the new skeleton's bone, and the copy's on the
        // copy skeleton's bone.
        for (int i2 = 0; i2 < otherFiguresSize; ++i2) {
            Element figure = otherFigures.get(i2);
            if (!(figure instanceof Stickfigure)) continue;
            Stickfigure skeleton = (Stickfigure)figure;
            if (!skeleton.isSkeletonLoaded()) continue;
            ArrayList<SceneNode> skeletonBones = skeleton.getBones();
            int skeletonBonesSize = skeletonBones.size();
            for (int i3 = 0; i3 < skeletonBonesSize; ++i3) {
                SceneNode bone = skeletonBones.get(i3);
                ArrayList<Element> boneFigures = bone.getFigures();
                int boneFigureIDsSize = boneFigures.size();
                for (int i4 = 0; i4 < boneFigureIDsSize; ++i4) {
                    Element currentFigure = null;
                    int figureID = boneFigures.get(i4).getId();
                    int i5 = this.figures.size() - 1;
                    for (; i5 >= 0; --i5) {
                        if (this.figures.get(i5).getId() == figureID) {
                            currentFigure = this.figures.get(i5);
                            break;
                        }
                    }
                    if (currentFigure == null) continue;
                    currentFigure.applyStyle((SceneNode)this.figures.get(i2).getGlyph(bone.getIndex()), true);
                    this.figureCopies.get(i5).usesStyle((SceneNode)this.figureCopies.get(i2).getGlyph(bone.getIndex()));
                }
            }
        }
        int otherPropsSize = otherProps.size();
        for (int i6 = 0; i6 < otherPropsSize; ++i6) {
            TextfieldBox textfield = otherProps.get(i6);
            this.props.add(new TextfieldBox(textfield));
        }
        this.backgroundColor = new Color(otherFrame.getBackgroundColor());
        this.gradientColor = new Color(otherFrame.getGradientColor());
        this.isUsingImageBackground = otherFrame.isUsingImageBackground;
        this.isUsingGradient = otherFrame.isUsingGradient;
        this.isExpandedGradient = otherFrame.isExpandedGradient;
        this.isTweened = otherFrame.isTweened;
        this.isUsingSlowMotionTweenedFrames = otherFrame.isUsingSlowMotionTweenedFrames;
        this.slowMotionTweenedFrames = otherFrame.slowMotionTweenedFrames;
        this.frameProperties = new Camera(otherFrame.frameProperties, this, true);
        // Each lock is built anew from the source lock, so the two frames do not share CameraLock
        // objects.
        for (CameraLock lock : otherFrame.cameraLocks) this.cameraLocks.add(new CameraLock(lock));
        if (importing) {
            this.soundLibraryID = otherFrame.soundLibraryID;
            this.soundVolume = otherFrame.soundVolume;
            this.soundPan = otherFrame.soundPan;
            this.soundPitch = otherFrame.soundPitch;
            this.willStopSounds = otherFrame.willStopSounds;
            this.isDelayed = otherFrame.isDelayed;
            this.delaySeconds = otherFrame.delaySeconds;
            this.cameraIsMovingDuringDelay = otherFrame.cameraIsMovingDuringDelay;
            this.cameraMoveDuringDelayEaseIn = otherFrame.cameraMoveDuringDelayEaseIn;
            this.cameraMoveDuringDelayEaseOut = otherFrame.cameraMoveDuringDelayEaseOut;
            this.cameraMoveDuringDelayInterpolationID = otherFrame.cameraMoveDuringDelayInterpolationID;
            this.cameraInterpolation = otherFrame.cameraInterpolation;
            this.isRepeating = otherFrame.isRepeating;
            this.repeatGoBackFrames = otherFrame.repeatGoBackFrames;
            this.repeatLoops = otherFrame.repeatLoops;
            this.useTweenPropertiesDuringRepeating = otherFrame.useTweenPropertiesDuringRepeating;
        } else {
            this.soundLibraryID = -1;
            this.soundVolume = 1f;
            this.soundPan = 0f;
            this.soundPitch = 1f;
            this.willStopSounds = false;
            this.isDelayed = false;
            this.delaySeconds = 0;
            this.cameraIsMovingDuringDelay = false;
            this.cameraMoveDuringDelayEaseIn = false;
            this.cameraMoveDuringDelayEaseOut = false;
            this.cameraMoveDuringDelayInterpolationID = -1;
            this.cameraInterpolation = Interpolation.linear;
            this.isRepeating = false;
            this.repeatGoBackFrames = 1;
            this.repeatLoops = 1;
            this.useTweenPropertiesDuringRepeating = false;
        }
    }

    /**
     * Blends this frame toward nextFrame by t, in place. Figures are matched by id: those absent
     * from nextFrame are removed, styled figures whose attachment is lost or changes skeleton or
     * node are flushed with their copy, and the rest are interpolated. Stickfigures start from
     * their counterpart in prevFrame, so prevFrame must be a Frame whenever a Stickfigure is
     * present; the lock step accepts a null prevFrame. Props are then tweened or removed the same
     * way, the camera is blended, and the camera locks are rebuilt.
     */
    @Override
    public void interpolateFigures(NodeTimelineEditor prevFrame, NodeTimelineEditor nextFrame, float t) {
        Frame otherFrame = (Frame)nextFrame;
        ArrayList<Element> otherFigures = otherFrame.getFigures();
        ArrayList<TextfieldBox> otherTextfields = otherFrame.getProps();
        Camera otherFrameProperties = otherFrame.getFrameProperties();
        // Walks backwards, so removeFigure on the current position leaves the positions still to
        // visit unchanged.
        for (int figureIDIndex = this.figures.size() - 1; figureIDIndex >= 0; --figureIDIndex) {
            Element figure = this.figures.get(figureIDIndex);
            Element otherFigure = null;
            for (int otherFigureIDIndex = otherFigures.size() - 1; otherFigureIDIndex >= 0; --otherFigureIDIndex) {
                if (otherFigures.get(otherFigureIDIndex).getId() == figure.getId()) {
                    otherFigure = otherFigures.get(otherFigureIDIndex);
                    break;
                }
            }
            if (otherFigure == null) {
                // Figure doesn't exist in next frame, remove and flush it.
                this.removeFigure(figure);
                if (figure.isEnabled()) {
                    figure.flush();
                }
                if (figure instanceof Stickfigure){
                    Stickfigure skeleton = (Stickfigure)figure;
                    if (skeleton.isSkeletonLoaded()) {
                        skeleton.unloadSkeleton();
                    }
                }
                continue;
            }
            if (figure.isEnabled()) {
                // Check if figure is disabled in next frame, flush it and its copy if so.
                if (!otherFigure.isEnabled()) {
                    figure.flush();
                    this.resetFigureCopy(figure);
                } 
                // Check if figures changed source in the next frame.
                else {
                    if (figure.getStyle().getDocument().getId() != otherFigure.getStyle().getDocument().getId()) {
                        figure.flush();
                        this.resetFigureCopy(figure);
                    }
                    // Check if the node index differs from one frame to the next.
                    else if (figure.getStyle().getIndex() != otherFigure.getStyle().getIndex()) {
                        figure.flush();
                        this.resetFigureCopy(figure);
                    }
                }
            }
            // lastFigure defaults to the figure itself. For a Stickfigure it becomes the same-id
            // figure of prevFrame when one exists, and interpolate receives it as the starting
            // pose.
            Element lastFigure = figure;
            if (figure instanceof Stickfigure) {
                ArrayList<Element> lastFigures = ((Frame)prevFrame).figures;
                int figureID = figure.getId();
                for (int i4 = lastFigures.size() - 1; i4 >= 0; --i4) {
                    if (lastFigures.get(i4).getId() == figureID) {
                        lastFigure = lastFigures.get(i4);
                        break;
                    }
                }
            }
            figure.interpolate(t, lastFigure, otherFigure);
        }
        // Second pass, after the removals. Every remaining figure has a match in nextFrame, so
        // otherFigure is non-null here. A styled Stickfigure stays attached only when its
        // counterpart is styled to the same node index; otherwise it is detached.
        for (int figureIDIndex = this.figures.size() - 1; figureIDIndex >= 0; --figureIDIndex) {
            Element figure = this.figures.get(figureIDIndex);
            Element otherFigure = null;
            for (int otherFigureIDIndex = otherFigures.size() - 1; otherFigureIDIndex >= 0; --otherFigureIDIndex) {
                if (otherFigures.get(otherFigureIDIndex).getId() == figure.getId()) {
                    otherFigure = otherFigures.get(otherFigureIDIndex);
                    break;
                }
            }
            if (figure instanceof Stickfigure) {
                Stickfigure stickFigure = (Stickfigure)figure;
                Stickfigure otherStickFigure = (Stickfigure)otherFigure;
                SceneNode node = stickFigure.getStyle();
                if (node != null) {
                    SceneNode otherNode = otherStickFigure.getStyle();
                    if (otherNode == null || otherNode.getIndex() != node.getIndex()) {
                        stickFigure.detach();
                    } else {
                        stickFigure.attach();
                    }
                }
            }
        }
        // Props are matched by id, removed when missing from nextFrame and tweened otherwise. The
        // loop walks backwards for the same reason as the figure loop.
        for (int i5 = this.props.size() - 1; i5 >= 0; --i5) {
            TextfieldBox textfield = this.props.get(i5);
            TextfieldBox otherTextfield = null;
            for (int i6 = otherTextfields.size() - 1; i6 >= 0; --i6) {
                if (otherTextfields.get(i6).getId() == textfield.getId()) {
                    otherTextfield = otherTextfields.get(i6);
                    break;
                }
            }
            if (otherTextfield == null) {
                this.removeProp(textfield);
                continue;
            }
            textfield.tweenTo(t, otherTextfield);
        }
        // Must run before the lock loop, which reads this.frameProperties as the already blended
        // camera.
        this.frameProperties.interpolateProperties(t, otherFrameProperties);
        // Elements locked to the camera keep their place in its view from frame to frame: their
        // places in the two frames' views, blended, seen through the blended camera.
        Frame lastFrame = prevFrame != null ? (Frame) prevFrame : this;
        // Copied before the clear: when lastFrame is this frame, clearing this.cameraLocks would
        // otherwise empty the list being iterated.
        ArrayList<CameraLock> locks = new ArrayList<>(lastFrame.cameraLocks);
        this.cameraLocks.clear();
        for (CameraLock lock : locks) {
            Element figure = this.getFigureById(lock.id), from = lastFrame.getFigureById(lock.id), to = otherFrame.getFigureById(lock.id);
            // Only figures present in all three frames and not enabled are moved. A next frame
            // without its own lock falls back to its camera. Example at t = 0.5: view places (0,
            // 0) and (10, 4) blend to (5, 2), which is then mapped back to the scene through this
            // frame's blended camera.
            if (figure != null && from != null && to != null && !figure.isEnabled()) {
                CameraLock toLock = otherFrame.getCameraLock(lock.id);
                Vector2 view = CameraLock.toView(to, toLock != null ? toLock.camera : otherFrameProperties, new Vector2());
                Vector2 place = CameraLock.toScene(CameraLock.toView(from, lock.camera, new Vector2()).lerp(view, t), this.frameProperties);
                figure.setPosition(place.x, place.y);
            }
            // Every lock from lastFrame is re-added, bound to this frame's camera, whether or not
            // its figure was moved.
            this.cameraLocks.add(new CameraLock(lock.id, lock.scaled, lock.rotated, this.frameProperties));
        }
    }

    /**
     * The index argument is passed to insertProp as the requested id, and the prop is appended at
     * the end. With 15 or more props nothing is added and false is returned.
     */
    public boolean addPropIfRoom(TextfieldBox prop, int index) {
        if (this.props.size() >= 15) {
            return false;
        }
        this.insertProp(prop, index, -1);
        return true;
    }

    /**
     * Removes the figure and its copy from the same position and subtracts the figure's line count
     * from frameDuration. Only the copy is flushed, unloaded and disposed here; the figure object
     * itself is not disposed. The figure must be in this frame.
     */
    @Override
    public void removeFigure(Element figure) {
        int figureIDIndex = this.figures.indexOf(figure);
        this.figures.remove(figureIDIndex);
        Element copy = this.figureCopies.remove(figureIDIndex);
        this.frameDuration -= figure.countLines(true);
        int figureID;
        MovieClip clip2;
        ArrayList<Element> otherClips;
        if (figure instanceof MovieClip) {
            MovieClip clip = (MovieClip)figure;
            // Playmode 0 clips are skipped. For a playing clip, the same-id clip of the next frame
            // is relinked, because it can no longer take this frame's clip as parent.
            if (clip.getPlaymode() != 0 && !this.linksDisabled && this.nextFrame != null) {
                figureID = figure.getId();
                otherClips = this.nextFrame.getFigures();
                for (int i3 = otherClips.size() - 1; i3 >= 0; --i3) {
                    if (!(otherClips.get(i3) instanceof MovieClip)) continue;
                    clip2 = (MovieClip)otherClips.get(i3);
                    if (clip2.getId() != figureID) continue;
                    this.nextFrame.relinkFigure(clip2);
                    break;
                }
            }
        }
        if (copy.isEnabled()) {
            copy.flush();
        }
        if (copy instanceof Stickfigure) {
            Stickfigure stickfigure = (Stickfigure)copy;
            if (stickfigure.isSkeletonLoaded()) {
                stickfigure.unloadSkeleton();
            }
        }
        copy.dispose();
    }

    // Links a MovieClip to its counterpart in the previous frame and passes that link on to the following frames.
    private void relinkFigure(MovieClip keyFigure) {
        // Parent lookup: the parent is the same-id clip in previousFrame, or that clip's own
        // linked clip when it has one. The lookup is skipped when this frame is locked or first,
        // which leaves the clip detached.
        int keyFigureID = keyFigure.getId();
        boolean isRootKeyFigure = keyFigure.isRoot();
        boolean parentFound = false;
        if (this.previousFrame != null && !this.isLocked) {
            ArrayList<Element> beginFigures = this.previousFrame.getFigures();
            for (int i1 = beginFigures.size() - 1; i1 >= 0; --i1) {
                if (beginFigures.get(i1) instanceof MovieClip) {
                    MovieClip lastKeyFigure = (MovieClip)beginFigures.get(i1);
                    if (keyFigureID != lastKeyFigure.getId()) continue;
                    MovieClip testFigureClip = lastKeyFigure.getLinkedClip();
                    if (testFigureClip == null) {
                        keyFigure.setParentClip(lastKeyFigure);
                    } else {
                        keyFigure.setParentClip(testFigureClip);
                    }
                    parentFound = true;
                    break;
                }
            }
        }
        if (!parentFound) {
            keyFigure.detachFromParent();
        }
        // Runs when the clip is a root now or was one on entry. The clip's linked clip, or the
        // clip itself when it has none, becomes the parent of the same-id clip in each following
        // frame. The walk stops at the first frame without that id, or after a frame with
        // linksDisabled. Example: frames B, C and D hold clip 7 and C has linksDisabled; B's root
        // is set on C's clip, then the walk stops, so D is untouched.
        if (keyFigure.isRoot() || isRootKeyFigure && !keyFigure.isRoot()) {
            MovieClip testFigureClip = keyFigure.getLinkedClip();
            if (testFigureClip == null) {
                testFigureClip = keyFigure;
            }
            Frame otherFrame = this.nextFrame;
            if (otherFrame == null || this.linksDisabled) {
                otherFrame = null;
            }
            while (otherFrame != null) {
                ArrayList<Element> clips = otherFrame.getFigures();
                int i3 = clips.size() - 1;
                while (i3 >= 0 && clips.get(i3).getId() != keyFigureID) {
                    --i3;
                }
                if (i3 < 0) {
                    break;
                }
                ((MovieClip)clips.get(i3)).setParentClip(testFigureClip);
                Frame followingFrame = otherFrame.nextFrame;
                if (followingFrame == null || otherFrame.linksDisabled) {
                    break;
                }
                otherFrame = followingFrame;
            }
        }
    }

    /**
     * Appends the figure, treating figureIDIndex as the requested id.
     */
    @Override
    public void insertFigureAt(Element figure, int figureIDIndex, BlockLayout layout) {
        this.insertFigure(figure, figureIDIndex, -1, layout);
    }

    /**
     * Assigns an id, stores the figure and a copy of matching type at figureIndex (or at the end
     * for -1 or an index past the size), and adds the line count to frameDuration. figureIDIndex
     * is a requested id: a negative value, or an id already used in this frame, draws layout's
     * next id instead. Example: requesting 4 while a figure already has id 4 gives
     * layout.getNextId() and advances it.
     */
    @Override
    public void insertFigure(Element figure, int figureIDIndex, int figureIndex, BlockLayout layout) {
        if (figureIDIndex < 0) {
            figure.setId(layout.getNextId());
            layout.advanceNextId();
        } else {
            boolean idTaken = false;
            for (int i3 = this.figures.size() - 1; i3 >= 0; --i3) {
                Element currentFigure = this.figures.get(i3);
                if (currentFigure.getId() != figureIDIndex) continue;
                idTaken = true;
                break;
            }
            if (idTaken) {
                figure.setId(layout.getNextId());
                layout.advanceNextId();
            } else {
                figure.setId(figureIDIndex);
            }
        }
        if (figure instanceof Stickfigure) {
            Stickfigure stickFigure = (Stickfigure)figure;
            Stickfigure copy = new Stickfigure(stickFigure);
            if (figureIndex == -1 || figureIndex > this.figures.size()) {
                this.figures.add(figure);
                this.figureCopies.add(copy);
            } else {
                this.figures.add(figureIndex, figure);
                this.figureCopies.add(figureIndex, copy);
            }
        } else if (figure instanceof Sprite) {
            Sprite sprite = (Sprite)figure;
            Sprite spriteCopy;
            // StateNode is checked first, so it gets a StateNode copy rather than a plain Sprite.
            if (sprite instanceof StateNode){
                StateNode image = (StateNode)sprite;
                spriteCopy = new StateNode(image);
            }else {
                spriteCopy = new Sprite(sprite);
            }
            if (figureIndex == -1 || figureIndex > this.figures.size()) {
                this.figures.add(figure);
                this.figureCopies.add(spriteCopy);
            } else {
                this.figures.add(figureIndex, figure);
                this.figureCopies.add(figureIndex, spriteCopy);
            }
        } else {
            MovieClip clip = (MovieClip)figure;
            MovieClip clipCopy = new MovieClip(clip, this);
            clipCopy.setLineIndex(true);
            if (figureIndex == -1 || figureIndex > this.figures.size()) {
                this.figures.add(figure);
                this.figureCopies.add(clipCopy);
            } else {
                this.figures.add(figureIndex, figure);
                this.figureCopies.add(figureIndex, clipCopy);
            }
            // A playing clip is linked to its predecessor and laid out with the scene's layer,
            // span and wrap setting. Its copy is then set to the same frame index, and the same-id
            // clip of the next frame is refreshed; these are the steps of syncClipWithCopy.
            if (clip.getPlaymode() != 0) {
                this.relinkFigure(clip);
                clip.applyLayout(this.scene.getLayerIndex(), this.scene.span, this.scene.isWrappable(this.scene.items.size()));
                clipCopy.setFrameClamped(clip.getCurrentFrameIndex());
                if (!this.linksDisabled && this.nextFrame != null) {
                    this.nextFrame.refreshFigureById(clip.getId());
                }
            }
        }
        this.frameDuration += figure.countLines(true);
    }

    /**
     * Moves a figure and its copy to newIndex. It does nothing when the figure is absent or
     * newIndex is not below the size. Example with 3 figures: newIndex 3 is ignored, while
     * moveFigure would clamp it to 2.
     */
    @Override
    public void reorderFigure(Element figure, int newIndex) {
        int figureIDIndex = this.figures.indexOf(figure);
        if (figureIDIndex == -1) {
            return;
        }
        if (newIndex >= this.figures.size()) {
            return;
        }
        this.figures.add(newIndex, this.figures.remove(figureIDIndex));
        this.figureCopies.add(newIndex, this.figureCopies.remove(figureIDIndex));
    }

    /**
     * Puts figures in the order of the given ids, moving each matching figure to the next
     * position. It is ignored unless the array length equals the figure count. An id with no
     * figure still uses up a position.
     */
    @Override
    public void reorderFigures(Integer[] figureIDs) {
        if (figureIDs.length != this.figures.size()) {
            return;
        }
        int currentIndex = 0;
        for (int figureID : figureIDs) {
            for (int i1 = this.figures.size() - 1; i1 >= 0; --i1) {
                Element figure = this.figures.get(i1);
                if (figure.getId() == figureID) {
                    this.moveFigure(figure, currentIndex);
                }
            }
            ++currentIndex;
        }
    }

    /**
     * Throws on a size mismatch and otherwise works like a selection sort. For each position i1 it
     * searches only positions i1 onward, so figures already placed stay put. Example: ids [5, 8,
     * 2] ordered to [2, 5, 8]: 2 moves from position 2 to 0, giving [2, 5, 8], and the rest is
     * already in place. An id that is not found leaves its position unchanged.
     */
    @Override
    public void setFigureOrder(ArrayList<Integer> figureIDs) {
        if (figureIDs.size() != this.figures.size()) {
            throw new IllegalArgumentException("Can't set figure order, ids (" + figureIDs.size() + ") and figures ("
                    + this.figures.size() + ") size not the same");
        }
        int size = figureIDs.size();
        for (int i1 = 0; i1 < size; ++i1) {
            int figureID = figureIDs.get(i1);
            for (int i2 = i1; i2 < size; ++i2) {
                if (this.figures.get(i2).getId() != figureID) continue;
                if (i2 != i1) {
                    Element figure = this.figures.remove(i2);
                    this.figures.add(i1, figure);
                    Element figureCopy = this.figureCopies.remove(i2);
                    this.figureCopies.add(i1, figureCopy);
                }
                break;
            }
        }
    }

    /**
     * Resets the camera, then removes every figure through removeFigure, so copies are disposed
     * and clip links updated, and every prop; both loops run from the back.
     */
    @Override
    public void clear() {
        this.frameProperties.reset();
        for (int i1 = this.figures.size() - 1; i1 >= 0; --i1) {
            this.removeFigure(this.figures.get(i1));
        }
        for (int i2 = this.props.size() - 1; i2 >= 0; --i2) {
            this.removeProp(this.props.get(i2));
        }
    }

    /**
     * Unlike reorderFigure, an index past the end is clamped to the last position.
     */
    @Override
    public void moveFigure(Element figure, int newIndex) {
        if (newIndex >= this.figures.size()) {
            newIndex = this.figures.size() - 1;
        }
        int figureIndex = this.figures.indexOf(figure);
        if (figureIndex < 0) {
            return;
        }
        this.figures.add(newIndex, this.figures.remove(figureIndex));
        this.figureCopies.add(newIndex, this.figureCopies.remove(figureIndex));
    }

    /**
     * The id comes from the static counter GameContext.nextPropId, which every frame shares,
     * unless textfieldIDIndex is non-negative and not used by another prop of this frame. A
     * newIndex of -1 or past the end appends the prop.
     */
    public void insertProp(TextfieldBox textfield, int textfieldIDIndex, int newIndex) {
        if (textfieldIDIndex >= 0) {
            boolean idTaken = false;
            for (int i1 = this.props.size() - 1; i1 >= 0; --i1) {
                TextfieldBox currentTextfield = this.props.get(i1);
                if (currentTextfield.getId() != textfieldIDIndex) continue;
                idTaken = true;
                break;
            }
            if (idTaken) {
                textfield.setId(GameContext.nextPropId);
                GameContext.nextPropId++;
            } else {
                textfield.setId(textfieldIDIndex);
            }
        } else {
            textfield.setId(GameContext.nextPropId);
            GameContext.nextPropId++;
        }
        if (newIndex == -1 || newIndex > this.props.size()) {
            this.props.add(textfield);
        } else {
            this.props.add(newIndex, textfield);
        }
    }

    /**
     * Changing the flag re-syncs the playing clips' frame indices through refreshFigureLinks,
     * without relinking.
     */
    public void setTweened(boolean isTweened) {
        this.isTweened = isTweened;
        this.refreshFigureLinks(false, true);
    }

    /** The tween flag as set (the frames pane's Tween to next); isTweenEnabled is what playing follows. */
    public boolean isTweened() {
        return this.isTweened;
    }

    @Override
    public int indexOfFigure(Element figure) {
        return this.figures.indexOf(figure);
    }

    public int indexOfProp(TextfieldBox prop) {
        return this.props.indexOf(prop);
    }

    /**
     * Returns the last figure with that id, or null.
     */
    public Element getFigureById(int figureID) {
        for (int i1 = this.figures.size() - 1; i1 >= 0; --i1) {
            if (this.figures.get(i1).getId() == figureID) {
                return this.figures.get(i1);
            }
        }
        return null;
    }

    /**
     * The prop must belong to this frame.
     */
    public void removeProp(TextfieldBox textfield) {
        int textfieldIDIndex = this.props.indexOf(textfield);
        this.props.remove(textfieldIDIndex);
    }

    /**
     * Stored as isLocked, which relinkFigure checks before looking for a parent clip.
     */
    @Override
    public void setUpdating(boolean isLocked) {
        this.isLocked = isLocked;
    }

    /**
     * Sets both sides of the link, so the next frame's previousFrame points back here. A null
     * argument clears only this side.
     */
    @Override
    public void linkNext(NodeTimelineEditor nextFrame) {
        this.nextFrame = (Frame)nextFrame;
        if (this.nextFrame != null) {
            this.nextFrame.previousFrame = this;
        }
    }

    @Override
    public void linkPrevious(NodeTimelineEditor prevFrame) {
        this.previousFrame = (Frame)prevFrame;
        if (this.previousFrame != null) {
            this.previousFrame.nextFrame = this;
        }
    }

    /**
     * Sets only this frame's pointers and leaves the neighbours unchanged, unlike linkNext and
     * linkPrevious.
     */
    @Override
    public void linkNeighbors(NodeTimelineEditor prevFrame, NodeTimelineEditor nextFrame) {
        this.previousFrame = (Frame)prevFrame;
        this.nextFrame = (Frame)nextFrame;
    }

    @Override
    public void setLinksDisabled(boolean linksDisabled) {
        this.linksDisabled = linksDisabled;
    }

    /**
     * Returns the live list. Adding to or removing from it directly would break the pairing with
     * figureCopies and frameDuration.
     */
    @Override
    public ArrayList<Element> getFigures() {
        return this.figures;
    }

    @Override
    public ArrayList<Element> getFigureCopies() {
        return this.figureCopies;
    }

    @Override
    public int getFrameDuration() {
        return this.frameDuration;
    }

    public void recalculateFrameDuration() {
        this.frameDuration = 0;
        for (int i1 = this.figures.size() - 1; i1 >= 0; --i1) {
            this.frameDuration += this.figures.get(i1).countLines(true);
        }
    }

    public Color getBackgroundColor() {
        return this.backgroundColor;
    }

    /**
     * Color.set copies the components into the existing object, so the caller's Color is not kept
     * and getBackgroundColor keeps returning the same instance.
     */
    public void setBackgroundColor(Color newColor) {
        this.backgroundColor.set(newColor);
    }

    public Color getGradientColor() {
        return this.gradientColor;
    }

    public void setGradientColor(Color newColor) {
        this.gradientColor.set(newColor);
    }

    public boolean isDelayed() {
        return this.isDelayed;
    }

    public boolean isRepeating() {
        return this.isRepeating;
    }

    /**
     * Disposes figures, copies, props, the camera and the owned auto-camera, then drops every
     * reference. autoCameraTween is only cleared, because another frame owns it. The frame cannot
     * be used afterwards.
     */
    @Override
    public void dispose() {
        this.scene = null;
        this.previousFrame = null;
        this.nextFrame = null;
        int i1;
        if (this.figures != null) {
            for (i1 = this.figures.size() - 1; i1 >= 0; --i1) {
                this.figures.get(i1).dispose();
            }
            this.figures = null;
        }
        if (this.figureCopies != null) {
            for (i1 = this.figureCopies.size() - 1; i1 >= 0; --i1) {
                this.figureCopies.get(i1).dispose();
            }
            this.figureCopies = null;
        }
        if (this.props != null) {
            for (i1 = this.props.size() - 1; i1 >= 0; --i1) {
                this.props.get(i1).dispose();
            }
            this.props = null;
        }
        this.backgroundColor = null;
        this.gradientColor = null;
        if (this.frameProperties != null) {
            this.frameProperties.dispose();
            this.frameProperties = null;
        }
        if (this.autoCamera != null) {
            this.autoCamera.dispose();
            this.autoCamera = null;
        }
        this.autoCameraTween = null;
        this.cameraInterpolation = null;
    }

    public boolean isUsingImageBackground() {
        return this.isUsingImageBackground;
    }

    public boolean isUsingGradient() {
        return this.isUsingGradient;
    }

    /**
     * Writes the frame in the order readFrame reads it at the current version: flag bytes and
     * timing values, camera-move settings, colors, sound, figures, attachments, props, camera and
     * camera locks. Each figure is written as a type tag (0 Stickfigure, 3 StateNode, 2 Sprite, 1
     * MovieClip), its getLineIndex value, then its own data. Adding or moving a field needs a
     * matching version-gated read in readFrame.
     */
    public void writeFrame(OutputStream buffer) throws IOException {
        buffer.write(this.isTweened ? 1 : 0);
        buffer.write(this.isUsingImageBackground ? 1 : 0);
        buffer.write(this.isUsingGradient ? 1 : 0);
        buffer.write(this.isExpandedGradient ? 1 : 0);
        buffer.write(this.willStopSounds ? 1 : 0);
        buffer.write(this.isDelayed ? 1 : 0);
        Settings.writeFloat(this.delaySeconds, buffer);
        buffer.write(this.isUsingSlowMotionTweenedFrames ? 1 : 0);
        Settings.writeInt(this.slowMotionTweenedFrames, buffer);
        buffer.write(this.isRepeating ? 1 : 0);
        Settings.writeInt(this.repeatGoBackFrames, buffer);
        Settings.writeInt(this.repeatLoops, buffer);
        buffer.write(this.useTweenPropertiesDuringRepeating ? 1 : 0);
        buffer.write(this.cameraIsMovingDuringDelay ? 1 : 0);
        buffer.write(this.cameraMoveDuringDelayEaseIn ? 1 : 0);
        buffer.write(this.cameraMoveDuringDelayEaseOut ? 1 : 0);
        Settings.writeShort(this.cameraMoveDuringDelayInterpolationID, buffer);
        // Colors are packed with Color.toIntBits. readFrame unpacks the low three bytes as red,
        // green and blue and sets alpha to 1.
        Settings.writeInt(this.backgroundColor.toIntBits(), buffer);
        Settings.writeInt(this.gradientColor.toIntBits(), buffer);
        Settings.writeInt(this.soundLibraryID, buffer);
        Settings.writeFloat(this.soundVolume, buffer);
        Settings.writeFloat(this.soundPan, buffer);
        Settings.writeFloat(this.soundPitch, buffer);
        Settings.writeInt(this.figures.size(), buffer);
        int figureIDsSize = this.figures.size();
        for (int i2 = 0; i2 < figureIDsSize; ++i2) {
            // StateNode is tested before Sprite so that it keeps tag 3.
            if (this.figures.get(i2) instanceof Stickfigure) {
                Settings.writeInt(0, buffer);
            } else if (this.figures.get(i2) instanceof StateNode) {
                Settings.writeInt(3, buffer);
            } else if (this.figures.get(i2) instanceof Sprite) {
                Settings.writeInt(2, buffer);
            } else {
                // Assume that our figure is a movie clip
                Settings.writeInt(1, buffer);
            }
            Element figure = this.figures.get(i2);
            // readFrame reads this int back as the library id it passes to getStickfigureData,
            // getMovieclipData or getLibrarySprite.
            Settings.writeInt(figure.getLineIndex(), buffer);
            figure.writeTo(buffer);
        }
        // Attachment section: the count of enabled figures, then for each one its position in
        // figures, its style's document id, the node index and the offset. readFrame resolves the
        // position and the id against figures it has already read, so this section must come after
        // the figures.
        int nonDefaultTransformCount = 0;
        for (int i4 = 0; i4 < figureIDsSize; ++i4) {
            if (this.figures.get(i4).isEnabled()) {
                ++nonDefaultTransformCount;
            }
        }
        Settings.writeInt(nonDefaultTransformCount, buffer);
        if (nonDefaultTransformCount > 0) {
            for (int i5 = 0; i5 < figureIDsSize; ++i5) {
                Element figure = this.figures.get(i5);
                if (!figure.isEnabled()) continue;
                Settings.writeInt(i5, buffer);
                Settings.writeInt(figure.getStyle().getDocument().getId(), buffer);
                Settings.writeInt(figure.getStyle().getIndex(), buffer);
                Settings.writeFloat(figure.getOffset(), buffer);
            }
        }
        Settings.writeInt(this.props.size(), buffer);
        int propIDsSize = this.props.size();
        for (int i6 = 0; i6 < propIDsSize; ++i6) {
            TextfieldBox prop = this.props.get(i6);
            prop.write(buffer);
        }
        this.frameProperties.writeTo(buffer);
        Settings.writeInt(this.cameraLocks.size(), buffer);
        for (CameraLock lock : this.cameraLocks) lock.write(buffer);
    }

    /**
     * Appends to this frame's figures, props and locks from a stream written by writeFrame. Each
     * frame field is read only when versionID reaches its threshold and otherwise gets its
     * default, so the read order must match writeFrame exactly. loadedVersionID gates finer
     * details such as the stored attachment angle and the camera lock list.
     */
    public void readFrame(int versionID, int loadedVersionID, GameContext context, Frame animatedFrame, DataInputStream buffer) throws IOException {
        int propsSize;
        TextfieldBox prop;
        this.isTweened = buffer.read() == 0 ? false : true;
        // Short-circuits: below version 140 no byte is read and the value is true.
        this.isUsingImageBackground = versionID < 140 || buffer.read() != 0;
        this.isUsingGradient = versionID < 200 ? false : buffer.read() != 0;
        this.isExpandedGradient = versionID < 200 ? false : buffer.read() != 0;
        this.willStopSounds = versionID < 160 ? false : buffer.read() != 0;
        this.isDelayed = versionID < 200 ? false : buffer.read() != 0;
        this.delaySeconds = versionID < 200 ? 0 : buffer.readFloat();
        this.isUsingSlowMotionTweenedFrames = versionID < 310 ? false : buffer.read() != 0;
        this.slowMotionTweenedFrames = versionID < 310 ? 1 : buffer.readInt();
        this.isRepeating = versionID < 330 ? false : buffer.read() != 0;
        this.repeatGoBackFrames = versionID < 330 ? 1 : buffer.readInt();
        this.repeatLoops = versionID < 330 ? 1 : buffer.readInt();
        this.useTweenPropertiesDuringRepeating = versionID < 330 ? false : buffer.read() != 0;
        // From version 310 the camera-move fields arrive as a group, and the interpolation is
        // rebuilt from them.
        if (versionID >= 310) {
            this.cameraIsMovingDuringDelay = buffer.read() != 0;
            this.cameraMoveDuringDelayEaseIn = buffer.read() != 0;
            this.cameraMoveDuringDelayEaseOut = buffer.read() != 0;
            this.cameraMoveDuringDelayInterpolationID = buffer.readShort();
            this.cameraInterpolation = TileInfo.chooseStyle(this.cameraMoveDuringDelayInterpolationID, this.cameraMoveDuringDelayEaseIn, this.cameraMoveDuringDelayEaseOut);
        } else {
            this.cameraIsMovingDuringDelay = false;
            this.cameraMoveDuringDelayEaseIn = false;
            this.cameraMoveDuringDelayEaseOut = false;
            this.cameraMoveDuringDelayInterpolationID = -1;
            this.cameraInterpolation = Interpolation.linear;
        }
        int bg = buffer.readInt();
        // The low byte is red, the next green, then blue, and alpha is always 1. Example:
        // 0x00FF8000 gives red 0, green 128/255 ≈ 0.50 and blue 1.
        this.backgroundColor.set((float)(bg & 255) / 255.0f, (float)(bg >> 8 & 255) / 255.0f, (float)(bg >> 16 & 255) / 255.0f, 1.0f);
        if (versionID >= 200) {
            int gradient = buffer.readInt();
            this.gradientColor.set((float)(gradient & 255) / 255.0f, (float)(gradient >> 8 & 255) / 255.0f, (float)(gradient >> 16 & 255) / 255.0f, 1.0f);
        } else {
            this.gradientColor.set(0.5f, 0.5f, 0.5f, 1.0f);
        }
        this.soundLibraryID = versionID < 160 ? -1 : buffer.readInt();
        this.soundVolume = versionID < 160 ? 1f : buffer.readFloat();
        this.soundPan = versionID < 310 ? 0f : buffer.readFloat();
        this.soundPitch = versionID < 310 ? 1f : buffer.readFloat();
        int figureIDsSize = buffer.readInt();
        for (int i3 = 0; i3 < figureIDsSize; ++i3) {
            // Before version 300 no type tag is stored, and every figure is read as a Stickfigure.
            int type = versionID < 300 ? 0 : buffer.readInt();
            if (type == 0) { // Stickfigure
                int fileID = buffer.readInt();
                Stickfigure skeleton = new Stickfigure(context.getStickfigureData(fileID));
                skeleton.readFrom(versionID, loadedVersionID, buffer);
                // For files at loadedVersionID 53 or lower, each child of the skeleton's region
                // gets a local angle equal to its global angle minus the region's.
                if (loadedVersionID <= 53) {
                    SceneNode head = skeleton.getRegion();
                    for (int i4 = head.getChildren().size() - 1; i4 >= 0; --i4) {
                        SceneNode child = head.getChildren().get(i4);
                        child.setLocalAngle(child.getGlobalAngle() - head.getGlobalAngle());
                    }
                }
                this.figures.add(skeleton);
                this.figureCopies.add(new Stickfigure(skeleton));
                this.frameDuration += skeleton.countLines(true);
                continue;
            } else if (type == 1) { // MovieClip
                int instanceID = buffer.readInt();
                MovieClip instance = new MovieClip(context.getMovieclipData(instanceID), this);
                instance.read(versionID, loadedVersionID, buffer);
                this.figures.add(instance);
                MovieClip instanceCopy = new MovieClip(instance, this);
                instanceCopy.setLineIndex(true);
                this.figureCopies.add(instanceCopy);
                this.frameDuration += instance.countLines(true);
                continue;
            } else if (type == 3) { // StateNode
                int fileID = buffer.readInt();
                StateNode image = new StateNode();
                image.setNodeSet((NodeSet)context.getLibrarySprite(fileID));
                image.readFrom(versionID, loadedVersionID, buffer);
                this.figures.add(image);
                this.figureCopies.add(new StateNode(image));
                this.frameDuration += image.countLines(true);
                continue;
            } else if (type == 2) { // Sprite
                int fileID = buffer.readInt();
                Sprite image = new Sprite();
                image.setItem((Item)context.getLibrarySprite(fileID));
                image.readFrom(versionID, loadedVersionID, buffer);
                this.figures.add(image);
                this.figureCopies.add(new Sprite(image));
                this.frameDuration += image.countLines(true);
                continue;
            }
        }
        // Each attachment names a figure by position and a skeleton by id. The skeleton's region
        // is updated first, so the node returned by getGlyph has current global angles.
        if (versionID >= 174) {
            int attachmentCount;
            for (attachmentCount = buffer.readInt(); attachmentCount > 0; --attachmentCount) {
                int figureIndex = buffer.readInt();
                int skeletonID = buffer.readInt();
                int nodeIndex = buffer.readInt();
                Element newFigure = this.figures.get(figureIndex);
                Stickfigure newSkeleton = null;
                for (int i1 = this.figures.size() - 1; i1 >= 0; --i1) {
                    if (skeletonID == this.figures.get(i1).getId()) {
                        newSkeleton = (Stickfigure)this.figures.get(i1);
                        break;
                    }
                }
                newSkeleton.getRegion().update();
                newSkeleton.getRegion().updateDirtyNodes();
                SceneNode currentNode = newSkeleton.getGlyph(nodeIndex);
                // The offset is the figure's angle minus the node's, wrapped to about -180..180; a
                // MovieClip uses its region's global angle, other figures getRotation. Example:
                // figure 10, node 200: (10 - 200 + 180) % 360 - 180 = -190, which is below -180,
                // so adding 360 gives 170. At loadedVersionID 53 or later the stored value
                // replaces this one.
                float transformAngle = ((newFigure instanceof MovieClip ? newFigure.getRegion().getGlobalAngle() : newFigure.getRotation()) - currentNode.getGlobalAngle() + 180.0f) % 360.0f - 180.0f;
                if (transformAngle < -180.0f) {
                    transformAngle += 360.0f;
                }
                if (loadedVersionID >= 53) {
                    transformAngle =  buffer.readFloat();
                }
                newFigure.setOffset(transformAngle);
                // The figure is bound to the node, and bindFigureParent binds its copy to the
                // matching node of the copy skeleton.
                newFigure.applyStyle(currentNode, true);
                this.bindFigureParent(newFigure, currentNode);
            }
        }
        if (versionID >= 150) {
            propsSize = buffer.readInt();
            for (int i2 = 0; i2 < propsSize; ++i2) {
                // From version 176, -1 is passed in place of an id; older props each take the next
                // GameContext.nextPropId.
                prop = new TextfieldBox(true, this.scene.getFontRegistry());
                if (versionID >= 176) {
                    prop.readFrom(versionID, loadedVersionID, buffer, -1);
                } else {
                    prop.readFrom(versionID, loadedVersionID, buffer, GameContext.nextPropId);
                    GameContext.nextPropId++;
                }
                this.props.add(prop);
            }
        }
        // In the order of writeFrame's end: the camera, then (from minor version 112) the camera locks.
        this.frameProperties.readFrom(versionID, loadedVersionID, buffer);
        for (int count = loadedVersionID >= 112 ? buffer.readInt() : 0; count > 0; count--) {
            this.cameraLocks.add(CameraLock.read(versionID, loadedVersionID, buffer));
        }
    }

    /**
     * Reads an older compact layout from a ByteBuffer: the tween flag, the image-background flag
     * from version 140, the background color, and a list of Stickfigures only. Each Stickfigure is
     * a library id then the figure data, with no type tag. Props follow from version 150, each
     * given a fresh id from GameContext.nextPropId. Fields outside this layout keep their current
     * values.
     */
    public void readFrameBuffer(int version, GameContext paletteDocument, ByteBuffer buffer) {
        int propsSize;
        TextfieldBox prop;
        this.isTweened = buffer.get() == 0 ? false : true;
        this.isUsingImageBackground = version < 140 || buffer.get() != 0;
        int bg = buffer.getInt();
        this.backgroundColor.set((float)(bg & 255) / 255.0f, (float)(bg >> 8 & 255) / 255.0f, (float)(bg >> 16 & 255) / 255.0f, 1.0f);
        int figureIDsSize = buffer.getInt();
        for (int i2 = 0; i2 < figureIDsSize; ++i2) {
            int instanceID = buffer.getInt();
            Stickfigure skeleton = new Stickfigure(paletteDocument.getStickfigureData(instanceID));
            skeleton.readFromBuffer(version, buffer);
            this.figures.add(skeleton);
            this.figureCopies.add(new Stickfigure(skeleton));
            this.frameDuration += skeleton.countLines(true);
        }
        if (version >= 150) {
            propsSize = buffer.getInt();
            for (int i1 = 0; i1 < propsSize; ++i1) {
                prop = new TextfieldBox(this.scene.getFontRegistry());
                prop.readFromBuffer(version, buffer, GameContext.nextPropId);
                GameContext.nextPropId++;
                this.props.add(prop);
            }
        }
    }

    public float getDelaySeconds() {
        return this.delaySeconds;
    }

    @Override
    public int getSlowMotionTweenedFrames() {
        return this.slowMotionTweenedFrames;
    }

    @Override
    public boolean isUsingSlowMotionTweenedFrames() {
        return this.isUsingSlowMotionTweenedFrames;
    }

    public void setRepeating(boolean isRepeating) {
        this.isRepeating = isRepeating;
    }

    public boolean isWillStopSounds() {
        return this.willStopSounds;
    }

    /**
     * Swaps positions in both lists so the pairing holds; frameDuration does not change.
     */
    @Override
    public void swapFigures(int index1, int index2) {
        Element figure1 = this.figures.set(index1, this.figures.get(index2));
        this.figures.set(index2, figure1);
        Element figureCopy1 = this.figureCopies.set(index1, this.figureCopies.get(index2));
        this.figureCopies.set(index2, figureCopy1);
    }

    public void setDelayed(boolean isDelayed) {
        this.isDelayed = isDelayed;
        this.refreshFigureLinks(false, true);
    }

    public boolean isExpandedGradient() {
        return this.isExpandedGradient;
    }

    public void setExpandedGradient(boolean isExpandedGradient) {
        this.isExpandedGradient = isExpandedGradient;
    }

    public int getRepeatGoBackFrames() {
        return this.repeatGoBackFrames;
    }

    public void setWillStopSounds(boolean willStopSounds) {
        this.willStopSounds = willStopSounds;
    }

    public short getCameraInterpolationID() {
        return this.cameraMoveDuringDelayInterpolationID;
    }

    /**
     * Sorts the given list by each element's position in this frame's figures. Elements that are
     * not in the frame get -1 and sort first. Each comparison runs two indexOf scans over figures.
     */
    @Override
    public void sortFigures(ArrayList<Element> figures) {
        Collections.sort(figures, new Comparator<Element>(){
            @Override
            public int compare(Element element1, Element element2) {
                int figureIDIndex1 = Frame.figuresOf(Frame.this).indexOf(element1);
                int figureIDIndex2 = Frame.figuresOf(Frame.this).indexOf(element2);
                if (figureIDIndex1 < figureIDIndex2) {
                    return -1;
                }
                if (figureIDIndex1 > figureIDIndex2) {
                    return 1;
                }
                return 0;
            }
        });
    }

    /**
     * Clamps to 0.01..1 and rounds to two decimals: 0.456 becomes 0.46, 1.5 becomes 1 and 0
     * becomes 0.01.
     */
    @Override
    public void setSoundVolume(float volume) {
        this.soundVolume = volume;
        if (volume > 1f) {
            this.soundVolume = 1f;
        } else if (volume < 0.01f) {
            this.soundVolume = 0.01f;
        }
        this.soundVolume = Math.round(this.soundVolume * 100.0f) / 100f;
    }

    @Override
    public float getSoundVolume() {
        return this.soundVolume;
    }

    /**
     * Clamps to -1..1 and rounds to one decimal: 0.37 becomes 0.4 and -3 becomes -1.
     */
    @Override
    public void setSoundPan(float pan) {
        this.soundPan = pan;
        if (pan > 1f) {
            this.soundPan = 1f;
        } else if (pan < -1f) {
            this.soundPan = -1f;
        }
        this.soundPan = Math.round(this.soundPan * 10.0f) / 10f;
    }

    @Override
    public float getSoundPan() {
        return this.soundPan;
    }

    /**
     * Clamps to 0.5..2 and rounds to two decimals: 3 becomes 2 and 0.123 becomes 0.5.
     */
    @Override
    public void setSoundPitch(float pitch) {
        this.soundPitch = pitch;
        if (pitch > 2f) {
            this.soundPitch = 2f;
        } else if (pitch < 0.5f) {
            this.soundPitch = 0.5f;
        }
        this.soundPitch = Math.round(this.soundPitch * 100.0f) / 100f;
    }

    @Override
    public float getSoundPitch() {
        return this.soundPitch;
    }

    /**
     * Raw-typed accessor used by sortFigures' comparator.
     */
    static ArrayList figuresOf(Frame frame) {
        return frame.figures;
    }

    /**
     * Flushes the copy with the figure's id, searching from the end. It does nothing when no copy
     * has that id.
     */
    @Override
    public void resetFigureCopy(Element figure) {
        int figureID = figure.getId();
        int i2 = this.figureCopies.size() - 1;
        while (i2 >= 0) {
            Element copy = this.figureCopies.get(i2);
            if (copy.getId() == figureID) {
                copy.flush();
                return;
            }
            --i2;
        }
    }

    public boolean isCameraMovingDuringDelay() {
        return this.cameraIsMovingDuringDelay;
    }

    public boolean isCameraMoveDuringDelayEaseIn() {
        return this.cameraMoveDuringDelayEaseIn;
    }

    public boolean isCameraMoveDuringDelayEaseOut() {
        return this.cameraMoveDuringDelayEaseOut;
    }

    public Interpolation getCameraInterpolation() {
        return this.cameraInterpolation;
    }

    public int getRepeatLoops() {
        return this.repeatLoops;
    }

    /**
     * Puts each collected clip back on the frame index stored by collectPendingFigures, sets its
     * copy to match, and empties the shared list. The stored positions refer to the frame that
     * collected them, so this must be called on that frame with its figures unchanged. Stepping by
     * two reads (position, frame) pairs, and the max - 1 bound skips an unpaired last entry.
     */
    public void restorePendingFrames() {
        int max = pendingPairs.size();
        for (int i = 0; i < max - 1; i += 2) {
            int figureIndex = pendingPairs.get(i);
            int oldFrameIndex = pendingPairs.get(i + 1);
            MovieClip fig = (MovieClip)this.figures.get(figureIndex);
            fig.setFrameClamped(oldFrameIndex);
            ((MovieClip)this.figureCopies.get(figureIndex)).setFrameClamped(fig.getCurrentFrameIndex());
        }
        pendingPairs.clear();
    }

    public void setRepeatGoBackFrames(int repeatGoBackFrames) {
        this.repeatGoBackFrames = repeatGoBackFrames;
    }

    public void setRepeatLoops(int repeatLoops) {
        this.repeatLoops = repeatLoops;
    }

    /**
     * Clamps to 1..9999: 0 becomes 1 and 12000 becomes 9999.
     */
    public void setSlowMotionTweenedFrames(int slowMotionTweenedFrames) {
        this.slowMotionTweenedFrames = slowMotionTweenedFrames;
        if (slowMotionTweenedFrames < 1) {
            this.slowMotionTweenedFrames = 1;
        } else if (slowMotionTweenedFrames > 9999) {
            this.slowMotionTweenedFrames = 9999;
        }
    }

    public void setUseTweenPropertiesDuringRepeating(boolean useTweenPropertiesDuringRepeating) {
        this.useTweenPropertiesDuringRepeating = useTweenPropertiesDuringRepeating;
    }

    /**
     * Same as refreshFigureLinksFull with propagate false, so the next frame is not relinked.
     */
    public void refreshFigureLinks(boolean relink, boolean syncFrames) {
        this.refreshFigureLinksFull(relink, syncFrames, false);
    }

    /**
     * Moves each collected clip one frame forward with stepFrame and copies its new frame index to
     * the clip's copy.
     */
    public void advancePendingFigures() {
        int max = pendingPairs.size();
        for (int i = 0; i < max - 1; i += 2) {
            int figureIndex = pendingPairs.get(i);
            MovieClip fig = (MovieClip)this.figures.get(figureIndex);
            fig.stepFrame();
            MovieClip copy = (MovieClip)this.figureCopies.get(figureIndex);
            copy.setFrameClamped(fig.getCurrentFrameIndex());
        }
    }

    /**
     * Sets each collected clip from its stored start frame, advanced by elapsedTime / frameTime
     * rounded to the nearest whole number. Because the start comes from the list, repeated calls
     * do not accumulate. Example: 0.25 s elapsed at 0.04 s a frame gives round(6.25) = 6 steps;
     * wrap and direction are passed on to updateFrame.
     */
    public void stepPendingFigures(double elapsedTime, double frameTime, boolean wrap, int direction) {
        int frameSteps = (int)Math.round(elapsedTime / frameTime);
        int max = pendingPairs.size();
        for (int i = 0; i < max - 1; i += 2) {
            int figureIndex = pendingPairs.get(i);
            int startFrame = pendingPairs.get(i + 1);
            ((MovieClip)this.figures.get(figureIndex)).updateFrame(startFrame, frameSteps, wrap, direction);
        }
    }

    /**
     * Clears the shared pendingPairs and records each clip whose playmode is not 0 and for which
     * canPlayDuringDelay is true, as its position and current frame index. Scanning from the back
     * stores the pairs in descending position. Returns whether any clip was recorded, and must run
     * before the step, advance, getPendingIds and restore calls.
     */
    public boolean collectPendingFigures() {
        pendingPairs.clear();
        boolean collected = false;
        for (int i = this.figures.size() - 1; i >= 0; --i) {
            if (!(this.figures.get(i) instanceof MovieClip)) continue;
            MovieClip fig = (MovieClip)this.figures.get(i);
            if (fig.getPlaymode() == 0 || !fig.canPlayDuringDelay()) continue;
            pendingPairs.add(i);
            pendingPairs.add(fig.getCurrentFrameIndex());
            collected = true;
        }
        return collected;
    }

    /**
     * Syncs the last clip with that id. syncClipWithCopy then calls the next frame's
     * refreshFigureById, so the refresh runs down the chain until a frame lacks the clip, has
     * linksDisabled set, or is the last.
     */
    private void refreshFigureById(int figureID) {
        for (int fig = this.figures.size() - 1; fig >= 0; --fig) {
            if (!(this.figures.get(fig) instanceof MovieClip)) continue;
            MovieClip depTarget = (MovieClip)this.figures.get(fig);
            if (depTarget.getId() != figureID) continue;
            this.syncClipWithCopy(depTarget, (MovieClip)this.figureCopies.get(fig));
            return;
        }
    }

    /**
     * Starts the same-id refresh at the next frame, unless links are disabled here or there is no
     * next frame.
     */
    public void refreshNextFrameFigure(int figureID) {
        if (!this.linksDisabled && this.nextFrame != null) {
            this.nextFrame.refreshFigureById(figureID);
        }
    }

    /**
     * Reused result list of getPendingIds; each call overwrites it.
     */
    private static ArrayList<Integer> orderedIds = new ArrayList<>();

    /**
     * Returns (position, current frame index) pairs for the collected clips, reflecting any
     * stepping since they were collected. The list is static and refilled on each call, so callers
     * must copy it to keep it.
     */
    public ArrayList<Integer> getPendingIds() {
        orderedIds.clear();
        int i = 0;
        int max = pendingPairs.size();
        Integer storedIndex;
        while (i < max) {
            storedIndex = pendingPairs.get(i);
            i += 2;
            MovieClip figure = (MovieClip)this.figures.get(storedIndex);
            Integer newIndex = figure.getCurrentFrameIndex();
            orderedIds.add(storedIndex);
            orderedIds.add(newIndex);
        }
        return orderedIds;
    }

    /**
     * relink re-links every playing clip to its predecessor. propagate then relinks the next
     * frame, and only that one, since refreshFigureLinks does not propagate further. syncFrames
     * lays out each playing clip and sets its copy to the same frame index, which in turn
     * refreshes the same-id clips of the following frames.
     */
    public void refreshFigureLinksFull(boolean relink, boolean syncFrames, boolean propagate) {
        if (relink) {
            for (int i1 = this.figures.size() - 1; i1 >= 0; --i1) {
                if (!(this.figures.get(i1) instanceof MovieClip)) continue;
                MovieClip clip = (MovieClip)this.figures.get(i1);
                if (clip.getPlaymode() == 0) continue;
                this.relinkFigure(clip);
            }
        }
        if (propagate && this.nextFrame != null && !this.linksDisabled) {
            this.nextFrame.refreshFigureLinks(true, syncFrames);
        }
        if (syncFrames) {
            for (int i2 = this.figures.size() - 1; i2 >= 0; --i2) {
                if (!(this.figures.get(i2) instanceof MovieClip)) continue;
                MovieClip fig = (MovieClip)this.figures.get(i2);
                if (fig.getPlaymode() == 0) continue;
                this.syncClipWithCopy(fig, (MovieClip)this.figureCopies.get(i2));
            }
        }
    }

    /**
     * Clamps to 0..30 seconds and rounds to hundredths: 45 becomes 30 and 1.234 becomes 1.23.
     * Playing clips are re-synced only while the frame is delayed.
     */
    public void setDelaySeconds(float delaySeconds) {
        this.delaySeconds = delaySeconds;
        if (delaySeconds < 0f) {
            this.delaySeconds = 0f;
        } else if (delaySeconds > 30f) {
            this.delaySeconds = 30f;
        }
        this.delaySeconds = Math.round(this.delaySeconds * 100.0f) / 100f;
        if (this.isDelayed) {
            this.refreshFigureLinks(false, true);
        }
    }

    public void setUsingSlowMotion(boolean isUsingSlowMotion) {
        this.isUsingSlowMotionTweenedFrames = isUsingSlowMotion;
    }

    public void setCameraIsMovingDuringDelay(boolean isMovingCamera) {
        this.cameraIsMovingDuringDelay = isMovingCamera;
    }

    public boolean isUseTweenPropertiesDuringRepeating() {
        return this.useTweenPropertiesDuringRepeating;
    }

    /**
     * Stores the three values and rebuilds cameraInterpolation. When neither ease flag is set,
     * chooseStyle receives -1 in place of the id, but the stored id is kept as given.
     */
    public void setCameraMoveDuringDelay(boolean cameraMoveDuringDelayEaseIn, boolean cameraMoveDuringDelayEaseOut, short cameraMoveDuringDelayInterpolationID) {
        this.cameraMoveDuringDelayEaseIn = cameraMoveDuringDelayEaseIn;
        this.cameraMoveDuringDelayEaseOut = cameraMoveDuringDelayEaseOut;
        this.cameraMoveDuringDelayInterpolationID = cameraMoveDuringDelayInterpolationID;
        this.cameraInterpolation = TileInfo.chooseStyle(!cameraMoveDuringDelayEaseIn && !cameraMoveDuringDelayEaseOut ? (short)-1 : cameraMoveDuringDelayInterpolationID, cameraMoveDuringDelayEaseIn, cameraMoveDuringDelayEaseOut);
    }

    public void setUsingGradient(boolean isUsingGradient) {
        this.isUsingGradient = isUsingGradient;
    }

    public Frame getNextFrame() {
        return this.nextFrame;
    }

    public boolean hasAutoCameraInstance() {
        return this.autoCamera != null;
    }

    public TileInfo getAutoCamera() {
        return this.autoCamera;
    }

    public boolean hasAutoCameraTween() {
        return this.autoCameraTween != null;
    }

    public TileInfo getAutoCameraTween() {
        return this.autoCameraTween;
    }

    /**
     * Creates the auto-camera spanning this frame and nextFrame, and registers it as
     * autoCameraTween on the TileInfo's second frame. Throws when one already exists, so
     * deleteAutoCamera must be called first.
     */
    public void addAutoCamera(Board board, Frame nextFrame, boolean shakeOnly, boolean directEase, short duration) {
        if (this.autoCamera != null) {
            throw new IllegalStateException("Can't add an auto-camera to a frame that already has one, must be removed first.");
        }
        this.autoCamera = new TileInfo(board, this, nextFrame, shakeOnly, directEase, duration);
        this.autoCamera.getSecond().setAutoCameraTween(this.autoCamera);
    }

    /**
     * Returns the live list of locks.
     */
    public ArrayList<CameraLock> getCameraLocks() {
        return this.cameraLocks;
    }

    /** The lock of the element of that id to the camera, or null. */
    public CameraLock getCameraLock(int id) {
        for (CameraLock lock : this.cameraLocks) {
            if (lock.id == id) return lock;
        }
        return null;
    }

    /** Puts the elements locked to the camera where they were in its view, after it moved, zoomed or turned. */
    public void placeLockedElements() {
        for (CameraLock lock : this.cameraLocks) {
            Element figure = this.getFigureById(lock.id);
            // A lock whose figure id is no longer in the frame is skipped but kept in the list.
            if (figure != null) lock.place(figure, this.frameProperties);
        }
    }

    public Camera getFrameProperties() {
        return this.frameProperties;
    }

    /**
     * Blends position, zoom, blur and shake linearly by t toward otherFrame's camera. Blend mode,
     * layer mode, focus target and tracking mode are taken unchanged from this frame. The result
     * is the shared static tweenScratch, which the next call on any frame overwrites. Blur is
     * truncated to an int: 0 to 5 at t = 0.5 gives 2.
     */
    public Camera getTweenedProperties(float t, Frame otherFrame) {
        Camera otherProperties = otherFrame.getFrameProperties();
        tweenScratch.setX(this.frameProperties.getX() + (otherProperties.getX() - this.frameProperties.getX()) * t);
        tweenScratch.setY(this.frameProperties.getY() + (otherProperties.getY() - this.frameProperties.getY()) * t);
        tweenScratch.setZoom(this.frameProperties.getZoom() + (otherProperties.getZoom() - this.frameProperties.getZoom()) * t);
        tweenScratch.setBlendMode(this.frameProperties.getBlendMode());
        tweenScratch.setLayerMode(this.frameProperties.getLayerMode());
        tweenScratch.setFocusTarget(this.frameProperties.getFocusTarget());
        tweenScratch.setTrackingMode(this.frameProperties.getTrackingMode());
        tweenScratch.setBlurAmount((int)(this.frameProperties.getBlurAmount() + (otherProperties.getBlurAmount() - this.frameProperties.getBlurAmount()) * t));
        tweenScratch.setShakeX(this.frameProperties.getShakeX() + (otherProperties.getShakeX() - this.frameProperties.getShakeX()) * t);
        tweenScratch.setShakeY(this.frameProperties.getShakeY() + (otherProperties.getShakeY() - this.frameProperties.getShakeY()) * t);
        // Rotate along the shortest way around the circle
        float startRotation = this.frameProperties.getRotation();
        // Example: from 350 to 10 gives (10 - 350 + 180) % 360 - 180 = -340, which is below -180,
        // so adding 360 gives 20. The camera then turns +20 degrees rather than -340.
        float rotationDelta = (otherProperties.getRotation() - startRotation + 180.0f) % 360.0f - 180.0f;
        float shortestDelta = rotationDelta < -180.0f ? rotationDelta + 360.0f : rotationDelta;
        tweenScratch.setRotation(this.frameProperties.getRotation() + shortestDelta * t);
        return tweenScratch;
    }

    /**
     * Registers both the owned auto-camera and the one this frame is the second frame of, when
     * present.
     */
    public void updateAutoCameras() {
        if (this.autoCamera != null) {
            this.autoCamera.register();
        }
        if (this.autoCameraTween != null) {
            this.autoCameraTween.register();
        }
    }

    /**
     * Clears the back-reference in the second frame before disposing, then drops the reference.
     * Throws when the frame has no auto-camera.
     */
    public void deleteAutoCamera() {
        if (this.autoCamera == null) {
            throw new IllegalStateException("Can't delete an auto-camera from a frame that doesn't have one.");
        }
        this.autoCamera.getSecond().clearAutoCameraTween();
        this.autoCamera.dispose();
        this.autoCamera = null;
    }

    private void setAutoCameraTween(TileInfo autoCamera) {
        this.autoCameraTween = autoCamera;
    }

    private void clearAutoCameraTween() {
        this.autoCameraTween = null;
    }

    public ArrayList<TextfieldBox> getProps() {
        return this.props;
    }

    /**
     * Returns the same live list as getProps.
     */
    public ArrayList<TextfieldBox> getTextfields() {
        return this.getProps();
    }

    /**
     * The project the frame belongs to.
     */
    public GameContext getOwner() {
        return this.scene;
    }

    /*
     * The icons of the frames strip (TimelineStrip): the mark for a camera that follows a figure,
     * the badge for a sound (active while audible), the flag for an auto-camera and the corner
     * mark for a delay.
     */

    public boolean isPrimary() {
        return this.frameProperties.getFocusTarget() >= 0;
    }

    public boolean hasBadge() {
        return this.soundLibraryID >= 0;
    }

    public boolean isBadgeActive() {
        return this.soundVolume > 0f;
    }

    public boolean isFlagged() {
        return this.hasAutoCameraInstance();
    }

    public boolean hasCornerMark() {
        return this.isDelayed;
    }

    /**
     * Copies the frame-level settings into properties, with colors copied by value, for a later
     * applyProperties. Figures, props, the camera, the locks and the derived cameraInterpolation
     * are not included.
     */
    @Override
    public void storeProperties(FrameDataProperties properties) {
        properties.backgroundColor.set(this.backgroundColor);
        properties.gradientColor.set(this.gradientColor);
        properties.isTweened = this.isTweened;
        properties.isUsingImageBackground = this.isUsingImageBackground;
        properties.isUsingGradient = this.isUsingGradient;
        properties.isExpandedGradient = this.isExpandedGradient;
        properties.willStopSounds = this.willStopSounds;
        properties.isDelayed = this.isDelayed;
        properties.cameraIsMovingDuringDelay = this.cameraIsMovingDuringDelay;
        properties.cameraMoveDuringDelayEaseIn = this.cameraMoveDuringDelayEaseIn;
        properties.cameraMoveDuringDelayEaseOut = this.cameraMoveDuringDelayEaseOut;
        properties.cameraMoveDuringDelayInterpolationID = this.cameraMoveDuringDelayInterpolationID;
        properties.delaySeconds = this.delaySeconds;
        properties.isUsingSlowMotionTweenedFrames = this.isUsingSlowMotionTweenedFrames;
        properties.slowMotionTweenedFrames = this.slowMotionTweenedFrames;
        properties.isRepeating = this.isRepeating;
        properties.repeatGoBackFrames = this.repeatGoBackFrames;
        properties.repeatLoops = this.repeatLoops;
        properties.useTweenPropertiesDuringRepeating = this.useTweenPropertiesDuringRepeating;
        properties.soundLibraryID = this.soundLibraryID;
        properties.soundVolume = this.soundVolume;
        properties.soundPan = this.soundPan;
        properties.soundPitch = this.soundPitch;
    }

    /**
     * Restores those settings and rebuilds cameraInterpolation from the restored ease flags and
     * id. Values are taken as given, without the setters' clamping, and no clip re-sync is
     * triggered.
     */
    @Override
    public void applyProperties(FrameDataProperties properties) {
        this.backgroundColor.set(properties.backgroundColor);
        this.gradientColor.set(properties.gradientColor);
        this.isTweened = properties.isTweened;
        this.isUsingImageBackground = properties.isUsingImageBackground;
        this.isUsingGradient = properties.isUsingGradient;
        this.isExpandedGradient = properties.isExpandedGradient;
        this.willStopSounds = properties.willStopSounds;
        this.isDelayed = properties.isDelayed;
        this.cameraIsMovingDuringDelay = properties.cameraIsMovingDuringDelay;
        this.cameraMoveDuringDelayEaseIn = properties.cameraMoveDuringDelayEaseIn;
        this.cameraMoveDuringDelayEaseOut = properties.cameraMoveDuringDelayEaseOut;
        this.cameraMoveDuringDelayInterpolationID = properties.cameraMoveDuringDelayInterpolationID;
        this.cameraInterpolation = TileInfo.chooseStyle(this.cameraMoveDuringDelayInterpolationID, this.cameraMoveDuringDelayEaseIn, this.cameraMoveDuringDelayEaseOut);
        this.delaySeconds = properties.delaySeconds;
        this.isUsingSlowMotionTweenedFrames = properties.isUsingSlowMotionTweenedFrames;
        this.slowMotionTweenedFrames = properties.slowMotionTweenedFrames;
        this.isRepeating = properties.isRepeating;
        this.repeatGoBackFrames = properties.repeatGoBackFrames;
        this.repeatLoops = properties.repeatLoops;
        this.useTweenPropertiesDuringRepeating = properties.useTweenPropertiesDuringRepeating;
        this.soundLibraryID = properties.soundLibraryID;
        this.soundVolume = properties.soundVolume;
        this.soundPan = properties.soundPan;
        this.soundPitch = properties.soundPitch;
    }

    /**
     * Mirrors an edit onto the copy with that figure id: its node nodeID gets
     * updateTransform(false). Only the last matching copy is touched, and nothing happens when
     * none matches.
     */
    @Override
    public void updateTransformAt(int figureID, int nodeID) {
        for (int i1 = this.figureCopies.size() - 1; i1 >= 0; --i1) {
            Element figureCopy = this.figureCopies.get(i1);
            if (figureCopy.getId() == figureID) {
                ((SceneNode)figureCopy.getGlyph(nodeID)).updateTransform(false);
                break;
            }
        }
    }

    /**
     * Finds the copy whose id equals the cell's document id, and copies the cell's state into that
     * copy's node of the same index.
     */
    @Override
    public void copyFigureProperties(SceneNode destinationCell) {
        int destinationFigureID = destinationCell.getDocument().getId();
        int destinationFigureIndex = destinationCell.getIndex();
        for (int i1 = this.figureCopies.size() - 1; i1 >= 0; --i1) {
            Element sourceFigureCopy = this.figureCopies.get(i1);
            if (sourceFigureCopy.getId() == destinationFigureID) {
                ((SceneNode)sourceFigureCopy.getGlyph(destinationFigureIndex)).copyFrom(destinationCell);
                break;
            }
        }
    }

    /**
     * Binds the figure's copy to the node of the target skeleton's copy, found by the id of the
     * cell's document, so copies stay attached to copies. Returns after the first binding, and
     * changes nothing when either copy is missing.
     */
    @Override
    public void bindFigureParent(Element figure, SceneNode targetCell) {
        int figureID = figure.getId();
        for (int copyIndex = this.figureCopies.size() - 1; copyIndex >= 0; --copyIndex) {
            Element figureCopy = this.figureCopies.get(copyIndex);
            if (figureCopy.getId() != figureID) continue;
            int skeletonID = targetCell.getDocument().getId();
            for (int i2 = this.figureCopies.size() - 1; i2 >= 0; --i2) {
                Element otherCopy = this.figureCopies.get(i2);
                if (otherCopy instanceof Stickfigure) {
                    Stickfigure skeleton = (Stickfigure)otherCopy;
                    if (skeleton.getId() == skeletonID) {
                        figureCopy.usesStyle(skeleton.getGlyph(targetCell.getIndex()));
                        return;
                    }
                }
            }
        }
    }

    /**
     * Lays the clip out with the scene's layer index, span and wrap setting, then sets the copy to
     * the clip's frame index. Finally it passes the refresh to the next frame's same-id clip,
     * unless links are disabled here.
     */
    public void syncClipWithCopy(MovieClip firstClip, MovieClip secondClip) {
        firstClip.applyLayout(this.scene.getLayerIndex(), this.scene.span, this.scene.isWrappable(this.scene.items.size()));
        secondClip.setFrameClamped(firstClip.getCurrentFrameIndex());
        if (!this.linksDisabled && this.nextFrame != null) {
            this.nextFrame.refreshFigureById(firstClip.getId());
        }
    }

    /**
     * Calls refreshTree(false) on node nodeID of the last copy with that figure id.
     */
    @Override
    public void clearPointFixed(int figureID, int nodeID) {
        for (int i1 = this.figureCopies.size() - 1; i1 >= 0; --i1) {
            Element figureCopy = this.figureCopies.get(i1);
            if (figureCopy.getId() == figureID) {
                ((SceneNode)figureCopy.getGlyph(nodeID)).refreshTree(false);
                break;
            }
        }
    }

    /**
     * Applies the fixed flag to the copy only, found by the figure's id; the figure itself is not
     * changed here.
     */
    @Override
    public void setFigureFixed(Element figure, boolean isFixed) {
        int figureID = figure.getId();
        for (int i1 = this.figureCopies.size() - 1; i1 >= 0; --i1) {
            Element figureCopy = this.figureCopies.get(i1);
            if (figureCopy.getId() == figureID) {
                figureCopy.setFixed(isFixed);
                break;
            }
        }
    }

    /**
     * Applies the bold flag to the copy only, found by the figure's id.
     */
    @Override
    public void setFigureBold(Element figure, boolean isBold) {
        int figureID = figure.getId();
        for (int i1 = this.figureCopies.size() - 1; i1 >= 0; --i1) {
            Element figureCopy = this.figureCopies.get(i1);
            if (figureCopy.getId() == figureID) {
                figureCopy.setBold(isBold);
                break;
            }
        }
    }

    /**
     * Appends ids in figure order and does not clear the caller's list first.
     */
    @Override
    public void collectFigureIds(ArrayList<Integer> figureIDs) {
        int figureCount = this.figures.size();
        for (int i1 = 0; i1 < figureCount; ++i1) {
            figureIDs.add(this.figures.get(i1).getId());
        }
    }

    @Override
    public int getSoundLibraryID() {
        return this.soundLibraryID;
    }

    @Override
    public void setSoundLibraryID(int soundLibraryID) {
        this.soundLibraryID = soundLibraryID;
    }

    /**
     * Writes blended poses into the copies. figureIds[i] is a figure position here, and
     * targetIds[i] is a position in targetFrame or -1 when there is none. With no target and no
     * content the copy is invalidated; otherwise it is interpolated by t from the figure toward
     * the target (null for -1) and applied. Both lists must have the same length.
     */
    public void applyFigureStates(ArrayList<Integer> figureIds, ArrayList<Integer> targetIds, Frame targetFrame, float t) {
        int pairCount = figureIds.size();
        for (int i1 = 0; i1 < pairCount; ++i1) {
            int figureIndex = figureIds.get(i1);
            int targetIndex = targetIds.get(i1);
            Element originFigure = this.figures.get(figureIndex);
            Element originFigureCopy = this.figureCopies.get(figureIndex);
            Element targetFigure = (targetIndex >= 0 ? targetFrame.getFigures().get(targetIndex) : null);
            if (targetIndex == -1 && !originFigure.hasContent()) {
                originFigureCopy.invalidate();
                continue;
            }
            originFigureCopy.interpolate(t, originFigure, targetFigure);
            originFigureCopy.apply();
        }
    }

    /**
     * targetIndices is indexed by prop position and needs an entry for each prop. -1 applies the
     * prop's own state; any other value blends by t toward that prop of targetFrame.
     */
    public void applyPropStates(int[] targetIndices, Frame targetFrame, float t) {
        for (int i1 = this.props.size() - 1; i1 >= 0; --i1) {
            TextfieldBox prop = this.props.get(i1);
            int targetIndex = targetIndices[i1];
            if (targetIndex == -1) {
                prop.applyState(prop);
            } else {
                prop.blend(t, prop, targetFrame.getProps().get(targetIndex));
            }
        }
    }

    /**
     * For each enabled copy, sets wrap only when its target is enabled and styled to the same
     * document id and node index. Example: both on skeleton 4, node 2, gives true; a target on
     * node 3, or one that is disabled or missing, gives false, because the target values differ or
     * stay -1.
     */
    public void syncFigureLinks(ArrayList<Integer> indexBuffer, ArrayList<Integer> targetIndexBuffer, Frame targetFrame) {
        int pairCount = indexBuffer.size();
        for (int i2 = 0; i2 < pairCount; ++i2) {
            int matchIndex = indexBuffer.get(i2);
            int linkID = targetIndexBuffer.get(i2);
            Element targetFigureCopy = this.figureCopies.get(matchIndex);
            Element targetFigure = linkID >= 0 ? targetFrame.getFigures().get(linkID) : null;
            if (!targetFigureCopy.isEnabled()) continue;
            int sourceID = targetFigureCopy.getStyle().getDocument().getId();
            int sourceIndex = targetFigureCopy.getStyle().getIndex();
            int targetID = -1;
            int targetIndex = -1;
            if (targetFigure != null && targetFigure.isEnabled()) {
                targetID = targetFigure.getStyle().getDocument().getId();
            }
            if (targetFigure != null && targetFigure.isEnabled()) {
                targetIndex = targetFigure.getStyle().getIndex();
            }
            targetFigureCopy.setWrap(sourceID == targetID && sourceIndex == targetIndex);
        }
    }

    /**
     * Tweening is off for a frame that is both delayed and moving the camera during the delay,
     * even when isTweened is set. Example: isTweened, isDelayed and cameraIsMovingDuringDelay all
     * true give false; with isDelayed false the result is true.
     */
    @Override
    public boolean isTweenEnabled() {
        return this.isTweened && (!this.cameraIsMovingDuringDelay || !this.isDelayed);
    }

}
