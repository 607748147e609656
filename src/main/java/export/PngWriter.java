package export;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Locale;

import javax.imageio.ImageIO;

import com.badlogic.gdx.utils.GdxRuntimeException;

/**
 * Writes a sequence of PNG files directory/name_0000.png, name_0001.png, ... from ARGB bytes.
 */
public class PngWriter {
    private int width;
    private int height;
    private String directory;
    private String name;
    private boolean opaque;
    private int frame;

    /**
     * With opaque set, alpha is not written.
     */
    public void prepare(int width, int height, String directory, String name, boolean opaque) {
        this.width = width;
        this.height = height;
        this.directory = directory;
        this.name = name;
        this.opaque = opaque;
        this.frame = 0;
    }

    /**
     * pixels holds width * height pixels of 4 bytes (a, r, g, b), top row first. Premultiplied
     * colours are divided by alpha before writing.
     */
    public void writePixels(byte[] pixels, boolean premultipliedAlpha) {
        BufferedImage image = new BufferedImage(width, height, opaque ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
        for (int i = 0, n = width * height; i < n; i++) {
            int a = pixels[i * 4] & 0xFF, r = pixels[i * 4 + 1] & 0xFF, g = pixels[i * 4 + 2] & 0xFF, b = pixels[i * 4 + 3] & 0xFF;
            if (premultipliedAlpha && a > 0 && a < 255) {
                r = Math.min(255, r * 255 / a);
                g = Math.min(255, g * 255 / a);
                b = Math.min(255, b * 255 / a);
            }
            image.setRGB(i % width, i / width, a << 24 | r << 16 | g << 8 | b);
        }
        File file = new File(directory, String.format(Locale.ROOT, "%s_%04d.png", name, frame++));
        try {
            ImageIO.write(image, "png", file);
        } catch (IOException e) {
            throw new GdxRuntimeException("Couldn't write " + file, e);
        }
    }

    public void dispose() {
    }

    /**
     * Makes the writers that Settings.pngWriterFactory hands out.
     */
    public static class Factory {
        public PngWriter create() {
            return new PngWriter();
        }
    }
}
