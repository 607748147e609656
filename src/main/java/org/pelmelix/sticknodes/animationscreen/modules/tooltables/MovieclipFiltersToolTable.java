/*
 * Builds and runs a side panel for editing the visual filters of the currently selected movie
 * clip: opacity, invert, hue shift, saturation, tint, blur, glow and drop shadow, plus the global
 * show-filters and filter-quality switches. initialize creates every widget once and wires its
 * listeners. Each user action is parsed from widget state, clamped, and forwarded to editorRef.
 * refreshContent does the reverse, reading the selected clip and editorState back into the
 * widgets. For each numeric property, an on...Click or on...Enter handler reads the field text and
 * a set...To method clamps the value, applies it and can rewrite the field. The widget fields are
 * null before initialize and after dispose, so refreshContent only works between those two calls.
 */
package org.pelmelix.sticknodes.animationscreen.modules.tooltables;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.util.Locale;

import org.pelmelix.framework.ColorPicker;
import app.ui.PulsingTextButton;
import app.ui2.Settings;
import app.editor.EditorView;
import app.editor.SkinnedGroup;
import org.pelmelix.sticknodes.animationscreen.modules.contextmenus.ShowFiltersMoreContextMenu;
import app.editor2.GameContext;
import app.editor2.EditorState;
import app.movieclip.MovieClip;
import app.ui3.FormPanel;

/**
 * editorRef, editorState, textField and the static layout helpers used throughout come from
 * FormPanel or its ancestors. Every control here reports to editorRef; none of them stores filter
 * values of its own apart from the text and checked state the user sees.
 */
public class MovieclipFiltersToolTable extends FormPanel {
    private Label _titleLabel;
    /**
     * Grid to the right of the show-filters label. It holds the show-filters checkbox and, on pro
     * platforms only, the "..." context-menu button.
     */
    private Table _showFiltersTable;
    /**
     * Holds every per-clip filter control from opacity down to copy/paste. refreshContent disables
     * and dims this table as a whole when the clip takes its filters from its join parent.
     */
    private Table _filtersSubTable;
    /**
     * The panel cell reserved for _joinParentTable. refreshContent keeps it so it can put that
     * table in or take it out without rebuilding the rest of the layout.
     */
    private Cell _cellJoinParentTable;
    /**
     * Holds the joined-figure notice and the use-join-parent-filters checkbox. It sits outside
     * _filtersSubTable, so it stays usable while that table is disabled.
     */
    private Table _joinParentTable;
    /**
     * Two-row grid: the three quality labels on the first row and the three radio checkboxes under
     * them.
     */
    private Table _qualityTable;
    private TextButton _clearFiltersButton;
    private TextButton _copyFiltersButton;
    private TextButton _pasteFiltersButton;
    private CheckBox _showFiltersButton;
    private TextButton _showFiltersMoreButton;
    /**
     * Created only when Settings.platform.isPro() is true and null otherwise. refreshContent and
     * dispose both check for null before using it.
     */
    private ShowFiltersMoreContextMenu _showFiltersMoreContextMenu;
    /**
     * These three radios join one ButtonGroup in initialize and map to quality values 1, 2 and 3
     * when tapped.
     */
    private CheckBox _filterQualityLowButton;
    private CheckBox _filterQualityMedButton;
    private CheckBox _filterQualityHighButton;
    private CheckBox _useJoinParentFiltersButton;
    /**
     * Each numeric property pairs a text field with a minus and a plus button. The stepper
     * handlers re-parse the field text on every press, so the displayed text is the starting point
     * of each increment.
     */
    private TextField _mcTransparencyTextField;
    private PulsingTextButton _mcTransparencyButtonMinus;
    private PulsingTextButton _mcTransparencyButtonPlus;
    private PulsingTextButton _mcHueShiftButtonMinus;
    private PulsingTextButton _mcHueShiftButtonPlus;
    private TextField _mcHueShiftTextField;
    private CheckBox _invertColorButton;
    /**
     * Each of the three color pickers is disposed explicitly in dispose, unlike the plain widgets,
     * which are only dereferenced.
     */
    private ColorPicker _mcTintColorPicker;
    private TextField _mcTintTextField;
    private PulsingTextButton _mcTintButtonMinus;
    private PulsingTextButton _mcTintButtonPlus;
    private TextField _mcSaturationTextField;
    private PulsingTextButton _mcSaturationButtonMinus;
    private PulsingTextButton _mcSaturationButtonPlus;
    private TextField _mcBlurTextField;
    private PulsingTextButton _mcBlurButtonMinus;
    private PulsingTextButton _mcBlurButtonPlus;
    private CheckBox _hBlurButton;
    private CheckBox _vBlurButton;
    private TextField _mcGlowTextField;
    private PulsingTextButton _mcGlowButtonMinus;
    private PulsingTextButton _mcGlowButtonPlus;
    private TextField _mcGlowIntensityTextField;
    private PulsingTextButton _mcGlowIntensityButtonMinus;
    private PulsingTextButton _mcGlowIntensityButtonPlus;
    private ColorPicker _mcGlowColorPicker;
    private ColorPicker _dropShadowColorPicker;
    private TextField _dropShadowAlphaTF;
    private PulsingTextButton _dropShadowAlphaButtonMinus;
    private PulsingTextButton _dropShadowAlphaButtonPlus;
    /**
     * The distance and angle fields hold integers, parsed with Integer.valueOf. The other
     * drop-shadow fields hold two-decimal floats.
     */
    private TextField _dropShadowDistanceTF;
    private PulsingTextButton _dropShadowDistanceButtonMinus;
    private PulsingTextButton _dropShadowDistanceButtonPlus;
    private TextField _dropShadowAngleTF;
    private PulsingTextButton _dropShadowAngleButtonMinus;
    private PulsingTextButton _dropShadowAngleButtonPlus;
    private TextField _dropShadowBlurTF;
    private PulsingTextButton _dropShadowBlurButtonMinus;
    private PulsingTextButton _dropShadowBlurButtonPlus;

    /**
     * Only forwards the shared references to FormPanel. No widget exists until initialize is
     * called.
     */
    public MovieclipFiltersToolTable(EditorView animationBasedModuleRef, GameContext projectDataRef, EditorState sessionDataRef) {
        super(animationBasedModuleRef, projectDataRef, sessionDataRef);
    }

    /**
     * Steps blur by 0.05 per unit of direction, starting from whatever the field shows. For
     * example, "0.40" with direction +1 gives 0.45, which setMCBlurTo applies and writes back as
     * "0.45". An empty or unparseable field starts from 0.
     */
    private void onBlurButtonClick(int direction) {
        float current = 0.0f;
        // The empty check skips the parse for a cleared field. Float.valueOf("") would throw
        // NumberFormatException, which the catch would turn into the same 0.
        if(!_mcBlurTextField.getText().equals("")) {
            try {
                current = Float.valueOf(_mcBlurTextField.getText());
            } catch(NumberFormatException ignored) {}
        }

        // The sum is not rounded before it is applied; only the rewritten text is rounded to two
        // decimals. The next press re-parses that text, so float drift from repeated 0.05 steps
        // does not pile up across presses.
        current += 0.05f * (float) direction;
        setMCBlurTo(current, true);
    }

    /**
     * Only forwards the request. No field in this panel is changed here, so the widgets show the
     * old values until refreshContent fills them again.
     */
    private void onClearFiltersClick() {
        editorRef.clearFigureFilters();
    }

    /**
     * Whatever the editor stores is what refreshContent checks through
     * editorState.getCopiedFigureFilterProperties() to enable or dim the paste button.
     */
    private void onCopyFiltersClick() {
        editorRef.copyFigureFilters();
    }

    /**
     * Steps drop-shadow opacity by 0.05 within 0 to 1. For example, "0.98" plus one step gives
     * 1.03, which setDropShadowAlphaTo clamps to 1.00.
     */
    private void onDropShadowAlphaClick(int direction) {
        float current = 0.0f;
        if(!_dropShadowAlphaTF.getText().equals("")) {
            try {
                current = Float.valueOf(_dropShadowAlphaTF.getText());
            } catch(NumberFormatException ignored) {}
        }

        current += 0.05f * (float) direction;
        setDropShadowAlphaTo(current, true);
    }

    /**
     * Integer stepper for the drop-shadow angle. A tap passes plus or minus 1, while the
     * held-button repeat passes plus or minus 2. Wrapping is left to setDropShadowAngleTo: "359"
     * plus 1 becomes 360 and is stored as 0, and "0" minus 1 becomes -1 and is stored as 359.
     */
    private void onDropShadowAngleClick(int direction) {
        int current = 0;
        // Text that is not a plain integer, such as "12.5", makes Integer.valueOf throw. The step
        // then starts from 0.
        if(!_dropShadowAngleTF.getText().equals("")) {
            try {
                current = Integer.valueOf(_dropShadowAngleTF.getText());
            } catch(NumberFormatException ignored) {}
        }

        current += direction;
        setDropShadowAngleTo(current, true);
    }

    /**
     * Steps drop-shadow blur by 0.05 within 0 to 2. For example, "0.03" minus one step gives
     * -0.02, which clamps to 0.00.
     */
    private void onDropShadowBlurClick(int direction) {
        float current = 0.0f;
        if(!_dropShadowBlurTF.getText().equals("")) {
            try {
                current = Float.valueOf(_dropShadowBlurTF.getText());
            } catch(NumberFormatException ignored) {}
        }

        current += 0.05f * (float) direction;
        setDropShadowBlurTo(current, true);
    }

    /**
     * Runs from the picker's ChangeListener, so the color is sent on each change the picker
     * reports. Nothing is sent on a tap alone.
     */
    private void onDropShadowColorSelect() {
        editorRef.setFigureDropShadowColor(_dropShadowColorPicker.getColor());
    }

    /**
     * Integer stepper for drop-shadow distance; the result is clamped to plus or minus 99999 by
     * setDropShadowDistanceTo. For example, "99999" with a repeat step of +2 gives 100001, which
     * is stored as 99999.
     */
    private void onDropShadowDistanceClick(int direction) {
        int current = 0;
        if(!_dropShadowDistanceTF.getText().equals("")) {
            try {
                current = Integer.valueOf(_dropShadowDistanceTF.getText());
            } catch(NumberFormatException ignored) {}
        }

        current += direction;
        setDropShadowDistanceTo(current, true);
    }

    /**
     * quality is 1, 2 or 3, as wired to the low, medium and high radios in initialize.
     * refreshContent maps the stored value back, showing high for any value other than 1 or 2.
     */
    private void onFilterQualityClick(int quality) {
        editorRef.setFilterQuality(quality);
    }

    /**
     * Steps glow amount by 0.05 within 0 to 2. For example, "1.97" plus one step gives 2.02, which
     * clamps to 2.00.
     */
    private void onGlowAmountButtonClick(int direction) {
        float current = 0.0f;
        if (!_mcGlowTextField.getText().equals("")) {
            try {
                current = Float.valueOf(_mcGlowTextField.getText());
            } catch (NumberFormatException ignored) {
            }
        }

        current += 0.05f * (float) direction;
        setMCGlowAmountTo(current, true);
    }

    /**
     * Unlike most steppers, an empty or unparseable intensity field starts from 1.0, the field's
     * initial text. The step is 0.1 and the floor is 0.5. For example, an empty field minus one
     * step gives 0.9, and "0.50" minus one step gives 0.4, which clamps to 0.50.
     */
    private void onGlowIntensityAmountButtonClick(int direction) {
        float current = 1.0f;
        if (!_mcGlowIntensityTextField.getText().equals("")) {
            try {
                current = Float.valueOf(_mcGlowIntensityTextField.getText());
            } catch (NumberFormatException ignored) {
            }
        }

        current += 0.1f * (float) direction;
        setMCGlowIntensityAmountTo(current, true);
    }

    /**
     * Reads the checkbox after it has toggled. See the note on the show-filters listener in
     * initialize for why isChecked already holds the new state.
     */
    private void onHBlurButtonClick() {
        editorRef.setFigureHBlur(_hBlurButton.isChecked());
    }

    /**
     * Steps hue shift by 0.05 and clamps it to 0 to 1; it does not wrap around the way the angle
     * does. For example, "1.00" plus one step gives 1.05, which stays at 1.00.
     */
    private void onHueShiftButtonClick(int direction) {
        float current = 0.0f;
        if (!_mcHueShiftTextField.getText().equals("")) {
            try {
                current = Float.valueOf(_mcHueShiftTextField.getText());
            } catch (NumberFormatException ignored) {
            }
        }

        current += 0.05f * (float) direction;
        setMCHueShiftTo(current, true);
    }

    /**
     * Sends the checkbox's new checked state, not a toggle request. The editor therefore receives
     * an absolute value even if it was out of sync with the checkbox.
     */
    private void onInvertColorButtonClick() {
        editorRef.invertFigureColor(_invertColorButton.isChecked());
    }

    private void onMCGlowColorSelect() {
        editorRef.setFigureGlowColor(_mcGlowColorPicker.getColor());
    }

    /**
     * Like the glow and drop-shadow pickers, this is reached only through the picker's
     * ChangeListener. The listener then calls editorRef.expand().
     */
    private void onMCTintColorSelect() {
        editorRef.setFigureTintColor(_mcTintColorPicker.getColor());
    }

    /**
     * The paste button is enabled by refreshContent only when copied filter properties exist. A
     * paste tap therefore reaches here only after a copy, unless the state changed in between.
     */
    private void onPasteFiltersClick() {
        editorRef.pasteFigureFilters();
    }

    /**
     * The starting value depends on the text in three ways. An empty field gives 0.0, because the
     * parse of "" throws and keeps the 0. A valid number gives that number. Non-empty text that
     * fails to parse, such as ".", keeps 1.0. So "." plus one step applies 1.05.
     */
    private void onSaturationButtonClick(int direction) {
        float current = _mcSaturationTextField.getText().equals("")?0.0f:1.0f;
        try {
            current = Float.valueOf(_mcSaturationTextField.getText());
        } catch (NumberFormatException ignored) {
        }

        current += 0.05f * (float) direction;
        setMCSaturationTo(current, true);
    }

    /**
     * Shared by the live keyTyped path and the Enter path. isHardwareEnter becomes
     * updateInputFields, so typing applies the value without touching the text, and Enter rewrites
     * the text to the clamped two-decimal form. For example, typing "5" applies 1.0 but leaves "5"
     * on screen until Enter turns it into "1.00".
     */
    private void onSetDropShadowAlphaAmountEnter(boolean isHardwareEnter) {
        float alpha = 0.0f;
        if(!_dropShadowAlphaTF.getText().equals("")) {
            try {
                alpha = Float.valueOf(_dropShadowAlphaTF.getText());
            } catch(NumberFormatException ignored) {}
        }

        setDropShadowAlphaTo(alpha, isHardwareEnter);
    }

