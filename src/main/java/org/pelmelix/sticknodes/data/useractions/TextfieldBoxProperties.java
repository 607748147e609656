package org.pelmelix.sticknodes.data.useractions;

import app.ui2.TextfieldBox;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Disposable;

/** TextfieldBoxProperties class - a struct holding the properties of a TextfieldBox (text, font,
 position, scale, rotation, alpha, colours, alignment, lock, italic, line spacing) for undo and redo.
 TextfieldBox.copyPropertiesTo fills it and TextfieldBox.applyProperties reads it back.
 */
public class TextfieldBoxProperties implements Disposable {
    public String text = "";
    public int fontIndex = 0;
    public float x = 0.0f, y = 0.0f, scale = 1.0f, rotation = 0.0f, alpha = 1.0f;
    public boolean secondaryChecked = false;
    public int flagMask = 1;
    public boolean locked = false;
    public boolean italic = false;
    public float lineSpacing = 1f;
    //Color variables
    public Color color = new Color(0.0f, 0.0f, 0.0f, 1.0f);
    public Color secondaryColor = new Color(1.0f, 1.0f, 1.0f, 1.0f);

    public TextfieldBoxProperties(TextfieldBox textfieldBox) {
        getProperties(textfieldBox);
    }

    public void getProperties(TextfieldBox textfieldBox) {
        textfieldBox.copyPropertiesTo(this);
    }

    @Override
    public void dispose() {
        color = null; secondaryColor = null;
    }
}
