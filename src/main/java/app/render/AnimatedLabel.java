/*
 * Draws an animation frame with a text label laid over it, as a scene2d widget. The constructor
 * sizes the widget from the first key frame. act adds up elapsed time, and draw picks the key
 * frame for that time. draw then places the inner label and draws it itself.
 */
package app.render;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.utils.Disposable;

import app.ui2.Settings;

public class AnimatedLabel extends Widget implements Disposable {
   private Animation<TextureRegion> animation;
   private Label label;
   private float stateTime = 0.0F;

   public AnimatedLabel(Animation<TextureRegion> animation, Label.LabelStyle style) {
      this.animation = animation;
      TextureRegion region = animation.getKeyFrame(0.0F);
      // Width adds 14 * uiScale because draw shifts the frame right by that amount; e.g. a
      // 100-wide frame at uiScale 1 gives a width of 114.
      this.setSize(region.getRegionWidth() + Settings.uiScale * 14.0F, region.getRegionHeight());
      this.label = new Label("", style);
      // 1 is Align.center in libGDX.
      this.label.setAlignment(1);
   }

   public void act(float delta) {
      this.stateTime += delta;
   }

   public void draw(Batch batch, float parentAlpha) {
      super.draw(batch, parentAlpha);
      TextureRegion frame = this.animation.getKeyFrame(this.stateTime);
      float x = this.getX();
      float scale = Settings.uiScale;
      float y = this.getY();
      batch.draw(frame, x + 14.0F * scale, y);
      // The label is repositioned on every draw from the widget's current position, so the text
      // follows the widget when it moves; the 92 and 68 offsets scale with uiScale like the frame
      // offset.
      this.label.setPosition(this.getX() + 92.0F * Settings.uiScale, this.getY() + 68.0F * Settings.uiScale);
      this.label.draw(batch, parentAlpha);
   }

   public void dispose() {
      this.animation = null;
      this.label = null;
   }

   public float getPrefHeight() {
      return this.getHeight();
   }

   public float getPrefWidth() {
      return this.getWidth();
   }

   public void setText(String text) {
      this.label.setText(text);
   }
}
