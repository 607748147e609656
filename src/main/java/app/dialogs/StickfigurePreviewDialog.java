/*
 * Draws a stickfigure into an offscreen frame buffer and shows that texture as an image in a
 * dialog. Each load method builds the dialog, gets a figure from the game list or a file, calls
 * renderPreview, and adds an OK button (result 1) and a nodes toggle (result 2). renderPreview
 * rebuilds the buffer on every call, rescales the figure to fit, and draws a background, the
 * figure and optionally its nodes. onResult flips the node flag, renders again and swaps the image
 * in the stored cell, and dispose frees the buffer and, when owned, the figure.
 */
package app.dialogs;

import app.editor.SkinnedGroup;
import app.editor2.GameContext;
import app.render.AppContext;
import app.render.Renderer;
import app.ui.TextureBuilder;
import app.ui2.Settings;
import app.ui2.ShapeRenderer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.Pixmap.Format;
import scene.BoundsCalculator;
import scene.Stickfigure;
import viewport.ScreenViewport;
import viewport.Viewport;

public class StickfigurePreviewDialog extends BaseDialog {
	/**
	 * Static, so the node setting is shared by every instance and carries over to the next
	 * preview.
	 */
	private static boolean showNodes = true;
	private FrameBuffer buffer;
	private Stickfigure stickfigure;
	/**
	 * Decides whether dispose, or an empty-bounds render, also disposes the figure; both load
	 * methods set it true.
	 */
	private boolean ownsStickfigure = true;
	private Cell<Image> previewCell;
	private TextButton nodesButton;

	public StickfigurePreviewDialog(AppContext context) {
		super(context);
	}
	
	private void renderPreview(Renderer renderer) {
		// With no figure the old buffer, if any, is left as it was.
		if (stickfigure == null || stickfigure.getRootNode() == null) {
			return;
		}

		// At uiScale 1 the buffer is 640x480; at 1.5 it is 960x720.
		int w = (int)(640 * Settings.uiScale);
		int h = (int)(480 * Settings.uiScale);
		if (buffer != null) {
			buffer.dispose();
			buffer = null;
		}
		try {
			buffer = TextureBuilder.create(Format.RGBA8888, w, h, false, false, false, false);
		}
		catch (IllegalStateException ex) {
			buffer = TextureBuilder.create(Format.RGBA4444, w, h, false, false, false, false);
		}
		if (buffer == null)
			return;

		BoundsCalculator b = new BoundsCalculator();
		b.setEnsureMinSize(true);
		Rectangle r = b.computeBounds(this.stickfigure);
		float sx = r.x;
		float sy = r.y;
		// Extent is far edge minus origin: r.x 10 and r.width 110 give slw 100.
		float slw = r.width - sx;
		float slh = r.height - sy;
		
		// For 640x480 the figure is fitted between 448x336 and 576x432.
		float maxW = w * 0.9f;
		float maxH = h * 0.9f;
		float minW = w * 0.7f;
		float minH = h * 0.7f;

		// An empty extent drops the figure and buffer, so the dialog shows no image and the nodes
		// toggle does nothing.
		if (slw <= 0 || slh <= 0) {
			if (ownsStickfigure)
				stickfigure.dispose();
			stickfigure = null;
			buffer.dispose();
			buffer = null;
			return;
		}

		// Enlarge small figures and shrink large ones so they fit the preview
		float ratio = 1;
		float scale = this.stickfigure.getScale();
		
		// Grows only when both sides are under the minimum, by the smaller factor: 224x84 against
		// 448x336 gives 0.5 and 0.25, so ratio is 2 and the result is 448x168.
		if (slw < minW && slh < minH) {
			ratio = (slw / minW > slh / minH) ? minW / slw : minH / slh; 
		}
		else {
			// Each oversized side proposes a shrink factor and the smaller one wins: 1152 wide and
			// 1296 high give 0.5 and 1/3, so 1/3 is used.
			if (slw > maxW)
				ratio = maxW / slw;
			if (slh > maxH) {
				float r2 = maxH / slh;
				if (Math.abs(r2) < Math.abs(ratio))
					ratio = r2;
			}
		}

		// The new scale is clamped to 0.0001..20, while the bounds below are still multiplied by
		// the unclamped ratio.
		if (ratio < 1) {
			scale = Math.max(0.0001f, this.stickfigure.getScale() * ratio);
		}
		if (ratio > 1) {
			scale = Math.min(20, this.stickfigure.getScale() * ratio);
		}
		if (ratio != 1) {
			// The scale is stored on the figure, so a later render measures the already scaled
			// figure.
			this.stickfigure.setScale(scale);
			this.stickfigure.updateTransform();
			slw *= ratio;
			slh *= ratio;
			sx *= ratio;
			sy *= ratio;
		}

		Viewport viewport = new ScreenViewport();
		viewport.getCamera().position.set(this.buffer.getWidth() / 2, this.buffer.getHeight() / 2, 0);
		// Pointing up at -y makes y grow downward over the buffer.
		viewport.getCamera().up.set(0, -1, 0);
		viewport.getCamera().direction.set(0, 0, 1);
		viewport.updateViewport(this.buffer.getWidth(), this.buffer.getHeight(), false);

		this.buffer.begin();
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		ShapeRenderer shapeRenderer = renderer.getShapeRenderer();
		Batch spriteBatch = renderer.getBatch();
		
		viewport.apply(false);
		shapeRenderer.setProjectionMatrix(viewport.getCamera().combined);
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		Color lightGray = Color.LIGHT_GRAY;
		shapeRenderer.drawColoredRectangle(0, 0, w, h, lightGray, lightGray, Settings.backgroundColor, Settings.backgroundColor);
		shapeRenderer.flush();

		// Centres the scaled bounds: w 640, slw 448 and sx 20 give xx 76, putting the left edge at
		// 96.
		float xx = (w - slw) * 0.5f - sx;
		float yy = (h - slh) * 0.5f - sy;
		this.stickfigure.draw(shapeRenderer, spriteBatch, null, xx, yy, 0, 0, 1, false, null, false, false);
		shapeRenderer.end();

		// Draw nodes on top
		if (showNodes) {
			spriteBatch.begin();
			spriteBatch.setColor(1, 1, 1, 1);
			spriteBatch.setProjectionMatrix(viewport.getCamera().combined);
			this.stickfigure.drawNodes(renderer, xx, yy, 0, 0, 1, false, true, true, this.stickfigure.getRootNode(), false);
			spriteBatch.end();
		}

		this.buffer.end();
	}

