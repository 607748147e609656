/*
 * Builds the settings pane for the selected text field and keeps it matched to that field. Every
 * control's listener forwards its new value to a handler on animatePanelRef, and the text box also
 * records one undo step per run of typing through textRecorded, which refreshContent clears.
 * refreshContent first rebuilds the font list from the project's font registry when its size
 * differs, then, if a text field is selected, copies its text, font, numbers, flags and colours
 * into the controls. build must run before refreshContent, and dispose nulls the controls
 * afterwards.
 */
package app.ui3;

import app.editor.AnimateToolsModule;
import app.editor.SkinnedGroup;
import app.editor2.EditorState;
import app.editor2.Frame;
import app.editor2.GameContext;
import app.editor2.NodeTimelineEditor;
import app.render.FontRegistry;
import app.ui.ColorField;
import app.ui.FieldBase;
import app.ui2.Settings;
import app.ui2.TextfieldBox;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import org.pelmelix.sticknodes.data.useractions.TextfieldBoxChangeAction;

/**
 * The selected text field: its text (typed here or in the text dialog), font (and switching a font
 * on or off for the whole project), size, italic, colour, outline and its colour, line spacing,
 * rotation, alignment option, editable, attached to the figure it lies on, forward and backward,
 * duplicate.
 */
public class TextfieldSettingsPanel extends AnimatePanel {
    private TextField textField;
    private SelectBox<String> fontBox;
    private FieldBase rotationField;
    private FieldBase sizeField;
    private FieldBase lineSpacingField, alignmentField;
    private CheckBox attachedBox, editableBox;
    private CheckBox italicBox, outlineBox;
    private ColorField colorField, outlineColorField;
    /**
     * True once a change action has been recorded for the current run of typing; refreshContent
     * sets it back to false, so the next keystroke after a refresh starts a new undo step.
     */
    private boolean textRecorded;

    public TextfieldSettingsPanel(AnimateToolsModule module, GameContext gameContext, EditorState editorState) {
        super(module, gameContext, editorState);
    }

