/*
 * Checks value rules on plain objects. A NodeStyle is copied from another NodeStyle, read from a
 * MovieClip and from a Sprite, and handed to a Sprite through setListener. A NodeSet's largest
 * image size is read before and after a node is removed, and a StateNode's scale is read after its
 * state changes. Each test builds its own objects, and the headless set-up is started once before
 * them.
 */
package app.editor2;

import static app.editor2.DocumentTestSupport.image;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.movieclip.MovieClip;
import app.movieclip.MovieclipData;
import app.scene.sprite.Item;
import app.scene.sprite.NodeSet;
import app.scene.sprite.Sprite;
import app.scene.sprite.StateNode;

import com.badlogic.gdx.graphics.Color;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Rules the document's jobs rest on: copying a filter preset, reading the filters of an element,
 * the largest size of a sprite group, and a sprite group keeping the user's scale.
 */
public class DocumentRulesTest {
    private static final float EPS = 1e-4f;

    @BeforeClass
    public static void startGdx() {
        // start only creates the headless app, the GL and the platform where they are still unset,
        // so several classes can call it in one run.
        DocumentTestSupport.start();
    }

    @Test
    public void aCopiedFilterPresetKeepsOmnidirectionalMotionBlur() {
        // Only glowEnabled is set, so the assertion shows that the copy constructor carries that
        // field.
        NodeStyle preset = new NodeStyle();
        preset.glowEnabled = true;

        assertTrue(new NodeStyle(preset).glowEnabled);
    }

    @Test
    public void theFiltersOfAClipAndASpriteAreReadAndPassedOn() {
        MovieClip clip = new MovieClip(new MovieclipData(), null, 0);
        clip.setTransparency(0.3f);
        clip.setDsDistance(25);
        clip.setDsBlur(1.5f);
        clip.setMotionBlurOmniDirectional(true);
        clip.setDsColor(Color.RED);

        // The asserts pin the mapping from clip to style: transparency to alpha, ds distance to
        // segments, ds blur to gradientPosition, the omnidirectional motion blur to glowEnabled,
        // and the ds colour to shadowColor.
        NodeStyle fromClip = new NodeStyle(clip);
        assertEquals(0.3f, fromClip.alpha, EPS);
        assertEquals(25, fromClip.segments);
        assertEquals(1.5f, fromClip.gradientPosition, EPS);
        assertTrue(fromClip.glowEnabled);
        assertEquals(Color.RED, fromClip.shadowColor);

        Sprite sprite = new Sprite();
        // setListener maps the fields back onto the sprite: segments 25 returns as the layer, and
        // gradientPosition 1.5 as the ds blur.
        sprite.setListener(fromClip);
        assertEquals(0.3f, sprite.getTransparency(), EPS);
        assertEquals(25, sprite.getLayer());
        assertEquals(1.5f, sprite.getDsBlur(), EPS);
        assertTrue(sprite.isMotionBlurOmniDirectional());
        assertEquals(Color.RED, sprite.getDsColor());
        // Reading the sprite back gives the same values, so the mapping holds from clip to style
        // to sprite to style.
        NodeStyle fromSprite = new NodeStyle(sprite);
        assertEquals(fromClip.segments, fromSprite.segments);
        assertEquals(fromClip.gradientPosition, fromSprite.gradientPosition, EPS);
    }

    @Test
    public void aGroupsLargestSizeFollowsItsImages() throws IOException {
        Item small = image("small", 4, 2, Color.RED);
        Item big = image("big", 8, 8, Color.BLUE);
        NodeSet group = new NodeSet("group");
        group.setNodes(new ArrayList<Item>(Arrays.asList(small, big)));
        assertEquals(8f, group.getMaxScaleX(), EPS);

        // Removing index 1 (big, 8 by 8) leaves small, so both maxima must be worked out again: 4
        // wide and 2 high.
        group.removeNode(1);

        assertEquals(4f, group.getMaxScaleX(), EPS);
        assertEquals(2f, group.getMaxScaleY(), EPS);
    }

    @Test
    public void aSpriteGroupKeepsTheScaleTheUserGaveIt() throws IOException {
        Item small = image("small", 4, 2, Color.RED);
        Item big = image("big", 8, 8, Color.BLUE);
        NodeSet group = new NodeSet("group");
        group.setNodes(new ArrayList<Item>(Arrays.asList(small, big)));
        StateNode state = new StateNode();
        state.setNodeSet(group);
        state.setScaleX(2f);

        // State 1 shows the 8 by 8 image, yet both axes must still read the user's 2, although
        // only X was set.
        state.setStateIndex(1);

        assertEquals(2f, state.getScaleX(), EPS);
        assertEquals(2f, state.getScaleY(), EPS);
    }
}
