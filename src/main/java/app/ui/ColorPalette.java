package app.ui;

import com.badlogic.gdx.graphics.Color;

/**
 * App-wide colours: the recently picked colours (newest in recentColor0), the project's own
 * palette, and the tint of the tools panel background (null: no background is drawn).
 */
public class ColorPalette {
    public static final Color recentColor0 = new Color(Color.WHITE);
    public static final Color recentColor1 = new Color(Color.WHITE);
    public static final Color recentColor2 = new Color(Color.WHITE);
    public static final Color recentColor3 = new Color(Color.WHITE);
    public static final Color recentColor4 = new Color(Color.WHITE);
    public static final Color recentColor5 = new Color(Color.WHITE);
    public static final Color recentColor6 = new Color(Color.WHITE);
    public static final Color projectColor1 = new Color(Color.WHITE);
    public static final Color projectColor2 = new Color(Color.WHITE);
    public static final Color projectColor3 = new Color(Color.WHITE);
    public static final Color projectColor4 = new Color(Color.WHITE);
    public static final Color projectColor5 = new Color(Color.WHITE);
    public static final Color projectColor6 = new Color(Color.WHITE);
    public static final Color projectColor7 = new Color(Color.WHITE);
    public static Color toolsBgHighlight;
}
