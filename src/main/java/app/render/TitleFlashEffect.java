/*
 * Plays a timed title intro: update advances a state machine and its animated values, and render
 * draws what the current state calls for. init must run first, since it loads every texture
 * region, sets the layout and builds the four smoke puffs. The sequence runs wait 1 s, black 0.5
 * s, flash 6 s, black 0.5 s, reveal 4 s and black 1.5 s, after which isFinished returns true.
 * Leaving the flash sets the tint to the base color and clears introPlaying, and callers can poll
 * both.
 */
package app.render;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Disposable;

import app.ui2.Settings;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

import java.util.ArrayList;

public class TitleFlashEffect implements Disposable {
   /**
    * Built in init and moved only while in the flash state.
    */
   private ArrayList<Puff> puffs;
   private TextureAtlas atlas;
   private TextureRegion squareRegion;
   private TextureRegion backgroundRegion;
   private TextureRegion altFrameRegion;
   private TextureRegion frameRegion;
   private TextureRegion burstRegion;
   private TextureRegion puffRegion;
   private TextureRegion iconRegion;
   private TextureRegion iconFinalRegion;
   private Color baseColor;
   private Color tintColor;
   /**
    * Climbs by 0.1 per second regardless of state and reaches 1 after 10 seconds; at 60 frames per
    * second each step adds about 0.0017.
    */
   private float fadeProgress;
   private boolean introPlaying = true;
   private float screenWidth;
   private float screenHeight;
   private float areaX;
   private float areaY;
   private float areaWidth;
   private float areaHeight;
   private float stateTime;
   private float flashAlpha;
   private float flashInset;
   private float frameX;
   private float frameY;
   private float shakeX;
   private float shakeY;
   private boolean iconVisible;
   private float iconX;
   private float iconY;
   private float iconRotation;
   private float iconAlpha;
   private float burstX;
   private float burstY;
   private float burstScale;
   private float burstAlpha;
   /**
    * Probability that a given render call covers the flash with black; it grows to 0.25 over the
    * flash.
    */
   private float blackoutChance;
   /**
    * State entered when the black pause ends: 2 after the initial wait, 3 after the flash.
    */
   private int nextState = 2;
   /**
    * Starting heights for the slide at the end of the reveal, captured when the flash ends.
    */
   private float frameStartY;
   private float iconStartY;
   private boolean finished;
   // 0: initial wait, 1: black pause before nextState, 2: flash, 3: reveal, 4: done
   private int state;

