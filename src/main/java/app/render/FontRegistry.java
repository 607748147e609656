package app.render;

import app.ui2.Settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Disposable;

/**
 * The fonts text fields can use, by index. A font is loaded when it is enabled and released when
 * it is disabled; text fields of a disabled font draw nothing.
 */
public class FontRegistry implements Disposable {
    private static final String[] NAMES = {"Regular", "Title", "Input", "Mono"};
    private static final String[] PATHS = {Settings.FONT_REGULAR, Settings.FONT_TITLE, Settings.FONT_INPUT, Settings.FONT_MONO};

    private final BitmapFont[] fonts = new BitmapFont[NAMES.length];

    public int getCount() {
        return NAMES.length;
    }

    public String getName(int index) {
        return NAMES[index];
    }

    /** -1 for a name that is not in the registry. */
    public int indexOf(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) return i;
        }
        return -1;
    }

    public boolean isEnabled(int index) {
        return index >= 0 && index < fonts.length && fonts[index] != null;
    }

    public void enable(int index) {
        if (index < 0 || index >= fonts.length || fonts[index] != null) return;
        fonts[index] = new BitmapFont(Gdx.files.internal(Settings.resolutionFolder + PATHS[index]));
    }

    public void disable(int index) {
        if (!isEnabled(index)) return;
        fonts[index].dispose();
        fonts[index] = null;
    }

    /** The font when it is enabled, else null. */
    public BitmapFont getFont(int index) {
        return isEnabled(index) ? fonts[index] : null;
    }

    @Override
    public void dispose() {
        for (int i = 0; i < fonts.length; i++) {
            disable(i);
        }
    }
}
