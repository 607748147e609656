/*
 * Pages through several tables in a clipped horizontal strip, under a row with previous and next
 * buttons around a title, and adds showPage for jumping to an index. build must run before
 * setPages, which installs the pages once and sizes the panel to the first. Page changes set a
 * scroll target and a height target that act eases toward each frame. When no tween is running,
 * act also compares the shown page's preferred height with the displayed height and starts a new
 * tween if they differ, so content that changes size is followed.
 */
package app.ui3;

import com.badlogic.gdx.math.Interpolation;
import app.editor.EditorView;
import app.editor.SkinnedGroup;
import app.editor2.EditorState;
import app.editor2.GameContext;
import app.ui2.Settings;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

/**
 * Form panel that pages through several tables with a title label and previous/next buttons, without per-page widgets.
 */
public class ScrollPagerLite extends FormPanel implements Disposable {

   private Table controlsTable;
   private Table pageStrip;
   private Label titleLabel;
   private ImageButton prevButton;
   private ImageButton nextButton;
   private Table[] pages;
   private String[] titles;
   private int currentIndex = 0;
   private float pageWidth = 0f;
   private float contentHeight = 0f;
   private float fromHeight = 0f;
   private float toHeight = 0f;
   /**
    * Starts at Float.MAX_VALUE so no height tween runs until a page change or height change resets
    * it to zero.
    */
   private float animProgress = Float.MAX_VALUE;
   private float scrollX = 0f;
   private float targetScrollX = 0f;

   public ScrollPagerLite(SkinnedGroup view, GameContext contextRO, EditorState contextRW) {
      super(view, contextRO, contextRW);
   }

   private void showPrevPage() {
      if (pages.length <= 0) return;
      // Wraps around: with three pages, stepping back from index 0 lands on index 2.
      if (--currentIndex < 0) currentIndex = pages.length - 1;
      // With a page width of 300, index 1 gives -300, which moves the strip left by one page.
      targetScrollX = currentIndex * -pageWidth;
      toHeight = pages[currentIndex].getPrefHeight();
      fromHeight = contentHeight;
      animProgress = 0;
      titleLabel.setText(titles[currentIndex]);
   }

   private void showNextPage() {
      if (pages.length <= 0) return;
      if (++currentIndex >= pages.length) currentIndex = 0;
      targetScrollX = currentIndex * -pageWidth;
      toHeight = pages[currentIndex].getPrefHeight();
      fromHeight = contentHeight;
      animProgress = 0;
      titleLabel.setText(titles[currentIndex]);
   }

   /** Shows the page at index, as the next button does from the page before it. */
   public void showPage(int index) {
      // Reuses the wraparound of showNextPage: index 0 becomes -1 and then 0, and an index equal
      // to the page count becomes 0. setPages must have run first.
      currentIndex = index - 1;
      showNextPage();
   }

   @Override
   public void dispose() {
      prevButton = null;
      nextButton = null;
      pages = null;
      titles = null;
      controlsTable = null;
      pageStrip = null;
   }

   @Override
   public void act(float delta) {
      super.act(delta);
      // Animate scrolling if needed
      if (scrollX != targetScrollX) {
         // -=- Exponential Float Lerp -=-
         scrollX += (targetScrollX - scrollX) * Math.pow(delta, 0.25);
         // If it's about to get close enough, just snap into place
         if (Math.abs(scrollX - targetScrollX) < 1.0f) scrollX = targetScrollX;
         // Scroll the visual orientation of viewport
         this.pageStrip.setX(scrollX);
         getOwner().expand();
      }
      // A shown page whose height changed (a library list rebuilt) is followed by the same tween.
      if (animProgress >= 1.0f && pages != null && pages[currentIndex].getPrefHeight() != contentHeight) {
         toHeight = pages[currentIndex].getPrefHeight();
         fromHeight = contentHeight;
         animProgress = 0;
      }
      // Animate vertical resize if needed
      if (animProgress < 1.0f) {
         animProgress += delta;
         // Eases along the smooth curve over one second and rounds to whole units; from 200 to
         // 400, half a second in gives 300.
         this.contentHeight = Math.round(Interpolation.smooth.apply(fromHeight, toHeight, animProgress / 1.0f));
         if (animProgress >= 1.0f) this.contentHeight = toHeight; // Snap into place
         // Scroll the visual orientation of viewport
         this.pageStrip.setX(scrollX);
         // Parents must query the size again because getPrefHeight now returns the new
         // contentHeight.
         this.invalidateHierarchy();
         getOwner().expand();
      }
   }

   @Override
   public float getHeight() {
      super.getHeight();
      // The result of super is discarded; the animated content height plus the controls row is
      // reported.
      return contentHeight + controlsTable.getHeight();
   }