   /**
    * Each transition resets stateTime to zero, so every threshold below counts from the start of
    * the current state. State 4 neither resets it nor leaves, so finished stays true once set.
    */
   public void update(float delta) {
      this.stateTime += delta;
      if(this.fadeProgress < 1.0F) {
         this.fadeProgress += delta * 0.1F;
         if(this.fadeProgress > 1.0F) {
            this.fadeProgress = 1.0F;
         }
      }

      if(this.state == 0) {
         if(this.stateTime >= 1.0F) {
            this.stateTime = 0.0F;
            this.nextState = 2;
            this.state = 1;
         }
      } else if(this.state == 1) {
         if(this.stateTime >= 0.5F) {
            this.stateTime = 0.0F;
            this.state = this.nextState;
         }
      } else if(this.state == 4) {
         if(this.stateTime >= 1.5F) {
            this.finished = true;
         }
      } else if(this.state == 3) {
         // When this switches to state 4, it resets stateTime in the same call, so the slide check
         // just below is skipped on that frame.
         if(this.stateTime >= 4.0F) {
            this.stateTime = 0.0F;
            this.state = 4;
         }

         // slide the frame and icon out during the last part of the reveal
         if(this.stateTime >= 3.2F) {
            // 0.79999995 is 4.0 minus 3.2 in float, so progress goes from 0 to 1 across the last
            // 0.8 s. For example, at 3.6 s progress is 0.5, pow2In turns that into 0.25, and the
            // frame has risen 300 * uiScale of its 1200 * uiScale travel.
            float progress = Math.min((this.stateTime - 3.2F) / 0.79999995F, 1.0F);
            Interpolation easing = Interpolation.pow2In;
            float startY = this.frameStartY;
            this.frameY = easing.apply(startY, startY + Settings.uiScale * 1200.0F, progress);
            startY = this.iconStartY;
            this.iconY = easing.apply(startY, startY + Settings.uiScale * 1200.0F, progress);
         }
      } else if(this.state == 2) {
         // Lays out the reveal. Frame and icon are drawn ten times larger there, with the icon
         // scaled a further 1.5 times, so their positions are recomputed from the scaled sizes.
         if(this.stateTime >= 6.0F) {
            this.stateTime = 0.0F;
            this.nextState = 3;
            this.state = 1;
            this.tintColor.set(this.baseColor.r, this.baseColor.g, this.baseColor.b, 1.0F);
            this.introPlaying = false;
            // Centers the 10x frame across the area width.
            this.frameX = this.areaX + (this.areaWidth - this.frameRegion.getRegionWidth() * 10.0F) * 0.5F;
            // Places the whole scaled frame below y = 0 with a gap of 60 * uiScale; the slide
            // lifts it from there.
            this.frameY = -this.frameRegion.getRegionHeight() * 10.0F - Settings.uiScale * 60.0F;
            this.frameStartY = this.frameY;
            this.iconX = this.frameX + (this.frameRegion.getRegionWidth() * 10.0F - this.iconRegion.getRegionWidth() * 10.0F * 1.5F) * 0.5F - Settings.uiScale * 4.0F;
            // Ties the icon to the frame's scaled top, 1125 * uiScale lower, so both share the
            // same slide.
            this.iconY = this.frameY + this.frameRegion.getRegionHeight() * 10.0F - Settings.uiScale * 1125.0F;
            this.iconStartY = this.iconY;
         } else {
            // Rises linearly from 0 to 1 over the six-second flash; most values below are scaled
            // by it, so the effect builds up.
            float intensity = Math.min(this.stateTime / 6.0F, 1.0F);
            // The sine swings ±0.05 around 0.8 and intensity then scales it; at 3 s the alpha lies
            // between 0.375 and 0.425.
            this.flashAlpha = ((float)Math.sin((double)(this.stateTime * 20.0F)) * 0.05F + 0.8F) * intensity;
            // Random each frame in [0, 20 * uiScale); render enlarges the background by this on
            // all sides, so the background flickers in size.
            this.flashInset = (float)Math.random() * 20.0F * Settings.uiScale;
            float shakeRange = Settings.uiScale * 8.0F;
            // Offset in [-8, 8) * uiScale times intensity, drawn again each frame; render applies
            // it to the frame and the icon.
            this.shakeX = ((float)Math.random() * shakeRange * 2.0F - shakeRange) * intensity;
            this.shakeY = ((float)Math.random() * shakeRange * 2.0F - shakeRange) * intensity;
            this.burstAlpha = Math.min(this.stateTime / 6.0F, 1.0F);
            // Eases the burst from 1x to 5x its size, growing fast at first and slowing toward the
            // end.
            this.burstScale = Interpolation.pow2Out.apply(1.0F, 5.0F, Math.min(this.stateTime / 6.0F, 1.0F));

            for(int index = this.puffs.size() - 1; index >= 0; --index) {
               Puff puff = this.puffs.get(index);
               puff.alpha = Math.min(this.stateTime / 6.0F, 1.0F);
               // Eases each puff from its start speed down to 4 * uiScale. All four start at 30 to
               // 60 * uiScale, so the puffs drift out quickly and then slow.
               puff.speed = Interpolation.pow2Out.apply(puff.baseSpeed, Settings.uiScale * 4.0F, Math.min(this.stateTime / 6.0F, 1.0F));
               puff.update(delta);
            }

            this.blackoutChance = Math.min(this.stateTime / 6.0F, 1.0F) * 0.25F;
            // The icon appears after 1.5 s and fades in at one alpha unit per second, reaching
            // full opacity near 2.5 s; the alpha carries over into the reveal.
            if(this.stateTime >= 1.5F) {
               this.iconVisible = true;
               if(this.iconAlpha < 1.0F) {
                  this.iconAlpha += delta;
                  if(this.iconAlpha >= 1.0F) {
                     this.iconAlpha = 1.0F;
                  }
               }
            }

            // A fresh random tilt within ±15 degrees times intensity on each frame makes the icon
            // shake.
            this.iconRotation = ((float)Math.random() * 30.0F - 15.0F) * intensity;
         }
      }

   }

