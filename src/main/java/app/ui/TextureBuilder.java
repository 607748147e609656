package app.ui;

import app.graphics.Bitmap.PixelFormat;
import app.graphics.GameTexture;
import app.graphics.GameTexture.TextureFilter;
import app.texture.Buffer;
import app.texture.BufferConfig.Builder;
import app.texture.BufferConfig.Slot;

/**
 * Builder whose Buffer can leave out the finishing step and can set nearest filtering on its
 * textures.
 */
public class TextureBuilder extends Builder {

    protected boolean skipFinalize = false;
    protected boolean nearestFilter = false;

    public TextureBuilder(int width, int height) {
        super(width, height);
    }

    public Buffer buildResult() {
        // The anonymous Buffer reads skipFinalize and nearestFilter when each texture is created
        // or finished, not when buildResult is called.
        return new Buffer(this) {

            @Override
            protected GameTexture newTexture(Slot s) {
                GameTexture result = super.newTexture(s);
                if (nearestFilter) {
                    // Sets nearest filtering for both minification and magnification.
                    result.setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
                }
                return result;
            }

            @Override
            protected void finish(GameTexture result) {
                // When skipFinalize is set, the base finishing step never runs for these textures.
                if (!skipFinalize) {
                    super.finish(result);
                }
            }
        };
    }

    /**
     * Same as createTextureFull with nearestFilter false, which leaves the filter exactly as
     * newTexture returns it.
     */
    public static Buffer createTexture(PixelFormat format, int width, int height, boolean genMipMaps, boolean autoTile, boolean skipFinalize) {
        return createTextureFull(format, width, height, genMipMaps, autoTile, skipFinalize, false);
    }

    public static Buffer createTextureFull(PixelFormat format, int width, int height, boolean genMipMaps, boolean autoTile, boolean skipFinalize, boolean nearestFilter) {
        TextureBuilder ps = new TextureBuilder(width, height);
        ps.setFormat(format);
        // The flags are set before buildResult so they already apply to the first texture.
        ps.setSkipFinalize(skipFinalize);
        ps.setNearestFilter(nearestFilter);
        if (genMipMaps) {
            ps.setMipmaps();
        }
        if (autoTile) {
            ps.setWrap();
        }
        return ps.buildResult();
    }

    public void setNearestFilter(boolean nearestFilter) {
        this.nearestFilter = nearestFilter;
    }

    public void setSkipFinalize(boolean skipFinalize) {
        this.skipFinalize = skipFinalize;
    }
}