	public void loadStickfigure(int index) {
		super.buildDialog(Settings.getText("previewStickfigureTitle"));
		GameContext game = context.getGame();
		this.stickfigure = new Stickfigure(game.stickfigures.get(index));
		this.ownsStickfigure = true;		
		Label label = new Label(this.stickfigure.getName(), SkinnedGroup.getLabelStyle());
		label.setWrap(true);
		label.setAlignment(1);
		addToContent(label).width(BaseDialog.getXLargeWidth());
		newRow();
		renderPreview(context.getRenderer());
		// With no buffer previewCell stays null and onResult only toggles the flag.
		if (buffer != null) {
			Image image = new Image(buffer.getColorBufferTexture());
			this.previewCell = addToContent(image).expandX().align(1);
		}
		
		// These result codes are the values onResult receives; only 2 is handled.
		addButton(createDefaultTextButton(Settings.getText("okay")), 1);
		
		nodesButton = createDefaultTextButton("");
		if (showNodes)
			nodesButton.setText(Settings.getText("nodes") +": " + Settings.getText("on"));
		else
			nodesButton.setText(Settings.getText("nodes") + ": " + Settings.getText("off"));
		addButton(nodesButton, 2);
	}

	public void loadStickfigureFile(FileHandle file) {
		super.buildDialog(Settings.getText("previewStickfigureTitle"));
		GameContext context = this.context.getGame();
		String name = file.name();
		// Names ending in "s" are read with readStickfigure, with a fallback reader if that
		// returns null; all other names go to readStickfigureOtherFormat.
		if (name.endsWith("s")) {
			this.stickfigure = context.readStickfigure(file);
			if (this.stickfigure == null)
				this.stickfigure = context.readStickfigureFallback(file);
		}
		else {
			this.stickfigure = context.readStickfigureOtherFormat(file);
		}
		
		// If every reader returns null, the dialog shows only its buttons.
		if (this.stickfigure != null) {
			if (name.length() > 0) {
				Label label = new Label(name, SkinnedGroup.getLabelStyle());
				label.setWrap(true);
				label.setAlignment(1);
				addToContent(label).width(BaseDialog.getXLargeWidth());
				newRow();
			}
			this.ownsStickfigure = true;
			renderPreview(this.context.getRenderer());
			if (buffer != null) {
				Image image = new Image(buffer.getColorBufferTexture());
				this.previewCell = addToContent(image).expandX().align(1);
			}
		}
		addButton(createDefaultTextButton(Settings.getText("okay")), 1);
		
		nodesButton = createDefaultTextButton("");
		if (showNodes)
			nodesButton.setText(Settings.getText("nodes") + ": " + Settings.getText("on"));
		else
			nodesButton.setText(Settings.getText("nodes") + ": " + Settings.getText("off"));
		addButton(nodesButton, 2);
	}

	@Override
	public void dispose() {
		// The buffer is freed first, then the figure only if owned, and the references are cleared
		// before the base dispose.
		if (this.buffer != null) {
			this.buffer.dispose();
			this.buffer = null;
		}
		if (this.stickfigure != null) {
			if (this.ownsStickfigure)
				this.stickfigure.dispose();
			this.stickfigure = null;
		}
		previewCell = null;
		nodesButton = null;
		super.dispose();
	}

	@Override
	protected void onResult(Object object) {
		int b = (Integer)object;
		if (b == 2) { // nodes
			// Keeps the dialog open instead of closing on this button.
			keepOpen();
			if (this.stickfigure != null) {
				showNodes = !showNodes;
				if (showNodes)
					nodesButton.setText(Settings.getText("nodes") + ": " + Settings.getText("on"));
				else
					nodesButton.setText(Settings.getText("nodes") + ": " + Settings.getText("off"));
				// renderPreview disposes the old buffer whose texture the current Image shows, so
				// the cell's actor must be replaced with one on the new texture.
				renderPreview(this.context.getRenderer());
				if (this.buffer != null && this.previewCell != null) {
					Image image = new Image(this.buffer.getColorBufferTexture());
					this.previewCell.clearActor();
					this.previewCell.setActor(image);
				}
			}
		}
	}
}
