/*
 * Builds a menu overlay for the movie clip that owns a linked node, mirroring its layout to the
 * left or right edge depending on the editor state's guide flag. The constructor places a
 * navigation column and a settings column in a top table, and volume and speed sliders plus two
 * swappable option cells in a bottom table; each button forwards its action to the inherited
 * controller. After construction, onUpdate must receive a LinkedNode. It reads the owning clip to
 * show or hide the back button, refresh the slider labels, choose which button fills each option
 * cell, and lock the sliders for one alignment value.
 */
package app.settings;

import app.editor2.EditorState;
import app.movieclip.LinkedNode;
import app.movieclip.MovieClip;
import app.render.AppContext;
import app.ui2.Settings;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

/**
 *  Menu overlay for a movie clip node: two button columns at the top and sliders and option buttons at the bottom.
 */
public class OptionsTable extends MenuTable {
  /**
   * Held separately from backCell so onUpdate can put the button back after the cell has been
   * emptied.
   */
  private SlidingButton 			backButton;
  private Cell<SlidingButton>	backCell;
  private SlidingButton 			helpButton;
  private SlidingButton 			creditsButton;
  private SlidingButton 			exitButton;
  private SlidingButton 			easyButton;
  private SlidingButton 			normalButton;
  private SlidingButton 			hardButton;
  private SlidingButton 			muteOnButton;
  private SlidingButton 			muteOffButton;
  private SlidingButton      volumeSlider;
  private SlidingButton     speedSlider;
  private SlidingButton 			onButton;
  private SlidingButton 			offButton;
  /**
   * firstChoiceCell shows either firstChoiceButton or secondChoiceButton, and secondChoiceCell
   * shows either onButton or offButton. onUpdate makes the choice from the clip's enabled and on
   * states.
   */
  private SlidingButton 		  firstChoiceButton;
  private SlidingButton 			secondChoiceButton;
  private Cell<SlidingButton> firstChoiceCell;
  private Cell<SlidingButton> secondChoiceCell;

