package imaging;

import java.awt.image.BufferedImage;

public class ImageColors {
    /**
     * The average red, green and blue (0 to 255) of the pixels that are not fully transparent, or
     * null when every pixel is.
     */
    public static int[] average(BufferedImage image) {
        long r = 0, g = 0, b = 0, count = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int argb = image.getRGB(x, y);
                if ((argb >>> 24) == 0) continue;
                r += argb >> 16 & 0xFF;
                g += argb >> 8 & 0xFF;
                b += argb & 0xFF;
                count++;
            }
        }
        if (count == 0) return null;
        return new int[]{(int) (r / count), (int) (g / count), (int) (b / count)};
    }
}
