/*
 * Holds a Frame's settings as plain fields for undo and redo. The no-argument constructor leaves
 * the defaults below, and the other constructor hands the struct to the frame's storeProperties,
 * which fills it.
 */
package org.pelmelix.sticknodes.data.useractions;

import app.editor2.NodeTimelineEditor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Disposable;

/** FrameDataProperties class - a struct holding the frame settings of a Frame (background, tweening,
 delay, repeat, camera-during-delay and sound) for undo and redo. Frame.storeProperties fills it and
 Frame.applyProperties reads it back.
 */
public class FrameDataProperties implements Disposable {
    /**
     * Each instance creates its own two Color objects here, so two structs never start out sharing
     * one.
     */
    public Color backgroundColor = new Color(1.0f, 1.0f, 1.0f, 1.0f);
    public Color gradientColor = new Color(0.5f, 0.5f, 0.5f, 1.0f);
    public boolean isTweened = true, isUsingImageBackground = true, isUsingGradient = false,
            isExpandedGradient = false, willStopSounds = false, isDelayed = false;
    public boolean cameraIsMovingDuringDelay = false, cameraMoveDuringDelayEaseIn = false,
            cameraMoveDuringDelayEaseOut = false;
    public short cameraMoveDuringDelayInterpolationID = -1;
    public float delaySeconds = 0.0f;
    public boolean isUsingSlowMotionTweenedFrames = false;
    public int slowMotionTweenedFrames = 1;
    public boolean isRepeating = false;
    public int repeatGoBackFrames = 1, repeatLoops = 1;
    public boolean useTweenPropertiesDuringRepeating = false;
    public int soundLibraryID = -1;
    public float soundVolume = 1.0f, soundPan = 0.0f, soundPitch = 1.0f;

    public FrameDataProperties() {
    }

    public FrameDataProperties(NodeTimelineEditor frame) {
        getProperties(frame);
    }

    /**
     * Fills this struct in place from frame, so one instance can be filled again instead of a new
     * one being made.
     */
    public void getProperties(NodeTimelineEditor frame) {
        frame.storeProperties(this);
    }

    /**
     * Both colors read as null after this, so a disposed struct is not to be applied again.
     */
    @Override
    public void dispose() {
        backgroundColor = null;
        gradientColor = null;
    }
}
