/*
 * Each test grows a Stickfigure from its root region with addChild, changes it through one call (a
 * drag, an angle lock, a stretch, the two mirror flags, a delete, a copy or a write and read), and
 * checks the resulting angles and positions in multiples of U. Round trips write to byte arrays,
 * read them back with the newest version pair, and compare the bytes of a second write. Bounds
 * come from BoundsCalculator, and only the sprite case needs GL, so only it runs inside
 * GdxTestApp.run.
 */
package scene;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.scene.sprite.Item;
import app.scene.sprite.Sprite;
import app.ui2.Settings;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

import testutil.GdxTestApp;

/**
 * The figure model: nodes built with addChild (length, local angle, thickness, limb type), posed,
 * mirrored, written and read back. Positions are in figure units: a length of 10 reaches
 * 10 * Settings.lengthUnit.
 */
public class StickfigureTest {
    /**
     * Tolerance for angles and positions that pass through trigonometry.
     */
    private static final float EPS = 1e-3f;
    /** The newest record layout: every field the writers write is read back. */
    private static final int APP_VERSION = 420, DOC_VERSION = 109;
    /**
     * How far a node of length 10 reaches from its parent; every expected position below is U, a
     * multiple of U, or U times a sine or cosine.
     */
    private static final float U = 10 * Settings.lengthUnit;

    @Test
    public void draggingANodeTurnsItAndItsChildrenFollow() {
        Stickfigure figure = new Stickfigure();
        SceneNode upper = figure.getRegion().addChild(10, 0, 4, 1);
        SceneNode lower = upper.addChild(10, 90, 4, 1);
        // Positions are brought up to date first, so upper starts at 0 degrees with its end at (U,
        // 0), and lower at 90 degrees at (U, U).
        figure.refresh();

        // By the test's name this call is the drag; the asserts show it turned upper from 0 to 90
        // degrees.
        upper.getPointAt(0, 7, 1);

        // The child is read first: it is brought up to date through its moved parent.
        assertEquals(180, lower.getGlobalAngle(), EPS);
        // Upper now ends at (0, U); lower, 90 degrees past it at global 180, reaches U further
        // left, to (-U, U).
        assertEquals(-U, lower.getX(), EPS);
        assertEquals(U, lower.getY(), EPS);
        // Upper is read after its child, which had already brought it up to date.
        assertEquals(90, upper.getGlobalAngle(), EPS);
    }

    @Test
    public void anAngleLockedNodeKeepsItsAngleWhenItsParentTurns() {
        Stickfigure figure = new Stickfigure();
        SceneNode upper = figure.getRegion().addChild(10, 0, 4, 1);
        SceneNode lower = upper.addChild(10, 45, 4, 1);
        figure.refresh();
        // With setAttached(true), set after the refresh, lower holds its global 45 degrees while
        // its parent turns.
        lower.setAttached(true);

        upper.setLocalAngle(90);

        assertEquals(45, lower.getGlobalAngle(), EPS);
        assertEquals(U * MathUtils.cosDeg(45), lower.getX(), EPS);
        // Upper at 90 ends at (0, U), and lower adds U along 45 degrees from there: (U cos 45, U +
        // U sin 45).
        assertEquals(U + U * MathUtils.sinDeg(45), lower.getY(), EPS);
    }

    @Test
    public void smartStretchStretchesStaticNodesAlongTheStretchOnly() {
        Stickfigure figure = new Stickfigure();
        SceneNode stretcher = figure.getRegion().addChild(10, 0, 4, 1);
        SceneNode along = stretcher.addChild(10, 0, 4, 1);
        SceneNode across = stretcher.addChild(10, 90, 4, 1);
        along.setSelectable(true);
        across.setSelectable(true);
        stretcher.setFrozen(true);
        // Positions are computed at length 10, so the stretch below starts from that length.
        stretcher.refreshPosition();

        stretcher.setLengthAndRefresh(20);

        // Along points the same way as the stretcher, so it doubles with it from 10 to 20; its x
        // is the stretcher's 2U plus its own 2U, which is 4U.
        assertEquals(20, along.getScale(), EPS);
        assertEquals(4 * U, along.getX(), EPS);
        // Across, at 90 degrees to the stretch, keeps both its length and its angle.
        assertEquals(10, across.getScale(), EPS);
        assertEquals(90, across.getGlobalAngle(), EPS);
    }