    /**
     * The angle field accepts digits only, so typed text is non-negative. Values from 360 up are
     * reduced here before being applied; for example, "450" becomes 90 and "999" becomes 279.
     */
    private void onSetDropShadowAngleAmountEnter(boolean isHardwareEnter) {
        int angle = 0;
        if(!_dropShadowAngleTF.getText().equals("")) {
            try {
                angle = Integer.valueOf(_dropShadowAngleTF.getText());
            } catch(NumberFormatException ignored) {}
        }

        // This reduction is repeated inside setDropShadowAngleTo, so the result is the same
        // whichever path reaches it.
        angle = angle % 360;
        while(angle < 0)
            angle += 360;
        setDropShadowAngleTo(angle, isHardwareEnter);
    }

    /**
     * Parses the drop-shadow blur text, using 0 when the field is empty or unparseable, and hands
     * it to setDropShadowBlurTo. That method clamps the value into 0 to 2, so typing "3" applies
     * 2.0.
     */
    private void onSetDropShadowBlurAmountEnter(boolean isHardwareEnter) {
        float blur = 0.0f;
        if(!_dropShadowBlurTF.getText().equals("")) {
            try {
                blur = Float.valueOf(_dropShadowBlurTF.getText());
            } catch(NumberFormatException ignored) {}
        }

        setDropShadowBlurTo(blur, isHardwareEnter);
    }

    /**
     * A lone "-" typed into the signed distance field fails Integer.valueOf and applies 0 until
     * more digits follow. For example, typing "-", then "-1", then "-12" applies 0, -1 and -12 in
     * turn.
     */
    private void onSetDropShadowDistanceAmountEnter(boolean isHardwareEnter) {
        int distance = 0;
        if(!_dropShadowDistanceTF.getText().equals("")) {
            try {
                distance = Integer.valueOf(_dropShadowDistanceTF.getText());
            } catch(NumberFormatException ignored) {}
        }

        setDropShadowDistanceTo(distance, isHardwareEnter);
    }

    /**
     * Live and Enter path for the clip's blur field. Typing "2.5" applies the clamped 2.0 while
     * the field keeps "2.5" until Enter rewrites it.
     */
    private void onSetMCBlurEnter(boolean isHardwareEnter) {
        float blur = 0.0f;
        if(!_mcBlurTextField.getText().equals("")) {
            try {
                blur = Float.valueOf(_mcBlurTextField.getText());
            } catch(NumberFormatException ignored) {}
        }

        setMCBlurTo(blur, isHardwareEnter);
    }

    /**
     * Glow amount uses the same 0 default and 0 to 2 range as blur. A partial entry such as "1."
     * parses as 1.0 with Float.valueOf, so the value is applied while the user is still typing.
     */
    private void onSetMCGlowAmountEnter(boolean isHardwareEnter) {
        float glow = 0.0f;
        if (!_mcGlowTextField.getText().equals("")) {
            try {
                glow = Float.valueOf(_mcGlowTextField.getText());
            } catch (NumberFormatException ignored) {
            }
        }

        setMCGlowAmountTo(glow, isHardwareEnter);
    }

    /**
     * Intensity falls back to 1.0, not 0, on empty or bad text, matching its stepper. Clearing the
     * field therefore applies 1.0, not the 0.5 floor.
     */
    private void onSetMCGlowIntensityAmountEnter(boolean isHardwareEnter) {
        float glow = 1.0f;
        if (!_mcGlowIntensityTextField.getText().equals("")) {
            try {
                glow = Float.valueOf(_mcGlowIntensityTextField.getText());
            } catch (NumberFormatException ignored) {
            }
        }

        setMCGlowIntensityAmountTo(glow, isHardwareEnter);
    }

    /**
     * Hue shift text is parsed and clamped to 0 to 1 by setMCHueShiftTo. For example, "0.7"
     * applies 0.7 at once, and Enter then rewrites it as "0.70".
     */
    private void onSetMCHueShiftEnter(boolean isHardwareEnter) {
        float hue = 0.0f;
        if (!_mcHueShiftTextField.getText().equals("")) {
            try {
                hue = Float.valueOf(_mcHueShiftTextField.getText());
            } catch (NumberFormatException ignored) {
            }
        }

        setMCHueShiftTo(hue, isHardwareEnter);
    }

    /**
     * Same three-way start as the saturation stepper. Clearing the field applies 0, which fully
     * desaturates, and non-empty unparseable text applies 1.0.
     */
    private void onSetMCSaturationEnter(boolean isHardwareEnter) {
        float saturation = _mcSaturationTextField.getText().equals("")?0.0f:1.0f;
        try {
            saturation = Float.valueOf(_mcSaturationTextField.getText());
        } catch (NumberFormatException ignored) {
        }

        setMCSaturationTo(saturation, isHardwareEnter);
    }

    /**
     * Tint amount falls back to 0 and is clamped to 0 to 1. The tint color itself comes separately
     * from _mcTintColorPicker.
     */
    private void onSetMCTintAmountEnter(boolean isHardwareEnter) {
        float tint = 0.0f;
        if (!_mcTintTextField.getText().equals("")) {
            try {
                tint = Float.valueOf(_mcTintTextField.getText());
            } catch (NumberFormatException ignored) {
            }
        }

        setMCTintAmountTo(tint, isHardwareEnter);
    }

    /**
     * Same three-way fallback as saturation. Clearing the field applies opacity 0, while non-empty
     * unparseable text such as "." applies 1.0.
     */
    private void onSetMCTransparencyEnter(boolean isHardwareEnter) {
        float transparency = _mcTransparencyTextField.getText().equals("")?0.0f:1.0f;
        try {
            transparency = Float.valueOf(_mcTransparencyTextField.getText());
        } catch (NumberFormatException ignored) {
        }

        setMCTransparencyTo(transparency, isHardwareEnter);
    }

    /**
     * The checkbox has already toggled when this runs, so the editor receives the new visibility.
     * refreshContent later reads it back through editorState.getShowFiltersWhenPlaying().
     */
    private void onShowFiltersClick() {
        editorRef.setShowFilters(_showFiltersButton.isChecked());
    }

    /**
     * Steps tint amount by 0.05 within 0 to 1. For example, "0.00" minus one step gives -0.05,
     * which clamps to 0.00.
     */
    private void onTintAmountButtonClick(int direction) {
        float current = 0.0f;
        if (!_mcTintTextField.getText().equals("")) {
            try {
                current = Float.valueOf(_mcTintTextField.getText());
            } catch (NumberFormatException ignored) {
            }
        }

        current += 0.05f * (float) direction;
        setMCTintAmountTo(current, true);
    }

    /**
     * Transparency steps use the same empty-versus-unparseable start as onSetMCTransparencyEnter.
     * For example, "0.02" minus one step gives -0.03, which clamps to 0.00.
     */
    private void onTransparencyButtonClick(int direction) {
        float current = _mcTransparencyTextField.getText().equals("")?0.0f:1.0f;
        try {
            current = Float.valueOf(_mcTransparencyTextField.getText());
        } catch (NumberFormatException ignored) {
        }

        current += 0.05f * (float) direction;
        setMCTransparencyTo(current, true);
    }

    /**
     * After this change, refreshContent disables _filtersSubTable whenever the joined clip uses
     * its parent's filters. The checkbox stays reachable because it lives in _joinParentTable.
     */
    private void onUseJoinParentFiltersClick() {
        editorRef.setFigureUseJoinParentFilters(_useJoinParentFiltersButton.isChecked());
    }

    private void onVBlurButtonClick() {
        editorRef.setFigureVBlur(_vBlurButton.isChecked());
    }

    /**
     * Clamps drop-shadow opacity into 0 to 1 before applying it, so the editor never receives a
     * value outside that range from this panel.
     */
    private void setDropShadowAlphaTo(float alpha, boolean updateInputFields) {
        if(alpha < 0.0f) alpha = 0.0f;
        else if(alpha > 1.0f) alpha = 1.0f;
        editorRef.setFigureDropShadowAlphaTo(alpha);
        // Rewriting is skipped on the live typing path so partial input is not overwritten
        // mid-entry; for example, "0." would otherwise become "0.00". Locale.US keeps the decimal
        // point a dot, which Float.valueOf reads back on the next press. A comma-decimal format
        // would fail to parse and fall back to the default.
        if(updateInputFields)
            _dropShadowAlphaTF.setText(String.format(Locale.US, "%.2f", alpha));
    }

    /**
     * Java's % keeps the sign of the dividend, so -1 % 360 is -1. The loop then adds 360 to give
     * 359. Because the remainder is always greater than -360, the loop body runs at most once. A
     * positive value such as 725 becomes 5.
     */
    private void setDropShadowAngleTo(int angle, boolean updateInputFields) {
        angle = angle % 360;
        while(angle < 0)
            angle += 360;
        editorRef.setFigureDropShadowAngleTo(angle);
        if(updateInputFields)
            _dropShadowAngleTF.setText(String.valueOf(angle));
    }

    /**
     * Clamps drop-shadow blur into 0 to 2, the same range as the clip's own blur and glow.
     */
    private void setDropShadowBlurTo(float value, boolean updateInputFields) {
        if(value < 0.0f) value = 0.0f;
        else if(value > 2.0f) value = 2.0f;
        editorRef.setFigureDropShadowBlurTo(value);
        if(updateInputFields)
            _dropShadowBlurTF.setText(String.format(Locale.US, "%.2f", value));
    }

    /**
     * Bounds the distance to plus or minus 99999 so the value and its text stay five digits plus
     * an optional sign. For example, a typed 123456 is applied and shown as 99999.
     */
    private void setDropShadowDistanceTo(int distance, boolean updateInputFields) {
        if(distance < -99999) distance = -99999;
        else if(distance > 99999) distance = 99999;
        editorRef.setFigureDropShadowDistanceTo(distance);
        if(updateInputFields)
            _dropShadowDistanceTF.setText(String.valueOf(distance));
    }

    /**
     * Clamps clip blur into 0 to 2, applies it, and optionally rewrites the field. Every blur path
     * (the stepper, typing and Enter) ends here.
     */
    private void setMCBlurTo(float value, boolean updateInputFields) {
        if(value < 0.0f) value = 0.0f;
        else if(value > 2.0f) value = 2.0f;
        editorRef.setFigureBlurTo(value);
        if(updateInputFields)
            _mcBlurTextField.setText(String.format(Locale.US, "%.2f", value));
    }

    /**
     * Every glow-amount path ends here with a value in 0 to 2. The glow color is set separately
     * through the glow picker.
     */
    private void setMCGlowAmountTo(float value, boolean updateInputFields) {
        if(value < 0.0f) value = 0.0f;
        else if(value > 2.0f) value = 2.0f;
        editorRef.setFigureGlowAmountTo(value);
        if(updateInputFields)
            _mcGlowTextField.setText(String.format(Locale.US, "%.2f", value));
    }

    /**
     * The only range here whose floor is not 0: intensity is clamped to 0.5 to 2, so 0.3 is
     * applied and shown as 0.50.
     */
    private void setMCGlowIntensityAmountTo(float value, boolean updateInputFields) {
        if(value < 0.5f) value = 0.5f;
        else if(value > 2.0f) value = 2.0f;
        editorRef.setFigureGlowIntensityAmountTo(value);
        if(updateInputFields)
            _mcGlowIntensityTextField.setText(String.format(Locale.US, "%.2f", value));
    }

    /**
     * Hue shift is clamped, not wrapped, into 0 to 1. A value of 1.3 therefore becomes 1.00, not
     * 0.30.
     */
    private void setMCHueShiftTo(float value, boolean updateInputFields) {
        if(value < 0.0f) value = 0.0f;
        else if(value > 1.0f) value = 1.0f;
        editorRef.setFigureHueShiftTo(value);
        if(updateInputFields)
            _mcHueShiftTextField.setText(String.format(Locale.US, "%.2f", value));
    }

    /**
     * Saturation allows up to 2 while starting at 1.00 in the field, so values can be pushed above
     * the starting level. For example, 2.4 is applied and shown as 2.00.
     */
    private void setMCSaturationTo(float value, boolean updateInputFields) {
        if(value < 0.0f) value = 0.0f;
        else if(value > 2.0f) value = 2.0f;
        editorRef.setFigureSaturationTo(value);
        if(updateInputFields)
            _mcSaturationTextField.setText(String.format(Locale.US, "%.2f", value));
    }

    /**
     * Tint amount is clamped into 0 to 1 and applied. The rewritten text uses two decimals, so
     * 0.333 shows as "0.33" while the editor receives 0.333.
     */
    private void setMCTintAmountTo(float value, boolean updateInputFields) {
        if(value < 0.0f) value = 0.0f;
        else if(value > 1.0f) value = 1.0f;
        editorRef.setFigureTintAmountTo(value);
        if(updateInputFields)
            _mcTintTextField.setText(String.format(Locale.US, "%.2f", value));
    }

    /**
     * Opacity is clamped into 0 to 1. For example, "1.00" plus one step gives 1.05, which is
     * applied and shown as 1.00.
     */
    private void setMCTransparencyTo(float value, boolean updateInputFields) {
        if(value < 0.0f) value = 0.0f;
        else if(value > 1.0f) value = 1.0f;
        editorRef.setFigureTransparencyTo(value);
        if(updateInputFields)
            _mcTransparencyTextField.setText(String.format(Locale.US, "%.2f", value));
    }