   @Override
   public float getMinHeight() {
      super.getMinHeight();
      return contentHeight + controlsTable.getMinHeight();
   }

   @Override
   public float getMinWidth() {
      super.getMinWidth();
      // Every width getter returns pageWidth, so the panel never grows to fit the whole strip.
      return pageWidth;
   }

   @Override
   public float getPrefHeight() {
      super.getPrefHeight();
      return contentHeight + controlsTable.getPrefHeight();
   }

   @Override
   public float getPrefWidth() {
      super.getPrefWidth();
      return pageWidth;
   }

   @Override
   public float getWidth() {
      super.getWidth();
      return pageWidth;
   }

   @Override
   public void refreshContent() { }

   public Actor getTabs() { return nextButton; }

   public void build(float pageWidth, TextureAtlas panelTexture, Drawable bgDrawable) {
      // The background drawable goes to initLayout in FormPanel; panelTexture is not read here.
      super.initLayout(bgDrawable);
      this.pad(0f).align(Align.top);
      this.defaults().space(0f).pad(0f).align(Align.top);
      setClip(true);
      this.pageWidth = pageWidth;

      controlsTable = new Table();
      controlsTable.pad(20f * Settings.uiScale, 0f, 0f, 0f);
      controlsTable.defaults().pad(0f).space(0f);

      // Resetting X to scrollX after every layout or validate keeps the current page in view when
      // a relayout would otherwise move the strip back.
      pageStrip = new Table() {
         @Override
         public void layout() {
            super.layout();
            this.setX(getScrollX(ScrollPagerLite.this));
         }

         @Override
         public void validate() {
            super.validate();
            this.setX(getScrollX(ScrollPagerLite.this));
         }
      };
      pageStrip.pad(0f).align(Align.left);
      pageStrip.defaults().pad(0f).space(0f);
      pageStrip.setTransform(true);

      this.add(controlsTable).width(pageWidth);
      this.row();
      this.add(pageStrip).width(pageWidth).align(Align.left);

      prevButton = FormPanel.createImageButton(SkinnedGroup.prevIcon());
      prevButton.addListener(new ClickListener() {
         @Override
         public void touchUp(InputEvent e, float x, float y, int p, int b) {
            super.touchUp(e, x, y, p, b);
            if (x <= -1.0737418E09F) return;
            if (p != 0) return; // Only the first pointer
            // The page changes only when isWithinTouchRadius accepts the press and release
            // positions.
            if (FormPanel.isWithinTouchRadius(getTouchDownX(), getTouchDownY(), x, y))
               ScrollPagerLite.this.showPrevPage();
         }
      });
      nextButton = FormPanel.createImageButton(SkinnedGroup.nextIcon());
      nextButton.addListener(new ClickListener() {
         @Override
         public void touchUp(InputEvent e, float x, float y, int p, int b) {
            super.touchUp(e, x, y, p, b);
            if (x <= -1.0737418E09F) return;
            if (p != 0) return; // Only the first pointer
            if (FormPanel.isWithinTouchRadius(getTouchDownX(), getTouchDownY(), x, y))
               ScrollPagerLite.this.showNextPage();
         }
      });
      titleLabel = FormPanel.createStyledLabel("", Align.center, SkinnedGroup.altTitleStyle());

      controlsTable.add(prevButton).width(FormPanel.largeWidth() * 0.2f).pad(0f, 20f * Settings.uiScale, 0f, 20f * Settings.uiScale).align(Align.left);
      // The title fills the space between the two fixed-width buttons.
      controlsTable.add(titleLabel).expandX().fillX().align(Align.center);
      controlsTable.add(nextButton).width(FormPanel.largeWidth() * 0.2f).pad(0f, 20f * Settings.uiScale, 0f, 20f * Settings.uiScale).align(Align.right);
   }

   /**
    * Only the first call takes effect; it expects at least one page and at least as many titles as
    * pages.
    */
   public void setPages(Table[] pages, String[] titles) {
      if (this.pages != null) return;
      this.pages = pages;
      this.titles = titles;
      currentIndex = 0;
      this.pages[currentIndex].validate(); // Validate page to calculate initial height.
      this.contentHeight = this.pages[currentIndex].getPrefHeight();
      titleLabel.setText(this.titles[currentIndex]);
      for (int i = 0, len = this.pages.length; i < len; ++i)
         pageStrip.add(this.pages[i]).align(Align.top).width(pageWidth);
      this.invalidateHierarchy();
      // Validating now makes the panel take the first page's height at once.
      this.validate();
   }

   private static float getScrollX(ScrollPagerLite e) { return e.scrollX; }
}
