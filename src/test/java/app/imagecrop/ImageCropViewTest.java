package app.imagecrop;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.Rectangle;

import org.junit.Test;

import testutil.GdxTestApp;

/** The crop rectangle, set or nudged, covers the chosen pixels of the loaded image. */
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
}