    /**
     * Releases widget references so the anonymous listeners, which hold this table, are not kept
     * reachable through them. The context menu and the pickers have dispose methods of their
     * own.
     */
    @Override public void dispose() {
        _titleLabel = null;
        // The menu is disposed through its own method before its reference is dropped, and the
        // null check covers non-pro builds where it was never created.
        if(_showFiltersMoreContextMenu != null) {
            _showFiltersMoreContextMenu.dispose();
            _showFiltersMoreContextMenu = null;
        }
        _showFiltersButton = null;
        _showFiltersMoreButton = null;
        // A chained assignment sets all three quality radios to null. The ButtonGroup that held
        // them was a local variable in initialize, so no field still refers to it.
        _filterQualityLowButton = _filterQualityMedButton = _filterQualityHighButton = null;

        _cellJoinParentTable = null;
        _useJoinParentFiltersButton = null;
        _mcTransparencyTextField = null;
        _mcTransparencyButtonMinus = _mcTransparencyButtonPlus = null;
        _mcHueShiftTextField = null;
        _mcHueShiftButtonMinus = _mcHueShiftButtonPlus = null;
        _invertColorButton = null;
        _mcTintTextField = null;
        _mcTintButtonMinus = _mcTintButtonPlus = null;
        _mcSaturationTextField = null;
        _mcSaturationButtonMinus = _mcSaturationButtonPlus = null;
        _mcBlurTextField = null;
        _mcBlurButtonMinus = _mcBlurButtonPlus = null;
        _hBlurButton = _vBlurButton = null;
        _mcGlowTextField = null;
        _mcGlowButtonMinus = _mcGlowButtonPlus = null;
        _mcGlowIntensityTextField = null;
        _mcGlowIntensityButtonMinus = _mcGlowIntensityButtonPlus = null;
        // The three pickers are each disposed before being nulled, matching the menu. The null
        // checks let dispose run even if initialize never completed.
        if(_dropShadowColorPicker != null) {
            _dropShadowColorPicker.dispose();
            _dropShadowColorPicker = null;
        }
        _dropShadowAlphaTF = null;
        _dropShadowAlphaButtonMinus = _dropShadowAlphaButtonPlus = null;
        _dropShadowDistanceTF = null;
        _dropShadowDistanceButtonMinus = _dropShadowDistanceButtonPlus = null;
        _dropShadowAngleTF = null;
        _dropShadowAngleButtonMinus = _dropShadowAngleButtonPlus = null;
        _dropShadowBlurTF = null;
        _dropShadowBlurButtonMinus = _dropShadowBlurButtonPlus = null;
        _clearFiltersButton = null;
        _copyFiltersButton = null;
        _pasteFiltersButton = null;
        if(_mcTintColorPicker != null) {
            _mcTintColorPicker.dispose();
            _mcTintColorPicker = null;
        }
        if (_mcGlowColorPicker != null) {
            _mcGlowColorPicker.dispose();
            _mcGlowColorPicker = null;
        }

        // For each grid, walks the cells from last to first and calls Actor.clear on every actor
        // present. In scene2d this removes the actor's listeners and actions, and for groups such
        // as CheckBox also their children. Cells emptied by clearActor are skipped by the null
        // check.
        if(_showFiltersTable != null) {
            Array<Cell> cells =_showFiltersTable.getCells();
            for(int i = cells.size - 1; i >= 0; i--) {
                Actor actor = cells.get(i).getActor();
                if(actor != null)
                    actor.clear();
            }
            _showFiltersTable = null;
        }
        if(_qualityTable != null) {
            Array<Cell> cells =_qualityTable.getCells();
            for(int i = cells.size - 1; i >= 0; i--) {
                Actor actor = cells.get(i).getActor();
                if(actor != null)
                    actor.clear();
            }
            _qualityTable = null;
        }
        // _joinParentTable may be detached from its cell at this point, but it is still reachable
        // through this field, so its children are cleared the same way.
        if(_joinParentTable != null) {
            Array<Cell> cells =_joinParentTable.getCells();
            for(int i = cells.size - 1; i >= 0; i--) {
                Actor actor = cells.get(i).getActor();
                if(actor != null)
                    actor.clear();
            }
            _joinParentTable = null;
        }
        // The cells of _filtersSubTable include the nested button grids for drop-shadow opacity,
        // distance, angle and blur. Clearing those Tables also removes their children.
        if(_filtersSubTable != null) {
            Array<Cell> cells =_filtersSubTable.getCells();
            for(int i = cells.size - 1; i >= 0; i--) {
                Actor actor = cells.get(i).getActor();
                if(actor != null)
                    actor.clear();
            }
            _filtersSubTable = null;
        }
        // Called last, after this class has released its own references.
        super.dispose();
    }

