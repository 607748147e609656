/*
 * Shows the selected item in a box; touching the box opens a scrolling dropdown together with a
 * text field and a clear button placed beside it, and typing in the field narrows the dropdown.
 * allItems holds every item given to setItems, and filterItems copies the matches into
 * visibleItems. The selection, the dropdown's item list and the drawn text all read from
 * visibleItems. DropdownList handles opening, closing and placement, while onShow and onHide
 * position and fade the text field and button next to the box. Preferred sizes depend on
 * visibleItems, so each refilter recomputes them and relayouts the parent only when they change.
 */
package app.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.ArraySelection;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Disableable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedSet;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import app.ui2.Settings;
import app.ui3.FormPanel;
import app.ui3.Labeled;

import org.apache.commons.lang3.StringUtils;

public class FilterableSelectBox<T> extends Widget implements Disableable {

   /**
    * Scratch vector shared by every instance; the dropdown uses it each frame to read the owner's
    * current stage position without allocating.
    */
   static final Vector2 tempPosition = new Vector2();

   SelectBox.SelectBoxStyle style;
   /**
    * Assigned in the constructor only after setStyle and the first size query, so layout and
    * setStyle must accept it being null.
    */
   DropdownList<T> list;
   private ClickListener clickListener;
   /**
    * Reused by onShow for every stage-coordinate conversion, so placing the popup actors allocates
    * nothing.
    */
   private Vector2 popupPosition = new Vector2();
   private TextField textField;
   private ImageButton button;
   /**
    * Last filter given to filterItems, stored before trimming; setItems reapplies it so new items
    * arrive already filtered.
    */
   private String filterText = "";
   /**
    * All items, unfiltered.
    */
   final Array<T> allItems = new Array<>();
   /**
    * Filtered items, visible.
    */
   final Array<T> visibleItems = new Array<>();
   /**
    * Tracks items of visibleItems rather than allItems, so a refilter can drop the current choice.
    */
   final ArraySelection<T> selection = new ArraySelection(visibleItems);

   private float prefWidth, prefHeight;
   boolean disabled;

   private int alignment = Align.left;

   /**
    * Added when a filter matches nothing, so visibleItems is never empty after filterItems has
    * run.
    */
   private T fallbackItem;

   public FilterableSelectBox(SelectBox.SelectBoxStyle style, float minListWidth, TextField textField, ImageButton button, T fallbackItem) {
      this.textField = textField;
      this.button = button;
      this.fallbackItem = fallbackItem;
      setStyle(style);
      // getPrefWidth runs layout here while list is still null and visibleItems is empty, so the
      // first size covers only the background and list padding.
      setSize(getPrefWidth(), getPrefHeight());

      selection.setActor(this);
      // A required selection makes validate fall back to the first visible item whenever the
      // chosen one is filtered out.
      selection.setRequired(true);

      list = new DropdownList(this, textField, button, minListWidth);

      clickListener = new ClickListener() {

         @Override
         public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
            // Ignores non-primary mouse buttons on the first pointer; other pointers are accepted
            // whatever the button.
            if (pointer == 0 && button != 0) {
               return false;
            }
            if (disabled) {
               return false;
            }
            // Toggles: a touch while the dropdown is attached closes it, otherwise it opens.
            if (list.hasParent()) {
               hideList();
            } else {
               showList();
            }
            return true;
         }
      };
      addListener(clickListener);
      textField.addListener(new ChangeListener() {
         @Override
         public void changed(ChangeEvent changeEvent, Actor actor) {
            // Refilters on every edit, so the dropdown narrows while the user types.
            filterItems(textField.getText());
         }
      });

      textField.addListener(new ClickListener() {
         @Override
         public boolean keyDown (InputEvent event, int keycode) {
            if (keycode == Input.Keys.ENTER) {
               // Returning false lets Enter reach other listeners after the on-screen keyboard is
               // hidden.
               Gdx.input.setOnscreenKeyboardVisible(false);
            }
            return false;
         }
      });