   /**
    * The caller's batch must be between begin and end. Each branch that changes the batch color
    * sets it back to opaque white after drawing.
    */
   public void render(SpriteBatch batch) {
      if(this.state == 0) {
         return;
      }

      if(this.state == 1 || this.state == 4) {
         batch.setColor(0.0F, 0.0F, 0.0F, 1.0F);
         // A black square stretched 2 units past each screen edge hides the whole screen during
         // the pauses and the final hold.
         batch.draw(this.squareRegion, -2.0F, -2.0F, this.screenWidth + 4.0F, this.screenHeight + 4.0F);
         batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
      }

      if(this.state == 2) {
         batch.setColor(1.0F, 1.0F, 1.0F, this.flashAlpha);
         float inset = this.flashInset;
         // Drawn at the inset from the last update, so the image stays centered while its size
         // changes.
         batch.draw(this.backgroundRegion, -inset, -inset, this.screenWidth + inset * 2.0F, this.screenHeight + inset * 2.0F);
         float burstWidth = this.burstRegion.getRegionWidth();
         float burstHeight = this.burstRegion.getRegionHeight();
         batch.setColor(1.0F, 1.0F, 1.0F, this.burstAlpha);
         // With the origin at half the region size, burstScale grows the burst around its center.
         batch.draw(this.burstRegion, this.burstX, this.burstY, burstWidth * 0.5F, burstHeight * 0.5F, burstWidth, burstHeight, this.burstScale, this.burstScale, 0.0F);

         for(int index = this.puffs.size() - 1; index >= 0; --index) {
            Puff puff = this.puffs.get(index);
            batch.setColor(1.0F, 1.0F, 1.0F, puff.alpha);
            batch.draw(this.puffRegion, puff.x, puff.y, puff.originX, puff.originY, puff.width, puff.height, puff.scale, puff.scale, puff.rotation);
         }

         // flicker between the two frame images
         TextureRegion frame = Math.random() < 0.5D ? this.frameRegion : this.altFrameRegion;
         batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
         // Drawn at its natural size here, unlike the 10x size used in the reveal.
         batch.draw(frame, this.frameX + this.shakeX, this.frameY + this.shakeY);
         if(this.iconVisible) {
            float iconWidth = this.iconRegion.getRegionWidth();
            float iconHeight = this.iconRegion.getRegionHeight();
            batch.setColor(1.0F, 1.0F, 1.0F, this.iconAlpha);
            batch.draw(this.iconRegion, this.shakeX + this.iconX, this.shakeY + this.iconY, iconWidth * 0.5F, iconHeight * 0.5F, iconWidth, iconHeight, 1.0F, 1.0F, this.iconRotation);
         }

         // Drawn last, so a hit turns the whole frame black; by the end of the flash this happens
         // on about one render in four.
         if(Math.random() <= (double)this.blackoutChance) {
            batch.setColor(0.0F, 0.0F, 0.0F, 1.0F);
            batch.draw(this.squareRegion, -2.0F, -2.0F, this.screenWidth + 4.0F, this.screenHeight + 4.0F);
         }

         batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
      }

      if(this.state == 3) {
         // Random per frame in [-20, 20) * uiScale and applied equally to frame and icon, so they
         // stay aligned while shaking.
         float jitterX = Settings.uiScale * -20.0F + (float)Math.random() * 40.0F * Settings.uiScale;
         float jitterY = Settings.uiScale * -20.0F + (float)Math.random() * 40.0F * Settings.uiScale;
         batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
         batch.draw(this.frameRegion, this.frameX + jitterX, this.frameY + jitterY, this.frameRegion.getRegionWidth() * 10.0F, this.frameRegion.getRegionHeight() * 10.0F);
         batch.setColor(1.0F, 1.0F, 1.0F, this.iconAlpha);
         // The size comes from iconRegion, scaled 10 * 1.5 = 15 times, matching the layout
         // computed when the flash ended.
         batch.draw(this.iconFinalRegion, this.iconX + jitterX, this.iconY + jitterY, this.iconRegion.getRegionWidth() * 10.0F * 1.5F, this.iconRegion.getRegionHeight() * 10.0F * 1.5F);
      }

   }

