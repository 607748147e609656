/*
 * Shows one of several tables at a time inside a clipped horizontal strip, under a row holding
 * previous and next buttons, a per-page widget and a title. buildLayout must run before setPages,
 * which installs the pages once and sizes the panel to the first page. A button click changes
 * currentIndex and sets a scroll target and a height target, and act then eases scrollX and
 * contentHeight toward them each frame. The size getters report contentHeight plus the controls
 * row, and a fixed pageWidth, so the parent's layout follows the animated height.
 */
package app.ui3;

import com.badlogic.gdx.math.Interpolation;
import app.editor.SkinnedGroup;
import app.ui.ColorPalette;
import app.ui2.Settings;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

/**
 * Panel that displays one of several table pages at a time, with a label and buttons to change the page. Changing the page results in a horizontal scroll animation and a height tween animation.
 */
public class ScrollPager extends Table implements Disposable {

   private Table controlsTable;
   private Table pageStrip;
   private Label titleLabel;
   private ImageButton prevButton;
   private ImageButton nextButton;
   private Table[] pages;
   private String[] titles;
   private Widget[] widgets;
   /**
    * Cell in the title row that holds the current page's widget, or nothing when setPages was
    * given no widgets array.
    */
   private Cell<Widget> widgetCell;
   private int currentIndex = 0;
   private float pageWidth = 0f;
   private float contentHeight = 0f;
   private float fromHeight = 0f;
   private float toHeight = 0f;
   /**
    * Starts at Float.MAX_VALUE so no height tween runs until a page change resets it to zero; it
    * then counts seconds of a one-second tween.
    */
   private float animProgress = Float.MAX_VALUE;
   /**
    * Current X of the page strip; it is zero or negative, because every target is the page index
    * times minus the page width.
    */
   private float scrollX = 0f;
   private float targetScrollX = 0f;
   /**
    * Static and shared by all instances; it only holds the actor's color while the tinted
    * background is drawn.
    */
   private static Color savedColor = new Color();
   private FormPanel owner;

   public ScrollPager(FormPanel owner) {
      this.owner = owner;
   }

   private void showPrevPage() {
      if (pages.length <= 0) return;
      // Wraps around: with three pages, stepping back from index 0 lands on index 2.
      if (--currentIndex < 0) currentIndex = pages.length - 1;
      // With a page width of 300, index 2 gives -600, which moves the strip left so the third page
      // sits under the clip.
      targetScrollX = currentIndex * -pageWidth;
      toHeight = pages[currentIndex].getPrefHeight();
      // The tween starts from the height currently shown, so a click during a running tween
      // continues from there instead of jumping.
      fromHeight = contentHeight;
      animProgress = 0;
      titleLabel.setText(titles[currentIndex]);
      widgetCell.setActor(widgets != null ? widgets[currentIndex] : null);
   }

   private void showNextPage() {
      if (pages.length <= 0) return;
      if (++currentIndex >= pages.length) currentIndex = 0;
      targetScrollX = currentIndex * -pageWidth;
      toHeight = pages[currentIndex].getPrefHeight();
      fromHeight = contentHeight;
      animProgress = 0;
      titleLabel.setText(titles[currentIndex]);
      widgetCell.setActor(widgets != null ? widgets[currentIndex] : null);
   }

   /**
    * Creates the strip, the label and the widget cell that setPages and the page changes use, so
    * it must run once before them; panelTexture is not read here.
    */
   public void buildLayout(float pageWidth, TextureAtlas panelTexture, Drawable bgDrawable) {
      setRound(false);
      setBackground(bgDrawable);
      this.pad(0f).align(Align.top);
      this.defaults().space(0f).pad(0f).align(Align.top).expandX().uniformX();
      setClip(true);
      this.pageWidth = pageWidth;

      controlsTable = new Table();
      controlsTable.pad(20f * Settings.uiScale, 0f, 0f, 0f);
      controlsTable.defaults().pad(0f).space(0f);

      // Resetting X to scrollX after every layout or validate keeps the current page in view when
      // a relayout would otherwise move the strip back to its laid-out position.
      pageStrip = new Table() {
         @Override
         public void layout() {
            super.layout();
            this.setX(getScrollX(ScrollPager.this));
         }

         @Override
         public void validate() {
            super.validate();
            this.setX(getScrollX(ScrollPager.this));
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
               ScrollPager.this.showPrevPage();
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
               ScrollPager.this.showNextPage();
         }
      });
      titleLabel = FormPanel.createStyledLabel("", Align.center, SkinnedGroup.titleStyle());

      Table titleTable = FormPanel.createPaddedGrid();
      titleTable.defaults().uniform(false, false).expand(false, false);
      // Holds an empty widget until setPages sets the first page's widget here; the title takes
      // the rest of the row.
      widgetCell = titleTable.add(new Widget()).align(Align.right);
      titleTable.add(titleLabel).expandX().fillX().align(Align.left);

      controlsTable.add(prevButton).width(FormPanel.largeWidth() * 0.2f).pad(0f, 20f * Settings.uiScale, 0f, 20f * Settings.uiScale).align(Align.left);
      controlsTable.add(titleTable).width(FormPanel.largeWidth() * 0.5f);
      controlsTable.add(nextButton).width(FormPanel.largeWidth() * 0.2f).pad(0f, 20f * Settings.uiScale, 0f, 20f * Settings.uiScale).align(Align.right);
   }

   /**
    * Only the first call takes effect. It expects at least one page, and titles (and widgets, when
    * given) at least as long as pages, because index 0 and every index shown later are read from
    * them.
    */
   public void setPages(Table[] pages, String[] titles, Widget[] widgets) {
      if (this.pages != null) return;
      this.pages = pages;
      this.titles = titles;
      this.widgets = widgets;
      currentIndex = 0;
      // The page is validated first so that its preferred height is computed before it is read.
      this.pages[currentIndex].validate(); // Validate page to calculate initial height.
      this.contentHeight = this.pages[currentIndex].getPrefHeight();
      titleLabel.setText(this.titles[currentIndex]);
      widgetCell.setActor(this.widgets != null ? this.widgets[currentIndex] : null);
      // All pages go into one row, each pageWidth wide, so page i begins at i times pageWidth
      // inside the strip.
      for (int i = 0, len = this.pages.length; i < len; ++i)
         pageStrip.add(this.pages[i]).align(Align.top).width(pageWidth);
      this.invalidateHierarchy();
      // Validating now makes the panel take the first page's height at once instead of on the next
      // layout pass.
      this.validate();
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
         owner.getOwner().expand();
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
         owner.getOwner().expand();
      }
   }

   @Override
   public void dispose() {
      owner = null;
      prevButton = null;
      nextButton = null;
      pages = null;
      titles = null;
      widgets = null;
      widgetCell = null;
      controlsTable = null;
      pageStrip = null;
   }

   @Override
   protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
      // With no highlight color set, no background is drawn at all.
      if (ColorPalette.toolsBgHighlight == null) return;
      savedColor.set(getColor());
      setColor(ColorPalette.toolsBgHighlight);
      super.drawBackground(batch, parentAlpha, x, y);
      setColor(savedColor);
   }

   @Override
   public float getHeight() {
      super.getHeight();
      // The result of super is discarded; the animated content height plus the controls row is
      // reported instead of the laid-out height.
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

   private static float getScrollX(ScrollPager e) { return e.scrollX; }
}
