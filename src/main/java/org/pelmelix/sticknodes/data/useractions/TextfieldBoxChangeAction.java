package org.pelmelix.sticknodes.data.useractions;

import app.render.AppContext;
import app.ui2.TextfieldBox;

public class TextfieldBoxChangeAction extends UserAction implements IRemembersLastChangedUserAction {

    public static final int LAST_CHANGED_TEXT = 1;
    public static final int LAST_CHANGED_SCALE = 2;
    public static final int LAST_CHANGED_ROTATION = 3;
    public static final int LAST_CHANGED_ALPHA = 4;
    public static final int LAST_CHANGED_OTHER = 0;

    private TextfieldBox _textfieldBoxRef;
    private TextfieldBoxProperties _beforeProperties;
    private TextfieldBoxProperties _afterProperties;
    private boolean _needsAfterProperties = true;
    private int _lastChangedProperty;
    // Values at or below -999999 mean no custom start scale was given
    private float _startScale = -Float.MAX_VALUE;
    private AppContext _animationScreenRef;

    public TextfieldBoxChangeAction(AppContext animationScreen) {
        _lastChangedProperty = LAST_CHANGED_OTHER;
        _animationScreenRef = animationScreen;
    }

    @Override
    public void dispose() {
        _animationScreenRef = null;
        _textfieldBoxRef = null;
        //dispose before and after properties
        if (_beforeProperties != null) {
            _beforeProperties.dispose();
            _beforeProperties = null;
        }
        if (_afterProperties != null) {
            _afterProperties.dispose();
            _afterProperties = null;
        }
    }

    public void initialize(TextfieldBox textfieldBox) {
        initialize(textfieldBox, LAST_CHANGED_OTHER);
    }

    public void initialize(TextfieldBox textfieldBox, int lastChangedProperty) {
        //store the TextfieldBox
        _textfieldBoxRef = textfieldBox;
        //store certain property about what's modified
        _lastChangedProperty = lastChangedProperty;
        //get the current properties before changing
        if (_beforeProperties == null) {
            // Existing property objects are refilled rather than reallocated when a pooled action
            // is initialized again.
            _beforeProperties = new TextfieldBoxProperties(textfieldBox);
        } else {
            _beforeProperties.getProperties(textfieldBox);
        }
        // The custom start scale applies to one initialize only; it goes back to the sentinel so a
        // reused action does not carry a stale scale.
        if (_startScale > -999999) {
            //a custom start scale was provided
            _beforeProperties.scale = _startScale;
            _startScale = -Float.MAX_VALUE;
        }
    }

    /**
     * Call only after undo(), because after properties are filled in there.
     */
    @Override
    public void redo() {
        //apply new text properties
        _textfieldBoxRef.applyProperties(_afterProperties);
        //refresh textfield box
        _animationScreenRef.refreshTextfieldBox(_textfieldBoxRef);
    }

    @Override
    public void reset() {
        // Property objects are kept for reuse; only dispose() releases them.
        _textfieldBoxRef = null;
        _lastChangedProperty = LAST_CHANGED_OTHER;
        _needsAfterProperties = true;
    }

    @Override
    public void resetLastChanged() {
        // -1 matches no LAST_CHANGED_ constant, not even LAST_CHANGED_OTHER (0).
        _lastChangedProperty = -1;
    }

    @Override
    public void undo() {
        // After properties are captured on the first undo, from the box's current state, so they
        // record the result of the change; later undo/redo cycles reuse that snapshot.
        if (_needsAfterProperties) {
            if (_afterProperties == null) {
                _afterProperties = new TextfieldBoxProperties(_textfieldBoxRef);
            } else {
                _afterProperties.getProperties(_textfieldBoxRef);
            }
            _needsAfterProperties = false;
        }
        //apply previous text properties
        _textfieldBoxRef.applyProperties(_beforeProperties);
        //refresh textfield box
        _animationScreenRef.refreshTextfieldBox(_textfieldBoxRef);
    }

    /**
     * @return the last changed property of this action based on the LAST_CHANGED_x constants.
     */
    public int getLastChangedProperty() {
        return _lastChangedProperty;
    }

    /**
     * @return the textfield box affected by this action
     */
    public TextfieldBox getTextfieldBox() {
        return _textfieldBoxRef;
    }

    /**
     * @param textfieldBox     the affected textfield box
     * @param startScale       the custom start scale stored in this action's before properties
     * @param lastChangedType  what this action changed, e.g. LAST_CHANGED_SCALE
     */
    public void initialize(TextfieldBox textfieldBox, float startScale, int lastChangedType) {
        //store the custom start scale
        _startScale = startScale;
        //perform normal initialize
        initialize(textfieldBox, lastChangedType);
    }
}
