package app.render;

import app.editor2.NodeStyle;
import app.ui2.GestureTracker;
import app.ui2.ShapeRenderer;
import scene.Movable;
import scene.SceneNode;
import scene.Stickfigure;

import com.badlogic.gdx.graphics.Color;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Common interface for drawable, styled elements.
 */
public
interface Element extends Transformable
{
  /*----------------------------------------------------------*\
  |*                        Visibility                        *|
  \*----------------------------------------------------------*/

  public boolean isEnabled();
  public boolean isVisible();
  public boolean isHidden ();

  public void setVisible(boolean visible);


  /*----------------------------------------------------------*\
  |*                       Responsiveness                     *|
  \*----------------------------------------------------------*/

  public void setLocked (boolean locked);
  public void setUsingJoinParentFilters(boolean use);
  public void setColorInverted(boolean inverted);

  /*----------------------------------------------------------*\
  |*                       Identification                     *|
  \*----------------------------------------------------------*/

  /**
   * Gets the element name.
   */
  public String getName();

  public int getRepeatCount();

  public int getIndex();

  public boolean matches(Stickfigure figure);

  public boolean usesStyle(SceneNode style);

  public boolean isMotionBlur();

  public void setFixed(boolean fixed);

  public void setMotionBlurOmniDirectional(boolean omniDirectional);

  /*----------------------------------------------------------*\
  |*                       Transformation                     *|
  \*----------------------------------------------------------*/

  /**
   * Interpolates between two elements by the given blend.
   * 
   * @param start
   *      initial value
   * @param finish
   *      ending value
   */
  public void interpolate(float blend, Element start, Element finish);

  /*----------------------------------------------------------*\
  |*                            Draw                          *|
  \*----------------------------------------------------------*/

  /**
   * Draws this element.
   */
  public void drawTo  (ShapeRenderer sr, com.badlogic.gdx.graphics.g2d.Batch batch, FilterBundle filters,
                        float alphaFactor, float scaleFactor, float u, float v, float rot, boolean sub,
                        Movable target, boolean highlight, boolean inverted);

  /*----------------------------------------------------------*\
  |*                         Rendering                        *|
  \*----------------------------------------------------------*/

  public void layoutRun(Renderer sketch, float margin, float baseline, float x, float y, float baseline2, 
                        boolean indent, boolean capital, boolean break2, Movable last, boolean anchor);

  public int countLines(boolean text);

  public Movable getGlyph(int index);

  public Movable createGlyph(float margin, float baseline, float baseline2, boolean indent, boolean caps, 
                            boolean vertical, GestureTracker gesture);

  public SceneNode           getStyle ();

  public void setColor       (Color          c );
  public void setShadowColor (Color          sh);
  public void setOutlineColor  (Color          outline);

  /*----------------------------------------------------------*\
  |*                            Updates                       *|
  \*----------------------------------------------------------*/

  public void apply    ();
  public void flush    ();
  public void invalidate();
  /**
   * A failure while writing to the stream reaches the caller as an IOException, so callers of
   * writeTo have to handle or declare it.
   */
  public void writeTo  (OutputStream writer) throws IOException;
  /**
   * Mode and alignment are passed as bytes, and getAlign and getStyleFlags return bytes as well.
   */
  public void setMode  (byte   mode         );
  public void setAlign (byte   alignment    );
  public void setWrap  (boolean wrap        );
  public void setPixelation (int    pixelation   );
  public void setRow   (int    row          );
  public void setDsAngle(int    angle        );
  public void setMotionBlurAngle (int    angle        );

  public byte getAlign();

  public byte getStyleFlags();

  public void setDsDistance(int distance);

  public int getLayer();

  public boolean applyStyle(SceneNode style, boolean recursive);

  public void setListener (NodeStyle listener);

  public void setMotionBlur(boolean motionBlur);

  public void setDirty(boolean dirty);

  public void setSaturation  (float saturation);
  public void setOutlineThickness(float thickness);
  public void setBlur(float blur);

  public void setGlow(float glow     );
  public void setHueShift(float hueShift );
  public void setTransparency (float transparency);
  public void setDsBlur (float blur     );
  public void setOffset (float offset   );
  public void setTintAmount(float amount   );

  public void setDsAlpha(float alpha);

  public void setGlowIntensity(float intensity);

  public void setOutlineAlpha(float  alpha   );

  public void setBold(boolean bold);

  public void setDsColor  (Color color          );

  /*----------------------------------------------------------*\
  |*                        Scratch Values                    *|
  \*----------------------------------------------------------*/

  public int     getId        ();
  public int     getLineIndex ();
  public int     getMotionBlurAngle ();

  /**
   * BlockLayout.remapId overwrites this id with a counter value, and remapItemIds copies the value
   * onto the matching original element. Code that keys on ids must read them after remapping,
   * because the earlier value is replaced.
   */
  public void    setId(int id);

  public boolean isUsingJoinParentFilters ();
  public boolean isEmpty   ();
  public boolean hasContent();
  public boolean isDirty   ();

  public float getSize();

  public float getGlow();

  public float getLength();

