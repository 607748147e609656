/*
 * Scene2d table that edits one number through a text field, a title area and a row of -/+ buttons
 * that is shown only while editing. Every read goes through getValue, which parses the text, falls
 * back to the default on empty or bad input, wraps angles when circular and clamps to min..max.
 * Every write puts the value back into the text field, either with two decimals or as an integer.
 * Taps and held buttons work out a step from precision, the fine/coarse flags and the current
 * value, then snap to a grid in updateValue and report to the FieldListener. The state field swaps
 * the button row in and out, subject to forceEditing and locking.
 */
package app.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldFilter;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.FocusListener;
import com.badlogic.gdx.utils.Disposable;

import java.util.Locale;

import app.editor.SkinnedGroup;
import app.render.AppContext;
import app.ui3.FormPanel;
import app.ui2.Settings;

public class FieldBase extends Table implements Disposable {
    /**
     * Held-button step table: stepBy indexes it by press progress, so a longer hold takes larger
     * steps.
     */
    protected static final float[] steps = new float[]{0.01F, 0.02F, 0.03F, 0.04F, 0.05F, 0.1F, 0.2F, 0.3F, 0.4F, 0.5F};
    protected static final TextFieldFilter decimalFilter = new FormPanel.UnsignedDecimalFilter();
    protected static final TextFieldFilter integerFilter = new TextFieldFilter.DigitsOnlyFilter();
    /**
     * Global switch: when set, every setState request becomes state 2, and new or re-enabled
     * fields start expanded.
     */
    public static boolean forceEditing = false;
    protected FieldListener listener;
    protected Label label;
    protected TextField textField;
    /**
     * Second-row cell; it holds buttonRow while editing and nothing otherwise.
     */
    protected Cell<Table> actorCell;
    protected Table buttonRow;
    protected PulsingTextButton minusButton;
    protected PulsingTextButton plusButton;
    private float defaultValue = 0.0F;
    private boolean useDecimals = true;
    private boolean clamp = false;
    /**
     * 0 is collapsed; 1 and 2 are both expanded. State 1 is entered by tapping the text field;
     * state 2 by the label toggle, locking or forceEditing.
     */
    protected int state = 0;
    /**
     * 0, 1 or 2, derived from max in the constructor unless setPrecision overrides it; it selects
     * step sizes for decimal fields.
     */
    private int precision = 0;
    private boolean circular = false;
    private boolean coarseSteps = false;
    private boolean fineSteps = false;
    private boolean locked = false;
    private boolean enabled = true;
    /**
     * True only while keyTyped notifies the listener, so setValue calls made from inside that
     * callback are ignored.
     */
    private boolean typing = false;
    protected AppContext context;
    private float min;
    private float max;

    public FieldBase(AppContext context, String label, String defaultText, int maxLength, float min, float max, boolean isDecimals) {
        this.context = context;
        this.min = min;
        this.max = max;

        // Default text that doesn't parse falls back to min.
        try {
            this.defaultValue = Float.parseFloat(defaultText);
        } catch (NumberFormatException e) {
            this.defaultValue = min;
        }

        // For the precision below, only |max| counts: max 10 gives 0, max 50 gives 1, and max 360
        // or -500 gives 2.
        this.useDecimals = isDecimals;
        // step magnitude grows with the size of the allowed range
        this.precision = Math.abs(this.max) <= 10.0F ? 0 : (Math.abs(this.max) <= 100.0F ? 1 : 2);
        // createContent is called here, during construction, so a subclass override runs before
        // that subclass's own field initializers and constructor body.
        this.buildLayout(label, defaultText, maxLength, this.useDecimals ? decimalFilter : integerFilter);
        this.setTransform(false);
        if (forceEditing) {
            this.setState(2);
        }

    }

    private void buildLayout(String label, String defaultText, int maxLength, TextFieldFilter filter) {
        this.pad(0.0F).align(10);
        this.defaults().pad(0.0F).space(0.0F).spaceRight(Settings.scale * 10.0F).spaceBottom(Settings.scale * 10.0F).align(1).uniform(true, false).expandX();
        this.addRow(this.createContent(label), this.createTextField(defaultText, maxLength, filter), this.createButtons());
    }