  public
  OptionsTable(AppContext context, Host parent, float width, float height) {
    super(context, parent, width, height);
    // The guide and first-play flags are read once here, so the mirrored layout is fixed when the
    // table is built.
    final EditorState  editorState= Game.getEditorState();

    final boolean  isGuideShown  = editorState.isShowingGuides();
    final boolean  isFirstPlay   = editorState.isCreating();

    topTable = new Table();
    topTable.setTouchable(Touchable.childrenOnly);
    if (isGuideShown) {
      topTable.align(Align.top | Align.left);
      // The top offset totals uiScale times 378, for example 378 units at uiScale 1.
      topTable.padTop(Settings.uiScale * 20f + Settings.uiScale * 358)
        .padLeft(Settings.uiScale * 40f);
    }
    else {
      topTable.align(Align.top | Align.right);
      topTable.padTop(Settings.uiScale * 20f + Settings.uiScale * 358)
        .padRight(Settings.uiScale * 40f);
    }
    topTable.defaults()
      .uniform(false)
      .space(Settings.uiScale * 20f);
    add(topTable).expand().fill().row();

    bottomTable = new Table();
    bottomTable.setTouchable(Touchable.childrenOnly);
    if (isGuideShown) {
      bottomTable.align(Align.bottom | Align.left);
      // On first play the side padding is 240 scaled units instead of 40; the bottom padding is 60
      // scaled units either way.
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
      // Pressing back keeps the base wobble() behaviour and then calls goBack on the controller.
      backButton = new SlidingButton(controller.getString((short) 28), controller) {
        @Override protected void
        wobble() {
          super.wobble();
          OptionsTable.this.controller.goBack();
        }
      };
      // The back cell keeps a scaled gap of 20 below it; onUpdate sets that gap to 0 whenever it
      // empties the cell, so no empty space is left above helpButton.
      backCell = topMenu.add(backButton)
        .space(0f)
        .spaceBottom(Settings.uiScale * 20f);
      backButton.addListener(new ButtonClickListener(backButton));
      topMenu.row();

      // helpButton is built as a CheckButton but stored in a SlidingButton field, which the
      // compiler only allows if CheckButton is a SlidingButton subtype.
      helpButton = new CheckButton(controller.getString((short) 32), controller) {
        @Override protected void
        wobble() {
          super.wobble();
          OptionsTable.this.controller.showHelp();
        }
      };
      helpButton.addListener(new ButtonClickListener(helpButton));
      // spaceTop(0f) removes the default gap above help, so the space under the back cell alone
      // separates the two.
      topMenu.add(helpButton).spaceTop(0f);
      topMenu.row();

      creditsButton = new CheckButton(controller.getString((short) 31), controller) {
        @Override protected void
        wobble() {
          super.wobble();
          OptionsTable.this.controller.showCredits();
        }
      };
      creditsButton.addListener(new ButtonClickListener(creditsButton));
      topMenu.add(creditsButton);
      topMenu.row();

      exitButton = new CheckButton(controller.getString((short) 49), controller) {
        @Override protected void
        wobble() {
          super.wobble();
          OptionsTable.this.controller.exit();
        }
      };
      exitButton.addListener(new ButtonClickListener(exitButton));
      topMenu.add(exitButton);
      topMenu.row();
    }

    Table rightMenu = new Table();
    if (true) {
      rightMenu.align(Align.top | Align.right);
      rightMenu.defaults()
        .space(Settings.uiScale * 20f);

      // Each settings button gets its 60-unit hit value on the aligned side: left with guides,
      // right without.
      easyButton = new SlidingButton(controller.getString((short) 11), controller) {
        @Override protected void
        wobble() {
          super.wobble();
          OptionsTable.this.controller.selectEasy();
        }
      };
      easyButton.addListener(new ButtonClickListener(easyButton));
      if (isGuideShown) easyButton.setHitLeft(Settings.uiScale * 60f);
      else 						  easyButton.setHitRight(Settings.uiScale * 60f);
      rightMenu.add(easyButton);
      rightMenu.row();

      normalButton = new SlidingButton(controller.getString((short) 13), controller) {
        @Override protected void
        wobble() {
          super.wobble();
          OptionsTable.this.controller.selectNormal();
        }
      };
      normalButton.addListener(new ButtonClickListener(normalButton));
      if (isGuideShown) normalButton.setHitLeft(Settings.uiScale * 60f);
      else 						  normalButton.setHitRight(Settings.uiScale * 60f);
      rightMenu.add(normalButton);
      rightMenu.row();

      hardButton = new SlidingButton(controller.getString((short) 14), controller) {
        @Override protected void
        wobble() {
          super.wobble();
          OptionsTable.this.controller.selectHard();
        }
      };
      hardButton.addListener(new ButtonClickListener(hardButton));
      if (isGuideShown) hardButton.setHitLeft(Settings.uiScale * 60f);
      else 						  hardButton.setHitRight(Settings.uiScale * 60f);
      rightMenu.add(hardButton);
      rightMenu.row();

      // The mute buttons call setMuted with true and false respectively; both are always present
      // in the column.
      muteOnButton = new SlidingButton(controller.getString((short) 15), controller) {
        @Override protected void
        wobble() {
          super.wobble();
          OptionsTable.this.controller.setMuted(true);
        }
      };
      muteOnButton.addListener(new ButtonClickListener(muteOnButton));
      if (isGuideShown) muteOnButton.setHitLeft(Settings.uiScale * 60f);
      else 						  muteOnButton.setHitRight(Settings.uiScale * 60f);
      rightMenu.add(muteOnButton);
      rightMenu.row();

      muteOffButton = new SlidingButton(controller.getString((short) 16), controller) {
        @Override protected void
        wobble() {
          super.wobble();
          OptionsTable.this.controller.setMuted(false);
        }
      };
      muteOffButton.addListener(new ButtonClickListener(muteOffButton));
      if (isGuideShown) muteOffButton.setHitLeft(Settings.uiScale * 60f);
      else 						  muteOffButton.setHitRight(Settings.uiScale * 60f);
      rightMenu.add(muteOffButton);
      rightMenu.row();
    }

    // rightMenu goes first when the table is left-aligned and last when it is right-aligned, so it
    // always sits at the screen edge.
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

      // An alternate press toggles the volume. A slide passes its angle to the controller, and the
      // boolean result becomes the slider's paused state.
      volumeSlider = new SlidingButton(controller.getString((short) 27), controller) {
        @Override protected void
        onAltPress() {
          OptionsTable.this.controller.toggleVolume();
        }
        @Override protected void
        onSlide(float deg, boolean b) {
          setPaused(OptionsTable.this.controller.slideVolume(deg, b));
        }
      };
      volumeSlider.setSwipeAxes(true, false, false);
      volumeSlider.setShowArrows(true);
      volumeSlider.addListener(new ButtonDragListener(volumeSlider));
      volumeSlider.setShowLabelWhenChecked(true);
      volumeSlider.setHitBottom(Settings.uiScale * 60f);
      // A press toggles the speed, and an angle change forwards the angle and flag to the
      // controller; only the third swipe axis is enabled.
      speedSlider = new SlidingButton(controller.getString((short) 23), controller) {
        @Override protected void
        wobble() {
          super.wobble();
          OptionsTable.this.controller.toggleSpeed();
        }

        @Override protected void
        onAngleChange(float deg, boolean b) {
          OptionsTable.this.controller.changeSpeedAngle(deg, b);
        }
      };
      speedSlider.setSwipeAxes(false, false, true);
      speedSlider.addListener(new ButtonDragListener(speedSlider));
      speedSlider.setShowLabelWhenChecked(true);
      speedSlider.setHitBottom(Settings.uiScale * 60f);

      // onButton and offButton both call toggleOnOff; onUpdate shows one of them at a time in
      // secondChoiceCell.
      onButton = new SlidingButton(controller.getString((short) 103), controller) {
        @Override protected void
        wobble() {
          super.wobble();
          OptionsTable.this.controller.toggleOnOff();
        }
      };
      onButton.addListener(new ButtonClickListener(onButton));
      onButton.setHitBottom(Settings.uiScale * 60f);
      offButton = new SlidingButton(controller.getString((short) 102), controller) {
        @Override protected void
        wobble() {
          super.wobble();
          OptionsTable.this.controller.toggleOnOff();
        }
      };
      offButton.addListener(new ButtonClickListener(offButton));
      offButton.setHitBottom(Settings.uiScale * 60f);

      // The first and second choice buttons call different controller methods and share
      // firstChoiceCell, so only one of them is on screen at a time.
      firstChoiceButton = new SlidingButton(controller.getString((short) 29), controller) {
        @Override protected void
        wobble() {
          super.wobble();
          OptionsTable.this.controller.selectFirstChoice();
        }
      };
      firstChoiceButton.addListener(new ButtonClickListener(firstChoiceButton));
      firstChoiceButton.setHitBottom(Settings.uiScale * 60f);
      secondChoiceButton = new SlidingButton(controller.getString((short) 30), controller) {
        @Override protected void
        wobble() {
          super.wobble();
          OptionsTable.this.controller.selectSecondChoice();
        }
      };
      secondChoiceButton.addListener(new ButtonClickListener(secondChoiceButton));
      secondChoiceButton.setHitBottom(Settings.uiScale * 60f);

      // With guides the row is first choice, on/off, speed, volume; otherwise it is reversed, so
      // the first choice cell sits at the aligned edge in both cases.
      if (editorState.isShowingGuides()) {
        firstChoiceCell = bottomMenu.add(firstChoiceButton);
        secondChoiceCell = bottomMenu.add(onButton);
        bottomMenu.add(speedSlider);
        bottomMenu.add(volumeSlider);
      }
      else {
        bottomMenu.add(volumeSlider);
        bottomMenu.add(speedSlider);
        secondChoiceCell = bottomMenu.add(onButton);
        firstChoiceCell = bottomMenu.add(firstChoiceButton);
      }
    }