  public float getHeight();
  public float getWidth ();

  public float getBaseline   ();
  public float getOutlineAlpha ();

  public float getWeight();
  public float getPadding();

  public float getTransparency();
  public int getDsDistance();
  public float getOffset();

  public Color getOutlineColor      (                    );
  public Color getShadowColor(                    );
  public Color getTintColor(                    );
  public Color getColor     ();

  /*----------------------------------------------------------*\
  |*                        Element Properties                *|
  \*----------------------------------------------------------*/

  public Movable getRegion ();

  /*----------------------------------------------------------*\
  |*                          Filters                         *|
  \*----------------------------------------------------------*/

  /**
   * The filter values every element carries (MovieClip, Sprite, Stickfigure), with the slots that
   * read and write each; a setter does not always write what the getter of the same name reads.
   * <ul>
   * <li>transparency: getTransparency, getDepth; setTransparency</li>
   * <li>blur: getWeight; setBlur</li>
   * <li>motion blur on: isMotionBlur, isHidden; setMotionBlur</li>
   * <li>motion blur in every direction: isMotionBlurOmniDirectional; setMotionBlurOmniDirectional</li>
   * <li>motion blur angle: getMotionBlurAngle; setMotionBlurAngle</li>
   * <li>saturation: getSaturation; setSaturation</li>
   * <li>pixelation: getIndex; setPixelation</li>
   * <li>tint amount: getPadding; setTintAmount</li>
   * <li>tint color: getTintColor; setTintColor</li>
   * <li>hue shift: getHueShift; setHueShift</li>
   * <li>inverted colors: isColorInverted; setColorInverted</li>
   * <li>glow: getGlow; setGlow</li>
   * <li>glow color: getShadowColor; setShadowColor</li>
   * <li>glow intensity: getSize; setGlowIntensity</li>
   * <li>outline color: getOutlineColor; setOutlineColor</li>
   * <li>outline alpha: getOutlineAlpha; setOutlineAlpha</li>
   * <li>outline thickness: getBaseline; setOutlineThickness</li>
   * <li>drop-shadow color: getDsColor; setDsColor</li>
   * <li>drop-shadow alpha: getLength; setDsAlpha</li>
   * <li>drop-shadow distance: getDsDistance, getLayer; setDsDistance</li>
   * <li>drop-shadow angle: getRepeatCount; setDsAngle</li>
   * <li>drop-shadow blur: getDsBlur; setDsBlur</li>
   * <li>uses the filters of the figure it is joined to: isUsingJoinParentFilters; setUsingJoinParentFilters</li>
   * </ul>
   * setListener takes them all from a NodeStyle (null: the defaults, colors kept) and new
   * NodeStyle(element) reads them, so to.setListener(new NodeStyle(from)) copies the filters.
   * <p>
   * The other slots: getColor/setColor the element's own color (a figure's color, which its nodes
   * without a color of their own take; a clip or a sprite has none and uses its tint color);
   * isEnabled joined; getStyle the node joined to; getOffset/setOffset the angle kept to it;
   * applyStyle and usesStyle join, flush unjoins; setWrap stays joined to the same node in the
   * next frame (tween copies); isVisible/setVisible locked; hasContent/setLocked kept while
   * tweening; isDirty/setDirty shown (hide and show: while editing, and in the onion skin);
   * isEmpty only the main handle shown (mode 2);
   * getAlign/setMode that handle mode; getStyleFlags/setAlign tween mode; getId/setId the id
   * in the frame; getLineIndex/setRow the library index; setFixed/setBold mirror in x/y.
   */
  public float getSaturation();

  public float getHueShift();

  public boolean isColorInverted();

  public boolean isMotionBlurOmniDirectional();

  public Color getDsColor();

  public float getDsBlur();

  public float getDepth();

  public void setTintColor(Color c);

  /*----------------------------------------------------------*\
  |*                     Names callers use                    *|
  \*----------------------------------------------------------*/

  /**
   * The handle mode (getAlign), which setMode writes.
   */
  public default byte getAlphaMode() { return getAlign(); }

  public default byte getFigureStyle() { return getAlign(); }

  /**
   * The root node of a figure; a clip or a sprite has none (null).
   */
  public default SceneNode getRootNode() { return null; }

  public default boolean hasRootNode() { return getRootNode() != null; }

  /**
   * The nodes of a figure; a clip or a sprite has none.
   */
  public default ArrayList<SceneNode> getNodes() { return new ArrayList<SceneNode>(); }

  /**
   * Whether this is joined to figure, directly or through other figures (matches).
   */
  public default boolean isJoinedTo(Stickfigure figure) { return matches(figure); }

  public default boolean isConnectedTo(Stickfigure figure) { return matches(figure); }

  /**
   * The motion blur along x (angle 0) or y (angle 90); a motion blur in every direction is both.
   */
  public default boolean isHBlur() { return isMotionBlur() && (isMotionBlurOmniDirectional() || getMotionBlurAngle() == 0); }

  public default boolean isVBlur() { return isMotionBlur() && (isMotionBlurOmniDirectional() || getMotionBlurAngle() == 90); }
}
