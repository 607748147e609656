package app.render;

import app.ui2.Settings;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.Pixmap.Format;
import app.ui.AssetLoader;
import app.ui.TextureBuilder;
import viewport.ScreenViewport;
import viewport.Viewport;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Disposable;

import java.util.Arrays;

/**
 * Owns the offscreen buffers and effect filters for one filtered render pass. The render area is
 * larger than the visible area by padding on every side. After dispose() most fields are null, so
 * no other method may be called.
 */
public class FilterBundle implements Disposable {

	// Border added on each side of the render area
	public static int padding = 50;

	/**
	 * Origin of the padded render area: the caller's offset minus padding, or the raw offset when
	 * the padding was dropped or setup() set it.
	 */
	public float viewportX, viewportY;
	public int renderWidth, renderHeight;
	public FrameBuffer tertiaryBuffer;
	private float scaleX;
	private float scaleY;

	private float strengthR = 1f;
	private float strengthG = 1f;
	private float strengthB = 1f;

	private boolean scaleEnabled = true;
	private boolean visible = true;
	private boolean enabled = true;
	private boolean scissorEnabled = false;
	private float spread = 0.0f;
	private boolean flipped = false;
	private float alpha = 0.0f;

	public Viewport viewport = new ScreenViewport();

	private int screenX, screenY, viewportWidth, viewportHeight;

	public FrameBuffer nodeBuffer;
	public FrameBuffer secondaryBuffer;
	public FrameBuffer pingBuffer;
	public FrameBuffer pongBuffer;

	private FrameBuffer sourceBuffer; // The source buffer we're rendering to 
	public Batch batch; // The batch to use for the rendering

	public Matrix4 projectionMatrix;

	public Matrix4 viewMatrix;

	public Matrix4 worldMatrix;

	public Matrix4 uiMatrix;

	/**
	 * Shared result of transformPoint(); each call overwrites it.
	 */
	private Vector3 tempVector;
	private Matrix4 cachedMatrix;
	private Matrix4 lastMatrix;

	// predefined effect filters
	// MovieClip draws with them as follows (uniforms in brackets): 01 the blur pass of downsampled
	// blur (u_fboSize, u_is_vertical, u_blur_intensity); 02 and 03 horizontal and vertical blur
	// (u_blurPixels, u_texelSize); 04 vertical blur with the color filters of 23; 05 vertical blur
	// with inverted colors; 06, 07 and 08 motion blur, plain, with color filters and inverted
	// (u_blurPixelsX/Y, u_texelSizeX/Y); 09, 10 and 11 the same, omnidirectional; 12 and 13
	// horizontal and vertical glow (u_glowRGB, u_blurPixels, u_texelSize, u_glowIntensity); 14 the
	// drop shadow without blur; 15 and 16 horizontal and vertical drop-shadow blur (u_blurPixels,
	// u_texelSize); 17 pixelation (u_blockSize, u_texWidth, u_texHeight); 18 outline (u_outlineRGB,
	// u_normalizedOutlineThickness, u_steps); 23 tint, saturation, hue and inversion (u_tintRGB,
	// u_tintAmount, u_saturation, u_willInvert, u_hueAdjust); 24 inverted colors. 19 to 22 are not
	// used.
	public ShaderProgram effectFilter01;
	public ShaderProgram effectFilter02;
	public ShaderProgram effectFilter03;
	public ShaderProgram effectFilter04;
	public ShaderProgram effectFilter05;
	public ShaderProgram effectFilter06;
	public ShaderProgram effectFilter07;
	public ShaderProgram effectFilter08;
	public ShaderProgram effectFilter09;
	public ShaderProgram effectFilter10;
	public ShaderProgram effectFilter11;
	public ShaderProgram effectFilter12;
	public ShaderProgram effectFilter13;
	public ShaderProgram effectFilter14;
	public ShaderProgram effectFilter15;
	public ShaderProgram effectFilter16;
	public ShaderProgram effectFilter17;
	public ShaderProgram effectFilter18;
	public ShaderProgram effectFilter19;
	public ShaderProgram effectFilter20;
	public ShaderProgram effectFilter21;
	public ShaderProgram effectFilter22;
	public ShaderProgram effectFilter23;
	public ShaderProgram effectFilter24;

	private Rectangle scissorBounds;

