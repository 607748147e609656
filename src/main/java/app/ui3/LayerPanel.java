/*
 * Lists the elements of the animate module's current frame, in reverse order of getFigures, with
 * show and delete buttons beside each name. build creates the table once, and refreshContent
 * clears and rebuilds it on every call. Each button runs its module action and then rebuilds the
 * list, so a deleted element disappears at once. The list stays empty when there is no module
 * reference or no current frame.
 */
package app.ui3;

import app.editor.AnimateToolsModule;
import app.editor.SkinnedGroup;
import app.editor2.EditorState;
import app.editor2.GameContext;
import app.editor2.NodeTimelineEditor;
import app.render.Element;
import app.ui2.Settings;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

/**
 * The elements of the current frame, topmost first: each can be shown again when hidden, or
 * deleted at once.
 */
public class LayerPanel extends AnimatePanel {
    /**
     * Three columns per row (name, show, delete), rebuilt from scratch by refreshContent.
     */
    private Table list;

    public LayerPanel(AnimateToolsModule module, GameContext gameContext, EditorState editorState) {
        super(module, gameContext, editorState);
    }

    public void build(TextureAtlas atlas, Drawable background) {
        initLayout(background);
        addTitle(Settings.getText("layers"));
        list = new Table();
        list.defaults().space(10 * Settings.scale).pad(0).minWidth(0);
        addLine(list);
        pack();
    }

    @Override
    public void refreshContent() {
        // Clearing before the null check means a missing frame leaves an empty list, not the old
        // rows.
        list.clearChildren();
        NodeTimelineEditor frame = animatePanelRef == null ? null : animatePanelRef.getCurrentFrame();
        if (frame == null) {
            return;
        }
        ArrayList<Element> elements = frame.getFigures();
        // Walks backwards, so the last element in the list is shown first: with three elements the
        // rows are 2, 1, 0.
        for (int i = elements.size() - 1; i >= 0; i--) {
            final Element element = elements.get(i);
            Label name = new Label(element.getName(), SkinnedGroup.getLabelStyle());
            name.setAlignment(Align.left);
            // Together with minWidth(0), the ellipsis cuts off a long name instead of widening the
            // panel.
            name.setEllipsis(true);
            list.add(name).minWidth(0).expandX().fillX();
            TextButton show = button(Settings.getText("show"), new Runnable() {
                @Override
                public void run() {
                    animatePanelRef.onShowElement(element);
                    refreshContent();
                }
            });
            // Show is disabled whenever isDirty() reports true for the element.
            setEnabled(show, !element.isDirty());
            list.add(show);
            list.add(button(Settings.getText("delete"), new Runnable() {
                @Override
                public void run() {
                    animatePanelRef.onDeleteElementNow(element);
                    refreshContent();
                }
            }));
            list.row();
        }
        // The number of rows changes, so the parents must lay out again.
        invalidateHierarchy();
    }

    @Override
    public void dispose() {
        list = null;
        super.dispose();
    }
}
