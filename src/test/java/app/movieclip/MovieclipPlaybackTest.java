/*
 * Builds a three-frame movieclip definition with threeFrameClip and checks how MovieClip instances
 * choose a definition frame. Instances continued over four linked project frames step through 0,
 * 1, 2 and wrap to 0. updateFrame's tween writes blended positions into a frame's figure copies.
 * setTweenLooping adds and removes an extra loop frame.
 */
package app.movieclip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.editor2.Frame;
import app.editor2.GameContext;
import app.editor2.Palette;
import app.scene.sprite.Item;
import app.scene.sprite.Sprite;

import org.junit.Test;

/**
 * A movieclip definition (MovieclipData) and its instances (MovieClip) on the frames of a project:
 * an instance continued over several frames plays the definition's frames one after the other.
 */
public class MovieclipPlaybackTest {
    /**
     * Positions come from float blends, so comparisons allow a small tolerance.
     */
    private static final float EPS = 1e-4f;

    /**
     * A definition with three frames; frame i holds one sprite (id 0) at x = 10 * i.
     */
    private static MovieclipData threeFrameClip() {
        MovieclipData walk = new MovieclipData();
        walk.setName("walk");
        Palette first = (Palette)walk.frames.get(0);
        Sprite sprite = new Sprite();
        sprite.setItem(new Item());
        first.insertFigureAt(sprite, -1, walk);
        for (int i = 1; i < 3; i++) {
            // Each later frame copies the first, sprite included, and only the copy's sprite is
            // moved, giving sprites at x 0, 10 and 20.
            Palette frame = new Palette(first, true);
            ((Sprite)frame.getFigures().get(0)).setPosition(10f * i, 0f);
            walk.frames.add(frame);
        }
        // Called once all three frames are in the definition.
        walk.finalizeFrames();
        return walk;
    }

    @Test
    public void anInstanceOverSeveralFramesPlaysItsClipsFrames() {
        GameContext project = new GameContext();
        project.newProject();
        project.paired = false;
        MovieclipData walk = threeFrameClip();
        project.addMovieclip(walk);
        Frame[] frames = new Frame[4];
        frames[0] = (Frame)project.frames.get(0);
        for (int i = 1; i < frames.length; i++) {
            frames[i] = new Frame(project);
            project.frames.add(frames[i]);
            // Each new frame is appended and linked after the previous one, forming a chain of
            // four.
            frames[i - 1].linkNext(frames[i]);
        }
        MovieClip[] clips = new MovieClip[frames.length];
        for (int i = 0; i < frames.length; i++) {
            clips[i] = new MovieClip(walk, frames[i], 2);
            // Only the first instance is inserted with -1; the later ones pass the first
            // instance's id, so they continue it. The chain position then picks the clip frame: 0,
            // 1, 2, then 3 wraps to 0.
            frames[i].insertFigureAt(clips[i], i == 0 ? -1 : clips[0].getId(), project);
        }

        assertEquals(0, clips[0].getCurrentFrameIndex());
        assertEquals(1, clips[1].getCurrentFrameIndex());
        assertEquals(2, clips[2].getCurrentFrameIndex());
        // the clip loops (playmode 2), so the fourth frame shows its first frame again
        assertEquals(0, clips[3].getCurrentFrameIndex());
        assertSame(clips[0], clips[2].getLinkedClip());
        // Clip frame 2 is the definition's third frame, whose sprite threeFrameClip placed at 10 *
        // 2 = 20.
        Palette shown = clips[2].getNodeStyle(clips[2].getCurrentFrameIndex());
        assertEquals(20f, shown.getFigures().get(0).getX(), EPS);
        // each frame's tween copy shows the same clip frame
        assertEquals(2, ((MovieClip)frames[2].getFigureCopies().get(0)).getCurrentFrameIndex());
    }

    @Test
    public void aTweenedStepBlendsTowardTheNextClipFrame() {
        MovieclipData walk = threeFrameClip();
        MovieClip clip = new MovieClip(walk, null, 2);

        // The blend is written into frame 0's figure copies: 5 lies halfway between frame 0's x of
        // 0 and frame 1's x of 10. The figures themselves stay at 0.
        clip.updateFrame(0, 1, true, 1);

        assertEquals(0, clip.getCurrentFrameIndex());
        Palette frame = (Palette)walk.getFrame(0);
        assertEquals(5f, frame.getFigureCopies().get(0).getX(), EPS);
        assertEquals(0f, frame.getFigures().get(0).getX(), EPS);

        clip.updateFrame(1, 4, false, 0);
        assertEquals(2, clip.getCurrentFrameIndex());
    }

    @Test
    public void aLoopingTweenAddsALoopFrameThatShowsTheFirstFrame() {
        MovieclipData walk = threeFrameClip();
        // The loop frame is appended as a fourth frame but not counted by getTotalFrames. Its
        // sprite is at x 0, the same as frame 0's, so a tween can run back to the start.
        walk.setTweenLooping(true);

        assertTrue(walk.hasLoopFrame());
        assertEquals(4, walk.frames.size());
        assertEquals(3, walk.getTotalFrames());
        assertEquals(0f, walk.getFrame(3).getFigures().get(0).getX(), EPS);
        MovieClip clip = new MovieClip(walk, null, 2);
        // Asking for index 3, the loop frame, reports the first frame as current.
        clip.setFrameClamped(3);
        assertEquals(0, clip.getCurrentFrameIndex());

        // Turning looping off removes the loop frame again, leaving the original three.
        walk.setTweenLooping(false);
        assertFalse(walk.hasLoopFrame());
        assertEquals(3, walk.frames.size());
    }
}