    /**
     * Must run once before refreshContent. It builds the whole panel top to bottom in two columns:
     * title, info, show filters, quality, join-parent block, then _filtersSubTable. skinAtlas
     * supplies the separator images and pickerAtlas the color pickers.
     */
    public void initialize(TextureAtlas skinAtlas, TextureAtlas pickerAtlas, Drawable backgroundDrawable) {
        // Runs first so the panel's background and base layout exist before any row is added.
        super.initLayout(backgroundDrawable);
        // Title and info text span both columns, while most later rows pair a label on the left
        // with a control on the right.
        _titleLabel = FormPanel.createStyledLabel(Settings.bundle.format("movieclipFilters"), Align.center, SkinnedGroup.getLabelStyleTitle());
        this.add(_titleLabel).fillX().colspan(2);
        this.row();

        Label infoLabel = FormPanel.createLabel(Settings.bundle.format("stickfigureFiltersInfo"), Align.center);
        this.add(infoLabel).fillX().colspan(2);
        this.row();

        Label showFiltersLabel = FormPanel.createLabel(Settings.bundle.format("showFilters"), Align.center);
        this.add(showFiltersLabel).fillX();
        _showFiltersTable = FormPanel.createPaddedGrid();
        this.add(_showFiltersTable).fillX();
        this.row();

        // Every tap listener in this class uses the same three early returns before acting.
        // Because Button registers its own click listener in its constructor, before this one, the
        // checkbox has already toggled when this touchUp runs, so isChecked returns the new state.
        ClickListener showFiltersButtonListener = new ClickListener() {
            @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // When a Stage cancels touch focus, it sends touchUp with stage coordinates of
                // Integer.MIN_VALUE. After conversion to local coordinates, x stays far below half
                // of that value, so this check drops cancelled touches.
                if(x <= Integer.MIN_VALUE / 2) return;
                // Only the first pointer counts, so a second finger resting on the panel does not
                // trigger actions.
                if(pointer != 0) return;
                // The release must fall within FormPanel.isWithinTouchRadius of the press point. A
                // press that turns into a drag or scroll is therefore not treated as a tap.
                if(!FormPanel.isWithinTouchRadius(this.getTouchDownX(), this.getTouchDownY(), x, y)) return;

                onShowFiltersClick();
            }
        };
        _showFiltersButton = new CheckBox("", SkinnedGroup.getCheckBoxStyleText());
        // Starts checked; refreshContent replaces this with
        // editorState.getShowFiltersWhenPlaying() on each refresh.
        _showFiltersButton.setChecked(true);
        _showFiltersButton.addListener(showFiltersButtonListener);
        _showFiltersTable.add(_showFiltersButton);
        // The "..." button and its context menu exist only on pro platforms. Other builds leave
        // both fields null.
        if(Settings.platform.isPro()) {
            _showFiltersMoreContextMenu = new ShowFiltersMoreContextMenu(editorRef, SkinnedGroup.getMenuBackground());
            _showFiltersMoreButton = FormPanel.createTextButton("...", SkinnedGroup.getTextButtonStyleNormal());
            ClickListener showFiltersContextMenuListener = new ClickListener() {
                @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    super.touchUp(event, x, y, pointer, button);
                    if(x <= Integer.MIN_VALUE / 2) return;
                    if(pointer != 0) return;
                    if(!FormPanel.isWithinTouchRadius(this.getTouchDownX(), this.getTouchDownY(), x, y)) return;
                    // getStage() is null while the panel is not on a stage. In that case the tap
                    // does nothing, since the menu needs a stage to show on.
                    Stage s = getStage();
                    if(s != null) {
                        // The menu opens to the right of the button by default and to the left in
                        // left-hand mode, read from editorState at tap time.
                        int align = Align.right;
                        if(editorState.getIsLeftHandMode())
                            align = Align.left;
                        _showFiltersMoreContextMenu.show(_showFiltersMoreButton, s, align);
                    }
                }
            };
            _showFiltersMoreButton.addListener(showFiltersContextMenuListener);
            Cell moreCell = _showFiltersTable.add(_showFiltersMoreButton);
            // The "..." cell is shrunk to 40% of the button's preferred width and matched to the
            // checkbox's height so the two sit as one row.
            moreCell.width(_showFiltersMoreButton.getWidth() * 0.4f);
            moreCell.height(_showFiltersButton.getHeight());
            moreCell.align(Align.left);
        }

        Label filterQualityTitleLabel = FormPanel.createLabel(Settings.bundle.format("filterQualityTitle"), Align.center);
        this.add(filterQualityTitleLabel).fillX().colspan(2);
        this.row();
        _qualityTable = FormPanel.createPaddedGrid();
        this.add(_qualityTable).fillX().colspan(2);
        this.row();

        Label lowQualityLabel = FormPanel.createLabel(Settings.bundle.format("low"), Align.center);
        _qualityTable.add(lowQualityLabel).fillX();
        Label normalQualityLabel = FormPanel.createLabel(Settings.bundle.format("medium"), Align.center);
        _qualityTable.add(normalQualityLabel).fillX();
        Label highQualityLabel = FormPanel.createLabel(Settings.bundle.format("high"), Align.center);
        _qualityTable.add(highQualityLabel).fillX();
        _qualityTable.row();
        // The three quality listeners differ only in the value passed on: 1 for low, 2 for medium,
        // 3 for high.
        ClickListener filterQualityLowListener = new ClickListener() {
            @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if(x <= Integer.MIN_VALUE / 2) return;
                if(pointer != 0) return;
                if(!FormPanel.isWithinTouchRadius(this.getTouchDownX(), this.getTouchDownY(), x, y)) return;
                onFilterQualityClick(1);
            }
        };
        _filterQualityLowButton = new CheckBox("", SkinnedGroup.getCheckBoxStyleRadio());
        _filterQualityLowButton.addListener(filterQualityLowListener);
        _qualityTable.add(_filterQualityLowButton);
        ClickListener filterQualityNormalListener = new ClickListener() {
            @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if(x <= Integer.MIN_VALUE / 2) return;
                if(pointer != 0) return;
                if(!FormPanel.isWithinTouchRadius(this.getTouchDownX(), this.getTouchDownY(), x, y)) return;
                onFilterQualityClick(2);
            }
        };
        _filterQualityMedButton = new CheckBox("", SkinnedGroup.getCheckBoxStyleRadio());
        _filterQualityMedButton.addListener(filterQualityNormalListener);
        _qualityTable.add(_filterQualityMedButton);
        ClickListener filterQualityHighListener = new ClickListener() {
            @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if(x <= Integer.MIN_VALUE / 2) return;
                if(pointer != 0) return;
                if(!FormPanel.isWithinTouchRadius(this.getTouchDownX(), this.getTouchDownY(), x, y)) return;
                onFilterQualityClick(3);
            }
        };
        _filterQualityHighButton = new CheckBox("", SkinnedGroup.getCheckBoxStyleRadio());
        _filterQualityHighButton.addListener(filterQualityHighListener);
        _qualityTable.add(_filterQualityHighButton);
        // ButtonGroup lets only one of the three radios be checked at a time. With the default
        // minimum of one checked button, tapping the already-checked radio leaves it checked, but
        // its listener still resends the same quality.
        ButtonGroup qualityGroup = new ButtonGroup();
        qualityGroup.add(_filterQualityLowButton, _filterQualityMedButton, _filterQualityHighButton);
        // Medium is checked after the radios join the group, so the group tracks it as the current
        // selection. refreshContent replaces it with the stored quality.
        _filterQualityMedButton.setChecked(true);
        Image separator = new Image(skinAtlas.findRegion("separator"));
        this.add(separator).fillX().padTop(FormPanel.smallGap()).padBottom(FormPanel.smallGap()).colspan(2);
        this.row();

        _joinParentTable = FormPanel.createPaddedGrid(); // only shown if figure is joined
        // The returned Cell is kept so refreshContent can swap _joinParentTable in and out of this
        // slot.
        _cellJoinParentTable = this.add(_joinParentTable).fillX().colspan(2);
        this.row();
        Label isJoinedLabel = FormPanel.createLabel(Settings.bundle.format("figureIsJoined"), Align.center);
        _joinParentTable.add(isJoinedLabel).fillX().colspan(2);
        _joinParentTable.row();
        Label useJoinParentFiltersLabel = FormPanel.createLabel(Settings.bundle.format("useJoinParentFilters"), Align.center);
        _joinParentTable.add(useJoinParentFiltersLabel).fillX();
        ClickListener useJoinParentFiltersListener = new ClickListener() {
            @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if(x <= Integer.MIN_VALUE / 2) return;
                if(pointer != 0) return;
                if(!FormPanel.isWithinTouchRadius(this.getTouchDownX(), this.getTouchDownY(), x, y)) return;
                onUseJoinParentFiltersClick();
            }
        };
        _useJoinParentFiltersButton = new CheckBox("", SkinnedGroup.getCheckBoxStyleText());
        // Starts checked; refreshContent sets it to whether the selected clip is joined and using
        // its parent's filters.
        _useJoinParentFiltersButton.setChecked(true);
        _useJoinParentFiltersButton.addListener(useJoinParentFiltersListener);
        _joinParentTable.add(_useJoinParentFiltersButton);
        _joinParentTable.row();
        separator = new Image(skinAtlas.findRegion("separator"));
        _joinParentTable.add(separator).fillX().padTop(FormPanel.smallGap()).padBottom(FormPanel.smallGap()).colspan(2);
        _joinParentTable.row();

        // Grid for every per-clip filter control. Its column count is two, set by the colspan(2)
        // rows such as separators and headings.
        _filtersSubTable = FormPanel.createPaddedGrid();
        this.add(_filtersSubTable).fillX().colspan(2);
        this.row();
        // OPACITY
        Label opacityLabel = FormPanel.createLabel(Settings.bundle.format("opacity"), Align.center);
        _filtersSubTable.add(opacityLabel).fillX();

        // Opacity starts at "1.00". UnsignedDecimalFilter limits what can be typed; the handlers
        // still cope with text that fails to parse.
        _mcTransparencyTextField = textField("1.00", 4, new FormPanel.UnsignedDecimalFilter());
        // Called for each typed key. It applies the value live with updateInputFields false, so
        // the user's partial text is not reformatted under the caret.
        TextField.TextFieldListener transparencyTextFieldChangedListener = new TextField.TextFieldListener() {
            @Override public void keyTyped(TextField textField, char c) {
                onSetMCTransparencyEnter(false);
            }
        };
        _mcTransparencyTextField.setTextFieldListener(transparencyTextFieldChangedListener);
        // Returns false so the key event is not marked handled and TextField still processes it.
        // On Enter it applies with rewriting and hides the on-screen keyboard.
        ClickListener transparencyTextFieldListener = new ClickListener() { // this allows the 'ENTER' key to be processed
            @Override public boolean keyDown(InputEvent event, int keycode) {
                if(keycode == Input.Keys.ENTER) {
                    onSetMCTransparencyEnter(true);
                    Gdx.input.setOnscreenKeyboardVisible(false);
                }
                return false;
            }
        };
        _mcTransparencyTextField.addListener(transparencyTextFieldListener);
        // Each numeric field gets a fixed cell of FormPanel.smallWidth() by FormPanel.smallGap(),
        // left-aligned so it sits next to its label.
        Cell textCell = _filtersSubTable.add(_mcTransparencyTextField).size(FormPanel.smallWidth(), FormPanel.smallGap());
        textCell.align(Align.left);
        _filtersSubTable.row();

        // Stepper listener. touchDown activates the PulsingTextButton only when ClickListener
        // accepts the press. touchUp resets it before the tap filters run, so a cancelled or
        // dragged press still stops the button.
        ClickListener transparencyMinusListener = new ClickListener() {
            @Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                boolean res = super.touchDown(event, x, y, pointer, button);
                if(res) {
                    // The cast holds because this listener is added only to the PulsingTextButton
                    // built below.
                    PulsingTextButton b = (PulsingTextButton) event.getListenerActor();
                    b.activate();
                }
                return res;
            }
            @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                PulsingTextButton b = (PulsingTextButton) event.getListenerActor();
                b.reset();
                if(x <= Integer.MIN_VALUE / 2) return;
                if(pointer != 0) return;
                if(!FormPanel.isWithinTouchRadius(this.getTouchDownX(), this.getTouchDownY(), x, y)) return;
                onTransparencyButtonClick(-1);
            }
        };
        // repeatFunction is the hook PulsingTextButton calls for repeated steps after activate.
        // For opacity it uses the same step as a single tap.
        _mcTransparencyButtonMinus = new PulsingTextButton("-", SkinnedGroup.getIncrementButtonStyle(), 0.2f) {
            @Override protected void repeatFunction() {
                onTransparencyButtonClick(-1);
            }
        };
        _mcTransparencyButtonMinus.getLabel().setWrap(true); // allow word wrap on label
        // Horizontal label padding scales with Settings.assetScaling.
        _mcTransparencyButtonMinus.getCell(_mcTransparencyButtonMinus.getLabel()).pad(0, 4.0f * Settings.assetScaling, 0, 4.0f * Settings.assetScaling);
        _mcTransparencyButtonMinus.addListener(transparencyMinusListener);
        // The minus button is right-aligned in the left column and the plus button left-aligned in
        // the right column, so the pair meets at the column boundary.
        _filtersSubTable.add(_mcTransparencyButtonMinus).align(Align.right);
        ClickListener transparencyPlusListener = new ClickListener() {
            @Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                boolean res = super.touchDown(event, x, y, pointer, button);
                if(res) {
                    PulsingTextButton b = (PulsingTextButton) event.getListenerActor();
                    b.activate();
                }
                return res;
            }
            @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                PulsingTextButton b = (PulsingTextButton) event.getListenerActor();
                b.reset();
                if(x <= Integer.MIN_VALUE / 2) return;
                if(pointer != 0) return;
                if(!FormPanel.isWithinTouchRadius(this.getTouchDownX(), this.getTouchDownY(), x, y)) return;
                onTransparencyButtonClick(1);
            }
        };
        _mcTransparencyButtonPlus = new PulsingTextButton("+", SkinnedGroup.getIncrementButtonStyle(), 0.2f) {
            @Override protected void repeatFunction() {
                onTransparencyButtonClick(1);
            }
        };
        _mcTransparencyButtonPlus.getLabel().setWrap(true); // allow word wrap on label
        _mcTransparencyButtonPlus.getCell(_mcTransparencyButtonPlus.getLabel()).pad(0, 4.0f * Settings.assetScaling, 0, 4.0f * Settings.assetScaling);
        _mcTransparencyButtonPlus.addListener(transparencyPlusListener);
        _filtersSubTable.add(_mcTransparencyButtonPlus).align(Align.left);
        _filtersSubTable.row();

        // Separators span both columns and are padded by FormPanel.smallGap() above and below.
        Image separator1 = new Image(skinAtlas.findRegion("separator"));
        _filtersSubTable.add(separator1).fillX().padTop(FormPanel.smallGap()).padBottom(FormPanel.smallGap()).colspan(2);
        _filtersSubTable.row();

        // On non-pro builds a notice row is inserted above each section that the block at the end
        // of initialize disables. The same pattern repeats before each later section.
        if(!Settings.platform.isPro()) {
            Label proOnlyLabel1 = FormPanel.createLabel(Settings.bundle.format("proOnly"), Align.center);
            _filtersSubTable.add(proOnlyLabel1).fillX().colspan(2);
            _filtersSubTable.row();
        }
        // INVERT COLOR
        Label invertColorLabel = FormPanel.createLabel(Settings.bundle.format("invertColor"), Align.center);
        _filtersSubTable.add(invertColorLabel).fillX();
        ClickListener invertColorListener = new ClickListener() {
            @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if(x <= Integer.MIN_VALUE / 2) return;
                if(pointer != 0) return;
                if(!FormPanel.isWithinTouchRadius(this.getTouchDownX(), this.getTouchDownY(), x, y)) return;
                onInvertColorButtonClick();
            }
        };
        // Invert is a plain on/off checkbox with no field. refreshContent sets it from
        // isColorInverted().
        _invertColorButton = new CheckBox("", SkinnedGroup.getCheckBoxStyleText());
        _invertColorButton.addListener(invertColorListener);
        _filtersSubTable.add(_invertColorButton);
        _filtersSubTable.row();
        separator1 = new Image(skinAtlas.findRegion("separator"));
        _filtersSubTable.add(separator1).fillX().padTop(FormPanel.smallGap()).padBottom(FormPanel.smallGap()).colspan(2);
        _filtersSubTable.row();

        if(!Settings.platform.isPro()) {
            Label proOnlyLabel1 = FormPanel.createLabel(Settings.bundle.format("proOnly"), Align.center);
            _filtersSubTable.add(proOnlyLabel1).fillX().colspan(2);
            _filtersSubTable.row();
        }
        // HUE SHIFT
        Label hueShiftLabel = FormPanel.createLabel(Settings.bundle.format("hueShift"), Align.center);
        _filtersSubTable.add(hueShiftLabel).fillX();

        // Hue shift starts at "0.00" and is bounded to 0 to 1 by setMCHueShiftTo.
        _mcHueShiftTextField = textField("0.00", 4, new FormPanel.UnsignedDecimalFilter());
        TextField.TextFieldListener hueShiftTextFieldChangedListener = new TextField.TextFieldListener() {
            @Override public void keyTyped(TextField textField, char c) {
                onSetMCHueShiftEnter(false);
            }
        };
        _mcHueShiftTextField.setTextFieldListener(hueShiftTextFieldChangedListener);
        ClickListener hueShiftTextFieldListener = new ClickListener() { // this allows the 'ENTER' key to be processed
            @Override public boolean keyDown(InputEvent event, int keycode) {
                if(keycode == Input.Keys.ENTER) {
                    onSetMCHueShiftEnter(true);
                    Gdx.input.setOnscreenKeyboardVisible(false);
                }
                return false;
            }
        };
        _mcHueShiftTextField.addListener(hueShiftTextFieldListener);
        textCell = _filtersSubTable.add(_mcHueShiftTextField).size(FormPanel.smallWidth(), FormPanel.smallGap());
        textCell.align(Align.left);
        _filtersSubTable.row();

        ClickListener hueShiftMinusListener = new ClickListener() {
            @Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                boolean res = super.touchDown(event, x, y, pointer, button);
                if(res) {
                    PulsingTextButton b = (PulsingTextButton) event.getListenerActor();
                    b.activate();
                }
                return res;
            }
            @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                PulsingTextButton b = (PulsingTextButton) event.getListenerActor();
                b.reset();
                if(x <= Integer.MIN_VALUE / 2) return;
                if(pointer != 0) return;
                if(!FormPanel.isWithinTouchRadius(this.getTouchDownX(), this.getTouchDownY(), x, y)) return;
                onHueShiftButtonClick(-1);
            }
        };
        _mcHueShiftButtonMinus = new PulsingTextButton("-", SkinnedGroup.getIncrementButtonStyle(), 0.2f) {
            @Override protected void repeatFunction() {
                onHueShiftButtonClick(-1);
            }
        };
        _mcHueShiftButtonMinus.getLabel().setWrap(true); // allow word wrap on label
        _mcHueShiftButtonMinus.getCell(_mcHueShiftButtonMinus.getLabel()).pad(0, 4.0f * Settings.assetScaling, 0, 4.0f * Settings.assetScaling);
        _mcHueShiftButtonMinus.addListener(hueShiftMinusListener);
        _filtersSubTable.add(_mcHueShiftButtonMinus).align(Align.right);
        ClickListener hueShiftPlusListener = new ClickListener() {
            @Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                boolean res = super.touchDown(event, x, y, pointer, button);
                if(res) {
                    PulsingTextButton b = (PulsingTextButton) event.getListenerActor();
                    b.activate();
                }
                return res;
            }
            @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                PulsingTextButton b = (PulsingTextButton) event.getListenerActor();
                b.reset();
                if(x <= Integer.MIN_VALUE / 2) return;
                if(pointer != 0) return;
                if(!FormPanel.isWithinTouchRadius(this.getTouchDownX(), this.getTouchDownY(), x, y)) return;
                onHueShiftButtonClick(1);
            }
        };
        _mcHueShiftButtonPlus = new PulsingTextButton("+", SkinnedGroup.getIncrementButtonStyle(), 0.2f) {
            @Override protected void repeatFunction() {
                onHueShiftButtonClick(1);
            }
        };
        _mcHueShiftButtonPlus.getLabel().setWrap(true); // allow word wrap on label
        _mcHueShiftButtonPlus.getCell(_mcHueShiftButtonPlus.getLabel()).pad(0, 4.0f * Settings.assetScaling, 0, 4.0f * Settings.assetScaling);
        _mcHueShiftButtonPlus.addListener(hueShiftPlusListener);
        _filtersSubTable.add(_mcHueShiftButtonPlus).align(Align.left);
        _filtersSubTable.row();

        separator1 = new Image(skinAtlas.findRegion("separator"));
        _filtersSubTable.add(separator1).fillX().padTop(FormPanel.smallGap()).padBottom(FormPanel.smallGap()).colspan(2);
        _filtersSubTable.row();

        if(!Settings.platform.isPro()) {
            Label proOnlyLabel1 = FormPanel.createLabel(Settings.bundle.format("proOnly"), Align.center);
            _filtersSubTable.add(proOnlyLabel1).fillX().colspan(2);
            _filtersSubTable.row();
        }
        // SATURATION
        Label saturationLabel = FormPanel.createLabel(Settings.bundle.format("saturation"), Align.center);
        _filtersSubTable.add(saturationLabel).fillX();

        // Saturation starts at "1.00", matching the 1.0 fallback its handlers use for non-empty
        // unparseable text.
        _mcSaturationTextField = textField("1.00", 4, new FormPanel.UnsignedDecimalFilter());
        TextField.TextFieldListener saturationTextFieldChangedListener = new TextField.TextFieldListener() {
            @Override public void keyTyped(TextField textField, char c) {
                onSetMCSaturationEnter(false);
            }
        };
        _mcSaturationTextField.setTextFieldListener(saturationTextFieldChangedListener);
        ClickListener saturationTextFieldListener = new ClickListener() { // this allows the 'ENTER' key to be processed
            @Override public boolean keyDown(InputEvent event, int keycode) {
                if(keycode == Input.Keys.ENTER) {
                    onSetMCSaturationEnter(true);
                    Gdx.input.setOnscreenKeyboardVisible(false);
                }
                return false;
            }
        };
        _mcSaturationTextField.addListener(saturationTextFieldListener);
        textCell = _filtersSubTable.add(_mcSaturationTextField).size(FormPanel.smallWidth(), FormPanel.smallGap());
        textCell.align(Align.left);
        _filtersSubTable.row();

        ClickListener saturationMinusListener = new ClickListener() {
            @Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                boolean res = super.touchDown(event, x, y, pointer, button);
                if(res) {
                    PulsingTextButton b = (PulsingTextButton) event.getListenerActor();
                    b.activate();
                }
                return res;
            }
            @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                PulsingTextButton b = (PulsingTextButton) event.getListenerActor();
                b.reset();
                if(x <= Integer.MIN_VALUE / 2) return;
                if(pointer != 0) return;
                if(!FormPanel.isWithinTouchRadius(this.getTouchDownX(), this.getTouchDownY(), x, y)) return;
                onSaturationButtonClick(-1);
            }
        };
        _mcSaturationButtonMinus = new PulsingTextButton("-", SkinnedGroup.getIncrementButtonStyle(), 0.2f) {
            @Override protected void repeatFunction() {
                onSaturationButtonClick(-1);
            }
        };
        _mcSaturationButtonMinus.getLabel().setWrap(true); // allow word wrap on label
        _mcSaturationButtonMinus.getCell(_mcSaturationButtonMinus.getLabel()).pad(0, 4.0f * Settings.assetScaling, 0, 4.0f * Settings.assetScaling);
        _mcSaturationButtonMinus.addListener(saturationMinusListener);
        _filtersSubTable.add(_mcSaturationButtonMinus).align(Align.right);
        ClickListener saturationPlusListener = new ClickListener() {
            @Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                boolean res = super.touchDown(event, x, y, pointer, button);
                if(res) {
                    PulsingTextButton b = (PulsingTextButton) event.getListenerActor();
                    b.activate();
                }
                return res;
            }
            @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                PulsingTextButton b = (PulsingTextButton) event.getListenerActor();
                b.reset();
                if(x <= Integer.MIN_VALUE / 2) return;
                if(pointer != 0) return;
                if(!FormPanel.isWithinTouchRadius(this.getTouchDownX(), this.getTouchDownY(), x, y)) return;
                onSaturationButtonClick(1);
            }
        };
        _mcSaturationButtonPlus = new PulsingTextButton("+", SkinnedGroup.getIncrementButtonStyle(), 0.2f) {
            @Override protected void repeatFunction() {
                onSaturationButtonClick(1);
            }
        };
        _mcSaturationButtonPlus.getLabel().setWrap(true); // allow word wrap on label
        _mcSaturationButtonPlus.getCell(_mcSaturationButtonPlus.getLabel()).pad(0, 4.0f * Settings.assetScaling, 0, 4.0f * Settings.assetScaling);
        _mcSaturationButtonPlus.addListener(saturationPlusListener);
        _filtersSubTable.add(_mcSaturationButtonPlus).align(Align.left);
        _filtersSubTable.row();

        Image separator2 = new Image(skinAtlas.findRegion("separator"));
        _filtersSubTable.add(separator2).fillX().padTop(FormPanel.smallGap()).padBottom(FormPanel.smallGap()).colspan(2);
        _filtersSubTable.row();

        if(!Settings.platform.isPro()) {
            Label proOnlyLabel1 = FormPanel.createLabel(Settings.bundle.format("proOnly"), Align.center);
            _filtersSubTable.add(proOnlyLabel1).fillX().colspan(2);
            _filtersSubTable.row();
        }
        // Tint uses a two-column heading row, then a row with the color picker on the left and the
        // amount field on the right, then the stepper row.
        Label tintLabel = FormPanel.createLabel(Settings.bundle.format("tint"), Align.center);
        _filtersSubTable.add(tintLabel).colspan(2).fillX();
        _filtersSubTable.row();
        // The picker is built with the editor's screen FBO and the left-hand mode flag as read at
        // this moment. A later change of that mode is not passed to the picker here.
        _mcTintColorPicker = new ColorPicker(editorRef.getScreenFBO(), SkinnedGroup.getTextButtonStyleNormal(), pickerAtlas, 10.0f * Settings.assetScaling, editorState.getIsLeftHandMode()) {
            @Override public void onCopyColorClick() {
                // Copying stores the picker's current color in editorState. A null color is
                // skipped so nothing is stored.
                Color c = _mcTintColorPicker.getColor();
                if(c != null)
                    editorState.setCopiedColorPickerData(c);
            }
        };
        // White, full alpha, until refreshContent loads the clip's tint color.
        _mcTintColorPicker.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        // Fires for each change the picker reports. It sends the tint color and then calls
        // editorRef.expand().
        ChangeListener pickerChangedListener = new ChangeListener() {
            @Override public void changed(ChangeEvent event, Actor actor) {
                onMCTintColorSelect();
                editorRef.expand();
            }
        };
        _mcTintColorPicker.addListener(pickerChangedListener);
        Cell pickerCell = _filtersSubTable.add(_mcTintColorPicker).width(FormPanel.smallWidth()).height(FormPanel.smallGap());
        pickerCell.align(Align.right);

        _mcTintTextField = textField("0.00", 4, new FormPanel.UnsignedDecimalFilter());
        TextField.TextFieldListener tintTextFieldChangedListener = new TextField.TextFieldListener() {
            @Override public void keyTyped(TextField textField, char c) {
                onSetMCTintAmountEnter(false);
            }
        };
        _mcTintTextField.setTextFieldListener(tintTextFieldChangedListener);
        ClickListener tintTextFieldListener = new ClickListener() { // this allows the 'ENTER' key to be processed
            @Override public boolean keyDown(InputEvent event, int keycode) {
                if(keycode == Input.Keys.ENTER) {
                    onSetMCTintAmountEnter(true);
                    Gdx.input.setOnscreenKeyboardVisible(false);
                }
                return false;
            }
        };
        _mcTintTextField.addListener(tintTextFieldListener);
        textCell = _filtersSubTable.add(_mcTintTextField).size(FormPanel.smallWidth(), FormPanel.smallGap());
        textCell.align(Align.left);
        _filtersSubTable.row();

        ClickListener tintMinusListener = new ClickListener() {
            @Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                boolean res = super.touchDown(event, x, y, pointer, button);
                if(res) {
                    PulsingTextButton b = (PulsingTextButton) event.getListenerActor();
                    b.activate();
                }
                return res;
            }
            @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                PulsingTextButton b = (PulsingTextButton) event.getListenerActor();
                b.reset();
                if(x <= Integer.MIN_VALUE / 2) return;
                if(pointer != 0) return;
                if(!FormPanel.isWithinTouchRadius(this.getTouchDownX(), this.getTouchDownY(), x, y)) return;
                onTintAmountButtonClick(-1);
            }
        };
        _mcTintButtonMinus = new PulsingTextButton("-", SkinnedGroup.getIncrementButtonStyle(), 0.2f) {
            @Override protected void repeatFunction() {
                onTintAmountButtonClick(-1);
            }
        };
        _mcTintButtonMinus.getLabel().setWrap(true); // allow word wrap on label
        _mcTintButtonMinus.getCell(_mcTintButtonMinus.getLabel()).pad(0, 4.0f * Settings.assetScaling, 0, 4.0f * Settings.assetScaling);
        _mcTintButtonMinus.addListener(tintMinusListener);
        _filtersSubTable.add(_mcTintButtonMinus).align(Align.right);
        ClickListener tintPlusListener = new ClickListener() {
            @Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                boolean res = super.touchDown(event, x, y, pointer, button);
                if(res) {
                    PulsingTextButton b = (PulsingTextButton) event.getListenerActor();
                    b.activate();
                }
                return res;
            }
            @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                PulsingTextButton b = (PulsingTextButton) event.getListenerActor();
                b.reset();
                if(x <= Integer.MIN_VALUE / 2) return;
                if(pointer != 0) return;
                if(!FormPanel.isWithinTouchRadius(this.getTouchDownX(), this.getTouchDownY(), x, y)) return;
                onTintAmountButtonClick(1);
            }
        };
        _mcTintButtonPlus = new PulsingTextButton("+", SkinnedGroup.getIncrementButtonStyle(), 0.2f) {
            @Override protected void repeatFunction() {
                onTintAmountButtonClick(1);
            }
        };
        _mcTintButtonPlus.getLabel().setWrap(true); // allow word wrap on label
        _mcTintButtonPlus.getCell(_mcTintButtonPlus.getLabel()).pad(0, 4.0f * Settings.assetScaling, 0, 4.0f * Settings.assetScaling);
        _mcTintButtonPlus.addListener(tintPlusListener);
        _filtersSubTable.add(_mcTintButtonPlus).align(Align.left);
        _filtersSubTable.row();

        Image separator1_5 = new Image(skinAtlas.findRegion("separator"));
        _filtersSubTable.add(separator1_5).fillX().padTop(FormPanel.smallGap()).padBottom(FormPanel.smallGap()).colspan(2);
        _filtersSubTable.row();

        if(!Settings.platform.isPro()) {
            Label proOnlyLabel3 = FormPanel.createLabel(Settings.bundle.format("proOnly"), Align.center);
            _filtersSubTable.add(proOnlyLabel3).fillX().colspan(2);
            _filtersSubTable.row();
        }
        Label blurLabel = FormPanel.createLabel(Settings.bundle.format("blur"), Align.center);
        _filtersSubTable.add(blurLabel).fillX();

        _mcBlurTextField = textField("0.00", 4, new FormPanel.UnsignedDecimalFilter());
        // This listener variable is reused for the glow amount and glow intensity fields further
        // down. Each assignment creates a new instance, so each field keeps its own handler.
        TextField.TextFieldListener glowTextFieldChangedListener = new TextField.TextFieldListener() {
            @Override public void keyTyped(TextField textField, char c) {
                onSetMCBlurEnter(false);
            }
        };
        _mcBlurTextField.setTextFieldListener(glowTextFieldChangedListener);
        ClickListener mcBlurTextFieldListener = new ClickListener() { // this allows the 'ENTER' key to be processed
            @Override public boolean keyDown(InputEvent event, int keycode) {
                if(keycode == Input.Keys.ENTER) {
                    onSetMCBlurEnter(true);
                    Gdx.input.setOnscreenKeyboardVisible(false);
                }
                return false;
            }
        };
        _mcBlurTextField.addListener(mcBlurTextFieldListener);
        textCell = _filtersSubTable.add(_mcBlurTextField).size(FormPanel.smallWidth(), FormPanel.smallGap());
        textCell.align(Align.left);
        _filtersSubTable.row();

        ClickListener mcBlurMinusListener = new ClickListener() {
            @Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                boolean res = super.touchDown(event, x, y, pointer, button);
                if(res) {
                    PulsingTextButton b = (PulsingTextButton) event.getListenerActor();
                    b.activate();
                }
                return res;
            }
            @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                PulsingTextButton b = (PulsingTextButton) event.getListenerActor();
                b.reset();
                if(x <= Integer.MIN_VALUE / 2) return;
                if(pointer != 0) return;
                if(!FormPanel.isWithinTouchRadius(this.getTouchDownX(), this.getTouchDownY(), x, y)) return;
                onBlurButtonClick(-1);
            }
        };
        _mcBlurButtonMinus = new PulsingTextButton("-", SkinnedGroup.getIncrementButtonStyle(), 0.2f) {
            @Override protected void repeatFunction() {
                onBlurButtonClick(-1);
            }
        };
        _mcBlurButtonMinus.getLabel().setWrap(true); // allow word wrap on label
        _mcBlurButtonMinus.getCell(_mcBlurButtonMinus.getLabel()).pad(0, 4.0f * Settings.assetScaling, 0, 4.0f * Settings.assetScaling);
        _mcBlurButtonMinus.addListener(mcBlurMinusListener);
        _filtersSubTable.add(_mcBlurButtonMinus).align(Align.right);
        ClickListener mcBlurPlusListener = new ClickListener() {
            @Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                boolean res = super.touchDown(event, x, y, pointer, button);
                if(res) {
                    PulsingTextButton b = (PulsingTextButton) event.getListenerActor();
                    b.activate();
                }
                return res;
            }
            @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                PulsingTextButton b = (PulsingTextButton) event.getListenerActor();
                b.reset();
                if(x <= Integer.MIN_VALUE / 2) return;
                if(pointer != 0) return;
                if(!FormPanel.isWithinTouchRadius(this.getTouchDownX(), this.getTouchDownY(), x, y)) return;
                onBlurButtonClick(1);
            }
        };
        _mcBlurButtonPlus = new PulsingTextButton("+", SkinnedGroup.getIncrementButtonStyle(), 0.2f) {
            @Override protected void repeatFunction() {
                onBlurButtonClick(1);
            }
        };
        _mcBlurButtonPlus.getLabel().setWrap(true); // allow word wrap on label
        _mcBlurButtonPlus.getCell(_mcBlurButtonPlus.getLabel()).pad(0, 4.0f * Settings.assetScaling, 0, 4.0f * Settings.assetScaling);
        _mcBlurButtonPlus.addListener(mcBlurPlusListener);
        _filtersSubTable.add(_mcBlurButtonPlus).align(Align.left);
        _filtersSubTable.row();

        // Small labels row for horizontal and vertical blur, followed by a row with one checkbox
        // under each label.
        Label hBlurLabel = FormPanel.createStyledLabel(Settings.bundle.format("horizontal"), Align.center, SkinnedGroup.getLabelStyleSmall());
        _filtersSubTable.add(hBlurLabel);
        Label vBlurLabel = FormPanel.createStyledLabel(Settings.bundle.format("vertical"), Align.center, SkinnedGroup.getLabelStyleSmall());
        _filtersSubTable.add(vBlurLabel);
        _filtersSubTable.row();

        // Horizontal and vertical blur are independent flags; each checkbox sends only its own
        // state.
        ClickListener mcHBlurListener = new ClickListener() {
            @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if(x <= Integer.MIN_VALUE / 2) return;
                if(pointer != 0) return;
                if(!FormPanel.isWithinTouchRadius(this.getTouchDownX(), this.getTouchDownY(), x, y)) return;
                onHBlurButtonClick();
            }
        };
        _hBlurButton = new CheckBox("", SkinnedGroup.getCheckBoxStyleText());
        _hBlurButton.addListener(mcHBlurListener);
        _filtersSubTable.add(_hBlurButton).align(Align.center);

        ClickListener mcVBlurListener = new ClickListener() {
            @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if(x <= Integer.MIN_VALUE / 2) return;
                if(pointer != 0) return;
                if(!FormPanel.isWithinTouchRadius(this.getTouchDownX(), this.getTouchDownY(), x, y)) return;
                onVBlurButtonClick();
            }
        };
        _vBlurButton = new CheckBox("", SkinnedGroup.getCheckBoxStyleText());
        _vBlurButton.addListener(mcVBlurListener);
        _filtersSubTable.add(_vBlurButton).align(Align.center);
        _filtersSubTable.row();

        Image separator1_2 = new Image(skinAtlas.findRegion("separator"));
        _filtersSubTable.add(separator1_2).fillX().padTop(FormPanel.smallGap()).padBottom(FormPanel.smallGap()).colspan(2);
        _filtersSubTable.row();

        if(!Settings.platform.isPro()) {
            Label proOnlyLabel1 = FormPanel.createLabel(Settings.bundle.format("proOnly"), Align.center);
            _filtersSubTable.add(proOnlyLabel1).fillX().colspan(2);
            _filtersSubTable.row();
        }
        Label glowLabel = FormPanel.createLabel(Settings.bundle.format("glow"), Align.center);
        _filtersSubTable.add(glowLabel).colspan(2).fillX();
        _filtersSubTable.row();
        // Glow color picker. It follows the same copy and change wiring as the tint picker but
        // reports through onMCGlowColorSelect.
        _mcGlowColorPicker = new ColorPicker(editorRef.getScreenFBO(), SkinnedGroup.getTextButtonStyleNormal(), pickerAtlas, 10.0f * Settings.assetScaling, editorState.getIsLeftHandMode()) {
            @Override
            public void onCopyColorClick() {
                Color c = _mcGlowColorPicker.getColor();
                if (c != null)
                    editorState.setCopiedColorPickerData(c);
            }
        };
        _mcGlowColorPicker.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        pickerChangedListener = new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                onMCGlowColorSelect();
                editorRef.expand();
            }
        };
        _mcGlowColorPicker.addListener(pickerChangedListener);
        pickerCell = _filtersSubTable.add(_mcGlowColorPicker).width(FormPanel.smallWidth()).height(FormPanel.smallGap());
        pickerCell.align(Align.right);

        // Glow amount starts at "0.00". Its stepper and its typed path both clamp to 0 to 2.
        _mcGlowTextField = textField("0.00", 4, new FormPanel.UnsignedDecimalFilter());
        glowTextFieldChangedListener = new TextField.TextFieldListener() {
            @Override
            public void keyTyped(TextField textField, char c) {
                onSetMCGlowAmountEnter(false);
            }
        };
        _mcGlowTextField.setTextFieldListener(glowTextFieldChangedListener);
        ClickListener glowTextFieldListener = new ClickListener() { // this allows the 'ENTER' key to be processed
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                if (keycode == Input.Keys.ENTER) {
                    onSetMCGlowAmountEnter(true);
                    Gdx.input.setOnscreenKeyboardVisible(false);
                }
                return false;
            }
        };
        _mcGlowTextField.addListener(glowTextFieldListener);
        textCell = _filtersSubTable.add(_mcGlowTextField).size(FormPanel.smallWidth(), FormPanel.smallGap());
        textCell.align(Align.left);
        _filtersSubTable.row();

        ClickListener glowMinusListener = new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                boolean res = super.touchDown(event, x, y, pointer, button);
                if (res) {
                    PulsingTextButton b = (PulsingTextButton) event.getListenerActor();
                    b.activate();
                }
                return res;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                PulsingTextButton b = (PulsingTextButton) event.getListenerActor();
                b.reset();
                if (x <= Integer.MIN_VALUE / 2) return;
                if (pointer != 0) return;
                if (!FormPanel.isWithinTouchRadius(this.getTouchDownX(), this.getTouchDownY(), x, y)) return;
                onGlowAmountButtonClick(-1);
            }
        };
        _mcGlowButtonMinus = new PulsingTextButton("-", SkinnedGroup.getIncrementButtonStyle(), 0.2f) {
            @Override
            protected void repeatFunction() {
                onGlowAmountButtonClick(-1);
            }
        };
        _mcGlowButtonMinus.getLabel().setWrap(true); // allow word wrap on label
        _mcGlowButtonMinus.getCell(_mcGlowButtonMinus.getLabel()).pad(0, 4.0f * Settings.assetScaling, 0, 4.0f * Settings.assetScaling);
        _mcGlowButtonMinus.addListener(glowMinusListener);
        _filtersSubTable.add(_mcGlowButtonMinus).align(Align.right);
        ClickListener glowPlusListener = new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                boolean res = super.touchDown(event, x, y, pointer, button);
                if (res) {
                    PulsingTextButton b = (PulsingTextButton) event.getListenerActor();
                    b.activate();
                }
                return res;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                PulsingTextButton b = (PulsingTextButton) event.getListenerActor();
                b.reset();
                if (x <= Integer.MIN_VALUE / 2) return;
                if (pointer != 0) return;
                if (!FormPanel.isWithinTouchRadius(this.getTouchDownX(), this.getTouchDownY(), x, y)) return;
                onGlowAmountButtonClick(1);
            }
        };
        _mcGlowButtonPlus = new PulsingTextButton("+", SkinnedGroup.getIncrementButtonStyle(), 0.2f) {
            @Override
            protected void repeatFunction() {
                onGlowAmountButtonClick(1);
            }
        };
        _mcGlowButtonPlus.getLabel().setWrap(true); // allow word wrap on label
        _mcGlowButtonPlus.getCell(_mcGlowButtonPlus.getLabel()).pad(0, 4.0f * Settings.assetScaling, 0, 4.0f * Settings.assetScaling);
        _mcGlowButtonPlus.addListener(glowPlusListener);
        _filtersSubTable.add(_mcGlowButtonPlus).align(Align.left);
        _filtersSubTable.row();

        Label glowIntensityLabel = FormPanel.createLabel(Settings.bundle.format("intensity"), Align.center);
        _filtersSubTable.add(glowIntensityLabel).align(Align.center);

        // Intensity starts at "1.00", the same value its handlers fall back to.
        _mcGlowIntensityTextField = textField("1.00", 4, new FormPanel.UnsignedDecimalFilter());
        glowTextFieldChangedListener = new TextField.TextFieldListener() {
            @Override
            public void keyTyped(TextField textField, char c) {
                onSetMCGlowIntensityAmountEnter(false);
            }
        };
        _mcGlowIntensityTextField.setTextFieldListener(glowTextFieldChangedListener);
        ClickListener glowIntensityTextFieldListener = new ClickListener() { // this allows the 'ENTER' key to be processed
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                if (keycode == Input.Keys.ENTER) {
                    onSetMCGlowIntensityAmountEnter(true);
                    Gdx.input.setOnscreenKeyboardVisible(false);
                }
                return false;
            }
        };
        _mcGlowIntensityTextField.addListener(glowIntensityTextFieldListener);
        textCell = _filtersSubTable.add(_mcGlowIntensityTextField).size(FormPanel.smallWidth(), FormPanel.smallGap());
        textCell.align(Align.left);
        _filtersSubTable.row();

        ClickListener glowIntensityMinusListener = new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                boolean res = super.touchDown(event, x, y, pointer, button);
                if (res) {
                    PulsingTextButton b = (PulsingTextButton) event.getListenerActor();
                    b.activate();
                }
                return res;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                PulsingTextButton b = (PulsingTextButton) event.getListenerActor();
                b.reset();
                if (x <= Integer.MIN_VALUE / 2) return;
                if (pointer != 0) return;
                if (!FormPanel.isWithinTouchRadius(this.getTouchDownX(), this.getTouchDownY(), x, y)) return;
                onGlowIntensityAmountButtonClick(-1);
            }
        };
        _mcGlowIntensityButtonMinus = new PulsingTextButton("-", SkinnedGroup.getIncrementButtonStyle(), 0.2f) {
            @Override
            protected void repeatFunction() {
                onGlowIntensityAmountButtonClick(-1);
            }
        };
        _mcGlowIntensityButtonMinus.getLabel().setWrap(true); // allow word wrap on label
        _mcGlowIntensityButtonMinus.getCell(_mcGlowIntensityButtonMinus.getLabel()).pad(0, 4.0f * Settings.assetScaling, 0, 4.0f * Settings.assetScaling);
        _mcGlowIntensityButtonMinus.addListener(glowIntensityMinusListener);
        _filtersSubTable.add(_mcGlowIntensityButtonMinus).align(Align.right);
        ClickListener glowIntensityPlusListener = new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                boolean res = super.touchDown(event, x, y, pointer, button);
                if (res) {
                    PulsingTextButton b = (PulsingTextButton) event.getListenerActor();
                    b.activate();
                }
                return res;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                PulsingTextButton b = (PulsingTextButton) event.getListenerActor();
                b.reset();
                if (x <= Integer.MIN_VALUE / 2) return;
                if (pointer != 0) return;
                if (!FormPanel.isWithinTouchRadius(this.getTouchDownX(), this.getTouchDownY(), x, y)) return;
                onGlowIntensityAmountButtonClick(1);
            }
        };
        _mcGlowIntensityButtonPlus = new PulsingTextButton("+", SkinnedGroup.getIncrementButtonStyle(), 0.2f) {
            @Override
            protected void repeatFunction() {
                onGlowIntensityAmountButtonClick(1);
            }
        };
        _mcGlowIntensityButtonPlus.getLabel().setWrap(true); // allow word wrap on label
        _mcGlowIntensityButtonPlus.getCell(_mcGlowIntensityButtonPlus.getLabel()).pad(0, 4.0f * Settings.assetScaling, 0, 4.0f * Settings.assetScaling);
        _mcGlowIntensityButtonPlus.addListener(glowIntensityPlusListener);
        _filtersSubTable.add(_mcGlowIntensityButtonPlus).align(Align.left);
        _filtersSubTable.row();

        Image separator1_3 = new Image(skinAtlas.findRegion("separator"));
        _filtersSubTable.add(separator1_3).fillX().padTop(FormPanel.smallGap()).padBottom(FormPanel.smallGap()).colspan(2);
        _filtersSubTable.row();

        if (!Settings.platform.isPro()) {
            Label proOnlyLabel1 = FormPanel.createLabel(Settings.bundle.format("proOnly"), Align.center);
            _filtersSubTable.add(proOnlyLabel1).fillX().colspan(2);
            _filtersSubTable.row();
        }
        // The drop-shadow section differs from the others. After its label and picker it uses two
        // columns of sub-controls: opacity and distance, then angle and blur, each with its field
        // and a nested grid of minus/plus buttons.
        Label dropShadowLabel = FormPanel.createLabel(Settings.bundle.format("dropShadow"), Align.center);
        _filtersSubTable.add(dropShadowLabel).fillX();
        // Third picker. Its copy hook stores into the same editorState slot as the tint and glow
        // pickers.
        _dropShadowColorPicker = new ColorPicker(editorRef.getScreenFBO(), SkinnedGroup.getTextButtonStyleNormal(), pickerAtlas, 10.0f * Settings.assetScaling, editorState.getIsLeftHandMode()) {
            @Override public void onCopyColorClick() {
                Color c = _dropShadowColorPicker.getColor();
                if(c != null)
                    editorState.setCopiedColorPickerData(c);
            }
        };
        _dropShadowColorPicker.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        ChangeListener dsPickerChangedListener = new ChangeListener() {
            @Override public void changed(ChangeEvent event, Actor actor) {
                onDropShadowColorSelect();
                editorRef.expand();
            }
        };
        _dropShadowColorPicker.addListener(dsPickerChangedListener);
        Cell dsPickerCell = _filtersSubTable.add(_dropShadowColorPicker).width(FormPanel.smallWidth()).height(FormPanel.smallGap());
        dsPickerCell.align(Align.center);

        _filtersSubTable.row();
        Label alphaLabel = FormPanel.createLabel(Settings.bundle.format("opacity"), Align.center);
        _filtersSubTable.add(alphaLabel).fillX();
        Label distanceLabel = FormPanel.createLabel(Settings.bundle.format("distance"), Align.center);
        _filtersSubTable.add(distanceLabel).fillX();
        _filtersSubTable.row();

        // Drop-shadow opacity starts at "0.00", although its handlers accept values up to 1.
        _dropShadowAlphaTF = textField("0.00", 4, new FormPanel.UnsignedDecimalFilter());
        TextField.TextFieldListener dsAlphaTextFieldChangedListener = new TextField.TextFieldListener() {
            @Override public void keyTyped(TextField textField, char c) {
                onSetDropShadowAlphaAmountEnter(false);
            }
        };
        _dropShadowAlphaTF.setTextFieldListener(dsAlphaTextFieldChangedListener);
        ClickListener dsAlphaTextFieldListener = new ClickListener() { // this allows the 'ENTER' key to be processed
            @Override public boolean keyDown(InputEvent event, int keycode) {
                if(keycode == Input.Keys.ENTER) {
                    onSetDropShadowAlphaAmountEnter(true);
                    Gdx.input.setOnscreenKeyboardVisible(false);
                }
                return false;
            }
        };
        _dropShadowAlphaTF.addListener(dsAlphaTextFieldListener);
        Cell dsAlphaTextCell = _filtersSubTable.add(_dropShadowAlphaTF).size(FormPanel.smallWidth(), FormPanel.smallGap());
        dsAlphaTextCell.align(Align.center);

        // SignedIntegerFilter allows a leading minus, so negative distances can be typed;
        // setDropShadowDistanceTo bounds them at -99999.
        _dropShadowDistanceTF = textField("0", 6, new FormPanel.SignedIntegerFilter());
        TextField.TextFieldListener dsDistanceTextFieldChangedListener = new TextField.TextFieldListener() {
            @Override public void keyTyped(TextField textField, char c) {
                onSetDropShadowDistanceAmountEnter(false);
            }
        };
        _dropShadowDistanceTF.setTextFieldListener(dsDistanceTextFieldChangedListener);
        ClickListener dsDistanceTextFieldListener = new ClickListener() { // this allows the 'ENTER' key to be processed
            @Override public boolean keyDown(InputEvent event, int keycode) {
                if(keycode == Input.Keys.ENTER) {
                    onSetDropShadowDistanceAmountEnter(true);
                    Gdx.input.setOnscreenKeyboardVisible(false);
                }
                return false;
            }
        };
        _dropShadowDistanceTF.addListener(dsDistanceTextFieldListener);
        Cell dsDistanceTextCell = _filtersSubTable.add(_dropShadowDistanceTF).size(FormPanel.smallWidth(), FormPanel.smallGap());
        dsDistanceTextCell.align(Align.center);
        _filtersSubTable.row();

        // The nested grid aligns its buttons to the right so they sit under the opacity field. Its
        // spacing scales with Settings.assetScaling.
        Table alphaButtonTables = FormPanel.createPaddedGrid();
        alphaButtonTables.defaults().align(Align.right).spaceRight(5.0f * Settings.assetScaling);
        _filtersSubTable.add(alphaButtonTables).fillX();

        ClickListener dsAlphaMinusListener = new ClickListener() {
            @Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                boolean res = super.touchDown(event, x, y, pointer, button);
                if(res) {
                    PulsingTextButton b = (PulsingTextButton) event.getListenerActor();
                    b.activate();
                }
                return res;
            }
            @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                PulsingTextButton b = (PulsingTextButton) event.getListenerActor();
                b.reset();
                if(x <= Integer.MIN_VALUE / 2) return;
                if(pointer != 0) return;
                if(!FormPanel.isWithinTouchRadius(this.getTouchDownX(), this.getTouchDownY(), x, y)) return;
                onDropShadowAlphaClick(-1);
            }
        };
        _dropShadowAlphaButtonMinus = new PulsingTextButton("-", SkinnedGroup.getIncrementButtonStyle(), 0.2f) {
            @Override protected void repeatFunction() {
                onDropShadowAlphaClick(-1);
            }
        };
        _dropShadowAlphaButtonMinus.getLabel().setWrap(true); // allow word wrap on label
        _dropShadowAlphaButtonMinus.getCell(_dropShadowAlphaButtonMinus.getLabel()).pad(0, 4.0f * Settings.assetScaling, 0, 4.0f * Settings.assetScaling);
        _dropShadowAlphaButtonMinus.addListener(dsAlphaMinusListener);
        // Button cells are set to half the button's width so both steppers fit inside one column
        // of the sub-table.
        alphaButtonTables.add(_dropShadowAlphaButtonMinus).width(_dropShadowAlphaButtonMinus.getWidth() * 0.5f);
        ClickListener dsAlphaPlusListener = new ClickListener() {
            @Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                boolean res = super.touchDown(event, x, y, pointer, button);
                if(res) {
                    PulsingTextButton b = (PulsingTextButton) event.getListenerActor();
                    b.activate();
                }
                return res;
            }
            @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                PulsingTextButton b = (PulsingTextButton) event.getListenerActor();
                b.reset();
                if(x <= Integer.MIN_VALUE / 2) return;
                if(pointer != 0) return;
                if(!FormPanel.isWithinTouchRadius(this.getTouchDownX(), this.getTouchDownY(), x, y)) return;
                onDropShadowAlphaClick(1);
            }
        };
        _dropShadowAlphaButtonPlus = new PulsingTextButton("+", SkinnedGroup.getIncrementButtonStyle(), 0.2f) {
            @Override protected void repeatFunction() {
                onDropShadowAlphaClick(1);
            }
        };
        _dropShadowAlphaButtonPlus.getLabel().setWrap(true); // allow word wrap on label
        _dropShadowAlphaButtonPlus.getCell(_dropShadowAlphaButtonPlus.getLabel()).pad(0, 4.0f * Settings.assetScaling, 0, 4.0f * Settings.assetScaling);
        _dropShadowAlphaButtonPlus.addListener(dsAlphaPlusListener);
        alphaButtonTables.add(_dropShadowAlphaButtonPlus).width(_dropShadowAlphaButtonPlus.getWidth() * 0.5f);

        Table distanceButtonTables = FormPanel.createPaddedGrid();
        // Left-aligned, mirroring the opacity grid, so the distance buttons sit toward the column
        // boundary.
        distanceButtonTables.defaults().align(Align.left).spaceRight(5.0f * Settings.assetScaling);
        _filtersSubTable.add(distanceButtonTables).fillX();

        ClickListener dsDistanceMinusListener = new ClickListener() {
            @Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                boolean res = super.touchDown(event, x, y, pointer, button);
                if(res) {
                    PulsingTextButton b = (PulsingTextButton) event.getListenerActor();
                    b.activate();
                }
                return res;
            }
            @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                PulsingTextButton b = (PulsingTextButton) event.getListenerActor();
                b.reset();
                if(x <= Integer.MIN_VALUE / 2) return;
                if(pointer != 0) return;
                if(!FormPanel.isWithinTouchRadius(this.getTouchDownX(), this.getTouchDownY(), x, y)) return;
                onDropShadowDistanceClick(-1);
            }
        };
        _dropShadowDistanceButtonMinus = new PulsingTextButton("-", SkinnedGroup.getIncrementButtonStyle(), 0.2f) {
            @Override protected void repeatFunction() {
                // Repeats move distance by 2 while a tap moves it by 1. Holding minus from 10
                // therefore gives 8, 6, 4, and so on, one step per repeat.
                onDropShadowDistanceClick(-2);
            }
        };
        _dropShadowDistanceButtonMinus.getLabel().setWrap(true); // allow word wrap on label
        _dropShadowDistanceButtonMinus.getCell(_dropShadowDistanceButtonMinus.getLabel()).pad(0, 4.0f * Settings.assetScaling, 0, 4.0f * Settings.assetScaling);
        _dropShadowDistanceButtonMinus.addListener(dsDistanceMinusListener);
        distanceButtonTables.add(_dropShadowDistanceButtonMinus).width(_dropShadowDistanceButtonMinus.getWidth() * 0.5f);
        ClickListener dsDistancePlusListener = new ClickListener() {
            @Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                boolean res = super.touchDown(event, x, y, pointer, button);
                if(res) {
                    PulsingTextButton b = (PulsingTextButton) event.getListenerActor();
                    b.activate();
                }
                return res;
            }
            @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                PulsingTextButton b = (PulsingTextButton) event.getListenerActor();
                b.reset();
                if(x <= Integer.MIN_VALUE / 2) return;
                if(pointer != 0) return;
                if(!FormPanel.isWithinTouchRadius(this.getTouchDownX(), this.getTouchDownY(), x, y)) return;
                onDropShadowDistanceClick(1);
            }
        };
        _dropShadowDistanceButtonPlus = new PulsingTextButton("+", SkinnedGroup.getIncrementButtonStyle(), 0.2f) {
            @Override protected void repeatFunction() {
                onDropShadowDistanceClick(2);
            }
        };
        _dropShadowDistanceButtonPlus.getLabel().setWrap(true); // allow word wrap on label
        _dropShadowDistanceButtonPlus.getCell(_dropShadowDistanceButtonPlus.getLabel()).pad(0, 4.0f * Settings.assetScaling, 0, 4.0f * Settings.assetScaling);
        _dropShadowDistanceButtonPlus.addListener(dsDistancePlusListener);
        distanceButtonTables.add(_dropShadowDistanceButtonPlus).width(_dropShadowDistanceButtonPlus.getWidth() * 0.5f);
        _filtersSubTable.row();

        Label angleLabel = FormPanel.createLabel(Settings.bundle.format("angle"), Align.center);
        _filtersSubTable.add(angleLabel).fillX();
        Label blurLabel2 = FormPanel.createLabel(Settings.bundle.format("blur"), Align.center);
        _filtersSubTable.add(blurLabel2).fillX();
        _filtersSubTable.row();

        // libGDX's DigitsOnlyFilter rejects the minus sign, so typed angles are never negative.
        // Negative values come only from the minus stepper and are wrapped into 0 to 359.
        _dropShadowAngleTF = textField("0", 3, new TextField.TextFieldFilter.DigitsOnlyFilter());
        TextField.TextFieldListener dsAngleTextFieldChangedListener = new TextField.TextFieldListener() {
            @Override public void keyTyped(TextField textField, char c) {
                onSetDropShadowAngleAmountEnter(false);
            }
        };
        _dropShadowAngleTF.setTextFieldListener(dsAngleTextFieldChangedListener);
        ClickListener dsAngleTextFieldListener = new ClickListener() { // this allows the 'ENTER' key to be processed
            @Override public boolean keyDown(InputEvent event, int keycode) {
                if(keycode == Input.Keys.ENTER) {
                    onSetDropShadowAngleAmountEnter(true);
                    Gdx.input.setOnscreenKeyboardVisible(false);
                }
                return false;
            }
        };
        _dropShadowAngleTF.addListener(dsAngleTextFieldListener);
        Cell dsAngleTextCell = _filtersSubTable.add(_dropShadowAngleTF).size(FormPanel.smallWidth(), FormPanel.smallGap());
        dsAngleTextCell.align(Align.center);

        _dropShadowBlurTF = textField("0.00", 4, new FormPanel.UnsignedDecimalFilter());
        TextField.TextFieldListener dsBlurTextFieldChangedListener = new TextField.TextFieldListener() {
            @Override public void keyTyped(TextField textField, char c) {
                onSetDropShadowBlurAmountEnter(false);
            }
        };
        _dropShadowBlurTF.setTextFieldListener(dsBlurTextFieldChangedListener);
        ClickListener dsBlurTextFieldListener = new ClickListener() { // this allows the 'ENTER' key to be processed
            @Override public boolean keyDown(InputEvent event, int keycode) {
                if(keycode == Input.Keys.ENTER) {
                    onSetDropShadowBlurAmountEnter(true);
                    Gdx.input.setOnscreenKeyboardVisible(false);
                }
                return false;
            }
        };
        _dropShadowBlurTF.addListener(dsBlurTextFieldListener);
        Cell dsBlurTextCell = _filtersSubTable.add(_dropShadowBlurTF).size(FormPanel.smallWidth(), FormPanel.smallGap());
        dsBlurTextCell.align(Align.center);
        _filtersSubTable.row();

        Table angleButtonTables = FormPanel.createPaddedGrid();
        angleButtonTables.defaults().align(Align.right).spaceRight(5.0f * Settings.assetScaling);
        _filtersSubTable.add(angleButtonTables).fillX();

        ClickListener dsAngleMinusListener = new ClickListener() {
            @Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                boolean res = super.touchDown(event, x, y, pointer, button);
                if(res) {
                    PulsingTextButton b = (PulsingTextButton) event.getListenerActor();
                    b.activate();
                }
                return res;
            }
            @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                PulsingTextButton b = (PulsingTextButton) event.getListenerActor();
                b.reset();
                if(x <= Integer.MIN_VALUE / 2) return;
                if(pointer != 0) return;
                if(!FormPanel.isWithinTouchRadius(this.getTouchDownX(), this.getTouchDownY(), x, y)) return;
                onDropShadowAngleClick(-1);
            }
        };
        _dropShadowAngleButtonMinus = new PulsingTextButton("-", SkinnedGroup.getIncrementButtonStyle(), 0.2f) {
            @Override protected void repeatFunction() {
                // Like distance, the held angle button moves by 2 per repeat. From 1 a repeat
                // gives -1, which setDropShadowAngleTo turns into 359.
                onDropShadowAngleClick(-2);
            }
        };
        _dropShadowAngleButtonMinus.getLabel().setWrap(true); // allow word wrap on label
        _dropShadowAngleButtonMinus.getCell(_dropShadowAngleButtonMinus.getLabel()).pad(0, 4.0f * Settings.assetScaling, 0, 4.0f * Settings.assetScaling);
        _dropShadowAngleButtonMinus.addListener(dsAngleMinusListener);
        angleButtonTables.add(_dropShadowAngleButtonMinus).width(_dropShadowAngleButtonMinus.getWidth() * 0.5f);
        ClickListener dsAnglePlusListener = new ClickListener() {
            @Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                boolean res = super.touchDown(event, x, y, pointer, button);
                if(res) {
                    PulsingTextButton b = (PulsingTextButton) event.getListenerActor();
                    b.activate();
                }
                return res;
            }
            @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                PulsingTextButton b = (PulsingTextButton) event.getListenerActor();
                b.reset();
                if(x <= Integer.MIN_VALUE / 2) return;
                if(pointer != 0) return;
                if(!FormPanel.isWithinTouchRadius(this.getTouchDownX(), this.getTouchDownY(), x, y)) return;
                onDropShadowAngleClick(1);
            }
        };
        _dropShadowAngleButtonPlus = new PulsingTextButton("+", SkinnedGroup.getIncrementButtonStyle(), 0.2f) {
            @Override protected void repeatFunction() {
                onDropShadowAngleClick(2);
            }
        };
        _dropShadowAngleButtonPlus.getLabel().setWrap(true); // allow word wrap on label
        _dropShadowAngleButtonPlus.getCell(_dropShadowAngleButtonPlus.getLabel()).pad(0, 4.0f * Settings.assetScaling, 0, 4.0f * Settings.assetScaling);
        _dropShadowAngleButtonPlus.addListener(dsAnglePlusListener);
        angleButtonTables.add(_dropShadowAngleButtonPlus).width(_dropShadowAngleButtonPlus.getWidth() * 0.5f);

        Table blurButtonTables = FormPanel.createPaddedGrid();
        blurButtonTables.defaults().align(Align.left).spaceRight(5.0f * Settings.assetScaling);
        _filtersSubTable.add(blurButtonTables).fillX();

        ClickListener dsBlurMinusListener = new ClickListener() {
            @Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                boolean res = super.touchDown(event, x, y, pointer, button);
                if(res) {
                    PulsingTextButton b = (PulsingTextButton) event.getListenerActor();
                    b.activate();
                }
                return res;
            }
            @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                PulsingTextButton b = (PulsingTextButton) event.getListenerActor();
                b.reset();
                if(x <= Integer.MIN_VALUE / 2) return;
                if(pointer != 0) return;
                if(!FormPanel.isWithinTouchRadius(this.getTouchDownX(), this.getTouchDownY(), x, y)) return;
                onDropShadowBlurClick(-1);
            }
        };
        _dropShadowBlurButtonMinus = new PulsingTextButton("-", SkinnedGroup.getIncrementButtonStyle(), 0.2f) {
            @Override protected void repeatFunction() {
                onDropShadowBlurClick(-1);
            }
        };
        _dropShadowBlurButtonMinus.getLabel().setWrap(true); // allow word wrap on label
        _dropShadowBlurButtonMinus.getCell(_dropShadowBlurButtonMinus.getLabel()).pad(0, 4.0f * Settings.assetScaling, 0, 4.0f * Settings.assetScaling);
        _dropShadowBlurButtonMinus.addListener(dsBlurMinusListener);
        blurButtonTables.add(_dropShadowBlurButtonMinus).width(_dropShadowBlurButtonMinus.getWidth() * 0.5f);
        ClickListener dsBlurPlusListener = new ClickListener() {
            @Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                boolean res = super.touchDown(event, x, y, pointer, button);
                if(res) {
                    PulsingTextButton b = (PulsingTextButton) event.getListenerActor();
                    b.activate();
                }
                return res;
            }
            @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                PulsingTextButton b = (PulsingTextButton) event.getListenerActor();
                b.reset();
                if(x <= Integer.MIN_VALUE / 2) return;
                if(pointer != 0) return;
                if(!FormPanel.isWithinTouchRadius(this.getTouchDownX(), this.getTouchDownY(), x, y)) return;
                onDropShadowBlurClick(1);
            }
        };
        _dropShadowBlurButtonPlus = new PulsingTextButton("+", SkinnedGroup.getIncrementButtonStyle(), 0.2f) {
            @Override protected void repeatFunction() {
                onDropShadowBlurClick(1);
            }
        };
        _dropShadowBlurButtonPlus.getLabel().setWrap(true); // allow word wrap on label
        _dropShadowBlurButtonPlus.getCell(_dropShadowBlurButtonPlus.getLabel()).pad(0, 4.0f * Settings.assetScaling, 0, 4.0f * Settings.assetScaling);
        _dropShadowBlurButtonPlus.addListener(dsBlurPlusListener);
        blurButtonTables.add(_dropShadowBlurButtonPlus).width(_dropShadowBlurButtonPlus.getWidth() * 0.5f);
        _filtersSubTable.row();

        Image separator4 = new Image(skinAtlas.findRegion("separator"));
        _filtersSubTable.add(separator4).fillX().padTop(FormPanel.smallGap()).padBottom(FormPanel.smallGap()).colspan(2);
        _filtersSubTable.row();

        // Clear, copy and paste only forward to editorRef. The clear button spans both columns,
        // while copy and paste share the row below.
        ClickListener clearFiltersButtonListener = new ClickListener() {
            @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if(x <= Integer.MIN_VALUE / 2) return;
                if(pointer != 0) return;
                if(!FormPanel.isWithinTouchRadius(this.getTouchDownX(), this.getTouchDownY(), x, y)) return;
                onClearFiltersClick();
            }
        };
        _clearFiltersButton = FormPanel.createTextButton(Settings.bundle.format("clearAllFilters"), SkinnedGroup.getTextButtonStyleLarge());
        _clearFiltersButton.addListener(clearFiltersButtonListener);
        _filtersSubTable.add(_clearFiltersButton).colspan(2);
        _filtersSubTable.row();

        ClickListener copyFiltersButtonListener = new ClickListener() {
            @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if(x <= Integer.MIN_VALUE / 2) return;
                if(pointer != 0) return;
                if(!FormPanel.isWithinTouchRadius(this.getTouchDownX(), this.getTouchDownY(), x, y)) return;
                onCopyFiltersClick();
            }
        };
        _copyFiltersButton = FormPanel.createTextButton(Settings.bundle.format("copyFilters"), SkinnedGroup.getTextButtonStyleNormal());
        _copyFiltersButton.addListener(copyFiltersButtonListener);
        // Copy and paste may shrink below their art's width, so the table fits the side panel.
        _filtersSubTable.add(_copyFiltersButton).minWidth(0).align(Align.right);

        ClickListener pasteFiltersButtonListener = new ClickListener() {
            @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if(x <= Integer.MIN_VALUE / 2) return;
                if(pointer != 0) return;
                if(!FormPanel.isWithinTouchRadius(this.getTouchDownX(), this.getTouchDownY(), x, y)) return;
                onPasteFiltersClick();
            }
        };
        _pasteFiltersButton = FormPanel.createTextButton(Settings.bundle.format("pasteFilters"), SkinnedGroup.getTextButtonStyleNormal());
        _pasteFiltersButton.addListener(pasteFiltersButtonListener);
        _filtersSubTable.add(_pasteFiltersButton).minWidth(0).align(Align.left);

        // On non-pro builds every filter control below opacity is dimmed to half alpha and made
        // untouchable. Opacity, show filters, quality and the join-parent checkbox stay active.
        // The tint and glow pickers only lose touch and are not dimmed, while the drop-shadow
        // picker gets both changes.
        if(!Settings.platform.isPro()) {
            invertColorLabel.setColor(1.0f, 1.0f, 1.0f, 0.5f);
            _invertColorButton.setTouchable(Touchable.disabled);
            _invertColorButton.setColor(1.0f, 1.0f, 1.0f, 0.5f);
            hueShiftLabel.setColor(1.0f, 1.0f, 1.0f, 0.5f);
            _mcHueShiftTextField.setColor(1.0f, 1.0f, 1.0f, 0.5f);
            _mcHueShiftTextField.setTouchable(Touchable.disabled);
            _mcHueShiftButtonMinus.setTouchable(Touchable.disabled);
            _mcHueShiftButtonMinus.setColor(1.0f, 1.0f, 1.0f, 0.5f);
            _mcHueShiftButtonPlus.setTouchable(Touchable.disabled);
            _mcHueShiftButtonPlus.setColor(1.0f, 1.0f, 1.0f, 0.5f);
            tintLabel.setColor(1.0f, 1.0f, 1.0f, 0.5f);
            _mcTintColorPicker.setTouchable(Touchable.disabled);
            _mcTintTextField.setColor(1.0f, 1.0f, 1.0f, 0.5f);
            _mcTintTextField.setTouchable(Touchable.disabled);
            _mcTintButtonMinus.setTouchable(Touchable.disabled);
            _mcTintButtonMinus.setColor(1.0f, 1.0f, 1.0f, 0.5f);
            _mcTintButtonPlus.setTouchable(Touchable.disabled);
            _mcTintButtonPlus.setColor(1.0f, 1.0f, 1.0f, 0.5f);
            saturationLabel.setColor(1.0f, 1.0f, 1.0f, 0.5f);
            _mcSaturationTextField.setColor(1.0f, 1.0f, 1.0f, 0.5f);
            _mcSaturationTextField.setTouchable(Touchable.disabled);
            _mcSaturationButtonMinus.setTouchable(Touchable.disabled);
            _mcSaturationButtonMinus.setColor(1.0f, 1.0f, 1.0f, 0.5f);
            _mcSaturationButtonPlus.setTouchable(Touchable.disabled);
            _mcSaturationButtonPlus.setColor(1.0f, 1.0f, 1.0f, 0.5f);
            blurLabel.setColor(1.0f, 1.0f, 1.0f, 0.5f);
            _mcBlurTextField.setColor(1.0f, 1.0f, 1.0f, 0.5f);
            _mcBlurTextField.setTouchable(Touchable.disabled);
            _mcBlurButtonMinus.setTouchable(Touchable.disabled);
            _mcBlurButtonMinus.setColor(1.0f, 1.0f, 1.0f, 0.5f);
            _mcBlurButtonPlus.setTouchable(Touchable.disabled);
            _mcBlurButtonPlus.setColor(1.0f, 1.0f, 1.0f, 0.5f);
            hBlurLabel.setColor(1.0f, 1.0f, 1.0f, 0.5f);
            _hBlurButton.setTouchable(Touchable.disabled);
            _hBlurButton.setColor(1.0f, 1.0f, 1.0f, 0.5f);
            vBlurLabel.setColor(1.0f, 1.0f, 1.0f, 0.5f);
            _vBlurButton.setTouchable(Touchable.disabled);
            _vBlurButton.setColor(1.0f, 1.0f, 1.0f, 0.5f);
            glowLabel.setColor(1.0f, 1.0f, 1.0f, 0.5f);
            glowIntensityLabel.setColor(1.0f, 1.0f, 1.0f, 0.5f);
            _mcGlowColorPicker.setTouchable(Touchable.disabled);
            _mcGlowTextField.setColor(1.0f, 1.0f, 1.0f, 0.5f);
            _mcGlowTextField.setTouchable(Touchable.disabled);
            _mcGlowButtonMinus.setTouchable(Touchable.disabled);
            _mcGlowButtonMinus.setColor(1.0f, 1.0f, 1.0f, 0.5f);
            _mcGlowButtonPlus.setTouchable(Touchable.disabled);
            _mcGlowButtonPlus.setColor(1.0f, 1.0f, 1.0f, 0.5f);
            _mcGlowIntensityTextField.setColor(1.0f, 1.0f, 1.0f, 0.5f);
            _mcGlowIntensityTextField.setTouchable(Touchable.disabled);
            _mcGlowIntensityButtonMinus.setTouchable(Touchable.disabled);
            _mcGlowIntensityButtonMinus.setColor(1.0f, 1.0f, 1.0f, 0.5f);
            _mcGlowIntensityButtonPlus.setTouchable(Touchable.disabled);
            _mcGlowIntensityButtonPlus.setColor(1.0f, 1.0f, 1.0f, 0.5f);
            dropShadowLabel.setColor(1.0f, 1.0f, 1.0f, 0.5f);
            _dropShadowColorPicker.setTouchable(Touchable.disabled);
            _dropShadowColorPicker.setColor(1.0f, 1.0f, 1.0f, 0.5f);
            alphaLabel.setColor(1.0f, 1.0f, 1.0f, 0.5f);
            _dropShadowAlphaTF.setTouchable(Touchable.disabled);
            _dropShadowAlphaTF.setColor(1.0f, 1.0f, 1.0f, 0.5f);
            _dropShadowAlphaButtonMinus.setTouchable(Touchable.disabled);
            _dropShadowAlphaButtonMinus.setColor(1.0f, 1.0f, 1.0f, 0.5f);
            _dropShadowAlphaButtonPlus.setTouchable(Touchable.disabled);
            _dropShadowAlphaButtonPlus.setColor(1.0f, 1.0f, 1.0f, 0.5f);
            distanceLabel.setColor(1.0f, 1.0f, 1.0f, 0.5f);
            _dropShadowDistanceTF.setTouchable(Touchable.disabled);
            _dropShadowDistanceTF.setColor(1.0f, 1.0f, 1.0f, 0.5f);
            _dropShadowDistanceButtonMinus.setTouchable(Touchable.disabled);
            _dropShadowDistanceButtonMinus.setColor(1.0f, 1.0f, 1.0f, 0.5f);
            _dropShadowDistanceButtonPlus.setTouchable(Touchable.disabled);
            _dropShadowDistanceButtonPlus.setColor(1.0f, 1.0f, 1.0f, 0.5f);
            angleLabel.setColor(1.0f, 1.0f, 1.0f, 0.5f);
            _dropShadowAngleTF.setTouchable(Touchable.disabled);
            _dropShadowAngleTF.setColor(1.0f, 1.0f, 1.0f, 0.5f);
            _dropShadowAngleButtonMinus.setTouchable(Touchable.disabled);
            _dropShadowAngleButtonMinus.setColor(1.0f, 1.0f, 1.0f, 0.5f);
            _dropShadowAngleButtonPlus.setTouchable(Touchable.disabled);
            _dropShadowAngleButtonPlus.setColor(1.0f, 1.0f, 1.0f, 0.5f);
            blurLabel2.setColor(1.0f, 1.0f, 1.0f, 0.5f);
            _dropShadowBlurTF.setTouchable(Touchable.disabled);
            _dropShadowBlurTF.setColor(1.0f, 1.0f, 1.0f, 0.5f);
            _dropShadowBlurButtonMinus.setTouchable(Touchable.disabled);
            _dropShadowBlurButtonMinus.setColor(1.0f, 1.0f, 1.0f, 0.5f);
            _dropShadowBlurButtonPlus.setTouchable(Touchable.disabled);
            _dropShadowBlurButtonPlus.setColor(1.0f, 1.0f, 1.0f, 0.5f);
            _clearFiltersButton.setTouchable(Touchable.disabled);
            _clearFiltersButton.setColor(1.0f, 1.0f, 1.0f, 0.5f);
            _copyFiltersButton.setTouchable(Touchable.disabled);
            _copyFiltersButton.setColor(1.0f, 1.0f, 1.0f, 0.5f);
            _pasteFiltersButton.setTouchable(Touchable.disabled);
            _pasteFiltersButton.setColor(1.0f, 1.0f, 1.0f, 0.5f);
        }
        // Sizes the panel to its content once every row has been added.
        this.pack();
    }

    /**
     * Reloads the panel from editorState and the selected clip. It sets widgets with setChecked,
     * setText and setColor, none of which go through the touchUp or keyTyped listeners. Refreshing
     * therefore does not send values back to the editor.
     */
    @Override
    public void refreshContent() {
        MovieClip currentMCRef = this.editorState.getCurrentlySelectedMC();
        boolean figureFiltersShowing = this.editorState.getShowFiltersWhenPlaying();
        this._showFiltersButton.setChecked(figureFiltersShowing);

        // Any stored quality other than 1 or 2, including 0 or a negative value, shows as high.
        // The ButtonGroup unchecks the other two.
        int filtersQuality = this.editorState.getFiltersQuality();
        if(filtersQuality == 1)
            this._filterQualityLowButton.setChecked(true);
        else if(filtersQuality == 2)
            this._filterQualityMedButton.setChecked(true);
        else
            this._filterQualityHighButton.setChecked(true);

        // update context menu items regardless of whether a figure is selected or not
        if(_showFiltersMoreContextMenu != null) {
            // The menu is updated before the no-selection return, so it reflects editorState even
            // when no clip is selected.
            _showFiltersMoreContextMenu.update(this.editorState);
            // The "..." button is dimmed and untouchable whenever filters are hidden during
            // playback, and restored to full alpha when they are shown.
            if(!figureFiltersShowing) {
                _showFiltersMoreButton.setTouchable(Touchable.disabled);
                _showFiltersMoreButton.setColor(1.0f, 1.0f, 1.0f, 0.5f);
            } else {
                _showFiltersMoreButton.setTouchable(Touchable.enabled);
                _showFiltersMoreButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);
            }
        }

        // With no clip selected the whole panel, children included, stops receiving touches and is
        // dimmed. The early return leaves per-clip widgets showing the previous clip's values.
        if(currentMCRef == null) {
            this.setTouchable(Touchable.disabled);
            this.setColor(1.0f, 1.0f, 1.0f, 0.5f);
            return;
        } else {
            // childrenOnly lets the child widgets receive touches while the panel itself does not,
            // reversing the disabled state set when nothing is selected.
            this.setTouchable(Touchable.childrenOnly);
            this.setColor(Color.WHITE);
        }

        // Parent filters apply only when the clip is joined and has the flag set. An unjoined clip
        // with the flag set shows the checkbox unchecked and keeps its own controls enabled.
        boolean useParentFilters = currentMCRef.isJoined() && currentMCRef.isUsingJoinParentFilters();
        _useJoinParentFiltersButton.setChecked(useParentFilters);
        if(useParentFilters) {
            _filtersSubTable.setTouchable(Touchable.disabled);
            _filtersSubTable.setColor(1.0f, 1.0f, 1.0f, 0.5f);
        } else {
            _filtersSubTable.setTouchable(Touchable.enabled);
            _filtersSubTable.setColor(Color.WHITE);
        }

        // For a joined clip, _joinParentTable is placed in its reserved cell; otherwise the cell
        // is emptied. The table object is kept either way, so it can be placed back on a later
        // refresh.
        if(currentMCRef.isJoined())
            _cellJoinParentTable.setActor(_joinParentTable);
        else
            _cellJoinParentTable.clearActor();

        // Each float is written with two decimals in Locale.US, the same format the set...To
        // methods use. The text then parses back to the value shown.
        _mcTransparencyTextField.setText(String.format(Locale.US, "%.2f", currentMCRef.getTransparency()));
        _invertColorButton.setChecked(currentMCRef.isColorInverted());
        // The clip's colors are loaded with setColor and a false second argument. The pickers'
        // ChangeListeners are not touched here.
        _mcTintColorPicker.setColor(currentMCRef.getTintColor(), false);
        _mcTintTextField.setText(String.format(Locale.US, "%.2f", currentMCRef.getPadding()));
        _mcHueShiftTextField.setText(String.format(Locale.US, "%.2f", currentMCRef.getHueShift()));
        _mcSaturationTextField.setText(String.format(Locale.US, "%.2f", currentMCRef.getSaturation()));
        _mcBlurTextField.setText(String.format(Locale.US, "%.2f", currentMCRef.getWeight()));
        _hBlurButton.setChecked(currentMCRef.isHBlur());
        _vBlurButton.setChecked(currentMCRef.isVBlur());
        _mcGlowColorPicker.setColor(currentMCRef.getShadowColor(), false);
        _mcGlowTextField.setText(String.format(Locale.US, "%.2f", currentMCRef.getGlow()));
        _mcGlowIntensityTextField.setText(String.format(Locale.US, "%.2f", currentMCRef.getSize()));

        _dropShadowColorPicker.setColor(currentMCRef.getDsColor(), false);
        _dropShadowAlphaTF.setText(String.format(Locale.US, "%.2f", currentMCRef.getLength()));
        // The distance is rounded to the nearest integer for the integer-only field. For example,
        // 12.6 shows as "13" and -2.5 as "-2".
        _dropShadowDistanceTF.setText(Integer.valueOf(Math.round(currentMCRef.getDsDistance())).toString());
        // The angle is written as a whole number, matching the digits-only angle field.
        _dropShadowAngleTF.setText(Integer.valueOf(currentMCRef.getRepeatCount()).toString());
        _dropShadowBlurTF.setText(String.format(Locale.US, "%.2f", currentMCRef.getDsBlur()));

        // Paste is enabled only when editorState holds copied filter properties; otherwise the
        // button is dimmed and ignores touches. This check runs only when a clip is selected,
        // because of the earlier return.
        if(editorState.getCopiedFigureFilterProperties() == null) {
            _pasteFiltersButton.setTouchable(Touchable.disabled);
            _pasteFiltersButton.setColor(1.0f, 1.0f, 1.0f, 0.5f);
        } else {
            _pasteFiltersButton.setTouchable(Touchable.enabled);
            _pasteFiltersButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        }
    }
}
