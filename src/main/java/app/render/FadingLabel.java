/*
 * Shows one line of text whose opacity rises from zero, holds at full, then falls back to zero.
 * showText stores the text, derives the phase boundaries, resets the timer and measures the text
 * once. act advances the elapsed time and turns it into an alpha, and draw renders the text only
 * while the label is running. hide stops it at once.
 */
package app.render;

import app.ui2.Settings;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

/**
 * Overlay text that fades in, stays visible for a while and fades out again.
 */
public class FadingLabel extends Actor implements Disposable {

	private BitmapFont font;
	
	private String text;
	
	private float elapsed;
	
	private boolean running = false;
	
	private float alpha;
	
	private float fadeInTime;
	
	private float fadeOutStart;
	
	private float totalTime;
	
	private GlyphLayout layout;
	
	private float textHeight;
	
	private float textWidth;
	
	private int alignment = 8;
	
	public FadingLabel(AppContext main) {
		font = main.getAssets().get(Settings.LABEL_FONT, BitmapFont.class, true);
		layout = new GlyphLayout();
	}
	
	/**
	 * 
	 * @param alignment {@link Align}
	 */
	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}
	
	public void showText(String text, float fadeInTime, float stayTime, float fadeOutTime) {
		
		this.text = text;
		this.fadeInTime = Math.max(fadeInTime, 0.1f);
		// With setText's timings, fadeInTime 0.25 and stay 1 give a fade-out start of 1.25 and a
		// total of 2.25 seconds.
		this.fadeOutStart = Math.max(stayTime, 0.1f) + fadeInTime;
		this.totalTime = Math.max(fadeOutTime, 0.1f) + Math.max(stayTime, 0.1f) + fadeInTime;
		
		running = true;
		this.alpha = 0;
		this.elapsed = 0;
		
		layout.setText(font, text);
		textHeight = layout.height;
		textWidth = layout.width;
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		if (!running) {
			return;
		}
		elapsed += delta;
		if (elapsed > totalTime) {
			alpha = 0;
			running = false;
		} else {
			float alpha = 0.0f;
			if (elapsed > fadeOutStart) {
				// Alpha falls linearly; at elapsed 1.75 with setText's timings, 1 - 0.5 / 1 gives
				// 0.5.
				alpha = 1 - ((elapsed - fadeOutStart) / (totalTime - fadeOutStart));
			} else if (elapsed > fadeInTime) {
				alpha = 1;
			} else {
				alpha = elapsed / fadeInTime;
			}
			this.alpha = MathUtils.clamp(alpha, 0, 1);
		}
	}
	
	@Override
	public void dispose() {
		hide();
		this.font = null;
		this.text = null;
		this.layout = null;
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if (!running) {
			return;
		}
		font.setColor(1, 1, 1, parentAlpha * alpha);
		// Only Align.right changes placement; any other alignment draws from the actor's x.
		if (alignment == Align.right) {
			// Subtracting the width makes the text end at x, and the half-height offset centres it
			// vertically on y.
			font.draw(batch, text, getX() - textWidth, getY() + textHeight * 0.5f);
		} else {
			font.draw(batch, text, getX(), getY() + textHeight * 0.5f);
		}
		// Restores opaque white so later draws with the same font are not left faded.
		font.setColor(1, 1, 1, 1);
	}

	public void hide() {
		alpha = 0;
		running = false;
		setUserObject(null);
	}

	public void setText(String text) {
		showText(text, 0.25f, 1, 1);
	}

}
