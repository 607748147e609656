/*
 * Checks a colour picker end to end on a live stage. Two pickers share one canvas framebuffer
 * cleared to orange, and one atlas whose three regions all show the same blank 32x32 texture. The
 * first picker counts picks, copy clicks and change events through its overrides and a listener.
 * The test picks on its palette, copies on it and pastes on the second picker, then uses the
 * second picker's canvas button and a press on bare stage to pick from the canvas. Each popup is
 * reopened before use, since a pick closes it.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import org.junit.Test;
import org.pelmelix.framework.ColorPicker;

import testutil.GdxTestApp;

/** The colour picker picks from its palette and from the canvas, and copies and pastes. */
public class ColorPickerTest {
    /**
     * Compares only red, green and blue, each with a tolerance of 0.02 (about five steps of 255),
     * so small rounding in the palette or framebuffer read still passes; alpha is not checked.
     */
    private static void assertColor(float r, float g, float b, Color actual) {
        assertEquals(r, actual.r, 0.02f);
        assertEquals(g, actual.g, 0.02f);
        assertEquals(b, actual.b, 0.02f);
    }

    /** Opens the picker's popup and returns it: palette, canvas button, copy, paste. */
    private static Table open(Stage stage, ColorPicker picker) {
        GdxTestApp.tap(stage, picker);
        // Relies on the popup being the root's last child right after the tap; any actor added to
        // the root later would be returned instead.
        return (Table) stage.getRoot().getChildren().peek();
    }

    @Test
    public void picksCopiesAndPastes() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                Pixmap pixmap = new Pixmap(32, 32, Pixmap.Format.RGBA8888);
                Texture icon = new Texture(pixmap);
                pixmap.dispose();
                TextureAtlas atlas = new TextureAtlas();
                // All three names map to regions of the same texture, so the icons look alike; the
                // test tells the popup's buttons apart by child index, not by icon.
                for (String name : new String[]{"eyedropper", "copy", "paste"}) atlas.addRegion(name, new TextureRegion(icon));
                // The framebuffer is screen-sized, so the stage point (10, 10) used for the canvas
                // pick lies inside it, and clearing it to (1, 0.5, 0) gives the orange that pick
                // expects.
                FrameBuffer canvas = new FrameBuffer(Pixmap.Format.RGBA8888, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
                canvas.begin();
                Gdx.gl.glClearColor(1, 0.5f, 0, 1);
                Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
                canvas.end();
                TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
                // One-element arrays let the anonymous overrides and the listener increment counts
                // held in final locals.
                final int[] changes = {0}, picks = {0}, copies = {0};
                ColorPicker first = new ColorPicker(canvas, style, atlas, 10, false) {
                    @Override
                    public void onColorPicked() {
                        picks[0]++;
                    }

                    @Override
                    public void onCopyColorClick() {
                        copies[0]++;
                    }
                };
                first.addListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        changes[0]++;
                    }
                });
                ColorPicker second = new ColorPicker(canvas, style, atlas, 10, true);
                Stage stage = new Stage(new ScreenViewport());
                first.setBounds(100, 400, 40, 40);
                second.setBounds(300, 400, 40, 40);
                stage.addActor(first);
                stage.addActor(second);
                stage.draw();

                // The palette's column 76 is hue 120 and its row 48 the full colour: green.
                Actor palette = open(stage, first).getChildren().get(0);
                // For the 196x96 grid, x = width * 76.5 / 196 is the middle of column 76. Scene2d
                // y grows upward, so row 48 counted from the top sits at (1 - 48.5/96) of the
                // height, just under half way.
                float x = palette.getWidth() * 76.5f / 196, y = palette.getHeight() * (1 - 48.5f / 96);
                GdxTestApp.press(stage, palette, x, y);
                GdxTestApp.release(stage, palette, x, y);
                // A single press and release on the palette must yield exactly one pick callback
                // and one change event.
                assertColor(0, 1, 0, first.getColor());
                assertEquals(1, picks[0]);
                assertEquals(1, changes[0]);
                assertNull(palette.getStage()); // the popup closed

                // Child 2 of the reopened popup is the copy button; the override counts the click.
                GdxTestApp.tap(stage, open(stage, first).getChildren().get(2));
                assertEquals(1, copies[0]);
                // Child 3 of the second picker's popup is paste; the test expects it to give
                // green, the colour picked on the first picker.
                GdxTestApp.tap(stage, open(stage, second).getChildren().get(3));
                assertColor(0, 1, 0, second.getColor());

                // Child 1 is the canvas button; after it, the next press and release on the root
                // pick from the framebuffer.
                GdxTestApp.tap(stage, open(stage, second).getChildren().get(1));
                GdxTestApp.press(stage, stage.getRoot(), 10, 10); // on the canvas, outside every actor
                GdxTestApp.release(stage, stage.getRoot(), 10, 10);
                assertColor(1, 0.5f, 0, second.getColor());

                // The pickers and stage are disposed before the canvas and icon texture they draw
                // with.
                first.dispose();
                second.dispose();
                stage.dispose();
                canvas.dispose();
                icon.dispose();
            }
        });
    }
}
