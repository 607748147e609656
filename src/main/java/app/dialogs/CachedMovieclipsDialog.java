/*
 * Shows which movieclips have cached frames and can empty the cache. setup walks
 * ThumbnailCache.slotKeys, writes one line per used slot and falls back to a fixed text when none
 * are used. Clear all returns true, and onResult then releases every slot.
 */
package app.dialogs;

import app.editor.SkinnedGroup;
import app.editor2.GameContext;
import app.movieclip.ThumbnailCache;
import app.render.AppContext;
import app.ui2.Settings;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

/**
 * Lists the movieclips whose frames are cached, one per line; "clear all" frees every cache slot.
 */
public class CachedMovieclipsDialog extends BaseDialog {

    public CachedMovieclipsDialog(AppContext context) {
        super(context);
    }

    public void setup(GameContext project) {
        buildDialog(Settings.getString("cachedMovieclipsTitle"));

        StringBuilder sb = new StringBuilder();
        for (int[] key : ThumbnailCache.slotKeys) {
            // Slots whose first key value is negative are left out of the list.
            if (key[0] < 0) continue;
            if (sb.length() > 0) sb.append('\n');
            // For example, key {3, 12} gives the line "Name (12)", where Name is movieclip 3's
            // name.
            sb.append(project.getMovieclipData(key[0]).getName()).append(" (").append(key[1]).append(')');
        }
        // With no listed slot, the label shows the no-cached text instead of an empty string.
        Label label = new Label(sb.length() > 0 ? sb.toString() : Settings.getString("noCachedMovieclips"), SkinnedGroup.getLabelStyle());
        label.setWrap(true);
        label.setAlignment(Align.center);
        addToContent(label).width(getXLargeWidth());

        addButton(createDefaultTextButton(Settings.getString("clearAll")), true);
        addButton(createDefaultTextButton(Settings.getString("okay")), false);
    }

    @Override
    protected void onResult(Object object) {
        if ((Boolean) object) {
            // Every slot index is released from last to first, whatever its key holds.
            for (int i = ThumbnailCache.slotKeys.length - 1; i >= 0; i--) {
                ThumbnailCache.releaseSlot(i);
            }
        }
    }
}
