/*
 * Builds a menu overlay whose layout is mirrored to the left or right edge depending on whether
 * the editor state shows guides, then keeps its controls in step with a camera. The constructor
 * nests a top table, holding two button columns, above a bottom table, holding a row of sound,
 * music and choice controls; each button forwards its action to the inherited controller. After
 * construction, onUpdate must be fed a Camera: it refreshes the level labels, enables quit only
 * while something is selected, shows or removes the home button, and swaps one of seven choice
 * buttons into a single shared cell.
 */
package app.settings;

import app.editor2.EditorState;
import app.render.AppContext;
import app.render.Camera;
import app.ui2.Settings;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

/**
 *  Menu overlay with two button columns at the top and a row of sliders and a choice button at the bottom.
 */
public class GameTable extends MenuTable {
  /**
   * Kept alongside homeCell so onUpdate can put the same button back after the cell has been
   * emptied.
   */
  private SlidingButton 			homeButton;
  /**
   * Cell of topMenu that holds homeButton; onUpdate clears or refills this cell rather than
   * rebuilding the layout.
   */
  private Cell<SlidingButton>	homeCell;
  private SlidingButton 			saveButton;
  private SlidingButton 			quitButton;
  private SlidingButton 			soundToggle;
  private SlidingButton 			musicToggle;
  /**
   * The seven choice buttons share one cell, choiceCell. Only choiceButton0 is placed during
   * construction, and onUpdate swaps in whichever one matches Camera.getChoiceIndex().
   */
  private SlidingButton 			choiceButton0;
  private SlidingButton 			choiceButton1;
  private SlidingButton 			choiceButton2;
  private SlidingButton 			choiceButton3;
  private SlidingButton 			choiceButton4;
  private SlidingButton 			choiceButton5;
  private SlidingButton 			choiceButton6;
  /**
   * Slot in bottomMenu whose position depends on the guide flag: first in the row when guides are
   * shown, last otherwise.
   */
  private Cell<SlidingButton> choiceCell;

