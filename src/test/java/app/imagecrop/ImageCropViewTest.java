package app.imagecrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.dialogs.BaseDialog;
import app.editor2.GameContext;
import app.movieclip.MovieclipData;
import app.scene.sprite.Item;
import app.ui2.Settings;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import org.junit.Test;

import java.util.ArrayList;

import testutil.GdxTestApp;
import testutil.TestScreen;

/**
 * The crop rectangle, set or nudged, covers the chosen pixels of the loaded image; in the sprite
 * dialog the marked shapes become the sprites of the import.
 */
public class ImageCropViewTest {
    @Test
    public void cropCoversTheChosenRegion() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                GdxTestApp.loadSkin();
                // 200x100, blue with its top-right quarter red (pixmap rows run top down).
                Pixmap image = new Pixmap(200, 100, Pixmap.Format.RGBA8888);
                image.setColor(Color.BLUE);
                image.fill();
                image.setColor(Color.RED);
                image.fillRectangle(100, 0, 100, 50);
                final int[] changes = {0};
                ImageCropView view = new ImageCropView(null, null, null, null, 1) {
                    @Override
                    protected void onImageLoaded() {
                    }

                    @Override
                    protected void onCropModeChanged(int newMode) {
                    }

                    @Override
                    protected void onCropRectChanged() {
                        changes[0]++;
                    }
                };
                view.setWidth(400);
                view.setImage(image);
                assertEquals(200, view.getTextureWidth(), 0);
                assertEquals(100, view.getTextureHeight(), 0);

                // The crop rectangle counts y up, so the top-right quarter starts at y 0.5.
                changes[0] = 0;
                view.setCropRect(0.5f, 0.5f, 0.5f, 0.5f);
                assertEquals(1, changes[0]);
                Rectangle crop = new Rectangle(view.getPixelCropRect());
                assertEquals(new Rectangle(100, 50, 100, 50), crop);
                Pixmap source = view.getSourcePixmap();
                int red = Color.rgba8888(Color.RED);
                for (int x = (int) crop.x; x < crop.x + crop.width; x++) {
                    for (int y = (int) crop.y; y < crop.y + crop.height; y++) {
                        assertEquals(red, source.getPixel(x, source.getHeight() - 1 - y));
                    }
                }

                view.adjustX(-10);
                view.adjustWidth(-20);
                assertEquals(new Rectangle(90, 50, 80, 50), view.getPixelCropRect());
                view.setLockX(true);
                view.adjustX(-10);
                assertEquals(90, view.getPixelCropRect().x, 0);
                view.dispose();
            }
        });
    }

    /**
     * A picked photo, a shape marked on it and the crop box moved on, and "movieclip" chosen in the
     * import options give a movieclip of the two crops, through the module's onSpritesImported.
     */
    @Test
    public void markedShapesBecomeAMovieclipOfSprites() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                // 200x100, blue with its top-left quarter red.
                Pixmap image = new Pixmap(200, 100, Pixmap.Format.RGBA8888);
                image.setColor(Color.BLUE);
                image.fill();
                image.setColor(Color.RED);
                image.fillRectangle(0, 0, 100, 50);
                screen.getAnimateTools().onImageLoaded(image);
                BaseDialog crop = screen.lastShown();
                // The crop view loads the image once the stage acts.
                screen.getStage().act(0.1f);
                ImageCropView view = GdxTestApp.find(crop.getDialog(), ImageCropView.class);
                Button add = GdxTestApp.findButton(crop.getDialog(), Settings.localize("addSprite"));
                // The top-left quarter (the crop counts y up) added, then the crop box on the bottom-right one.
                view.setCropRect(0, 0.5f, 0.5f, 0.5f);
                add.fire(new ChangeListener.ChangeEvent());
                view.setCropRect(0.5f, 0, 0.5f, 0.5f);
                TestScreen.press(crop, 0);

                BaseDialog options = screen.lastShown();
                GdxTestApp.find(options.getDialog(), TextField.class).setText("walk");
                ArrayList<CheckBox> boxes = new ArrayList<CheckBox>();
                collect(options.getDialog(), boxes);
                // The last of the option boxes is the "movieclip" type.
                boxes.get(boxes.size() - 1).setChecked(true);
                TestScreen.press(options, 0);

                GameContext project = screen.getGameContext();
                MovieclipData clip = project.movieclips.get(project.movieclips.size() - 1);
                assertEquals("walk", clip.getName());
                assertEquals(2, clip.frames.size());
                Item first = (Item) project.librarySprites.get(project.librarySprites.size() - 2);
                assertEquals("walk_001", first.getName());
                Pixmap pixels = new Pixmap(first.getData(), 0, first.getData().length);
                assertEquals(100, pixels.getWidth());
                assertEquals(50, pixels.getHeight());
                assertEquals(Color.rgba8888(Color.RED), pixels.getPixel(50, 25));
                pixels.dispose();
            }
        });
    }

    /**
     * A quick tap on a marked shape of an image shown raised in the view (centred, being lower
     * than the view) reaches the shape, though no frame is drawn between the press and the release.
     */
    @Test
    public void aTapOnAShapeOfARaisedImageTouchesIt() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                TestScreen screen = TestScreen.open();
                Stage stage = screen.getStage();
                TextureRegion grid = screen.getAssetLoader().get(Settings.ATLAS_MAIN, TextureAtlas.class, true).findRegion("transparentGrid");
                final ArrayList<Annotation> touched = new ArrayList<Annotation>();
                ImageCropView view = new ImageCropView(grid, grid, null, screen.getRenderer().getShapeRenderer(), 1) {
                    @Override
                    protected void onImageLoaded() {
                    }

                    @Override
                    protected void onCropModeChanged(int newMode) {
                    }

                    @Override
                    protected void onCropRectChanged() {
                    }

                    @Override
                    protected void onShapeAdded(Annotation shape) {
                    }

                    @Override
                    protected void onShapeTouched(Annotation shape) {
                        touched.add(shape);
                    }
                };
                stage.addActor(view);
                view.setWidth(400);
                // A 200x100 image is shown at the least display height, 512 design units, in a
                // taller view, which raises it to the middle.
                view.setImage(new Pixmap(200, 100, Pixmap.Format.RGBA8888));
                float shown = 512 * Settings.uiScale;
                float bottom = (view.getHeight() - shown) / 2;
                stage.draw();
                // A quarter of the image's width and height at its bottom-left corner, away from the crop box.
                Annotation shape = new Annotation(0, 0, 0.25f, 0.25f, 0);
                view.addShape(shape);

                GdxTestApp.tap(stage, view, shown / 16, bottom + shown / 16);

                assertEquals(1, touched.size());
                assertSame(shape, touched.get(0));
                view.dispose();
                screen.dispose();
            }
        });
    }

    static void collect(Group root, ArrayList<CheckBox> boxes) {
        for (Actor child : root.getChildren()) {
            if (child instanceof CheckBox) boxes.add((CheckBox) child);
            else if (child instanceof Group) collect((Group) child, boxes);
        }
    }
}