   public float getFadeProgress() {
      return this.fadeProgress;
   }

   public Color getTintColor() {
      return this.tintColor;
   }

   /**
    * Must be called before update or render. The effect takes ownership of atlas, which dispose
    * will dispose. Frame, icon and burst are centered in the area given by areaX, areaY, areaWidth
    * and areaHeight, with fixed uiScale offsets.
    */
   public void init(TextureAtlas atlas, float screenWidth, float screenHeight, float areaX, float areaY, float areaWidth, float areaHeight, Color color) {
      this.atlas = atlas;
      this.screenWidth = screenWidth;
      this.screenHeight = screenHeight;
      this.areaX = areaX;
      this.areaY = areaY;
      this.areaWidth = areaWidth;
      this.areaHeight = areaHeight;
      // A copy, so later changes to the caller's color do not alter the tint applied after the
      // flash.
      this.baseColor = new Color(color);
      this.tintColor = new Color(1.0F, 1.0F, 1.0F, 1.0F);
      this.squareRegion = atlas.findRegion("sq");
      this.backgroundRegion = atlas.findRegion("ditbg");
      this.altFrameRegion = atlas.findRegion("stg");
      this.frameRegion = atlas.findRegion("stdit");
      this.iconRegion = atlas.findRegion("fc");
      this.iconFinalRegion = atlas.findRegion("cf");
      this.burstRegion = atlas.findRegion("smo");
      this.puffRegion = atlas.findRegion("smt");
      // Uses the alternate frame's size, so both flicker frames share one position; the frame is
      // raised by 8 * uiScale.
      this.frameX = (areaWidth - this.altFrameRegion.getRegionWidth()) * 0.5F + areaX;
      this.frameY = (areaHeight - this.altFrameRegion.getRegionHeight()) * 0.5F + areaY + Settings.uiScale * 8.0F;
      this.iconX = this.frameX + (this.altFrameRegion.getRegionWidth() - this.iconRegion.getRegionWidth()) * 0.5F - Settings.uiScale * 4.0F;
      this.iconY = this.frameY + this.altFrameRegion.getRegionHeight() - Settings.uiScale * 90.0F;
      this.burstX = (areaWidth - this.burstRegion.getRegionWidth()) * 0.5F + areaX;
      // Centered in the area, then lowered by 64 * uiScale.
      this.burstY = (areaHeight - this.burstRegion.getRegionHeight()) * 0.5F + areaY - Settings.uiScale * 64.0F;
      this.puffs = new ArrayList<>();
      // All four puffs start at the same central point and differ in direction (120, 15, 225 and
      // 310 degrees), spin sign, start speed and scale, so they spread apart as the flash runs.
      Puff first = new Puff();
      first.setSize(this.puffRegion.getRegionWidth(), this.puffRegion.getRegionHeight());
      first.setDirection(120.0F, 1);
      first.setPosition((areaWidth - this.puffRegion.getRegionWidth()) * 0.5F + areaX, (areaHeight - this.puffRegion.getRegionWidth()) * 0.5F + areaY);
      first.setSpeed(Settings.uiScale * 40.0F);
      first.setScale(2.0F);
      this.puffs.add(first);
      Puff second = new Puff();
      second.setSize(this.puffRegion.getRegionWidth(), this.puffRegion.getRegionHeight());
      second.setDirection(15.0F, -1);
      second.setPosition((areaWidth - this.puffRegion.getRegionWidth()) * 0.5F + areaX, (areaHeight - this.puffRegion.getRegionWidth()) * 0.5F + areaY);
      second.setSpeed(Settings.uiScale * 40.0F);
      second.setScale(1.0F);
      this.puffs.add(second);
      Puff third = new Puff();
      third.setSize(this.puffRegion.getRegionWidth(), this.puffRegion.getRegionHeight());
      third.setDirection(225.0F, -1);
      third.setPosition((areaWidth - this.puffRegion.getRegionWidth()) * 0.5F + areaX, (areaHeight - this.puffRegion.getRegionWidth()) * 0.5F + areaY);
      third.setSpeed(Settings.uiScale * 60.0F);
      third.setScale(1.0F);
      this.puffs.add(third);
      Puff fourth = new Puff();
      fourth.setSize(this.puffRegion.getRegionWidth(), this.puffRegion.getRegionHeight());
      fourth.setDirection(310.0F, 1);
      fourth.setPosition(areaX + (areaWidth - this.puffRegion.getRegionWidth()) * 0.5F, areaY + (areaHeight - this.puffRegion.getRegionWidth()) * 0.5F);
      fourth.setSpeed(Settings.uiScale * 30.0F);
      fourth.setScale(1.5F);
      this.puffs.add(fourth);
   }

