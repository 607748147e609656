/*
 * Draws a card as a back region with a front region drawn over it, and animates the front between
 * a resting scale of 1.3 and a raised scale of 1.5 lifted by 80 units times Settings.density.
 * setRegions must run before draw, because draw reads both regions and the scale starts at 0.
 * setFlipped only records start and target values. act then eases scale and lift with smooth
 * interpolation over 0.5 seconds.
 */
package app.ui2;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Disposable;

public class FlipCard extends Actor implements Disposable {
   private TextureRegion frontRegion;
   private TextureRegion backRegion;
   private int state;
   private boolean flipped;
   private boolean animating;
   private float elapsed;
   private float fromScale;
   private float toScale;
   private float fromOffset;
   private float toOffset;
   private float baseX;
   private float offsetY;
   private float scale;
   private float baseOffsetX;
   private float baseOffsetY;

   public FlipCard() {
      this.state = 0;
      this.flipped = false;
      this.animating = false;
      this.elapsed = 0.0F;
      this.fromScale = 0.0F;
      this.toScale = 0.0F;
      this.fromOffset = 0.0F;
      this.toOffset = 0.0F;
      this.baseX = 0.0F;
      this.offsetY = 0.0F;
      this.scale = 0.0F;
      this.baseOffsetX = 0.0F;
      this.baseOffsetY = 0.0F;
   }

   public int getState() {
      return this.state;
   }

   public void setRegions(TextureRegion front, TextureRegion back, int state) {
      this.frontRegion = front;
      this.backRegion = back;
      this.state = state;
      // Centres the back region under the resting front width; a front 100 wide and a back 110
      // wide give (130 - 110) / 2 = 10.
      this.baseX = (front.getRegionWidth() * 1.3F - this.backRegion.getRegionWidth()) * 0.5F;
      this.offsetY = 0.0F;
      this.scale = 1.3F;
      // Offsets the unscaled front rectangle into the middle of the 1.3-sized actor; for a width
      // of 100 this is (130 - 100) / 2 = 15.
      this.baseOffsetX = (this.frontRegion.getRegionWidth() * 1.3F - this.frontRegion.getRegionWidth()) * 0.5F;
      this.baseOffsetY = (this.frontRegion.getRegionHeight() * 1.3F - this.frontRegion.getRegionHeight()) * 0.5F;
      // Actor bounds match the resting front size, not the raised 1.5 size.
      this.setSize(this.frontRegion.getRegionWidth() * 1.3F, this.frontRegion.getRegionHeight() * 1.3F);
   }

   public void setFlipped(boolean flip) {
      // Setting the same value again does not restart the animation.
      if (this.flipped != flip) {
         this.flipped = flip;
         this.animating = true;
         this.elapsed = 0.0F;
         // Starting from the current values, not the resting ones, lets a reversal mid-animation
         // continue from where the card is.
         this.fromScale = this.scale;
         this.fromOffset = this.offsetY;
         if (flip) {
            this.toScale = 1.5F;
            this.toOffset = 80.0F * Settings.density;
         } else {
            this.toScale = 1.3F;
            this.toOffset = 0.0F;
         }
      }
   }

   @Override
   public void act(float delta) {
      super.act(delta);
      if (this.animating) {
         this.elapsed += delta;
         // Progress is clamped at 1 after 0.5 s; three deltas of 0.2 give t of 0.4, 0.8 and then
         // 1.
         float t = Math.min(this.elapsed / 0.5F, 1.0F);
         this.scale = Interpolation.smooth.apply(this.fromScale, this.toScale, t);
         this.offsetY = Interpolation.smooth.apply(this.fromOffset, this.toOffset, t);
         // Snaps to the exact targets so easing leaves no rounding residue.
         if (t >= 1.0F) {
            this.animating = false;
            this.scale = this.toScale;
            this.offsetY = this.toOffset;
         }
      }
   }

   @Override
   public void dispose() {
      this.clear();
      this.frontRegion = null;
      this.backRegion = null;
   }

   @Override
   public void draw(Batch batch, float parentAlpha) {
      super.draw(batch, parentAlpha);
      float fw = this.frontRegion.getRegionWidth();
      float fh = this.frontRegion.getRegionHeight();
      batch.setColor(1.0F, 1.0F, 1.0F, parentAlpha);
      // The back is drawn first so the front overlaps it, and it sits a fixed 80 × density below
      // the actor whatever the flip state.
      batch.draw(this.backRegion, this.getX() + this.baseX, this.getY() - 80.0F * Settings.density);
      // Scales about a point at half width and a quarter of the height, so growing keeps the card
      // centred horizontally and pushes it mostly upward.
      batch.draw(
         this.frontRegion,
         this.getX() + this.baseOffsetX,
         this.getY() + this.baseOffsetY + this.offsetY,
         fw * 0.5F,
         fh * 0.25F,
         fw,
         fh,
         this.scale,
         this.scale,
         0.0F
      );
   }
}
