/*
 * Shows a one-line field, or a text area for more than one line, holding the given text, with okay
 * and cancel buttons. setup must run before the dialog is shown. The field, target index and
 * options dialog are kept so that okay can pass the typed text to the options dialog's
 * onTextEntered. Either button hides the onscreen keyboard.
 */
package app.dialogs;

import app.editor.SkinnedGroup;
import app.render.AppContext;
import app.ui2.Settings;
import app.ui3.FormPanel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

/**
 * Text or number entry for a tool option. "Okay" sends the text to the options dialog (when there
 * is one) under the option's index. Input type 1 takes only numbers, input type 0 any text.
 */
public class TextfieldDialog extends BaseDialog {

    private TextField field;
    private int targetVariableIndex;
    private ToolOptionsDialog options;

    public TextfieldDialog(AppContext context) {
        super(context);
    }

    /**
     * This shorter form allows both negative and decimal numbers.
     */
    public void setup(String text, int cursorPosition, int availableLines, int alignment, int inputType,
                      boolean angleDialog, int targetVariableIndex, boolean stickyText, ToolOptionsDialog options) {
        setup(text, cursorPosition, availableLines, alignment, inputType, angleDialog, true, true,
                targetVariableIndex, stickyText, options);
    }

    public void setup(String text, int cursorPosition, int availableLines, int alignment, int inputType,
                      boolean angleDialog, boolean allowNegative, boolean allowDecimal, int targetVariableIndex,
                      boolean stickyText, ToolOptionsDialog options) {
        buildDialog(Settings.getString(angleDialog ? "enterAngleTitle" : "enterValueTitle"));
        this.targetVariableIndex = targetVariableIndex;
        this.options = options;

        field = availableLines > 1 ? new TextArea(text, SkinnedGroup.getTextFieldStyle()) : createTextField(text);
        field.setAlignment(alignment);
        // For numeric input the filter follows the two flags: both give DecimalFilter, negatives
        // alone give SignedIntegerFilter, decimals alone give UnsignedDecimalFilter, and neither
        // gives digits only. Any other inputType leaves the field unfiltered.
        if (inputType == 1) {
            field.setTextFieldFilter(allowNegative ? (allowDecimal ? new FormPanel.DecimalFilter() : new FormPanel.SignedIntegerFilter())
                    : (allowDecimal ? new FormPanel.UnsignedDecimalFilter() : new TextField.TextFieldFilter.DigitsOnlyFilter()));
        }
        // The cursor is clamped into the text: for "45", position 7 becomes 2 and -1 becomes 0.
        field.setCursorPosition(Math.max(0, Math.min(cursorPosition, text.length())));
        // The height is one small unit per line with at least one, so availableLines 3 gives three
        // units and 0 gives one.
        addToContent(field).width(getXLargeWidth()).height(getSmallWidth() * Math.max(1, availableLines));

        addButton(createDefaultTextButton(Settings.getString("okay")), true);
        addButton(createDefaultTextButton(Settings.getString("cancel")), false);
    }

    @Override
    public void dispose() {
        field = null;
        options = null;
        super.dispose();
    }

    @Override
    protected void onResult(Object object) {
        // Cancel, or a missing options dialog, sends nothing; otherwise the text goes under the
        // index given at setup.
        if ((Boolean) object && options != null) {
            options.onTextEntered(targetVariableIndex, field.getText());
        }
        Gdx.input.setOnscreenKeyboardVisible(false);
    }
}