	public FilterBundle(int strengthPreset, int width, int height, FrameBuffer sourceBuffer, Viewport viewport,
			Batch batch, AssetLoader assetLoader, float offsetX, float offsetY, boolean scissor, boolean flipped) {

		// Runs before the viewport argument is read. applySize() uses this.viewport, which already
		// holds the ScreenViewport from its field initializer, not the argument.
		resize(width, height, offsetX, offsetY);

		// Store the viewport info for later
		// NOTE: It's not always set when this creates the buffers, so we do it
		// conditionally 
		if (viewport != null) {
			this.screenX = viewport.getScreenX();
			this.screenY = viewport.getScreenY();
			this.viewportWidth = viewport.getScreenWidth();
			this.viewportHeight = viewport.getScreenHeight();
		}

		// Tertiary and aux buffers are created only with advanced effects. Without them, those
		// fields stay null and their clear methods cannot be used.
		try {
			this.nodeBuffer = TextureBuilder.create(Format.RGBA8888,
					renderWidth, renderHeight, false, false, false, true);
			this.secondaryBuffer = TextureBuilder.create(Format.RGBA8888,
					renderWidth, renderHeight, false, false, false, true);

			if (Settings.current.hasAdvancedEffects()) {
				this.tertiaryBuffer = TextureBuilder.create(Format.RGBA8888,
						renderWidth, renderHeight, false, false, false, true);

				this.pingBuffer = TextureBuilder.create(Format.RGBA8888,
						renderWidth, renderHeight, false, false, false, true);

				this.pongBuffer = TextureBuilder.create(Format.RGBA8888,
						renderWidth, renderHeight, false, false, false, true);
			}

		} catch (Exception e) {

			System.out.println("FilterBundle failed to create 1, renderSize is: " + renderWidth+ " x " + renderHeight);
			releaseBuffers();

			// Frame buffer couldn't be created

			if (renderHeight > 2160)
				applySize(width, height, offsetX, offsetY, false);

			// Reached when the padded RGBA8888 allocation threw. Above a render height of 2160 the
			// padding is dropped before retrying, so scale becomes 1 and offsets are used
			// unshifted. At or below 2160 the same size is retried.
			try {

				this.nodeBuffer = TextureBuilder.create(Format.RGBA8888, renderWidth,
						renderHeight, false, false, false, true);
				this.secondaryBuffer = TextureBuilder.create(Format.RGBA8888,
						renderWidth, renderHeight, false, false, false, true);

				if (Settings.current.hasAdvancedEffects()) {
					this.tertiaryBuffer = TextureBuilder.create(Format.RGBA8888,
							renderWidth, renderHeight, false, false, false, true);

					this.pingBuffer = TextureBuilder.create(Format.RGBA8888,
							renderWidth, renderHeight, false, false, false, true);

					this.pongBuffer = TextureBuilder.create(Format.RGBA8888,
							renderWidth, renderHeight, false, false, false, true);
				}

			} catch (Exception e2) {
				// Fall back to RGBA4444
				System.out.println("FilterBundle failed to create 2, attempting RGBA444");
				releaseBuffers();

				// Last attempt, at a lower colour depth and the same size. If this throws, the
				// exception leaves the constructor.
				this.nodeBuffer = TextureBuilder.create(
						Format.RGBA4444, renderWidth, renderHeight,
						false, false, false, true);
				this.secondaryBuffer = TextureBuilder.create(
						Format.RGBA4444, renderWidth, renderHeight,
						false, false, false, true);

				if (Settings.current.hasAdvancedEffects()) {
					this.tertiaryBuffer = TextureBuilder.create(
							Format.RGBA4444, renderWidth, renderHeight,
							false, false, false, true);

					this.pingBuffer = TextureBuilder.create(Format.RGBA4444,
							renderWidth, renderHeight, false, false, false, true);

					this.pongBuffer = TextureBuilder.create(Format.RGBA4444,
							renderWidth, renderHeight, false, false, false, true);
				}
		
			}
		}

		// Blur, soft shadows and glow draw through the ping and pong buffers, which exist only with
		// advanced effects.
		this.enabled = this.visible = pingBuffer != null;

		this.sourceBuffer = sourceBuffer;
		this.batch = batch;

		this.setStrengthPreset(strengthPreset);

		// Setup the projection matrices

		this.projectionMatrix = new Matrix4();

		this.viewMatrix = new Matrix4();

		this.worldMatrix = new Matrix4();

		this.uiMatrix = new Matrix4();

		this.tempVector = new Vector3();

		// Set the matrix caches
		this.cachedMatrix = new Matrix4();
		this.lastMatrix = new Matrix4();

		// Set the effect filters
		if (Settings.current.hasAdvancedEffects()) {

			effectFilter01 = assetLoader.get(Settings.EFFECT_FILTER_01,
					ShaderProgram.class, false);
			effectFilter02 = assetLoader.get(Settings.EFFECT_FILTER_02,
					ShaderProgram.class, false);
			effectFilter03 = assetLoader.get(Settings.EFFECT_FILTER_03,
					ShaderProgram.class, false);
			effectFilter04 = assetLoader.get(Settings.EFFECT_FILTER_04,
					ShaderProgram.class, false);
			effectFilter05 = assetLoader.get(Settings.EFFECT_FILTER_05,
					ShaderProgram.class, false);
			effectFilter06 = assetLoader.get(Settings.EFFECT_FILTER_06,
					ShaderProgram.class, false);
			effectFilter07 = assetLoader.get(Settings.EFFECT_FILTER_07,
					ShaderProgram.class, false);
			effectFilter08 = assetLoader.get(Settings.EFFECT_FILTER_08,
					ShaderProgram.class, false);
			effectFilter09 = assetLoader.get(Settings.EFFECT_FILTER_09,
					ShaderProgram.class, false);
			effectFilter10 = assetLoader.get(Settings.EFFECT_FILTER_10,
					ShaderProgram.class, false);
			effectFilter11 = assetLoader.get(Settings.EFFECT_FILTER_11,
					ShaderProgram.class, false);
			effectFilter12 = assetLoader.get(Settings.EFFECT_FILTER_12,
					ShaderProgram.class, false);
			effectFilter13 = assetLoader.get(Settings.EFFECT_FILTER_13,
					ShaderProgram.class, false);
			effectFilter14 = assetLoader.get(Settings.EFFECT_FILTER_14,
					ShaderProgram.class, false);
			effectFilter15 = assetLoader.get(Settings.EFFECT_FILTER_15,
					ShaderProgram.class, false);
			effectFilter16 = assetLoader.get(Settings.EFFECT_FILTER_16,
					ShaderProgram.class, false);
			effectFilter17 = assetLoader.get(Settings.EFFECT_FILTER_17,
					ShaderProgram.class, false);
			effectFilter18 = assetLoader.get(Settings.EFFECT_FILTER_18,
					ShaderProgram.class, false);
			effectFilter19 = assetLoader.get(Settings.EFFECT_FILTER_19,
					ShaderProgram.class, false);
			effectFilter20 = assetLoader.get(Settings.EFFECT_FILTER_20,
					ShaderProgram.class, false);
			effectFilter21 = assetLoader.get(Settings.EFFECT_FILTER_21,
					ShaderProgram.class, false);
			effectFilter22 = assetLoader.get(Settings.EFFECT_FILTER_22, ShaderProgram.class,
					false);

		}

		// Filters 23 and 24 are loaded in every mode; 01 to 22 stay null without advanced effects.
		effectFilter23 = assetLoader.get(Settings.EFFECT_FILTER_23, ShaderProgram.class,
				false);
		effectFilter24 = assetLoader.get(Settings.EFFECT_FILTER_24, ShaderProgram.class,
				false);

		// scissorBounds is allocated here when scissoring is requested. A later setup() that
		// switches the flag on allocates it then.
		this.scissorEnabled = scissor;

		if (scissorEnabled)
			this.scissorBounds = new Rectangle();
	}