  public
  GameTable(AppContext context, Host parent, float width, float height) {
    super(context, parent, width, height);
    // Both flags are read once here, so the mirrored layout stays fixed for the life of this
    // table; a later change in the editor state is only reflected by a newly built table.
    final EditorState  editorState = Game.getEditorState();

    final boolean  isGuideShown = editorState.isShowingGuides();
    final boolean  isFirstPlay 	= editorState.isCreating();

    topTable = new Table();
    // childrenOnly lets touches on the table's empty area pass through, while its child buttons
    // still receive them.
    topTable.setTouchable(Touchable.childrenOnly);
    if (isGuideShown) {
      topTable.align(Align.top | Align.left);
      // The top offset is uiScale times 378 in all. With uiScale 1.5 that is 567 units below the
      // top edge; the mirrored branch below uses the same value.
      topTable.padTop(Settings.uiScale * 20f + Settings.uiScale * 358)
        .padLeft(Settings.uiScale * 40f);
    }
    else {
      topTable.align(Align.top | Align.right);
      topTable.padTop(Settings.uiScale * 20f + Settings.uiScale * 358)
        .padRight(Settings.uiScale * 40f);
    }
    // uniform(false) lets each cell keep its own size, and every cell gets a scaled gap of 20
    // unless it overrides it.
    topTable.defaults()
      .uniform(false)
      .space(Settings.uiScale * 20f);
    // row() closes the first row, so bottomTable is placed beneath topTable, and both expand to
    // share the overlay's space.
    add(topTable).expand().fill().row();

    bottomTable = new Table();
    bottomTable.setTouchable(Touchable.childrenOnly);
    if (isGuideShown) {
      bottomTable.align(Align.bottom | Align.left);
      // On first play the side padding grows from 40 to 240 scaled units, e.g. 480 with uiScale 2;
      // the bottom padding is 60 scaled units in every branch.
      if (isFirstPlay) {
        bottomTable.padLeft(Settings.uiScale * 200f + Settings.uiScale * 40f)
          .padBottom(Settings.uiScale * 60f);
      }
      else {
        bottomTable.padLeft(Settings.uiScale * 40f)
          .padBottom(Settings.uiScale * 60f);
      }
    }
    else {
      bottomTable.align(Align.bottom | Align.right);
      if (isFirstPlay) {
        bottomTable.padRight(Settings.uiScale * 200f + Settings.uiScale * 40f)
          .padBottom(Settings.uiScale * 60f);
      }
      else {
        bottomTable.padRight(Settings.uiScale * 40f)
          .padBottom(Settings.uiScale * 60f);
      }
    }
    bottomTable.defaults()
      .uniform(false)
      .space(Settings.uiScale * 20f)
      .align(Align.bottom);
    add(bottomTable).expand().fill();

    Table topMenu = new Table();
    if (true) {
      topMenu.align(Align.top | Align.right);
      topMenu.defaults()
        .space(Settings.uiScale * 20f);
      // The label comes from controller.getString with a numeric id. The anonymous subclass keeps
      // the base wobble() behaviour and then asks the controller to open home.
      homeButton = new SlidingButton(controller.getString((short) 41), controller) {
        @Override protected void
        wobble() {
          super.wobble();
          GameTable.this.controller.openHome();
        }
      };
      // space(0f) cancels the default gap around this cell, then spaceBottom restores a scaled gap
      // of 20 below the button only.
      homeCell = topMenu.add(homeButton)
        .space(0f)
        .spaceBottom(Settings.uiScale * 20f);
      homeButton.addListener(new ButtonClickListener(homeButton));
      topMenu.row();
    }

    Table rightMenu = new Table();
    if (true) {
      rightMenu.align(Align.top | Align.right);
      rightMenu.defaults()
        .space(Settings.uiScale * 20f);

      saveButton = new SlidingButton(controller.getString((short) 39), controller) {
        @Override protected void
        wobble() {
          super.wobble();
          GameTable.this.controller.save();
        }
      };
      saveButton.addListener(new ButtonClickListener(saveButton));
      // The 60-unit hit value goes on the left when guides are shown and on the right otherwise,
      // matching the edge the top table is aligned to.
      if (isGuideShown) saveButton.setHitLeft(Settings.uiScale * 60f);
      else 						  saveButton.setHitRight(Settings.uiScale * 60f);
      rightMenu.add(saveButton);
      rightMenu.row();

      quitButton = new SlidingButton(controller.getString((short) 14), controller) {
        @Override protected void
        wobble() {
          super.wobble();
          GameTable.this.controller.quit();
        }
      };
      quitButton.addListener(new ButtonClickListener(quitButton));
      if (isGuideShown) quitButton.setHitLeft(Settings.uiScale * 60f);
      else 						  quitButton.setHitRight(Settings.uiScale * 60f);
      rightMenu.add(quitButton);
      rightMenu.row();
    }

    // Column order is mirrored: rightMenu is added first when the table is left-aligned and last
    // when it is right-aligned, so it sits at the aligned screen edge in both layouts.
    if (isGuideShown) {
      topTable.add(rightMenu).expandY().fillY();

      topTable.add(topMenu).expandY().fillY();
    }
    else {
      topTable.add(topMenu).expandY().fillY();

      topTable.add(rightMenu).expandY().fillY();
    }

    Table bottomMenu = new Table();
    if (true) {
      bottomMenu.align(isGuideShown ? Align.bottom | Align.left : Align.bottom | Align.right);
      bottomMenu.defaults()
        .space(Settings.uiScale * 20f);

      // soundToggle has no wobble override. An alternate press toggles sound, and a slide passes
      // the angle to the controller, whose boolean result sets the button's paused state.
      soundToggle = new SlidingButton(controller.getString((short) 40), controller) {
        @Override protected void
        onAltPress() {
          GameTable.this.controller.toggleSound();
        }
        @Override protected void
        onSlide(float deg, boolean b) {
          setPaused(GameTable.this.controller.slideSound(deg, b));
        }
      };
      // Only the first swipe axis is enabled here; musicToggle below enables only the third.
      soundToggle.setSwipeAxes(true, false, false);
      soundToggle.setShowArrows(true);
      soundToggle.addListener(new ButtonDragListener(soundToggle));
      soundToggle.setShowLabelWhenChecked(true);
      soundToggle.setHitBottom(Settings.uiScale * 60f);
      musicToggle = new SlidingButton(controller.getString((short) 23), controller) {
        @Override protected void
        wobble() {
          super.wobble();
          GameTable.this.controller.toggleMusic();
        }

        @Override protected void
        onAngleChange(float deg, boolean b) {
          GameTable.this.controller.changeMusicAngle(deg, b);
        }
      };
      musicToggle.setSwipeAxes(false, false, true);
      musicToggle.addListener(new ButtonDragListener(musicToggle));
      musicToggle.setShowLabelWhenChecked(true);
      musicToggle.setHitBottom(Settings.uiScale * 60f);

      // All seven choice buttons call the same cycleChoice() and differ only in their label id;
      // all of their swipe axes are turned off.
      choiceButton0 = new SlidingButton(controller.getString((short) 42), controller) {
        @Override protected void
        wobble() {
          super.wobble();
          GameTable.this.controller.cycleChoice();
        }
      };
      choiceButton0.addListener(new ButtonClickListener(choiceButton0));
      choiceButton0.setSwipeAxes(false, false, false);
      choiceButton0.setHitBottom(Settings.uiScale * 60f);
      choiceButton1 = new SlidingButton(controller.getString((short) 43), controller) {
        @Override protected void
        wobble() {
          super.wobble();
          GameTable.this.controller.cycleChoice();
        }
      };
      choiceButton1.addListener(new ButtonClickListener(choiceButton1));
      choiceButton1.setSwipeAxes(false, false, false);
      choiceButton1.setHitBottom(Settings.uiScale * 60f);
      choiceButton2 = new SlidingButton(controller.getString((short) 44), controller) {
        @Override protected void
        wobble() {
          super.wobble();
          GameTable.this.controller.cycleChoice();
        }
      };
      choiceButton2.addListener(new ButtonClickListener(choiceButton2));
      choiceButton2.setSwipeAxes(false, false, false);
      choiceButton2.setHitBottom(Settings.uiScale * 60f);
      choiceButton3 = new SlidingButton(controller.getString((short) 45), controller) {
        @Override protected void
        wobble() {
          super.wobble();
          GameTable.this.controller.cycleChoice();
        }
      };
      choiceButton3.addListener(new ButtonClickListener(choiceButton3));
      choiceButton3.setSwipeAxes(false, false, false);
      choiceButton3.setHitBottom(Settings.uiScale * 60f);
      choiceButton4 = new SlidingButton(controller.getString((short) 46), controller) {
        @Override protected void
        wobble() {
          super.wobble();
          GameTable.this.controller.cycleChoice();
        }
      };
      choiceButton4.addListener(new ButtonClickListener(choiceButton4));
      choiceButton4.setSwipeAxes(false, false, false);
      choiceButton4.setHitBottom(Settings.uiScale * 60f);
      choiceButton5 = new SlidingButton(controller.getString((short) 47), controller) {
        @Override protected void
        wobble() {
          super.wobble();
          GameTable.this.controller.cycleChoice();
        }
      };
      choiceButton5.addListener(new ButtonClickListener(choiceButton5));
      choiceButton5.setSwipeAxes(false, false, false);
      choiceButton5.setHitBottom(Settings.uiScale * 60f);
      choiceButton6 = new SlidingButton(controller.getString((short) 48), controller) {
        @Override protected void
        wobble() {
          super.wobble();
          GameTable.this.controller.cycleChoice();
        }
      };
      choiceButton6.addListener(new ButtonClickListener(choiceButton6));
      choiceButton6.setSwipeAxes(false, false, false);
      choiceButton6.setHitBottom(Settings.uiScale * 60f);

      // Repeats the guide check done for isGuideShown. With guides the order is choice, music,
      // sound; otherwise sound, music, choice. In both cases the choice cell sits at the edge
      // bottomMenu is aligned to.
      if (editorState.isShowingGuides()) {
        choiceCell = bottomMenu.add(choiceButton0);
        bottomMenu.add(musicToggle);
        bottomMenu.add(soundToggle);
      }
      else {
        bottomMenu.add(soundToggle);
        bottomMenu.add(musicToggle);
        choiceCell = bottomMenu.add(choiceButton0);
      }
    }

    // expandX().fillX() stretches bottomMenu across the bottom table so that its own left or right
    // alignment takes effect.
    bottomTable.add(bottomMenu).expandX().fillX();
  }