    /**
     * Used by keyTyped; it reads through getValue, so a partly typed entry is reported already
     * clamped.
     */
    private void fireValueChanged(boolean animate) {
        if (this.listener != null) {
            this.listener.onValueChanged(this.getValue(), animate);
        }

    }

    /**
     * Rewrites the typed text in canonical form: in a decimal field "3.5" becomes "3.50", and
     * "250" with max 100 becomes "100.00". The listener is told even when the text didn't change.
     */
    private void applyText() {
        float value = this.getValue();
        if (this.useDecimals) {
            this.textField.setText(String.format(Locale.US, "%.2f", value));
        } else {
            this.textField.setText(String.valueOf((int) value));
        }

        // Integer.MAX_VALUE places the cursor at the end of whatever text was just set.
        this.textField.setCursorPosition(Integer.MAX_VALUE);
        if (this.listener != null) {
            this.listener.onValueChanged(value, true);
        }

    }

    /**
     * Only keyTyped reads this flag, where it lets an emptied field refill with 0 instead of the
     * default.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Two-column layout: the title and text field on the first row, and the button row spanning
     * both columns on the second. The cell starts empty, so fields open collapsed.
     */
    protected void addRow(Actor title, TextField textField, Table buttons) {
        this.add(title).fill();
        this.add(textField).size(FormPanel.smallWidth(), FormPanel.smallGap()).align(8);
        this.row();
        this.actorCell = this.add(buttons).fillX().colspan(2);
        this.actorCell.setActor((Actor) null);
    }

    protected boolean isEditing() {
        return this.state != 0;
    }

