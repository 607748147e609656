/*
 * Builds a frame buffer with one color texture and two optional switches applied as the buffer
 * creates its attachments. nearestFilter sets Nearest filtering on each color texture created, and
 * skipFinalize leaves the color texture unattached. The static create methods configure the
 * builder, add the requested attachments and build in one call.
 */
package app.ui;

import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.GLFrameBuffer.FrameBufferBuilder;

public class TextureBuilder extends FrameBufferBuilder {

    /**
     * Read by the built frame buffer during its construction, so it must be set before
     * buildResult.
     */
    protected boolean skipFinalize = false;
    /**
     * Also read during frame buffer construction, so it applies only if set before buildResult.
     */
    protected boolean nearestFilter = false;

    public TextureBuilder(int width, int height) {
        super(width, height);
    }

    /**
     * The anonymous subclass reads this builder's current flags from inside the frame buffer's
     * texture hooks.
     */
    public FrameBuffer buildResult() {
        return new FrameBuffer(this) {

            @Override
            protected Texture createTexture(FrameBufferTextureAttachmentSpec s) {
                // The texture is created as usual, and only its min and mag filters change when
                // nearestFilter is set.
                Texture result = super.createTexture(s);
                if (nearestFilter) {
                    result.setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
                }
                return result;
            }

            @Override
            protected void attachFrameBufferColorTexture(Texture result) {
                // When skipFinalize is set the color texture is still created but not attached to
                // the frame buffer.
                if (!skipFinalize) {
                    super.attachFrameBufferColorTexture(result);
                }
            }
        };
    }

    /**
     * Same as create with nearestFilter false, which leaves the filter exactly as
     * newTexture returns it.
     */
    public static FrameBuffer createTexture(Format format, int width, int height, boolean genMipMaps, boolean autoTile, boolean skipFinalize) {
        // Forwards every argument unchanged to create.
        return create(format, width, height, genMipMaps, autoTile, skipFinalize, false);
    }

    public static FrameBuffer create(Format format, int width, int height, boolean genMipMaps, boolean autoTile, boolean skipFinalize, boolean nearestFilter) {
        TextureBuilder ps = new TextureBuilder(width, height);
        // Adds one color attachment of the given format; the flags set afterwards apply to it
        // because building happens only at the end.
        ps.addBasicColorTextureAttachment(format);
        ps.setSkipFinalize(skipFinalize);
        ps.setNearestFilter(nearestFilter);
        if (genMipMaps) {
            // genMipMaps adds a basic depth render buffer.
            ps.addBasicDepthRenderBuffer();
        }
        if (autoTile) {
            // autoTile adds a basic stencil render buffer.
            ps.addBasicStencilRenderBuffer();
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