	/**
	 * When updateViewport is true, padding is added: offsets move back by padding and each side
	 * grows by padding * 2. When false, the size is taken as is. The viewport is updated in both
	 * cases.
	 */
	private void applySize(int width, int height, float offsetX, float offsetY, boolean updateViewport) {
		if (updateViewport) {
			this.viewportX = offsetX - padding;
			this.viewportY = offsetY - padding;

			this.renderWidth = width + padding * 2;
			this.renderHeight = height + padding * 2;
		} else {
			this.viewportX = offsetX;
			this.viewportY = offsetY;
			this.renderWidth = width;
			this.renderHeight = height;
		}

		// Ratio of visible size to render size. With padding 50 and 1920x1080, the render size is
		// 2020x1180, scaleX about 0.950 and scaleY about 0.915. Without padding both are 1.
		this.scaleX = ((float) width) / ((float) renderWidth);
		this.scaleY = (float) height / ((float) renderHeight);

		// Update the viewport
		this.viewport.getCamera().position.set(width * 0.5f, height * 0.5f, 0);

		// The camera is centred on the unpadded size, so the padding lies outside the visible
		// area.
		this.viewport.updateViewport(width, height, false);

	}

	

	private void releaseBuffers() {
		FrameBuffer[] buffers = { nodeBuffer, secondaryBuffer, tertiaryBuffer, pingBuffer, pongBuffer };
		for (FrameBuffer b : buffers)
			if (b != null)
				b.dispose();
		nodeBuffer = secondaryBuffer = tertiaryBuffer = pingBuffer = pongBuffer = null;
	}