      button.addListener(new ClickListener() {
         @Override
         public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);
            
            // Clears only on a release by the first pointer that stays within the touch radius of
            // where the press began, so dragging off the button leaves the filter alone.
            if (!(x <= -1.0737418E9f) && pointer == 0 && FormPanel.isWithinTouchRadius(getTouchDownX(), getTouchDownY(), x, y))  {
               textField.setText("");
               filterItems("");
            }
         }
      });
   }

   /**
    * Clears the typed text and restores the unfiltered list; the field's change listener may also
    * refilter, which gives the same result.
    */
   public void reset() {
      textField.setText("");
      filterItems("");
   }

   /**
    * Rebuilds visibleItems for the given filter, then updates the selection, the dropdown list and
    * the preferred sizes. A null or blank filter keeps every item in its original order; otherwise
    * only items implementing Labeled can match.
    */
   public void filterItems(String filterText) {
      this.filterText = filterText;

      // Sizes are read before visibleItems changes so they can be compared with the sizes after
      // the refilter.
      float oldWidthPref = getPrefWidth();
      float oldHeightPref = getPrefHeight();
      visibleItems.clear();

      if (filterText != null) {
         filterText = filterText.trim();
      }

      if (filterText != null && filterText.length() > 0) {
         // Walks allItems from last to first, so filtered matches appear in reverse order compared
         // with the unfiltered list.
         for (int i = allItems.size - 1; i >= 0; i--) {
            final T item = allItems.get(i);
            if (item instanceof Labeled) {
               Labeled itemLabeled = (Labeled) item;
               String displayText = itemLabeled.getLabel();
               // A single character must start the label, while longer text may appear anywhere:
               // "b" matches "Blue" but not "Abc", and "bc" matches "Abc".
               if (filterText.length() == 1) {
                  if (StringUtils.startsWithIgnoreCase(displayText, filterText)) {
                     visibleItems.add(item);
                  }
               } else {
                  if (StringUtils.containsIgnoreCase(displayText, filterText)) {
                     visibleItems.add(item);
                  }
               }
            }
         }

      } else {
         // Reached for a null filter too, because trimming and matching are both skipped when
         // filterText is null.
         visibleItems.addAll(allItems);
      }

      if (visibleItems.size <= 0) {
         visibleItems.add(fallbackItem);
      }
      // Removes a selection no longer in visibleItems and, since the selection is required, picks
      // the first visible item in its place.
      selection.validate();
      list.itemList.setItems(visibleItems);
      // Resizes an open dropdown to the new item count; this does nothing while the dropdown is
      // off the stage.
      list.updateLayout();
      // invalidate marks layout stale, so the getPrefWidth and getPrefHeight calls below rerun
      // layout against the new items.
      invalidate();
      float newWidthPref = getPrefWidth();
      float newHeightPref = getPrefHeight();
      // Parents relayout only when the preferred size actually changed, which avoids a full
      // relayout on every keystroke.
      if (oldWidthPref != newWidthPref || oldHeightPref != newHeightPref) {
         invalidateHierarchy();
      }
   }

   /**
    * Draws the background for the current state, then the selected item's text vertically centred
    * inside the background's padding.
    */
   public void draw(Batch batch, float parentAlpha) {
      validate();

      Drawable background = null;

      // Priority is disabled, then open, then hovered, then normal, each used only if the style
      // defines that drawable.
      if (disabled && style.backgroundDisabled != null) {
         background = style.backgroundDisabled;
      } else if (list.hasParent() && style.backgroundOpen != null) {
         background = style.backgroundOpen;
      } else if (clickListener.isOver() && style.backgroundOver != null) {
         background = style.backgroundOver;
      } else if (style.background != null) {
         background = style.background;
      }

      final BitmapFont font = style.font;
      final Color fontColor = (disabled && style.disabledFontColor != null) ? style.disabledFontColor : style.fontColor;
      final Color color = getColor();
      float x = getX();
      float y = getY();
      float width = getWidth();
      float height = getHeight();

      batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
      if (background != null) {
         background.draw(batch, x, y, width, height);
      }

      T selected = selection.first();
      if (selected != null) {
         float fontY;
         if (background != null) {
            // Shrinks the text area by the background padding so text is laid out inside the
            // drawable's content region.
            width -= background.getLeftWidth() + background.getRightWidth();
            height -= background.getBottomHeight() + background.getTopHeight();
            x += background.getLeftWidth();
            // Baseline sits half the cap height above the content centre: height 40 with 5 of
            // padding top and bottom and cap height 10 gives 15 + 5 + 5 = 25.
            fontY = (height / 2 + background.getBottomHeight() + font.getData().capHeight / 2);
         } else {
            fontY = (height / 2 + font.getData().capHeight / 2);
         }
         // The offset is cast to int so the text baseline lands on whole pixels.
         fontY = y + (int) fontY;
         font.setColor(fontColor.r, fontColor.g, fontColor.b, fontColor.a * parentAlpha);
         drawItem(batch, font, selected, x, fontY, width);
      }
   }

   /** Do not modify the items directly!! */
   public Array<T> getItems() {
      // Returns the same array the selection and dropdown use, refilled on each filter.
      return visibleItems;
   }

   public float getPrefHeight() {
      // validate runs layout first if anything was invalidated, so the cached size is current.
      validate();
      return prefHeight;
   }

   public float getPrefWidth() {
      validate();
      return prefWidth;
   }

   public T getSelected() {
      return selection.first();
   }

   public int getSelectedIndex() {
      OrderedSet<T> selected = selection.items();
      // Uses equals rather than identity to locate the item, and returns -1 when nothing is
      // selected.
      return selected.size == 0 ? -1 : visibleItems.indexOf(selected.first(), false);
   }

   public void hideList() {
      list.hide();
   }

   @Override
   public boolean isDisabled() {
      return disabled;
   }

   /**
    * Computes the preferred size from the font, the background padding and the widest visible
    * item, widened so the dropdown fits beside it.
    */
   public void layout() {
      final Drawable bg = style.background;
      final BitmapFont font = style.font;

      if (bg != null) {
         // libGDX font descent is negative, so subtracting it twice adds room below the cap
         // height.
         prefHeight = Math.max(bg.getTopHeight() + bg.getBottomHeight() + font.getCapHeight() - font.getDescent() * 2, bg.getMinHeight());

      } else {
         prefHeight = font.getCapHeight() - font.getDescent() * 2;
      }

      Pool<GlyphLayout> pool = Pools.get(GlyphLayout.class);
      // The pooled layout is returned after measuring, so measuring does not allocate per call.
      GlyphLayout layout = pool.obtain();
      float maxItemWidth = 0;
      for (int i = 0; i < visibleItems.size; i++) {
         // Measures through toString so an override that changes the shown text also changes the
         // measured width.
         layout.setText(font, toString(visibleItems.get(i)));
         maxItemWidth = Math.max(layout.width, maxItemWidth);
      }
      pool.free(layout);

      prefWidth = maxItemWidth;
      if (bg != null) {
         prefWidth += bg.getLeftWidth() + bg.getRightWidth();
      }

      final List.ListStyle listStyle = style.listStyle;
      final ScrollPane.ScrollPaneStyle scrollStyle = style.scrollStyle;

      // The dropdown needs the widest item plus the selection drawable's side padding and any
      // scroll pane background padding.
      float listWidth = maxItemWidth + listStyle.selection.getLeftWidth() + listStyle.selection.getRightWidth();
      if (scrollStyle.background != null) {
         listWidth += scrollStyle.background.getLeftWidth() + scrollStyle.background.getRightWidth();
      }

      // list is null while the constructor is still running; in that case room for a vertical
      // scroll bar is always included.
      if (list == null || !list.isScrollingDisabledY()) {
         listWidth += Math.max(style.scrollStyle.vScroll != null ? style.scrollStyle.vScroll.getMinWidth() : 0, style
               .scrollStyle.vScrollKnob != null ? style.scrollStyle.vScrollKnob.getMinWidth() : 0);
      }
      // The box is never narrower than its dropdown, so the list opens at least as wide as the
      // items need.
      prefWidth = Math.max(prefWidth, listWidth);
   }

   protected void onHide(Actor dropdownList) {
      // Alpha is reset to fully opaque so the fade-out starts from visible even if a fade-in was
      // cut short.
      dropdownList.getColor().a = 1;
      dropdownList.addAction(Actions.sequence(Actions.fadeOut(0.15f, Interpolation.smooth), Actions.removeActor()));
      textField.getColor().a = 1;
      // The text field and button are removed from the stage once their fade ends, just like the
      // dropdown.
      textField.addAction(Actions.sequence(Actions.fadeOut(0.15f, Interpolation.smooth), Actions.removeActor()));
      button.getColor().a = 1;
      button.addAction(Actions.sequence(Actions.fadeOut(0.15f, Interpolation.smooth), Actions.removeActor()));
   }

   /**
    * Fades the dropdown in and places the text field beside the box, preferring the right side and
    * falling back to the left when it would pass the stage's right edge.
    */
   protected void onShow(Actor dropdownList, boolean below) {
      dropdownList.getColor().a = 0;

      dropdownList.addAction(Actions.fadeIn(0.3f, Interpolation.smooth));
      // Check whether the text field fits to the right of the select box
      localToStageCoordinates(popupPosition.set(getWidth() + 4f * Settings.unit + textField.getWidth(), 0));
      // For example, with unit 1, a box 100 wide and a field 200 wide, the field's right edge sits
      // at local x 304; if that is beyond the stage width, the field is placed at local x -204.
      if (popupPosition.x > getStage().getWidth()) {
         // Place the text field to the left of the select box
         localToStageCoordinates(popupPosition.set(-textField.getWidth() - 4f * Settings.unit, 0));
         textField.setPosition(popupPosition.x, popupPosition.y);
         // The button sits inside the field's right end, 10 units in from its edge, and is centred
         // vertically against the field's height.
         localToStageCoordinates(popupPosition.set(-textField.getWidth() - 4f * Settings.unit + textField.getWidth() -
               button.getWidth() - 10f * Settings.unit, (textField.getHeight() - button.getHeight()) * 0.5f));
         button.setPosition(popupPosition.x, popupPosition.y);
      } else {
         // Place the text field to the right of the select box
         localToStageCoordinates(popupPosition.set(getWidth() + 4f * Settings.unit, 0));
         textField.setPosition(popupPosition.x, popupPosition.y);
         localToStageCoordinates(popupPosition.set(getWidth() + 4f * Settings.unit + textField.getWidth() - button.getWidth() -
               10f * Settings.unit, (textField.getHeight() - button.getHeight()) * 0.5f));
         button.setPosition(popupPosition.x, popupPosition.y);
      }

      textField.setVisible(true);
      // The field and button are added directly to the stage so they draw outside the box's parent
      // layout.
      getStage().addActor(textField);
      textField.getColor().a = 0;
      textField.addAction(Actions.fadeIn(0.3f, Interpolation.smooth));

      button.setVisible(true);
      getStage().addActor(button);
      button.getColor().a = 0;
      button.addAction(Actions.fadeIn(0.3f, Interpolation.smooth));
   }

   public void setDisabled(boolean disabled) {
      // Hides the dropdown only on the change from enabled to disabled; disabling again, or
      // enabling, leaves it as it is.
      if (disabled && !this.disabled) {
         hideList();
      }
      this.disabled = disabled;
   }

   /**
    * Filtering can also be done via textField
    */
   public void setItems(Array<T> newItems) {
      if (newItems == null) {
         // An array is required; an empty one still leaves the fallback item visible after
         // filtering.
         throw new IllegalArgumentException("newItems cannot be null.");
      }

      float oldPrefWidth = getPrefWidth();

      // Copying is skipped when the caller passes allItems itself, because clearing it first would
      // leave nothing to copy.
      if (newItems != this.allItems) {
         this.allItems.clear();
         this.allItems.addAll(newItems);
      }

      // Reapplies the current filter text so the new items show already narrowed.
      filterItems(filterText);

      selection.validate();
      list.itemList.setItems(visibleItems);
      invalidate();
      float newPrefWidth = getPrefWidth();
      if (oldPrefWidth != newPrefWidth) {
         invalidateHierarchy();
      }
   }

   public void setMaxListCount(int maxListCount) {
      // Zero or less means no limit, so the dropdown sizes to every visible item up to the
      // available screen space.
      list.maxListCount = maxListCount;
   }

   public void setSelectedIndex(int index) {
      // The index refers to the filtered list; an index outside visibleItems makes Array.get
      // throw.
      selection.set(visibleItems.get(index));
   }

   protected void setStage(Stage stage) {
      // Hides before the stage reference is cleared so hide can still remove its capture listener
      // and restore scroll focus on the old stage.
      if (stage == null) {
         list.hide();
      }
      super.setStage(stage);
   }

   public void setStyle(SelectBox.SelectBoxStyle style) {
      if (style == null) {
         throw new IllegalArgumentException("style cannot be null.");
      }
      this.style = style;
      // Skipped during construction, when the dropdown does not exist yet.
      if (list != null) {
         list.setStyle(style.scrollStyle);
         list.itemList.setStyle(style.listStyle);
      }
      invalidateHierarchy();
   }

   /**
    * Displays the dropdown list.
    */
   public void showList() {
      // visibleItems is empty only before the first filter has run, since filtering adds the
      // fallback item.
      if (visibleItems.size == 0) {
         return;
      }
      list.show(getStage());
   }

   protected GlyphLayout drawItem(Batch batch, BitmapFont font, T item, float x, float y, float width) {
      String string = toString(item);
      // Draws on a single line without wrapping, cutting text that exceeds width and ending it
      // with "...".
      return font.draw(batch, string, x, y, 0, string.length(), width, alignment, false, "...");
   }

   protected String toString(T object) {
      // Text shown in the box and the dropdown; subclasses can override it to change what is
      // displayed.
      return object.toString();
   }

   /**
    * Scroll pane that floats on the stage below or above its owner and holds the list of visible
    * items. The item list's touchable state doubles as the open flag that show and hide check.
    */
   static class DropdownList<T> extends ScrollPane {
      /**
       * Scroll focus taken from another actor when the list opens, given back when it closes.
       */
      private Actor previousScrollFocus;
      final SelectBox3<T> itemList;
      private final FilterableSelectBox<T> owner;
      /**
       * The owner's stage origin recorded at show; draw compares against it to detect that the
       * owner moved.
       */
      private final Vector2 listPosition = new Vector2();
      /**
       * Width fixed at show time so refiltering keeps the open list's width; -1 means not fixed.
       */
      private float fixedWidth = -1;

      int maxListCount;

      /**
       * Installed on the stage while open so touches and keys anywhere can close the list.
       */
      private InputListener captureListener;

      public DropdownList(FilterableSelectBox<T> owner, TextField textField, ImageButton button, float minListWidth) {
         super(null, owner.style.scrollStyle);

         this.owner = owner;

         setOverscroll(true, true);
         setFadeScrollBars(false);
         setScrollingDisabled(false, false);

         // Delegates item text to the owner so the list and the box show the same strings.
         itemList = new SelectBox3<T>(owner.style.listStyle, minListWidth, -1) {
            public String toString(T object) {
               return owner.toString(object);
            }
         };
         // Disabled until show; hide and show use this state to tell whether the list is open.
         itemList.setTouchable(Touchable.disabled);
         setActor(itemList);

         itemList.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
               // Commits whatever row is highlighted to the owner's selection and closes the list.
               owner.selection.choose(itemList.getSelected());
               hide();
            }

            @Override
            public boolean mouseMoved(InputEvent event, float x, float y) {
               // Hovering highlights the row under the pointer without committing it; -1 means the
               // pointer is over no row.
               int index = itemList.getItemIndexAt(y);
               if (index != -1) {
                  itemList.setSelectedIndex(index);
               }
               return true;
            }
         });

         addListener(new InputListener() {
            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
               // Leaving the pane for an actor outside it drops the hover highlight back to the
               // owner's selection.
               if (toActor == null || !isAscendantOf(toActor)) {
                  itemList.selection.set(owner.getSelected());
               }
            }
         });

         captureListener = new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
               // Escape closes the list; returning false still lets other listeners receive the
               // key.
               if (keycode == Keys.ESCAPE) {
                  hide();
               }
               return false;
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int mouseButton) {
               Actor target = event.getTarget();
               // Touches inside the list, on the filter field or on its clear button leave the
               // list open.
               if (isAscendantOf(target)) {
                  return false;
               }
               if (target == textField) {
                  return false;
               }
               if (target == button) {
                  return false;
               }
               // Any other touch discards the hover highlight and closes the list, while returning
               // false lets the touch reach its target.
               itemList.selection.set(owner.getSelected());
               hide();
               return false;
            }
         };
      }

      /**
       * Recomputes height and position for the current item count, keeping the width fixed at
       * open; does nothing off stage.
       */
      public void updateLayout() {
         if (getStage() == null) {
            return;
         }

         float itemHeight = itemList.getItemHeight();

         // Up to maxListCount rows are shown, or every visible item when the limit is zero or
         // less.
         int visibleCount = maxListCount <= 0 ? owner.visibleItems.size : Math.min(maxListCount, owner.visibleItems.size);

         float height = itemHeight * visibleCount;
         Drawable scrollPaneBackground = getStyle().background;
         if (scrollPaneBackground != null) {
            height += scrollPaneBackground.getTopHeight() + scrollPaneBackground.getBottomHeight();
         }
         Drawable listBackground = itemList.getStyle().background;
         if (listBackground != null) {
            height += listBackground.getTopHeight() + listBackground.getBottomHeight();
         }

         // Space is measured below the owner's bottom and above its top: with height 300, below
         // 200 and above 500 the list opens above at full height; with above 150 it is clipped to
         // 200 and kept below.
         float below = listPosition.y;
         float above = getStage().getCamera().viewportHeight - listPosition.y - owner.getHeight();
         boolean clipBelow = true;
         if (height > below) {
            if (above > below) {
               height = Math.min(height, above);
               clipBelow = false;
            } else {
               height = below;
               clipBelow = true;
            }
         }

         if (clipBelow) {
            setY(listPosition.y - height);
         } else {
            setY(listPosition.y + owner.getHeight());
         }
         setX(listPosition.x);
         setHeight(height);
         validate();
         // An unfixed width is at least the owner's width, plus a scroll bar when the content is
         // taller than the pane.
         float width = fixedWidth >= 0 ? fixedWidth : Math.max(getPrefWidth(), owner.getWidth());
         if (fixedWidth < 0 && getPrefHeight() > height && !isScrollingDisabledY()) {
            width += getScrollBarWidth();
         }
         setWidth(width);

         validate();
      }

      public void act(float delta) {
         super.act(delta);
         // Pulled to the front each frame so actors added to the stage later cannot cover the open
         // list.
         toFront();
      }

      public void draw(Batch batch, float parentAlpha) {
         owner.localToStageCoordinates(tempPosition.set(0, 0));
         // Closes the list as soon as the owner's stage position differs from the one recorded at
         // open.
         if (!tempPosition.equals(listPosition)) {
            hide();
         }
         super.draw(batch, parentAlpha);
      }

      public void hide() {
         // Returns early when already closed or detached, so repeated hides do not run onHide
         // twice.
         if (!itemList.isTouchable() || !hasParent()) {
            return;
         }
         itemList.setTouchable(Touchable.disabled);

         Stage stage = getStage();
         if (stage != null) {
            stage.removeCaptureListener(captureListener);

            // Stale focus is dropped if that actor has left the stage, so focus is never returned
            // to a detached actor.
            if (previousScrollFocus != null && previousScrollFocus.getStage() == null) {
               previousScrollFocus = null;
            }
            Actor actor = stage.getScrollFocus();
            // Focus is given back only if it is still on the list or on nothing, so focus moved
            // elsewhere since opening is kept.
            if (actor == null || isAscendantOf(actor)) {
               stage.setScrollFocus(previousScrollFocus);
            }
         }

         // Stops a running fade-in so the fade-out added by onHide is the only action on the list.
         clearActions();
         owner.onHide(this);

         fixedWidth = -1;
      }

      public void show(Stage stage) {
         // Already open; a second show would reposition and add listeners twice.
         if (itemList.isTouchable()) {
            return;
         }

         // Removing first ensures the capture listener is registered once even if a previous close
         // did not remove it.
         stage.removeCaptureListener(captureListener);
         stage.addCaptureListener(captureListener);
         stage.addActor(this);
         owner.localToStageCoordinates(listPosition.set(0, 0));

         float itemHeight = itemList.getItemHeight();
         int visibleCount = maxListCount <= 0 ? owner.visibleItems.size : Math.min(maxListCount, owner.visibleItems.size);

         float height = itemHeight * visibleCount;
         Drawable scrollPaneBackground = getStyle().background;
         if (scrollPaneBackground != null) {
            height += scrollPaneBackground.getTopHeight() + scrollPaneBackground.getBottomHeight();
         }
         Drawable listBackground = itemList.getStyle().background;
         if (listBackground != null) {
            height += listBackground.getTopHeight() + listBackground.getBottomHeight();
         }

         float below = listPosition.y;
         float above = getStage().getCamera().viewportHeight - listPosition.y - owner.getHeight();
         boolean clipBelow = true;
         if (height > below) {
            if (above > below) {
               height = Math.min(height, above);
               clipBelow = false;
            } else {
               height = below;
               clipBelow = true;
            }
         }

         if (clipBelow) {
            setY(listPosition.y - height);
         } else {
            setY(listPosition.y + owner.getHeight());
         }
         setX(listPosition.x);
         setHeight(height);
         validate();
         // The open width is capped at 1200 units before any scroll bar width is added.
         float profWidth = Math.min(Settings.unit * 1200, Math.max(getPrefWidth(), owner.getWidth()));
         if (getPrefHeight() > height && !isScrollingDisabledY()) {
            profWidth += getScrollBarWidth();
         }
         setWidth(profWidth);
         validate();

         // Scroll targets use a y axis pointing up from the list's bottom, so the selected row is
         // centred: list height 200, row height 20 and index 3 give 200 - 60 - 10 = 130.
         scrollTo(0, itemList.getHeight() - owner.getSelectedIndex() * itemHeight - itemHeight / 2, 0, 0, true, true);
         updateVisualScroll();

         previousScrollFocus = null;
         Actor actor = stage.getScrollFocus();
         // Saves the previous scroll focus unless it already belongs to this list, which would
         // make it useless to restore.
         if (actor != null && !actor.isDescendantOf(this)) {
            previousScrollFocus = actor;
         }
         stage.setScrollFocus(this);

         itemList.selection.set(owner.getSelected());
         itemList.setTouchable(Touchable.enabled);
         clearActions();
         owner.onShow(this, clipBelow);
         // Fixes the chosen width so later updateLayout calls while filtering keep it until hide
         // resets it.
         fixedWidth = getWidth();
      }
   }
}