    public void build(TextureAtlas atlas, TextureAtlas iconAtlas, Drawable background) {
        recordsChanges = true;
        initLayout(background);
        addTitle(Settings.getText("textfield"));
        textField = addLine(new TextField("", SkinnedGroup.getTextFieldStyle()));
        textField.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Changes count only while the base panel's inputEnabled flag is on and a module
                // reference is held.
                if (inputEnabled && animatePanelRef != null) {
                    // What is typed from the first key on, until the pane shows another state, is
                    // one undo step.
                    if (!textRecorded && editorState.getSelectedTextfield() != null) {
                        // The action is taken from editorState and initialized from the field
                        // before onTextChanged below alters its text, then recorded.
                        TextfieldBoxChangeAction action = editorState.obtainAction(TextfieldBoxChangeAction.class);
                        action.initialize(editorState.getSelectedTextfield());
                        editorState.recordUserAction(action);
                        textRecorded = true;
                    }
                    // The whole current text is passed each time, not just the typed key.
                    animatePanelRef.onTextChanged(textField.getText());
                    fireChangeEvent();
                }
            }
        });
        addRow(button(Settings.getText("editText"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.onEditText();
                // The text is edited in the panel's text box: it takes the keys, all selected. The
                // module gives the focus to the touched button as the touch ends, so this runs after.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // The panel may have been disposed, nulling textField, or taken off the
                        // stage before this deferred run.
                        if (textField == null || textField.getStage() == null) return;
                        textField.getStage().setKeyboardFocus(textField);
                        textField.selectAll();
                    }
                });
            }
        }), button(Settings.getText("duplicate"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.onDuplicateTextfield();
            }
        }));
        fontBox = new SelectBox<String>(SkinnedGroup.getSelectBoxStyle());
        // With programmatic change events off, setItems and setSelected in refreshContent do not
        // fire the listener below, so a refresh never reapplies a font to the text field.
        fontBox.getSelection().setProgrammaticChangeEvents(false);
        fontBox.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // getSelected is null while the list is empty, for example before refreshContent
                // has filled it from the registry.
                if (inputEnabled && animatePanelRef != null && fontBox.getSelected() != null) {
                    animatePanelRef.onTextFont(fontBox.getSelected());
                    fireChangeEvent();
                }
            }
        });
        addRow(fontBox, button(Settings.getText("toggleFont"), new Runnable() {
            @Override
            public void run() {
                // Uses the name shown in the box; with an empty list nothing happens.
                if (fontBox.getSelected() != null) {
                    animatePanelRef.toggleFont(fontBox.getSelected());
                }
            }
        }));
        // Size starts at 1 and is limited to 0 through 999; refreshContent fills it from the
        // field's scale.
        sizeField = addLine(number(Settings.getText("size"), 1, 0, 999, true, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onTextSize(value);
            }
        }));
        lineSpacingField = addLine(number(Settings.getText("lineSpacing"), 1, 0, 10, true, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onTextLineSpacing(value);
            }
        }));
        // Rotation is bounded to -360 through 360.
        rotationField = addLine(number(Settings.getText("rotation"), 0, -360, 360, true, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onTextfieldRotation(value);
            }
        }));
        // Alignment is an index from 0 to 2 cast to int for onSetTextfieldOption; refreshContent
        // maps the field's flag mask back to the same index.
        alignmentField = addLine(number(Settings.getText("alignment"), 0, 0, 2, false, new FloatSetter() {
            @Override
            public void set(float value) {
                animatePanelRef.onSetTextfieldOption((int) value);
            }
        }));
        colorField = addLine(color(Settings.getText("color"), new ColorSetter() {
            @Override
            public void set(Color color) {
                animatePanelRef.onTextColor(color);
            }
        }));
        addRow(italicBox = check(Settings.getText("italic"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.onTextItalic(value);
            }
        }), outlineBox = check(Settings.getText("outline"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.onTextOutline(value);
            }
        }));
        outlineColorField = addLine(color(Settings.getText("outlineColor"), new ColorSetter() {
            @Override
            public void set(Color color) {
                animatePanelRef.onTextOutlineColor(color);
            }
        }));
        addRow(editableBox = check(Settings.getText("editable"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.onSetTextfieldEditable(value);
            }
        }), attachedBox = check(Settings.getText("attached"), new BoolSetter() {
            @Override
            public void set(boolean value) {
                animatePanelRef.onTextfieldAttached(value);
            }
        }));
        addRow(button(Settings.getText("bringForward"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.onBringTextfieldForward();
            }
        }), button(Settings.getText("sendBackward"), new Runnable() {
            @Override
            public void run() {
                animatePanelRef.onSendTextfieldBackward();
            }
        }));
        pack();
    }

    @Override
    public void refreshContent() {
        // Cleared on every refresh, even with nothing selected, so typing after any refresh
        // records a fresh undo step.
        textRecorded = false;
        TextfieldBox textfield = editorState.getSelectedTextfield();
        setEnabled(this, textfield != null);
        FontRegistry fonts = gameContext.getFontRegistry();
        // The items are rebuilt only when the registry count differs from the list size; for
        // example, three registry fonts and two items give a new list of all three names in
        // registry order.
        if (fonts != null && fontBox.getItems().size != fonts.getCount()) {
            Array<String> names = new Array<String>();
            for (int i = 0; i < fonts.getCount(); i++) {
                names.add(fonts.getName(i));
            }
            fontBox.setItems(names);
        }
        // The font list is brought up to date before this return, so it is filled even with no
        // text field selected.
        if (textfield == null) {
            return;
        }
        // A text field reports no change for setText, so this does not edit the text field.
        if (!textField.getText().equals(textfield.getText())) {
            textField.setText(textfield.getText());
        }
        // An index outside the registry leaves the previous font selected instead of throwing.
        if (fonts != null && textfield.getFontIndex() >= 0 && textfield.getFontIndex() < fonts.getCount()) {
            fontBox.setSelected(fonts.getName(textfield.getFontIndex()));
        }
        sizeField.setValue(textfield.getScale());
        lineSpacingField.setValue(textfield.getLineSpacing());
        rotationField.setValue(textfield.getRotation());
        // 0 left, 1 centre, 2 right, as EditorController.setTextfieldOption aligns the text.
        alignmentField.setValue((textfield.getFlagMask() & Align.left) != 0 ? 0 : (textfield.getFlagMask() & Align.right) != 0 ? 2 : 1);
        italicBox.setChecked(textfield.isItalic());
        // The box shows the opposite of the field's locked flag.
        editableBox.setChecked(!textfield.isLocked());
        // Outline reads the field's secondary flag, and the outline colour below reads its
        // secondary colour.
        outlineBox.setChecked(textfield.isSecondaryChecked());
        colorField.setPickedColor(textfield.getColor());
        outlineColorField.setPickedColor(textfield.getSecondaryColor());
        // Attached: the text field is in the frame shown (unticking takes it out).
        NodeTimelineEditor frame = animatePanelRef.getCurrentFrame();
        // A current frame that is not a Frame leaves the box unchecked.
        attachedBox.setChecked(frame instanceof Frame && ((Frame) frame).indexOfProp(textfield) >= 0);
    }

    @Override
    public void dispose() {
        // Clears every stored control before the base dispose; the deferred focus task checks for
        // this null.
        attachedBox = editableBox = null;
        italicBox = outlineBox = null;
        colorField = outlineColorField = null;
        textField = null;
        fontBox = null;
        rotationField = null;
        sizeField = null;
        lineSpacingField = alignmentField = null;
        super.dispose();
    }
}