    /**
     * Builds the -/+ row. Each button steps once on a short tap, repeats stepBy while held, and on
     * release after a hold snaps the value to a grid instead of stepping again.
     */
    protected Table createButtons() {
        this.buttonRow = new Table();
        this.buttonRow.pad(0.0F).align(10);
        this.buttonRow.defaults().pad(0.0F).space(0.0F).spaceRight(Settings.scale * 10.0F).spaceBottom(Settings.scale * 10.0F).align(1).uniform(true, false).expandX();
        this.minusButton = new PulsingTextButton("-", SkinnedGroup.buttonStyle(), 0.2F) {
            @Override
            protected void repeatFunction() {
                super.repeatFunction();
                // Progress is negated so stepBy moves the value downward.
                FieldBase.this.stepBy(-this.getProgress());
            }
        };
        this.minusButton.getLabel().setWrap(true);
        this.minusButton.getLabel().setTouchable(Touchable.disabled);
        PulsingTextButton button = this.minusButton;
        button.getCell(this.minusButton.getLabel()).pad(0.0F, Settings.scale * 4.0F, 0.0F, Settings.scale * 4.0F);
        this.minusButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                boolean pressed = false;
                // Only the first pointer starts a press, so a second finger can neither trigger
                // nor repeat a step.
                if (pointer == 0 && super.touchDown(event, x, y, pointer, button)) {
                    pressed = true;
                }

                if (pressed) {
                    FieldBase.this.minusButton.activate();
                }

                return pressed;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                boolean pulsed = FieldBase.this.minusButton.isPulsed();
                FieldBase.this.minusButton.reset();
                // A release is acted on only for pointer 0 and only near the touch-down point;
                // dragging away cancels the step.
                if (!(x <= -1.0737418E9F) && pointer == 0) {
                    if (FormPanel.isWithinTouchRadius(this.getTouchDownX(), this.getTouchDownY(), x, y)) {
                        if (!pulsed) {
                            FieldBase.this.stepOnce(-1);
                        } else {
                            // After a hold, the repeats have already moved the value, so this only
                            // snaps it: 12.37 becomes 12.35 on the 0.05 grid, and 3.456 becomes
                            // 3.46 below 10.
                            float value = FieldBase.this.getValue();
                            float rounding = value < 10.0F ? 0.01F : 0.05F;
                            FieldBase.this.updateValue(value, rounding, true);
                        }
                    }

                }
            }
        });
        this.buttonRow.add(this.minusButton).align(16);
        this.plusButton = new PulsingTextButton("+", SkinnedGroup.buttonStyle(), 0.2F) {
            @Override
            protected void repeatFunction() {
                super.repeatFunction();
                FieldBase.this.stepBy(FieldBase.this.plusButton.getProgress());
            }
        };
        this.plusButton.getLabel().setWrap(true);
        this.plusButton.getLabel().setTouchable(Touchable.disabled);
        button = this.plusButton;
        button.getCell(this.plusButton.getLabel()).pad(0.0F, Settings.scale * 4.0F, 0.0F, Settings.scale * 4.0F);
        this.plusButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                boolean pressed = false;
                if (pointer == 0 && super.touchDown(event, x, y, pointer, button)) {
                    pressed = true;
                }

                if (pressed) {
                    FieldBase.this.plusButton.activate();
                }

                return pressed;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                boolean pulsed = FieldBase.this.plusButton.isPulsed();
                FieldBase.this.plusButton.reset();
                if (!(x <= -1.0737418E9F) && pointer == 0) {
                    if (FormPanel.isWithinTouchRadius(this.getTouchDownX(), this.getTouchDownY(), x, y)) {
                        if (!pulsed) {
                            FieldBase.this.stepOnce(1);
                        } else {
                            float value = FieldBase.this.getValue();
                            float rounding = value < 10.0F ? 0.01F : 0.05F;
                            FieldBase.this.updateValue(value, rounding, true);
                        }
                    }

                }
            }
        });
        this.buttonRow.add(this.plusButton).align(8);
        return this.buttonRow;
    }

    /**
     * Default title: a wrapping label whose tap toggles the button row. Subclasses replace the
     * whole title area by overriding this.
     */
    protected Actor createContent(String label) {
        this.label = new Label(label, SkinnedGroup.labelStyle());
        this.label.setWrap(true);
        this.label.setAlignment(1);
        this.label.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (this.inTapSquare(x, y)) {
                    FieldBase.this.toggleEditing();
                }

            }
        });
        return this.label;
    }

    protected TextField createTextField(String defaultText, int maxLength, TextFieldFilter filter) {
        (this.textField = new TextField(defaultText, SkinnedGroup.textFieldStyle()) {
            @Override
            protected InputListener createInputListener() {
                // Replaces the text field's own touch handling. While collapsed, the first touch
                // only expands the field and returns false, so no cursor is placed. Disabled
                // fields swallow the touch. Repeated presses and non-primary buttons on the first
                // pointer are refused.
                return new TextFieldClickListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        boolean alreadyPressed = isPressed();
                        if (alreadyPressed) {
                            return false;
                        } else if (pointer == 0 && button != 0) {
                            return false;
                        } else if (isDisabled()) {
                            return true;
                        } else if (!FieldBase.this.isEditing()) {
                            FieldBase.this.startEditing();
                            return false;
                        } else {
                            boolean handled = false;
                            if (pointer == 0 && super.touchDown(event, x, y, pointer, button)) {
                                handled = true;
                            }

                            return handled;
                        }
                    }
                };
            }
        }).setMaxLength(maxLength);
        this.textField.setTextFieldFilter(filter);
        this.textField.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Stops the touch-down so it goes no further, and reports every touch phase to
                // onFieldTouched.
                event.stop();
                if (FieldBase.this.listener != null) {
                    FieldBase.this.listener.onFieldTouched();
                }

                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                if (FieldBase.this.listener != null) {
                    FieldBase.this.listener.onFieldTouched();
                }

            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (FieldBase.this.listener != null) {
                    FieldBase.this.listener.onFieldTouched();
                }

            }
        });
        this.textField.addListener(new ClickListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                // On this key the text is rewritten through applyText and the on-screen keyboard
                // is hidden; returning false leaves the key for other listeners.
                if (keycode == 66) {
                    FieldBase.this.applyText();
                    Gdx.input.setOnscreenKeyboardVisible(false);
                }

                return false;
            }
        });
        this.textField.addListener(new FocusListener() {
            @Override
            public void keyboardFocusChanged(FocusEvent event, Actor actor, boolean focused) {
                // Only state 1 collapses on focus loss. When focus moves to an actor inside this
                // field, the change is cancelled so the text field keeps focus.
                if (event.isFocused() == false && FieldBase.this.state == 1) {
                    Actor relatedActor = event.getRelatedActor();
                    if (relatedActor == null || !relatedActor.isDescendantOf(FieldBase.this)) {
                        FieldBase.this.setState(0);
                    } else {
                        event.cancel();
                    }

                }
            }
        });
        this.textField.setTextFieldListener(new TextFieldListener() {
            @Override
            public void keyTyped(TextField field, char c) {
                // An emptied field is refilled rather than left blank: with 0 if the field is
                // enabled and 0 lies within min..max, otherwise with the default (for example,
                // when min is 1 and max is 5). Selecting all lets the next key replace the refill.
                if (field.getText() != null && field.getText().length() <= 0) {
                    float fallback = FieldBase.this.defaultValue;
                    if (FieldBase.this.enabled && 0.0F <= FieldBase.this.max && 0.0F >= FieldBase.this.min) {
                        fallback = 0.0F;
                    }

                    if (FieldBase.this.useDecimals) {
                        FieldBase.this.textField.setText(String.format(Locale.US, "%.2f", fallback));
                    } else {
                        FieldBase.this.textField.setText(String.valueOf((int) fallback));
                    }

                    field.selectAll();
                }

                FieldBase.this.typing = true;
                FieldBase.this.fireValueChanged(true);
                FieldBase.this.typing = false;
            }
        });
        FormPanel.addClickFeedback(this.textField, 0);
        return this.textField;
    }

    /**
     * Collapses the field, fades it to half alpha and blocks all touches; enableField reverses
     * this.
     */
    public void disableField() {
        this.setState(0);
        this.setColor(1.0F, 1.0F, 1.0F, 0.5F);
        this.setTouchable(Touchable.disabled);
    }

    /**
     * Step for held buttons. In decimal fields, progress picks a steps entry: 0.5 gives index 4,
     * which is 0.05, times 10 at precision 2, so 0.5. Fine steps at precision 1 or 2, and coarse
     * steps at precision 1, truncate the multiplier to 0, and the 0.01 floor then applies. Integer
     * fields step 1 below 100, then 2 below 500, 5 below 1000 and 10 above. Circular fields step 2
     * on a whole-number grid.
     */
    protected void stepBy(float progress) {
        float value = this.getValue();
        float rounding = 0.01F;
        float step = 1.0F;
        if (this.useDecimals) {
            if (!this.circular) {
                float magnitude = Math.abs(progress);
                int index = (int) (magnitude * (float) (steps.length - 1));
                int multiplier = 1;
                if (this.precision != 1 && this.precision == 2) {
                    multiplier = 10;
                }

                float scaled;
                if (this.fineSteps && this.precision != 0) {
                    scaled = (float) multiplier * 0.01F;
                    multiplier = (int) scaled;
                } else if (this.coarseSteps && this.precision != 0) {
                    scaled = (float) multiplier * 0.1F;
                    multiplier = (int) scaled;
                }

                step = Math.max(steps[index] * (float) multiplier, 0.01F);
            } else {
                rounding = 1.0F;
                step = 2.0F;
            }
        } else if (!this.circular) {
            if (!(value < 100.0F)) {
                if (value < 500.0F) {
                    step = 2.0F;
                } else if (value < 1000.0F) {
                    step = 5.0F;
                } else {
                    step = 10.0F;
                }
            }
        } else {
            rounding = 1.0F;
            step = 2.0F;
        }

        // Only the sign of progress chooses the direction; its size was used only for the decimal
        // table index.
        this.updateValue(value + (progress < 0.0F ? step * -1.0F : step), rounding, false);
    }

    /**
     * Step for a single tap. Precision 0 steps 0.01 up to 0.5 or with coarse steps, and 0.05 above
     * that (0.8 goes to 0.85). Precision 1 steps 0.01 fine, 0.1 coarse, otherwise 0.2. Precision 2
     * steps 0.01 fine and 0.1 coarse; otherwise it steps 1 snapped to a 0.5 grid, so 3.3 becomes
     * 4.5. Integer and circular fields step 1 on a grid of 1.
     */
    protected void stepOnce(int direction) {
        float value = this.getValue();
        float rounding = 0.01F;
        float step = 1.0F;
        if (this.useDecimals && !this.circular) {
            if (this.precision == 0) {
                if (value <= 0.5F || this.coarseSteps) {
                    rounding = 0.01F;
                } else {
                    rounding = 0.05F;
                }

                step = rounding;
            } else if (this.precision == 1) {
                if (this.fineSteps) {
                    step = 0.01F;
                } else if (this.coarseSteps) {
                    step = 0.1F;
                } else {
                    step = 0.2F;
                }

                rounding = step;
            } else {
                if (this.fineSteps) {
                    step = 0.01F;
                } else if (this.coarseSteps) {
                    step = 0.1F;
                    rounding = step;
                } else {
                    rounding = 0.5F;
                }
            }
        } else {
            rounding = step;
        }

        this.updateValue(value + (float) direction * step, rounding, true);
    }

    public void enableField() {
        this.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        this.setTouchable(Touchable.childrenOnly);
        if (forceEditing) {
            this.setState(2);
        }

    }

    public TextField getTextField() {
        return this.textField;
    }

    /**
     * Never writes the text. In a circular field with range 0..360, "-30" reads as 330 and "725"
     * reads as 5.
     */
    protected float getValue() {
        float value;
        if (this.textField.getText().equals("")) {
            value = this.defaultValue;
        } else {
            try {
                value = Float.parseFloat(this.textField.getText());
            } catch (NumberFormatException e) {
                value = this.defaultValue;
            }
        }

        if (this.circular) {
            // wrap the angle into [0, 360)
            while (value < 0.0F) {
                value += 360.0F;
            }

            value %= 360.0F;
        }
        return com.badlogic.gdx.math.MathUtils.clamp(value, this.min, this.max);
    }

    /**
     * Collapses from either editing state or opens state 2, then moves keyboard focus to the
     * label. The state changes first, so the focus listener then sees 0 or 2 and leaves it alone.
     */
    protected void toggleEditing() {
        this.setState(this.isEditing() ? 0 : 2);
        if (this.getStage() != null) {
            this.getStage().setKeyboardFocus(this.label);
        }

    }

    /**
     * Called from the text field's touch handler only while collapsed, where it opens state 1 and
     * focuses the text field with the cursor at the end.
     */
    protected void startEditing() {
        this.setState(!this.isEditing() ? 1 : 0);
        if (this.getStage() != null) {
            this.getStage().setKeyboardFocus(this.textField);
            this.textField.setCursorPosition(Integer.MAX_VALUE);
        }

    }

    /**
     * Applies a change unless the field is locked, the state is unchanged, or the move is from 2
     * to 1, so tapping the text of a label-opened field keeps state 2. Expanding inserts buttonRow
     * once; collapsing empties the cell.
     */
    protected void setState(int newState) {
        int previousState = this.state;
        if (forceEditing) {
            newState = 2;
        }

        if (!this.locked) {
            if (previousState != newState) {
                if (!(previousState == 2 && newState == 1)) {
                    this.state = newState;
                    Actor parent;
                    ScrollPane scrollPane;
                    if (this.isEditing()) {
                        if (this.actorCell.getActor() != this.buttonRow) {
                            parent = this.getParent();
                            scrollPane = null;
                            if (this.getStage() != null) {
                                // Finds the nearest ScrollPane ancestor below the stage root.
                                while (parent != null && parent != this.getStage().getRoot()) {
                                    if (parent instanceof ScrollPane) {
                                        scrollPane = (ScrollPane) parent;
                                        break;
                                    }
                                    parent = parent.getParent();
                                }
                            }

                            // A pane scrolled to within 1% of the bottom is kept at the bottom
                            // after the row grows, so the new buttons stay in view.
                            boolean atBottom = false;
                            if (scrollPane != null && scrollPane.getScrollPercentY() >= 0.99F) {
                                atBottom = true;
                            }

                            this.actorCell.setActor(this.buttonRow);
                            if (atBottom) {
                                // Layout is forced first so that the scroll limits include the new
                                // row before scrolling.
                                scrollPane.invalidate();
                                scrollPane.validate();
                                // lock to bottom after layout
                                scrollPane.setScrollPercentY(1f);
                                scrollPane.updateVisualScroll();
                            }
                        }
                    } else {
                        this.actorCell.setActor(null);
                    }
                }

            }
        }
    }

    public void setFineSteps(boolean fineSteps) {
        this.fineSteps = fineSteps;
    }

    public void setListener(FieldListener listener) {
        this.listener = listener;
    }

    @Override
    public void dispose() {
        // Clears the children and drops all references; subclasses release their own resources
        // before calling this, as ColorField does.
        this.clear();
        this.context = null;
        this.listener = null;
        this.label = null;
        this.textField = null;
        this.actorCell = null;
        this.buttonRow = null;
        this.minusButton = null;
        this.plusButton = null;
    }

    public void setCoarseSteps(boolean coarseSteps) {
        this.coarseSteps = coarseSteps;
    }

    public void setLocked(boolean isLocked) {
        if (isLocked) {
            // State 2 is set before the flag because setState does nothing once the field is
            // locked; a locked field stays expanded until it is unlocked.
            this.setState(2);
        }

        this.locked = isLocked;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public void setCircular(boolean circular) {
        this.circular = circular;
    }

    public void setMax(float max) {
        // Later reads and writes clamp to the new max; precision is not recomputed and the current
        // text is not reformatted.
        this.max = max;
    }

    public void setValue(float value) {
        // A pane refreshed by the key just typed leaves the typed text (and its cursor) as it is.
        if (this.typing) {
            return;
        }
        // Writes without notifying the listener, wrapping circular values and then clamping: 400
        // in a decimal circular 0..360 field becomes "40.00".
        if (this.circular && !this.clamp) {
            while (value < 0.0F) {
                value += 360.0F;
            }

            value %= 360.0F;
        }

        value = com.badlogic.gdx.math.MathUtils.clamp(value, this.min, this.max);
        if (this.useDecimals) {
            this.textField.setText(String.format(Locale.US, "%.2f", value));
        } else {
            this.textField.setText(String.valueOf((int) value));
        }

    }

    /**
     * The step argument is the snapping grid, not an increment: 0.87 with a grid of 0.05 becomes
     * 0.85. With clamp set, overshooting max jumps to min and undershooting min jumps to max. The
     * notify flag is passed on to the listener.
     */
    protected void updateValue(float value, float step, boolean notify) {
        value = (float) Math.round(value / step) * step;
        if (this.clamp) {
            if (value > this.max) {
                value = this.min;
            } else if (value < this.min) {
                value = this.max;
            }
        } else if (this.circular) {
            while (value < 0.0F) {
                value += 360.0F;
            }

            value %= 360.0F;
        }

        value = com.badlogic.gdx.math.MathUtils.clamp(value, this.min, this.max);
        if (this.useDecimals) {
            this.textField.setText(String.format(Locale.US, "%.2f", value));
        } else {
            this.textField.setText(String.valueOf((int) value));
        }

        if (this.listener != null) {
            this.listener.onValueChanged(value, notify);
        }

    }

    public void setTextFieldFilter(TextFieldFilter filter) {
        this.textField.setTextFieldFilter(filter);
    }

    /**
     * Base callbacks do nothing; override only the ones needed. onValueChanged's second argument
     * carries the caller's animate or notify flag.
     */
    public static class FieldListener {
        public void onValueChanged(float value, boolean silent) {
        }

        public void onFieldTouched() {
        }
    }
}
