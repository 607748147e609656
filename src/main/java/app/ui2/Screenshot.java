/*
 * Renders a copy of a stick figure into a 960x540 off-screen framebuffer, writes it as a PNG into
 * the temp directory and averages the PNG's colours. captureColor drives it: renderToFile fits the
 * figure to the frame, draws it, reads the pixels back, flips and reorders them, and hands them to
 * a PngWriter. The read buffers are allocated once and reused for every capture.
 */
package app.ui2;

import app.ui.TextureBuilder;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.Disposable;

import export.PngWriter;

import com.badlogic.gdx.math.Rectangle;

import imaging.ImageColors;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

import com.badlogic.gdx.graphics.Pixmap;

import com.badlogic.gdx.graphics.glutils.FrameBuffer;

import scene.BoundsCalculator;
import scene.Stickfigure;

import viewport.ScreenViewport;

public class Screenshot implements Disposable {

	private FrameBuffer frameBuffer;
	private byte[] pixels;
	private ByteBuffer pixelBuffer;

	public Screenshot() {
		try {
			// The lower-precision format is tried first; if creating it throws, a full 8-bit
			// framebuffer is used instead. The read buffers are sized for 4 bytes per pixel either
			// way, because pixels are always read back as RGBA bytes.
			frameBuffer = TextureBuilder.create(Pixmap.Format.RGBA4444, 960, 540, false, false, false, false);
		} catch (IllegalStateException e) {
			frameBuffer = TextureBuilder.create(Pixmap.Format.RGBA8888, 960, 540, false, false, false, false);
		}
		pixelBuffer = BufferUtils.newByteBuffer(960*540*4);
		pixels = new byte[960*540*4];
	}

