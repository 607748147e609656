package app.editor;

import app.render.AppContext;
import app.render.Element;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

/**
 * These are the operations an editor view exposes. Only the signatures are fixed here, so each
 * implementation decides what the values mean and in what units.
 *
 * An editor view is an animation based tools module: the animate-mode module and the movieclip
 * module. Tool tables, the filters context menu, the sprite distortion dialog and the figure list
 * talk to the module that shows them through this interface. Figure edits apply to the module's
 * selected figure; the callers clamp the values first.
 */
public interface EditorView {
    void expand();

    AppContext getContext();

    /** The screen frame buffer that colour pickers read picked colours from. */
    FrameBuffer getScreenFBO();

    // Filters while playing (session settings); quality 1 low, 2 medium, 3 high
    void setShowFilters(boolean show);

    void setShowBlurFilter(boolean show);

    void setShowGlowFilter(boolean show);

    void setFilterQuality(int quality);

    // Filters of the selected figure
    void setFigureUseJoinParentFilters(boolean use);

    void setFigureTransparencyTo(float transparency);

    void invertFigureColor(boolean inverted);

    void setFigureHueShiftTo(float hueShift);

    void setFigureSaturationTo(float saturation);

    void setFigureTintColor(Color color);

    void setFigureTintAmountTo(float amount);

    void setFigureBlurTo(float blur);

    void setFigureHBlur(boolean horizontal);

    void setFigureVBlur(boolean vertical);

    void setFigureGlowColor(Color color);

    void setFigureGlowAmountTo(float glow);

    void setFigureGlowIntensityAmountTo(float intensity);

    void setFigureDropShadowColor(Color color);

    void setFigureDropShadowAlphaTo(float alpha);

    void setFigureDropShadowDistanceTo(int distance);

    void setFigureDropShadowAngleTo(int angle);

    void setFigureDropShadowBlurTo(float blur);

    void clearFigureFilters();

    void copyFigureFilters();

    void pasteFigureFilters();

    // Sprite distortion dialog: reset, its tool buttons, and the x and y of the top left, top
    // right, bottom left and bottom right corners in that order
    void hide();

    void rewind();

    void select();

    void setAllowDrag(boolean allowDrag);

    void setZoomX(float zoomX);

    void setFadeTime(float fadeTime);

    void setDamping(float damping);

    void setSize2(float size);

    void setSpeedScale(float speedScale);

    void setPadding(float padding);

    void setOpacity(float opacity);

    void setBrightness(float brightness);

    // Figure list: select the figure, show the figure
    void setCursor(Element cursor);

    void setPivot(Element pivot);
}