    @Test
    public void mirroringFlipsEveryAngle() {
        Stickfigure figure = new Stickfigure();
        SceneNode limb = figure.getRegion().addChild(10, 30, 4, 1);

        figure.setFixed(true);
        // setFixed(true) reflects across the vertical axis: 30 degrees becomes 180 - 30 = 150, and
        // x changes sign.
        assertEquals(150, limb.getGlobalAngle(), EPS);
        assertEquals(-U * MathUtils.cosDeg(30), limb.getX(), EPS);

        figure.setBold(true);
        // With setFixed still on, setBold(true) reflects across the horizontal axis as well: 150
        // becomes 360 - 150 = 210, so y is U sin 210, which is -U sin 30.
        assertEquals(210, limb.getGlobalAngle(), EPS);
        assertEquals(-U * MathUtils.sinDeg(30), limb.getY(), EPS);
    }

    @Test
    public void deletingAPolynodeTakesItOutOfThePolyfill() {
        Stickfigure figure = new Stickfigure();
        SceneNode root = figure.getRegion();
        SceneNode anchor = root.addChild(10, 0, 4, 1);
        SceneNode b = root.addChild(10, 90, 4, 1);
        SceneNode c = root.addChild(10, 180, 4, 1);
        anchor.convertToPolyAnchor();
        anchor.addChild(b);
        anchor.addChild(c);
        // Once the anchor's polyfill holds nodes, the figure reports itself closed.
        assertTrue(figure.isClosed());

        // By the test's name this is the delete of b.
        b.collapseIntoParent(true);

        assertEquals(Arrays.asList(c), anchor.getPolyfillNodes());
        // B also leaves the figure's node list, and c moves from index 3 to 2, so the indexes stay
        // in list order.
        assertEquals(Arrays.asList(root, anchor, c), figure.getNodes());
        assertEquals(2, c.getIndex());
    }

    @Test
    public void aDefinitionReadBackEqualsTheOriginal() throws IOException {
        Stickfigure figure = new Stickfigure();
        SceneNode root = figure.getRegion();
        SceneNode arm = root.addChild(10, 20, 4, 1);
        SceneNode trapezoid = root.addChild(12, 100, 6, 6);
        trapezoid.setFilled(true);
        SceneNode head = arm.addChild(8, 45, 2, 2);
        arm.convertToPolyAnchor();
        arm.addChild(trapezoid);
        arm.addChild(head);
        // The TileSprite links head to trapezoid; attachChild returns the node that addNode then
        // registers with the figure.
        figure.addNode(head.attachChild(new TileSprite(figure, head, trapezoid, 32), false));
        byte[] written = definition(figure);

        Stickfigure read = new Stickfigure();
        // The newest version pair makes the reader take every field the writer wrote.
        read.readDefinition(APP_VERSION, DOC_VERSION, new DataInputStream(new ByteArrayInputStream(written)));

        // Writing the read figure gives the same bytes, so nothing was lost or reordered.
        assertArrayEquals(written, definition(read));
        // Glyphs of the read figure keep the original indexes: arm's index finds the root's first
        // child.
        assertSame(read.getGlyph(arm.getIndex()), read.getRegion().getChildren().get(0));
        assertEquals(trapezoid.getWidth(), read.getGlyph(trapezoid.getIndex()).getWidth(), 0);
        assertEquals(trapezoid.getTrapezoidThickness2Value(), read.getGlyph(trapezoid.getIndex()).getTrapezoidThickness2Value(), 0);
        assertEquals(head.getX(), read.getGlyph(head.getIndex()).getX(), EPS);
        // The link is read back as the node right after head, and it targets the read trapezoid,
        // not the original one.
        Connector link = (Connector) read.getGlyph(head.getIndex() + 1);
        assertSame(read.getGlyph(trapezoid.getIndex()), link.getTarget());
    }