	/**
	 * Moves, rescales and finally disposes the figure it is given, so callers pass a copy.
	 */
	private void renderToFile(String filename, ShapeRenderer shapeRenderer, Batch batch, Stickfigure stickfigure) {
		int w = frameBuffer.getWidth(), h = frameBuffer.getHeight();

		// Determine bounds
		BoundsCalculator boundsCalculator = new BoundsCalculator();
		float vw = w*.9f;
		float vh = h*.9f;
		float ew = w*.7f;
		float eh = h*.7f;
		stickfigure.setPosition(0, 0);
		Rectangle bounds = boundsCalculator.computeBounds(stickfigure);
		// The extent is taken as width minus x and height minus y of the returned rectangle.
		float aw = bounds.x, ah = bounds.y;
		float iw = bounds.width - aw;
		float ih = bounds.height - ah;
		if (iw<=0||ih<=0) {
			stickfigure.dispose();
			return;
		}
		float scale;
		// Figures smaller than 70% of the frame on both axes are enlarged to fill 70% on the
		// tighter axis; otherwise they are shrunk to fit 90%. For example, 336x100 in a 960x540
		// frame gives ratios 0.5 and 0.26, so scale is 672/336 = 2.
		if (iw < ew && ih < eh) {
			if (iw / ew > ih / eh) scale = ew / iw;
			else scale = eh / ih;
		} else {
			if (iw > vw) scale = vw / iw;
			else scale = 1f;
			if (ih > vh) {
				float hScale = vh / ih;
				if (Math.abs(hScale) < Math.abs(scale)) scale = hScale;
			}
		}
		float prevScale;
		if (scale < 1) { // When scaling down, keep the resulting scale above a minimum.
			prevScale = Math.max(0.0001f, stickfigure.getScale() * scale);
		} else
			prevScale = stickfigure.getScale();
		float textScale;
		if (scale > 1) { // When scaling up, cap the resulting scale.
			textScale = Math.min(20, stickfigure.getScale() * scale);
			// After capping at 20, scale is recomputed so the offsets below match the scale
			// actually applied.
			scale = textScale / stickfigure.getScale();
		}else
			textScale = prevScale;
		if (scale!=1) {
			stickfigure.setScale(textScale);
			stickfigure.refresh();
			iw *= scale;
			ih *= scale;
			aw *= scale;
			ah *= scale;
		}

		// Render image
		ScreenViewport viewport = new ScreenViewport();
		viewport.getCamera().position.set(w * .5f, h * .5f, 0);
		viewport.updateViewport(frameBuffer.getWidth(), frameBuffer.getHeight(), false);
		frameBuffer.begin();
		Gdx.gl.glClearColor(0, 0, 0, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		viewport.apply(false);
		shapeRenderer.setProjectionMatrix(viewport.getCamera().combined);
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		stickfigure.drawAt(shapeRenderer, batch, null, (w-iw)*.5f-aw, (h-ih)*.5f-ah, 0, 0,
			1, false, null, false, false);
		System.out.println(iw + ", " + aw);
		System.out.println(ih + ", " + ah);
		System.out.println();
		shapeRenderer.end();
		// Byte alignment keeps the rows tightly packed, matching the w*4 row stride the flip loop
		// assumes.
		Gdx.gl.glPixelStorei(GL20.GL_PACK_ALIGNMENT, 1);
		pixelBuffer.clear();
		Gdx.gl.glReadPixels(0, 0, frameBuffer.getWidth(), frameBuffer.getHeight(), GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, pixelBuffer);
		// The read does not move the buffer position, so clearing puts it at 0 to copy from the
		// start.
		pixelBuffer.clear();
		pixelBuffer.get(pixels);

		// Convert pixel layout and write to file
		frameBuffer.end();
		stickfigure.dispose();
		PngWriter pngWriter = Settings.pngWriterFactory.create();
		pngWriter.prepare(w, h, Settings.tempDirectory, filename, false);
		boolean premultipliedAlpha = true;
		// Flip rows vertically and reorder each pixel from RGBA to ARGB
		{
			int row = h - 1;
			int column = 0;
			int front = 0;
			while (true) {
				int back = (row*w + column) * 4;
				// front walks forward from the top row while back walks the mirrored row, so each
				// pair is swapped once; the loop stops after the middle, where for odd heights
				// each pixel swaps with itself and still ends as ARGB.
				if (back < front) break;
				byte r = pixels[front];
				byte g = pixels[front+1];
				byte b = pixels[front+2];
				byte a = pixels[front+3];
				pixels[front] = pixels[back+3];
				pixels[front+1] = pixels[back];
				pixels[front+2] = pixels[back+1];
				pixels[front+3] = pixels[back+2];
				pixels[back] = a;
				pixels[back+1] = r;
				pixels[back+2] = g;
				pixels[back+3] = b;

				front += 4;
				if (++column >= w) {
					row--;
					column = 0;
				}
			}
		}
		pngWriter.writePixels(pixels, premultipliedAlpha);
		pngWriter.dispose();
	}

	@Override
	public void dispose() {
		if (frameBuffer != null) {
			frameBuffer.dispose();
			frameBuffer = null;
		}
		pixelBuffer = null;
		pixels = null;
	}

	public Color captureColor(ShapeRenderer shapeRenderer, Batch batch, Stickfigure stickfigure) {
		String name = (float)Math.random()*100000 + "";
		// A copy is passed because rendering rescales and disposes the figure.
		renderToFile(name, shapeRenderer, batch, new Stickfigure(stickfigure));
		String path = Settings.tempDirectory + name + "_0000.png";
		BufferedImage image;
		try {
			image = ImageIO.read(new File(path));
		} catch (IOException e) {
			e.printStackTrace();
			// If the figure had no extent, no file was written and the read fails, so null is
			// returned.
			return null;
		}
		int[] rgb = ImageColors.average(image);
		// Deletes everything in the temp directory, not only this capture.
		Gdx.files.absolute(Settings.tempDirectory).emptyDirectory();
		if (rgb==null)
			return new Color(1, 1, 1, 1);
		else
			return new Color((float)rgb[0]/255, (float)rgb[1]/255, (float)rgb[2]/255, 1);
	}

}
