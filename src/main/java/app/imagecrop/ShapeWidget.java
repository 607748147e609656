/*
 * Draws a piece as a scene2d widget, built from up to twenty texture cells that can each be
 * switched on or off. Placement, source rectangle, mirroring and enlargement for each cell come
 * from SkinUvLayout, keyed by the piece type, the current orientation and the cell index. The draw
 * pass visits every index in a fixed order chosen by orientation, and drawCell skips cells whose
 * flag is off. The texture is shared, not owned, and dispose only drops the references to it.
 */
package app.imagecrop;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;
import java.util.Arrays;

import com.badlogic.gdx.graphics.Texture;

public class ShapeWidget extends Widget implements Disposable {
	
	private int orientation = 0;
	private Texture texture;
	private int pieceType;
	private float cellSize;
	/**
	 * Half of cellSize; pivot offsets are given in half-cell units, and the widget's height is
	 * measured in them to find the scale.
	 */
	private float halfCellSize;
	private boolean[] filled;
	
	public ShapeWidget(Texture texture, int pieceType) {
		this.texture = texture;
		this.pieceType = pieceType;
		this.cellSize = texture.getWidth();
		this.halfCellSize = cellSize/2.0f;
		// Ten of the twenty cells start filled: 0, 2, 4, 5, 8, 9, 12, 13, 16 and 17.
		this.filled = new boolean[20];
		Arrays.fill(filled, false);
		filled[0] = true;
		filled[2] = true;
		filled[4] = true;
		filled[5] = true;
		filled[8] = true;
		filled[9] = true;
		filled[12] = true;
		filled[13] = true;
		filled[16] = true;
		filled[17] = true;
	}
	
	private void drawCell(Batch batch,int uvIndex,float x,float y,float scale) {
		if(filled[uvIndex]) {
			float inflation = SkinUvLayout.isSecondLayer(uvIndex) ? SkinUvLayout.inflation() : 1.0f;
			float flipF = SkinUvLayout.mirrorFactor(orientation, uvIndex);
			float flipY = (flipF < 0.0f) ? -1.0f : 1.0f;
			float[] pivotOffset = SkinUvLayout.pivotOffset(pieceType, orientation, uvIndex);
			float rectPxX = getX() + x + pivotOffset[0]*halfCellSize*scale;
			float rectPxY = getY() + y + pivotOffset[1]*halfCellSize*scale;
			float[] uv = SkinUvLayout.uvRect(pieceType, orientation, uvIndex);
			float rectPxWidth =  uv[2]*cellSize*scale;
			float flipW = Math.abs(flipF)*rectPxWidth;
			float flipH = uv[3]*cellSize*scale;
			int srcX = (int)(uv[0]*cellSize);
			int srcY = (int)(uv[1]*cellSize);
			int srcWidth = (int)(uv[2]*cellSize);
			int srcHeight = (int)(uv[3]*cellSize);
			srcY=texture.getHeight()-srcY-srcHeight;
			batch.draw(texture, rectPxX, rectPxY, flipW*0.5f, flipH*0.5f, flipW, flipH, flipY*inflation, inflation, 0, srcX, srcY, srcWidth, srcHeight, false, false);
		}
	}

	/**
	 * Returns filled indices in ascending order, or an empty list if every flag is off.
	 */
	public ArrayList<Integer> getFilledIndices() {
		ArrayList<Integer> indices = new ArrayList<Integer>();
		for(int i=0,mi=filled.length;i<mi;i++) {
			if(filled[i]) {
				indices.add(i);
			}
		}
		return indices;
	}

	public int getOrientation() {
		return orientation;
	}

	/**
	 * The index must be 0 to 19, or the array access throws.
	 */
	public void setFilled(int index,boolean filled) {
		this.filled[index]=filled;
	}
	
	public void setOrientation(int orientation) {
		this.orientation=orientation;
	}

	@Override
	public void dispose() {
		// The texture itself is not disposed here; after this, draw would fail on the nulled
		// fields.
		this.texture=null;
		this.filled=null;
	}
	
	@Override
	public void draw(Batch batch,float alpha) {
		Color color = getColor();
		batch.setColor(color.r,color.g,color.b,color.a*alpha);
		texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
		// The scale is set from the height alone. With a 64-pixel cell (half 32) and a height of
		// 128, the scale is 128/32*0.9 = 3.6.
		float scale = (getHeight()/halfCellSize)*0.90f;
		float centerX = getWidth()*0.5f;
		float centerY = getHeight()*0.5f;
		// the drawing order of the cells depends on the orientation
		if(orientation<4) {
			// Cells drawn later paint over earlier ones. Here cells 8–11 and 16–19 go first, and
			// 4–7 and 12–15 go last. The else branch reverses those two sets, and cells 0–3 stay
			// in the middle in both branches.
			drawCell(batch, 9, centerX, centerY, scale);
			drawCell(batch, 8, centerX, centerY, scale);
			drawCell(batch, 11, centerX, centerY, scale);
			drawCell(batch, 10, centerX, centerY, scale);
			drawCell(batch, 17, centerX, centerY, scale);
			drawCell(batch, 16, centerX, centerY, scale);
			drawCell(batch, 19, centerX, centerY, scale);
			drawCell(batch, 18, centerX, centerY, scale);
			drawCell(batch, 2, centerX, centerY, scale);
			drawCell(batch, 3, centerX, centerY, scale);
			drawCell(batch, 0, centerX, centerY, scale);
			drawCell(batch, 1, centerX, centerY, scale);
			drawCell(batch, 5, centerX, centerY, scale);
			drawCell(batch, 4, centerX, centerY, scale);
			drawCell(batch, 7, centerX, centerY, scale);
			drawCell(batch, 6, centerX, centerY, scale);
			drawCell(batch, 13, centerX, centerY, scale);
			drawCell(batch, 12, centerX, centerY, scale);
			drawCell(batch, 15, centerX, centerY, scale);
			drawCell(batch, 14, centerX, centerY, scale);
		}else {
			drawCell(batch, 5, centerX, centerY, scale);
			drawCell(batch, 4, centerX, centerY, scale);
			drawCell(batch, 7, centerX, centerY, scale);
			drawCell(batch, 6, centerX, centerY, scale);
			drawCell(batch, 13, centerX, centerY, scale);
			drawCell(batch, 12, centerX, centerY, scale);
			drawCell(batch, 15, centerX, centerY, scale);
			drawCell(batch, 14, centerX, centerY, scale);
			drawCell(batch, 2, centerX, centerY, scale);
			drawCell(batch, 3, centerX, centerY, scale);
			drawCell(batch, 0, centerX, centerY, scale);
			drawCell(batch, 1, centerX, centerY, scale);
			drawCell(batch, 9, centerX, centerY, scale);
			drawCell(batch, 8, centerX, centerY, scale);
			drawCell(batch, 11, centerX, centerY, scale);
			drawCell(batch, 10, centerX, centerY, scale);
			drawCell(batch, 17, centerX, centerY, scale);
			drawCell(batch, 16, centerX, centerY, scale);
			drawCell(batch, 19, centerX, centerY, scale);
			drawCell(batch, 18, centerX, centerY, scale);
		}
	}

	@Override
	public float getPrefHeight() {
		return getHeight();
	}

	@Override
	public float getPrefWidth() {
		return getWidth();
	}
}