	public FrameBuffer getTarget() {
		return this.sourceBuffer;
	}

	public void setDrawingToBuffer(boolean flip) {
		this.flipped = flip;
	}

	public float getParentRotation() {
		return this.alpha;
	}

	public float getScaleX() {
		return this.scaleX;
	}

	private void resize(int width, int height, float offsetX, float offsetY) {
		// Size the render size to accomidate the padding
		applySize(width, height, offsetX, offsetY, true);

	}

	public void resizeViewport(float offsetX, float offsetY, int width, int height) {
		this.resize(width, height, offsetX, offsetY);

	}

	public float getScaleY() {
		return this.scaleY;
	}

	public void setRotation(float spread) {
		this.spread = spread;
	}

	
	/**
	 * Preset 1 gives RGB strengths 0.5/0.25/0.25 and preset 2 gives 0.8/0.5/0.5. Any other value
	 * gives 1/1/1.
	 */
	public void setStrengthPreset(int strength) {
		if (strength == 1) {
			this.strengthR = 0.5f;
			this.strengthG = 0.25f;
			this.strengthB = 0.25f;
		} else if (strength == 2) {
			this.strengthR = 0.8f;
			this.strengthG = 0.5f;
			this.strengthB = 0.5f;
		} else {
			// Default by simply settings the individual RGB strengths to 1
			this.strengthR = 1f;
			this.strengthG = 1f;
			this.strengthB = 1f;

		}
	}

	public boolean isHighQuality() {
		return this.enabled;
	}

	/**
	 * Returns the shared tempVector, so copy the result before calling again.
	 */
	public Vector3 transformPoint(float x, float y, Matrix4 modelMatrix) {
		return this.tempVector.set(x, y, 0f).mul(modelMatrix);
	}

	/**
	 * Returns the same cachedMatrix instance on every call. It is rebuilt only when projMat's a
	 * array differs from the copy kept in lastMatrix, so the caller must not modify it.
	 */
	public Matrix4 cacheMatrix(Matrix4 projMat) {

		// Check if the projection matrix has changed since the last update
		if (!Arrays.equals(projMat.val, lastMatrix.val)) {
			// Remember the current projection matrix
			lastMatrix.set(projMat);

			// Setup our cached matrix
			cachedMatrix.set(projMat);

			cachedMatrix.setTranslation(0, 0, 0);

			cachedMatrix.inv();
		}

		return cachedMatrix;

	}

	public boolean getTargetFlag() {
		return this.scissorEnabled;
	}

	public float getRotation() {
		return this.spread;
	}

	public float getFullResolutionScale() {
		// With scaling disabled, all three strengths read as 0 regardless of preset.
		if (!this.scaleEnabled)
			return 0f;

		return this.strengthR;
	}

	public float getResolutionScale() {
		if (!this.scaleEnabled)
			return 0f;

		return this.strengthG;
	}

	public float getGlowResolutionScale() {
		if (!this.scaleEnabled)
			return 0f;
		return this.strengthB;
	}

	public boolean isDrawingToBuffer() {
		return flipped;
	}

	/**
	 * Only the buffers created here are disposed. sourceBuffer and batch are supplied by the
	 * caller and are only dropped.
	 */
	@Override
	public void dispose() {
		// Dispose of all buffers we've created

		if (nodeBuffer != null) {
			nodeBuffer.dispose();
			nodeBuffer = null;
		}

		if (pingBuffer != null) {
			pingBuffer.dispose();
			pingBuffer = null;
		}

		if (pongBuffer != null) {
			pongBuffer.dispose();
			pongBuffer = null;
		}

		if (secondaryBuffer != null) {
			secondaryBuffer.dispose();
			secondaryBuffer = null;
		}

		if (tertiaryBuffer != null) {
			tertiaryBuffer.dispose();
			tertiaryBuffer = null;
		}

		// Null all references
		sourceBuffer = null;
		viewport = null;
		projectionMatrix = null;
		viewMatrix = null;
		worldMatrix = null;
		uiMatrix = null;
		batch = null;
		effectFilter01 = null;
		effectFilter02 = null;
		effectFilter03 = null;
		effectFilter04 = null;
		effectFilter05 = null;
		effectFilter06 = null;
		effectFilter07 = null;
		effectFilter08 = null;
		effectFilter09 = null;
		effectFilter10 = null;
		effectFilter11 = null;
		effectFilter12 = null;
		effectFilter13 = null;
		effectFilter15 = null;
		effectFilter14 = null;
		effectFilter16 = null;
		effectFilter18 = null;
		effectFilter17 = null;
		effectFilter19 = null;
		effectFilter20 = null;
		effectFilter21 = null;
		effectFilter22 = null;
		effectFilter23 = null;
		effectFilter24 = null;
		scissorBounds = null;
		cachedMatrix = null;
		lastMatrix = null;
		tempVector = null;

	}