    // expandX().fillX() lets bottomMenu span the bottom table so its own left or right alignment
    // applies.
    bottomTable.add(bottomMenu).expandX().fillX();
  }

  @Override public void
  onUpdate(Object that) {
    // Only a LinkedNode is accepted; all the state read below comes from the clip that owns it.
    if (that instanceof LinkedNode) {
      final MovieClip  movieClip = ((LinkedNode) that).getOwner();
      final EditorState  editorState = Game.getEditorState();

      // The back button is shown only while the clip is enabled. Restoring it also restores its
      // 20-unit bottom gap, and the identity checks avoid repeating either change on every update.
      if (movieClip.isEnabled()) {
        if (backCell.getActor() != backButton) {
          backCell.setActor(backButton);
          backCell.spaceBottom(Settings.uiScale * 20f);
        }
      }
      else
      if (backCell.getActor() == backButton) {
        backCell.clearActor();
        backCell.spaceBottom(0f);
      }
      // The volume label shows the clip's scale and the speed label its rotation, refreshed on
      // every update.
      volumeSlider.setValueLabel(movieClip.getScale());
      speedSlider.setValueLabel(movieClip.getRotation());
      // hardButton is interactive only while the editor state has a non-null selection group.
      hardButton.setInteractive(editorState.getSelectionGroup() != null);
      // An enabled clip puts secondChoiceButton into firstChoiceCell; a disabled clip puts
      // firstChoiceButton back.
      if (movieClip.isEnabled()) {
        if (firstChoiceCell.getActor() != secondChoiceButton) {
          firstChoiceCell.setActor(secondChoiceButton);
        }
      }
      else {
        if (firstChoiceCell.getActor() != firstChoiceButton) {
          firstChoiceCell.setActor(firstChoiceButton);
        }
      }
      // The on/off cell shows onButton while the clip is on and offButton otherwise.
      if (movieClip.isOn()) {
        if (secondChoiceCell.getActor() != onButton) {
          secondChoiceCell.setActor(onButton);
        }
      }
      else {
        if (secondChoiceCell.getActor() != offButton) {
          secondChoiceCell.setActor(offButton);
        }
      }
      // When getAlign() returns 2, both sliders become non-interactive; any other value makes them
      // interactive again.
      boolean running = movieClip.getAlign() == 2;
      speedSlider.setInteractive(!running);
      volumeSlider.setInteractive(!running);
      return;
    }
    // A null argument fails the instanceof test too and then fails at that.getClass() with a
    // NullPointerException.
    throw new IllegalStateException("This table cannot update with an object of type "+ that.getClass().getSimpleName());
  }
}