    @Test
    public void aPoseReadBackEqualsTheOriginal() throws IOException {
        Stickfigure definition = new Stickfigure();
        SceneNode arm = definition.getRegion().addChild(10, 0, 4, 1);
        arm.addChild(10, 30, 4, 1);
        arm.addChild(10, -30, 4, 6);
        // Posed and read are both built from the same definition, so writeTo and readFrom carry
        // only what is set on this instance between them.
        Stickfigure posed = new Stickfigure(definition);
        // Index 0 is the root, 1 the arm, 2 its first child and 3 its second, the one with limb
        // type 6.
        posed.getGlyph(1).setLocalAngle(70);
        posed.getGlyph(2).setLengthAndRefresh(15);
        posed.getGlyph(3).setSize(8, 2);
        posed.setPosition(5, 6);
        posed.setScale(2);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        posed.writeTo(out);

        Stickfigure read = new Stickfigure(definition);
        read.readFrom(APP_VERSION, DOC_VERSION, new DataInputStream(new ByteArrayInputStream(out.toByteArray())));

        for (int i = 0; i < 4; i++) {
            assertEquals(posed.getGlyph(i).getGlobalX(), read.getGlyph(i).getGlobalX(), EPS);
            assertEquals(posed.getGlyph(i).getGlobalY(), read.getGlyph(i).getGlobalY(), EPS);
        }
        // Both are compared exactly: setSize(8, 2) reads back as a width of 8 and a second
        // trapezoid thickness of 4.
        assertEquals(8, read.getGlyph(3).getWidth(), 0);
        assertEquals(4, read.getGlyph(3).getTrapezoidThickness2Value(), 0);
        ByteArrayOutputStream again = new ByteArrayOutputStream();
        read.writeTo(again);
        // A second write of the read pose repeats the first byte for byte.
        assertArrayEquals(out.toByteArray(), again.toByteArray());
    }

    @Test
    public void boundsHoldTheWideRoundedEndOfATrapezoid() {
        Stickfigure figure = new Stickfigure();
        SceneNode trapezoid = figure.getRegion().addChild(10, 0, 4, 6);
        trapezoid.setSize(2, 0.25f);
        trapezoid.setBorderVisible(true);

        Rectangle bounds = new BoundsCalculator().computeBounds(figure);

        // Half the width of the wide end; the asserts put the box from x 0 to U + halfEnd and from
        // y -halfEnd to 0, the cap reaching halfEnd past the node's end at (U, 0).
        float halfEnd = 8 * Settings.globalScale * 0.5f;
        assertEquals(0, bounds.x, EPS);
        assertEquals(-halfEnd, bounds.y, EPS);
        assertEquals(U + halfEnd, bounds.width, EPS);
        assertEquals(halfEnd, bounds.height, EPS);
    }

    /** A sprite whose origin (the point it turns about) is its lower-left corner: its bounds are its own rectangle, up and right of that corner. */
    @Test
    public void boundsOfASpriteWithItsOriginAtACornerCoverIt() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                Pixmap image = new Pixmap(10, 20, Pixmap.Format.RGBA8888);
                Sprite sprite = new Sprite();
                try {
                    // setItem can throw IOException, which a Runnable cannot pass on, so it is
                    // wrapped.
                    sprite.setItem(new Item("picture", image));
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                image.dispose();
                sprite.setOrigin(0, 0);

                // The frame thumbnails measure each element this way.
                Rectangle bounds = new BoundsCalculator().getBounds(sprite);

                // The box starts at the corner the sprite turns about and is exactly the image's
                // 10 by 20.
                assertEquals(0, bounds.x, EPS);
                assertEquals(0, bounds.y, EPS);
                assertEquals(10, bounds.width, EPS);
                assertEquals(20, bounds.height, EPS);
                // The item is released inside run, on the render thread.
                sprite.getItem().dispose();
            }
        });
    }

    @Test
    public void aFrameCopyKeepsAStaticConnectorLinked() {
        Stickfigure definition = new Stickfigure();
        SceneNode root = definition.getRegion();
        SceneNode arm = root.addChild(10, 0, 4, 1);
        SceneNode leg = root.addChild(10, 90, 4, 1);
        TileSprite link = new TileSprite(definition, arm, leg, 32);
        definition.addNode(arm.attachChild(link, false));
        link.setSelectable(true);

        // Built from the definition, the copy must rebuild the link between its own nodes.
        Stickfigure copy = new Stickfigure(definition);

        Connector copied = (Connector) copy.getGlyph(link.getIndex());
        // The copied connector targets the copy's leg, not the definition's.
        assertSame(copy.getGlyph(leg.getIndex()), copied.getTarget());
        // The copy's arm hands back that same copied connector.
        assertSame(copied, copy.getGlyph(arm.getIndex()).getConnector());
    }

    /**
     * Only writeDefinition's bytes, so the comparisons above cover the definition and nothing
     * else.
     */
    private static byte[] definition(Stickfigure figure) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        figure.writeDefinition(out);
        return out.toByteArray();
    }
}
