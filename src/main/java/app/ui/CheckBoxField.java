/*
 * A form field that pairs a check box with FieldBase's text field and button row. When
 * requiresCheck is set, the text field and buttons work only while the box's state equals
 * expectedValue. Otherwise they are shown at half alpha, made untouchable, and the state drops to
 * 0. When a click moves the box to the expected value, the listener is told, and if the field is
 * not already editing it enters state 1 with keyboard focus in the text field. The listener must
 * be a CheckBoxFieldListener.
 */
package app.ui;

import app.editor.SkinnedGroup;
import app.render.AppContext;
import app.ui3.FormPanel;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.FocusListener;

public class CheckBoxField extends FieldBase {
    /**
     * When false, matchesExpected is true whatever the box shows, so the field stays enabled.
     */
    private boolean requiresCheck = true;
    /**
     * With the default true, the field is enabled while the box is ticked.
     */
    private boolean expectedValue = true;

    private CheckBox checkBox;

    public static class CheckBoxFieldListener extends FieldBase.FieldListener {
        public void onChanged(boolean isChecked) { }
    }

    public CheckBoxField(AppContext appContext, String per, String title, int space, float min, float max, boolean padding) {
        super(appContext, per, title, space, min, max, padding);
        // Applies the enabled or dimmed look that matches the box's starting state.
        this.updateState();
    }

    private void updateState() {
        if (matchesExpected()) {
            textField.setColor(1, 1, 1, 1);
            textField.setTouchable(Touchable.enabled);
            buttonRow.setColor(1, 1, 1, 1);
            buttonRow.setTouchable(Touchable.childrenOnly);
            // forceEditing comes from FieldBase; in that case an enabled field goes straight to
            // state 2.
            if (forceEditing) {
                this.setState(2);
            }
        } else {
            textField.setColor(1, 1, 1, 0.5f);
            textField.setTouchable(Touchable.disabled);
            buttonRow.setColor(1, 1, 1, 0.5f);
            buttonRow.setTouchable(Touchable.disabled);
            // A disabled field cannot stay in an editing state, so it is reset to 0.
            this.setState(0);
        }
    }

    private boolean matchesExpected() {
        return !this.requiresCheck || expectedValue == checkBox.isChecked();
    }

    @Override
    protected void toggleEditing() {
        // Editing cannot be toggled while the field is disabled.
        if (this.matchesExpected()) {
            super.toggleEditing();
        }
    }

    @Override
    protected void addRow(Actor prefix, TextField textField, Table buttonRow) {
        checkBox = new CheckBox("", SkinnedGroup.getSkin());
        checkBox.addListener(new ClickListener() {
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // Ignores releases whose x is at or below this bound, and ignores every pointer
                // except the first.
                if (x <= -1.0737418E09F || pointer != 0) {
                    return;
                }

                // The release counts as a click only when FormPanel.isWithinTouchRadius accepts
                // the press and release points together.
                if (FormPanel.isWithinTouchRadius(this.getTouchDownX(), this.getTouchDownY(), x, y)) {
                    // The cast relies on setListener admitting only CheckBoxFieldListener
                    // instances.
                    if (CheckBoxField.this.listener != null) {
                        ((CheckBoxFieldListener)CheckBoxField.this.listener).onChanged(CheckBoxField.this.checkBox.isChecked());
                    }

                    CheckBoxField.this.updateState();
                    // Example: with expectedValue true, ticking the box enables the field and, if
                    // it is not already editing, opens state 1 with the cursor at the end of the
                    // text. TextField caps the position at the text length.
                    if (CheckBoxField.this.requiresCheck && CheckBoxField.this.expectedValue == CheckBoxField.this.checkBox.isChecked() && !CheckBoxField.this.isEditing()) {
                        CheckBoxField.this.setState(1);
                        // A field not yet added to a stage has no focus to move.
                        if (CheckBoxField.this.getStage() != null) {
                            CheckBoxField.this.getStage().setKeyboardFocus(CheckBoxField.this.textField);
                            CheckBoxField.this.textField.setCursorPosition(Integer.MAX_VALUE);
                        }
                    }
                }
            }
        });
        checkBox.addListener(new FocusListener() {
            public void keyboardFocusChanged(FocusListener.FocusEvent event, Actor focusedActor, boolean focused) {
                // In state 1, losing focus to an actor inside this field is cancelled so focus
                // stays put; losing it to anything else ends the state.
                if (!event.isFocused() && CheckBoxField.this.state == 1) {
                    Actor newFocusedActor = event.getRelatedActor();
                    if (newFocusedActor != null && newFocusedActor.isDescendantOf(CheckBoxField.this)) {
                        event.cancel();
                    } else {
                        CheckBoxField.this.setState(0);
                    }
                }

            }
        });
        FormPanel.addClickFeedback(this.checkBox, 0);
        // Row one: the prefix across both columns. Row two: the check box, then the text field
        // aligned left. Row three: a cell created with the button row's settings and then emptied,
        // and actorCell keeps a reference to it.
        this.add(prefix).fill().colspan(2);
        this.row();
        this.add(this.checkBox).fill();
        this.add(textField).size(FormPanel.mediumWidth(), FormPanel.smallWidth()).align(8);
        this.row();
        this.actorCell = this.add(buttonRow).fillX().colspan(2);
        this.actorCell.setActor(null);
    }

    public void setListener(FieldBase.FieldListener listener) {
        // Any other listener type is rejected with IllegalArgumentException, which keeps the cast
        // in the click handler valid.
        if (!(listener instanceof CheckBoxFieldListener)) {
            throw new IllegalArgumentException("Listener must be an instance of CheckBoxFieldListener");
        } else {
            super.setListener(listener);
        }
    }

    public void dispose() {
        this.checkBox = null;
        super.dispose();
    }

    public void setRequiresCheck(boolean requires) {
        this.requiresCheck = requires;
    }

    public void setCheckedValue(float value, boolean showValue) {
        // The value is set before the box is changed, so updateState runs with the new value
        // already in place.
        super.setValue(value);
        this.setChecked(showValue);
    }

    public void setChecked(boolean showValue) {
        // Setting the box from code does not go through the click listener, so onChanged is not
        // called; updateState only refreshes the enabled look.
        this.checkBox.setChecked(showValue);
        this.updateState();
    }

}