   public boolean isFinished() {
      return this.finished;
   }

   public boolean isIntroPlaying() {
      return this.introPlaying;
   }

   /**
    * Disposes the atlas passed to init, so that atlas must not be used after this; update and
    * render must not be called afterwards either.
    */
   public void dispose() {
      if(this.atlas != null) {
         this.atlas.dispose();
         this.atlas = null;
      }

      this.baseColor = null;
      this.tintColor = null;
      this.squareRegion = null;
      this.backgroundRegion = null;
      this.altFrameRegion = null;
      this.frameRegion = null;
      this.burstRegion = null;
      this.puffRegion = null;
      this.iconRegion = null;
      this.iconFinalRegion = null;
      this.puffs = null;
   }

   // a smoke sprite drifting outward from the center while growing and spinning
   private class Puff {
      public float alpha;
      public float speed;
      public float baseSpeed;
      public float rotation;
      public float dirX;
      public float dirY;
      public float x;
      public float y;
      public float width;
      public float height;
      public float originX;
      public float originY;
      public float scale;
      public int spin;

      /**
       * Moves along the unit direction at twice speed per second and grows scale by speed / 100
       * per second. For example, speed 40 with delta 0.5 moves 40 units and adds 0.2 to scale.
       * Rotation turns 15 degrees per second in the sign of spin.
       */
      public void update(float delta) {
         this.x += this.dirX * this.speed * 2.0F * delta;
         this.y += this.dirY * this.speed * 2.0F * delta;
         this.scale += this.speed * delta * 0.01F;
         this.rotation += delta * 15.0F * (float)this.spin;
      }

      /**
       * angle is in degrees and yields a unit vector; spin is +1 or -1 as passed in init.
       */
      public void setDirection(float angle, int spin) {
         this.dirX = MathUtils.cosDeg(angle);
         this.dirY = MathUtils.sinDeg(angle);
         this.spin = spin;
      }

      public void setPosition(float x, float y) {
         this.x = x;
         this.y = y;
      }

      public void setScale(float scale) {
         this.scale = scale;
      }

      /**
       * Putting the origin at the center makes scale and rotation act around the middle of the
       * sprite.
       */
      public void setSize(float width, float height) {
         this.width = width;
         this.height = height;
         this.originX = width / 2.0F;
         this.originY = height / 2.0F;
      }

      /**
       * baseSpeed keeps the start value, which update uses as the easing origin in the flash
       * state.
       */
      public void setSpeed(float speed) {
         this.speed = speed;
         this.baseSpeed = speed;
      }
   }
}