  @Override public void
  onUpdate(Object that) {
    // Only a Camera is accepted; any other type skips to the exception at the end.
    if (that instanceof Camera) {
      final Camera  camera = (Camera) that;
      // The editor state here is fetched through the controller's context, not through
      // Game.getEditorState() as in the constructor.
      final EditorState editorState = controller.getContext().getEditorState();

      soundToggle.setValueLabel(camera.getSoundLevel());
      musicToggle.setValueLabel(camera.getMusicLevel());
      // Quit is interactive only while the editor state reports a non-null selection.
      quitButton.setInteractive(editorState.getSelection() != null);
      if (camera.hasHome()) {
        // The identity check skips setActor when the home button is already in the cell, so
        // repeated updates do not reset it.
        if (homeCell.getActor() != homeButton) { homeCell.setActor(homeButton); }
      }
      else {
                      // Clearing leaves the cell in place, so a later update with a home can
                      // refill it at the same position.
                      homeCell.clearActor(); }
      // Show the choice button that matches the current choice index
      if (Camera.getChoiceIndex() == 0) {
        // An index outside 0 to 6 matches no branch and leaves the cell unchanged; for example,
        // index 7 after index 2 keeps choiceButton2 on screen.
        if (choiceCell.getActor() != choiceButton0) { choiceCell.setActor(choiceButton0); }
      }
      else
      if (Camera.getChoiceIndex() == 1) {
        if (choiceCell.getActor() != choiceButton1) { choiceCell.setActor(choiceButton1); }
      }
      else
      if (Camera.getChoiceIndex() == 2) {
        if (choiceCell.getActor() != choiceButton2) { choiceCell.setActor(choiceButton2); }
      }
      else
      if (Camera.getChoiceIndex() == 3) {
        if (choiceCell.getActor() != choiceButton3) { choiceCell.setActor(choiceButton3); }
      }
      else
      if (Camera.getChoiceIndex() == 4) {
        if (choiceCell.getActor() != choiceButton4) { choiceCell.setActor(choiceButton4); }
      }
      else
      if (Camera.getChoiceIndex() == 5) {
        if (choiceCell.getActor() != choiceButton5) { choiceCell.setActor(choiceButton5); }
      }
      else
      if (Camera.getChoiceIndex() == 6) {
        if (choiceCell.getActor() != choiceButton6) { choiceCell.setActor(choiceButton6); }
      }
      return;
    }
    // A null argument also fails the instanceof test and reaches this line, where that.getClass()
    // raises a NullPointerException before the IllegalStateException can be built.
    throw new IllegalStateException("This table cannot update with an object of type " + that.getClass().getSimpleName());
  }
}
