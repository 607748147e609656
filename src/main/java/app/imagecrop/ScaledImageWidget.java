/*
 * Draws an image region over a background layer and can put corner pieces on top. The background
 * is either regionA tiled or regionB stretched and tinted. setSourceRegion and computeSize work
 * out the widget's size from the region's aspect ratio and the parent's width. The preferred-size
 * getters return that size, so a layout keeps it. dispose only drops the texture references and
 * disposes none of them.
 */
package app.imagecrop;

import app.ui.ScissorTiler;
import app.ui2.Settings;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.utils.Disposable;

import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.math.Rectangle;

/**
 * A widget that resizes to its container's width, caps its height at 1500
 * scaled pixels and optionally draws corner decorations over the image.
 */
public class ScaledImageWidget extends Widget implements Disposable {
	private Texture texture;
	private TextureRegion regionA, regionB;
	private Texture cornerTexture;
	
	private boolean tiled = true;
	private int cornerMode = 0; //0 = no corners, 1 = top, 2 = right, 3 = bottom, 4 = left, 5 = all corners
	
	/**
	 * Normalised 0–1 part of the texture to show; by default it covers the whole texture.
	 */
	private Rectangle sourceRegion = new Rectangle(0, 0, 1, 1);
	private Color tint = new Color(0.9f, 0.9f, 0.9f, 1.0f);
	
	public ScaledImageWidget(TextureRegion tilingRegion, TextureRegion scaledRegion, Texture cornerTexture) {
		super();
		regionA = tilingRegion;
		regionB = scaledRegion;
		this.cornerTexture = cornerTexture;
	}
	
	public void setTint(Color color) {
		tint.set(color);
	}
	
	public void setTiled(boolean tiled) {
		this.tiled = tiled;
	}
	
	public void setCornerMode(int c) {
		cornerMode = c;
	}
	
	public void setTexture(Texture texture) {
		this.texture = texture;
		// Sets the filter on the texture object itself, so every other user of this texture also
		// gets linear filtering. It only invalidates; the size is recomputed by setSourceRegion or
		// by an explicit computeSize call.
		this.texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		invalidate();
	}
	
	public void setSourceRegion(float x, float y, float w, float h) {
		sourceRegion.set(x, y, w, h);
		computeSize();
	}
	
	public void computeSize() {
		// Does nothing until both a texture and a parent exist. With Settings.scale 1, a 1000×2000
		// region in a parent 1000 wide gives a height of 2000, which is over 1500, so the height
		// becomes 1500 and the width 1500 × 1000 / 2000 = 750. In a parent 600 wide the same
		// region gives 600×1200.
		if (texture != null && getParent() != null) {
			//remember the old height so the parent is only invalidated on a change
			float oVal = getHeight();
			setWidth(getParent().getWidth());
			float texW = sourceRegion.width * texture.getWidth();
			float texH = sourceRegion.height * texture.getHeight();
			float newLperp = getWidth() * texH / texW;
			if (newLperp > 1500 * Settings.scale) {
				setHeight(1500 * Settings.scale);
				setWidth(getHeight() * texW / texH);
			} else {
				setHeight(newLperp);
			}
			if (getHeight() != oVal && getParent() instanceof Layout) {
				((Layout) getParent()).invalidateHierarchy();
			}
		}
	}
	
	@Override
	public void dispose() {
		texture = null;
		sourceRegion = null;
		regionA = null;
		regionB = null;
		cornerTexture = null;
		tint = null;
	}

	@Override
	public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if (texture == null || getHeight() == 0) return;
		Color c = getColor();
		if (tiled) {
			batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
			ScissorTiler.drawTiled(getStage().getCamera(), batch, regionA, getX(), getY(), getWidth(), getHeight());
		} else {
			batch.setColor(c.r * tint.r, c.g * tint.g, c.b * tint.b, c.a * parentAlpha);
			batch.draw(regionB, getX(), getY(), getWidth(), getHeight());
			// Resets the batch colour so the image drawn next uses the actor colour and not the
			// tint.
			batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
		}
		
		// The v coordinates are 1 minus the region's y, so the region's y counts up from the
		// image's bottom edge.
		batch.draw(texture, getX(), getY(), getWidth(), getHeight(),
				  sourceRegion.x, 1.0f - sourceRegion.y,
				  sourceRegion.x + sourceRegion.width,
				  1.0f - (sourceRegion.y + sourceRegion.height));
		
		if (cornerMode != 0) {
			float width = getWidth();
			float height = getHeight();
			float cw = cornerTexture.getWidth();
			// The corner texture holds its pieces in a 2×2 grid, and each draw uses half its width
			// and half its height.
			float ch = cornerTexture.getHeight() * 0.5f;
			float rowSpan = height;
			float colSpan = width;
			// After the swap, rowSpan is the shorter side and colSpan the longer. Both sizes are
			// divided by the larger ratio, so either two corner widths fill the shorter side or
			// one corner height fills the longer side, whichever limit is reached first; small
			// textures are enlarged too. A 64×64 texture on a 200×100 widget gives ratios 0.64 and
			// 0.16, so cw = 100, ch = 50 and each corner is drawn 50×50.
			if (rowSpan > colSpan) {
				float tmp = colSpan;
				colSpan = rowSpan;
				rowSpan = tmp;
			}
			float rRatio = cw / rowSpan;
			float lRatio = ch / colSpan;
			if (rRatio > 0 && rRatio > lRatio) {
				cw = cw / rRatio;
				ch = ch / rRatio;
			} else if (lRatio > 0) {
				cw = cw / lRatio;
				ch = ch / lRatio;
			}
			float cwh = cw * 0.5f;
			// Corners ignore the RGB of the actor colour and take only its alpha.
			batch.setColor(1, 1, 1, c.a * parentAlpha);
			cornerTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			if (cornerMode == 1 || cornerMode == 4 || cornerMode == 5) { //nw
				batch.draw(cornerTexture, getX(), getY() + height - ch,
						cwh, ch,
						0, 0.5f, 0.5f, 0);
			}
			if (cornerMode == 1 || cornerMode == 2 || cornerMode == 5) { //ne
				batch.draw(cornerTexture, getX() + width - cwh, getY() + height - ch,
						cwh, ch,
						0.5f, 0.5f, 1, 0);
			}
			if (cornerMode == 3 || cornerMode == 4 || cornerMode == 5) { //sw
				batch.draw(cornerTexture, getX(), getY(),
						cwh, ch,
						0, 1, 0.5f, 0.5f);
			}
			if (cornerMode == 3 || cornerMode == 2 || cornerMode == 5) { //se
				batch.draw(cornerTexture, getX() + width - cwh, getY(),
						cwh, ch,
						0.5f, 1, 1, 0.5f);
			}
		}
	}

	@Override
	public float getMinHeight() { return 0; }

	@Override
	public float getMinWidth() { return 0; }

	/**
	 * Returning the current size makes a layout keep what computeSize set.
	 */
	@Override
	public float getPrefHeight() { return getHeight(); }

	@Override
	public float getPrefWidth() { return getWidth(); }
	
}
