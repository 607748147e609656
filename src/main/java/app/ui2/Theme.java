package app.ui2;

import com.badlogic.gdx.graphics.Color;

/**
 * The editor's colours for the left and right limb handles and node edges, and its UI scale. The
 * shape renderer packs the colours when it is built. The animation screen hands an instance to the
 * movieclip save, which draws the clip's thumbnail.
 */
public class Theme {
    public static Color leftColor = new Color(0.2f, 0.45f, 0.95f, 1f);
    public static Color rightColor = new Color(0.95f, 0.25f, 0.2f, 1f);
    public static Color edgeColor = new Color(1f, 1f, 1f, 1f);
    public static float uiScale = Settings.uiScale;
}
