package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import export.PngWriter;
import imaging.ImageColors;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * Screenshot hands its frame to the PNG writer as ARGB rows, top first, and reads the file back for
 * the average colour of what was drawn.
 */
public class ScreenshotPngTest {
    @Test
    public void writesThePixelsAsPngAndAveragesTheDrawnOnes() throws Exception {
        File dir = Files.createTempDirectory("screenshot").toFile();
        // 2x2: opaque red and blue on top, a transparent pixel and half-transparent green
        // (premultiplied) below.
        byte[] argb = {
            (byte) 255, (byte) 255, 0, 0, (byte) 255, 0, 0, (byte) 255,
            0, 0, 0, 0, (byte) 128, 0, (byte) 128, 0};
        PngWriter writer = new PngWriter.Factory().create();
        writer.prepare(2, 2, dir.getPath(), "shot", false);
        writer.writePixels(argb, true);
        writer.dispose();

        BufferedImage image = ImageIO.read(new File(dir, "shot_0000.png"));
        assertEquals(2, image.getWidth());
        assertEquals(0xFFFF0000, image.getRGB(0, 0));
        assertEquals(0xFF0000FF, image.getRGB(1, 0));
        assertEquals(0, image.getRGB(0, 1) >>> 24);
        assertEquals(0x8000FF00, image.getRGB(1, 1));
        assertArrayEquals(new int[]{85, 85, 85}, ImageColors.average(image));
        assertNull(ImageColors.average(new BufferedImage(3, 3, BufferedImage.TYPE_INT_ARGB)));

        for (File file : dir.listFiles()) file.delete();
        dir.delete();
    }
}
