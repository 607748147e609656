package gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.junit.Test;

public class GifEncoderTest {

    // RGBA bytes with rows bottom-up, as the encoder expects them; rgb is given top-down.
    private static byte[] frame(int w, int h, int[] rgb) {
        byte[] b = new byte[w * h * 4];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                int c = rgb[y * w + x], p = ((h - 1 - y) * w + x) * 4;
                b[p] = (byte) (c >> 16);
                b[p + 1] = (byte) (c >> 8);
                b[p + 2] = (byte) c;
                b[p + 3] = (byte) 255;
            }
        return b;
    }

    // Encodes the frames to a temporary file as a caller would, then reads every frame back.
    private static BufferedImage[] encodeAndRead(int w, int h, boolean limitSize, boolean dither, int[]... frames)
            throws Exception {
        File file = File.createTempFile("gifencoder", ".gif");
        file.deleteOnExit();
        GifEncoder encoder = new GifEncoder();
        assertTrue(encoder.startFile(file.getPath(), limitSize, dither));
        encoder.setSize(w, h, false);
        encoder.setFrameRate(10);
        encoder.setRepeat(0);
        for (int[] rgb : frames)
            assertTrue(encoder.addFrame(frame(w, h, rgb)));
        assertTrue(encoder.finish());
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
            reader.setInput(in);
            BufferedImage[] images = new BufferedImage[reader.getNumImages(true)];
            for (int i = 0; i < images.length; i++)
                images[i] = reader.read(i);
            return images;
        } finally {
            reader.dispose();
        }
    }

    private static void assertNear(int expected, int argb) {
        assertEquals("opaque", 0xff, argb >>> 24);
        for (int shift = 0; shift <= 16; shift += 8)
            assertEquals(Integer.toHexString(argb), (expected >> shift) & 0xff, (argb >> shift) & 0xff, 8);
    }

    @Test
    public void twoFramesReadBack() throws Exception {
        int w = 8, h = 6;
        int[] first = new int[w * h], second = new int[w * h];
        for (int i = 0; i < w * h; i++)
            first[i] = (i % w < w / 2) ? 0xff0000 : 0x0000ff;
        System.arraycopy(first, 0, second, 0, first.length);
        for (int x = 0; x < w; x++)
            second[x] = 0x00ff00;  // top row turns green

        BufferedImage[] images = encodeAndRead(w, h, false, false, first, second);
        assertEquals(2, images.length);
        for (BufferedImage image : images) {
            assertEquals(w, image.getWidth());
            assertEquals(h, image.getHeight());
        }
        assertNear(0xff0000, images[0].getRGB(1, 0));
        assertNear(0x0000ff, images[0].getRGB(6, 5));
        assertNear(0x00ff00, images[1].getRGB(1, 0));
        // Unchanged pixels of the second frame are transparent, so the first frame shows through.
        assertEquals(0, images[1].getRGB(6, 5) >>> 24);
    }

    // Noise over most of the frame fills the LZW dictionary (a clear at 4096 codes); stripes below
    // make a fresh dictionary pay off, so the 2048-pixel blocks of limitSize clear it. Dithered, as
    // fewer than 255 colours come back exactly.
    @Test
    public void largeFramesKeepEveryPixel() throws Exception {
        int w = 128, h = 64;
        Random random = new Random(7);
        int[] palette = new int[150];
        for (int i = 0; i < palette.length; i++)
            palette[i] = (i * 0x0b1d3f + 0x102030) & 0xffffff;
        int[] first = new int[w * h], second = new int[w * h];
        for (int i = 0; i < w * h; i++) {
            first[i] = palette[i < w * h * 5 / 8 ? random.nextInt(palette.length) : (i / 7) % 3];
            second[i] = random.nextInt(3) == 0 ? palette[random.nextInt(palette.length)] : first[i];
        }

        for (boolean limitSize : new boolean[] {false, true}) {
            BufferedImage[] images = encodeAndRead(w, h, limitSize, true, first, second);
            assertEquals(2, images.length);
            for (int y = 0; y < h; y++)
                for (int x = 0; x < w; x++) {
                    assertEquals(first[y * w + x], images[0].getRGB(x, y) & 0xffffff);
                    int argb = images[1].getRGB(x, y);
                    assertEquals(second[y * w + x], (argb >>> 24) == 0 ? first[y * w + x] : argb & 0xffffff);
                }
        }
    }
}