	/**
	 * Pops the scissor the target is clipped with, so that the buffer passes are not clipped. The
	 * popped rectangle is kept, and the next bindScreen() pushes it again.
	 */
	public void prepareBuffer() {
		if (scissorEnabled)
			scissorBounds.set(ScissorStack.popScissors());
	}

	public void setProjectionMatrix(Matrix4 m) {
		this.projectionMatrix.set(m);
	}

	public void setWorldMatrix(Matrix4 m) {
		this.worldMatrix.set(m);
	}

	public void setViewMatrix(Matrix4 m) {
		this.viewMatrix.set(m);
	}

	public void setUiMatrix(Matrix4 m) {
		this.uiMatrix.set(m);
	}

	/**
	 * Leaves the buffer bound after clearing. The caller draws into it and releases it, for
	 * example with setRenderToScreen().
	 */
	public void bindNodeBuffer() {
		nodeBuffer.begin();
		Gdx.gl.glClearColor(0f, 0f, 0f, 0f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	}

	/**
	 * Pushes again the scissor prepareBuffer() popped, before the target is drawn on.
	 */
	public void bindScreen() {
		if (scissorEnabled)
			ScissorStack.pushScissors(scissorBounds);
	}

	public void setGlowEnabled(boolean visible) {
		this.visible = visible;
	}

	public void bindPingBuffer() {

		pingBuffer.begin();
		Gdx.gl.glClearColor(0f, 0f, 0f, 0f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	}

	public void bindPongBuffer() {

		pongBuffer.begin();
		Gdx.gl.glClearColor(0f, 0f, 0f, 0f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

	}

	public void bindAuxBuffer() {

		secondaryBuffer.begin();
		Gdx.gl.glClearColor(0f, 0f, 0f, 0f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	}

	/**
	 * Same as setup() with no padding shift.
	 */
	public void setTarget(FrameBuffer buffer, float offsetX, float offsetY, boolean scissor) {
		setup(buffer, offsetX, offsetY, scissor, false);

	}

	public void clearTertiaryBuffer() {
		tertiaryBuffer.begin();
		Gdx.gl.glClearColor(0f, 0f, 0f, 0f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	}

	/**
	 * Unbinds whatever buffer is bound, then optionally makes the source buffer current again.
	 */
	public void setRenderToScreen(boolean useSource) {

		// Always release framebuffer
		FrameBuffer.unbind();

		// Rebind the source buffer
		if (useSource) {
			sourceBuffer.begin();

			// A width of 0 means no viewport was given at construction, so there are no stored
			// bounds to restore.
			if (viewportWidth != 0 && this.scissorEnabled)
				Gdx.gl.glViewport(screenX, screenY, viewportWidth, viewportHeight);

		}
	}

	/**
	 * The flipped argument only shifts the offsets back by padding. It does not change the flipped
	 * field read by isDrawingToBuffer().
	 */
	public void setup(FrameBuffer sourceBuffer, float offsetX, float offsetY, boolean scissor, boolean flipped) {
		this.sourceBuffer = sourceBuffer;
		this.viewportX = offsetX;
		this.viewportY = offsetY;
		if (flipped) {
			this.viewportX = offsetX - padding;
			this.viewportY = offsetY - padding;
		}

		this.scissorEnabled = scissor;
		if (scissor && scissorBounds == null)
			this.scissorBounds = new Rectangle();
	}

	public void setScaleEnabled(boolean enabled) {
		this.scaleEnabled = enabled;
	}

	public void setParentRotation(float alpha) {
		this.alpha = alpha;

	}

	public boolean isGlowEnabled() {
		return visible;

	}

	public void setHighQuality(boolean enabled) {
		this.enabled = enabled;

	}

}
