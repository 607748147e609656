/*
 * Builds a source project whose clip walk uses only part of the library: ball, box, the group pair
 * and the stickfigure at index 1. It writes walk with writeFile to a temporary file, then loads it
 * into a second project that already holds one sprite, one stickfigure and the sound boing. The
 * asserts check three things: only used entries are appended after the target's own, elements
 * point at their new indexes, and sounds are matched by name. A plain text file must be refused,
 * leaving the target's library and stickfigures empty.
 */
package app.editor2;

import static app.editor2.DocumentTestSupport.image;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.movieclip.MovieclipData;
import app.scene.sprite.Item;
import app.scene.sprite.NodeSet;
import app.scene.sprite.Sprite;
import app.scene.sprite.StateNode;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import scene.Stickfigure;

/**
 * A movieclip saved as a movieclip file from one project and imported into another: the library
 * entries its frames use come along, the figures point at their new places, and sounds are matched
 * by name.
 */
public class MovieclipFileTest {
    private static final float EPS = 1e-4f;

    @BeforeClass
    public static void startGdx() {
        DocumentTestSupport.start();
    }

    @Test
    public void anImportedClipBringsTheLibraryEntriesItUses() throws IOException {
        GameContext source = new GameContext();
        source.newProject();
        // unused takes library index 0 and no frame refers to it, so the import leaves it behind.
        source.addLibrarySprite(image("unused", 2, 2, Color.WHITE));
        Item ball = image("ball", 4, 2, Color.RED);
        source.addLibrarySprite(ball);
        Item box = image("box", 8, 8, Color.BLUE);
        source.addLibrarySprite(box);
        NodeSet pair = new NodeSet("pair");
        pair.addItems(new ArrayList<Item>(Arrays.asList(ball, box)));
        source.addLibrarySprite(pair);
        source.addStickfigure(new Stickfigure());
        Stickfigure definition = new Stickfigure();
        // The definition at stickfigure index 1 gets a child, and the figure placed below is built
        // from index 1.
        definition.getRegion().addChild(60f, 0f, 20f, 0);
        source.addStickfigure(definition);
        // Sound indexes in the source are boing 0 and clap 1.
        source.sounds.add(new NamedResource(null, "boing"));
        source.sounds.add(new NamedResource(null, "clap"));

        MovieclipData walk = new MovieclipData();
        walk.setName("walk");
        source.addMovieclip(walk);
        Palette step = (Palette)walk.frames.get(0);
        Sprite sprite = new Sprite();
        sprite.setItem(ball);
        sprite.setPosition(3f, 4f);
        // Each insert passes -1, and the imported frame lists the sprite, the state node and the
        // figure at 0, 1 and 2 in this order.
        step.insertFigureAt(sprite, -1, walk);
        StateNode state = new StateNode();
        state.setGroup(pair);
        // pair sits at source index 3 (unused, ball, box, pair), and state 1 shows box.
        state.setStateIndex(1);
        step.insertFigureAt(state, -1, walk);
        Stickfigure figure = new Stickfigure(source.getStickfigureData(1));
        figure.setPosition(5f, 6f);
        step.insertFigureAt(figure, -1, walk);
        // step plays clap (1), and its copy stride has its ID overwritten to boing (0).
        step.setSoundLibraryID(1);
        Palette stride = new Palette(step, true);
        stride.setSoundLibraryID(0);
        walk.frames.add(stride);
        walk.prepare();

        FileHandle file = DocumentTestSupport.tempFile();
        OutputStream out = file.write(false);
        walk.writeFile(source, out);
        out.close();

        GameContext target = new GameContext();
        target.newProject();
        target.addLibrarySprite(image("mine", 2, 2, Color.WHITE));
        target.addStickfigure(new Stickfigure());
        target.sounds.add(new NamedResource(null, "boing"));
        MovieclipData imported = new MovieclipData();
        // load returns whether the import succeeded.
        assertTrue(imported.load(file, target, false, true));
        imported.prepare();

        assertEquals("walk", imported.getName());
        assertEquals(2, imported.getTotalFrames());
        // mine stays at 0, while ball, box and pair are appended at 1, 2 and 3; unused is skipped,
        // giving 4 rather than 5.
        assertEquals(4, target.librarySprites.size());
        assertEquals("ball", target.getLibrarySprite(1).getName());
        assertEquals("box", target.getLibrarySprite(2).getName());
        NodeSet importedPair = (NodeSet)target.getLibrarySprite(3);
        assertEquals("pair", importedPair.getName());
        // The imported group refers to the imported ball object itself, and its largest width is
        // still box's 8.
        assertSame(target.getLibrarySprite(1), importedPair.getNode(0));
        assertEquals(8f, importedPair.getMaxScaleX(), EPS);
        // Only the used definition joins the target's one stickfigure, at index 1.
        assertEquals(2, target.stickfigures.size());

        ArrayList<app.render.Element> figures = imported.getFrame(0).getFigures();
        Sprite importedSprite = (Sprite)figures.get(0);
        assertSame(target.getLibrarySprite(1), importedSprite.getItem());
        assertNotNull(importedSprite.getItem().getImage());
        assertEquals(3f, importedSprite.getX(), EPS);
        StateNode importedState = (StateNode)figures.get(1);
        // The group lands at index 3 in the target as well, so the node index reads 3.
        assertEquals(3, importedState.getNodeIndex());
        assertEquals(1, importedState.getStateIndex());
        Stickfigure importedFigure = (Stickfigure)figures.get(2);
        assertEquals(1, importedFigure.getLibraryIndex());
        assertEquals(5f, importedFigure.getX(), EPS);

        // clap has no match in the target, so it is listed as missing and its frame gets -1; boing
        // matches the target's index 0, so stride keeps 0.
        assertEquals(Arrays.asList("clap"), imported.getMissingSounds());
        assertEquals(-1, imported.getFrame(0).getSoundLibraryID());
        assertEquals(0, imported.getFrame(1).getSoundLibraryID());
    }

    @Test
    public void aFileThatIsNoMovieclipIsNotImported() throws IOException {
        FileHandle file = DocumentTestSupport.tempFile();
        file.writeString("not a movieclip", false);
        GameContext target = new GameContext();
        target.newProject();

        MovieclipData imported = new MovieclipData();
        // Text that is not a movieclip makes load return false.
        assertFalse(imported.load(file, target, false, true));
        // newProject leaves both lists empty, as the first test's indexes show, and a refused file
        // adds nothing to them.
        assertTrue(target.librarySprites.isEmpty());
        assertTrue(target.stickfigures.isEmpty());
    }
}
