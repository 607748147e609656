/*
 * Draws one drawable repeated across the actor's bounds along x, y, both or neither, and scrolls
 * that tiling at a fixed speed per axis. act advances the offsets and wraps them within one tile,
 * and draw covers the bounds plus a spare tile at each end so the shifted grid leaves no gap. The
 * tile size comes from the drawable's minimum size, cut to whole units, and never changes.
 */
package org.pelmelix.sticknodes.splashscreen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;

public class TiledBackground extends Actor implements Disposable {

    private Drawable _drawable;
    private int _tileWidth = 0, _tileHeight = 0;
    private float _offsetX = 0, _offsetY = 0;
    private float _pixelsPerSecondX = 0, _pixelsPerSecondY = 0;
    private boolean _isHorizontal = true, _isVertical = true;

    public TiledBackground(TextureRegion tileRegion, float pixelsPerSecondX, float pixelsPerSecondY, boolean tileHorizontal, boolean tileVertical) {
        this(new TextureRegionDrawable(tileRegion), pixelsPerSecondX, pixelsPerSecondY, tileHorizontal, tileVertical);
    }

    public TiledBackground(Drawable tileDrawable, float pixelsPerSecondX, float pixelsPerSecondY, boolean tileHorizontal, boolean tileVertical) {

        _drawable = tileDrawable;
        // Fractions are dropped: a minimum width of 64.7 gives 64 px tiles.
        _tileWidth = (int) _drawable.getMinWidth();
        _tileHeight = (int) _drawable.getMinHeight();

        _pixelsPerSecondX = pixelsPerSecondX;
        _pixelsPerSecondY = pixelsPerSecondY;

        _isHorizontal = tileHorizontal;
        _isVertical = tileVertical;
    }

    @Override
    public void act(float delta) {
        // Scroll offsets wrap around one tile
        _offsetX = (_offsetX + _pixelsPerSecondX*delta) % _tileWidth;
        _offsetY = (_offsetY + _pixelsPerSecondY*delta) % _tileHeight;
    }

    @Override
    public void dispose() {
        _drawable = null;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        Color color = getColor();
        // Sets the batch color to the actor tint times the parent alpha for all tiles drawn below.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

        // Width 1000 and tile 64 give ceil(15.625) + 1 = 17, so i runs from -1 to 16: 18 tiles
        // starting one tile to the left, covering the bounds for any offset within one tile.
        int tilesH = (int) Math.ceil(getWidth() / _tileWidth) + 1;
        int tilesV = (int) Math.ceil(getHeight() / _tileHeight) + 1;
        float x = getX();
        float y = getY();

        if (_isHorizontal && _isVertical) {
            for (int i = -1; i < tilesH; i++) {
                for (int j = -1; j < tilesV; j++) {
                    // Rounding snaps each tile to whole units so neighbours meet without
                    // fractional gaps.
                    _drawable.draw(batch,
                            Math.round(x + i*_tileWidth + _offsetX),
                            Math.round(y + j*_tileHeight + _offsetY),
                            _tileWidth, _tileHeight);
                }
            }
        } else if (_isHorizontal) {
            for (int i = -1; i < tilesH; i++) {
                // A single row at the actor's y, one tile high whatever the actor's height.
                _drawable.draw(batch,
                        Math.round(x + i*_tileWidth + _offsetX),
                        Math.round(y),
                        _tileWidth, _tileHeight);
            }
        } else if (_isVertical) {
            for (int j = -1; j < tilesV; j++) {
                _drawable.draw(batch,
                        Math.round(x),
                        Math.round(y + j*_tileHeight + _offsetY),
                        _tileWidth, _tileHeight);
            }
        } else {
            // Neither axis tiles: one tile at the origin, with no scrolling.
            _drawable.draw(batch, Math.round(x), Math.round(y), _tileWidth, _tileHeight);
        }
    }

    /**
     * Lets a parent size the actor to exactly one tile high.
     */
    public int getTileHeight() {
        return _tileHeight;
    }

    public int getTileWidth() {
        return _tileWidth;
    }
}
