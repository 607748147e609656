/*
 * Scrolls a vertical list of FormPanels held in one content table, where each cell is spaced
 * panelSpacing below the previous one and stretched to full width. Scroll positions run from 0 at
 * the top to getMaxY at the bottom, while child y is counted up from the content's bottom. The
 * scroll methods therefore convert a child into a top offset: content height minus child y minus
 * child height.
 */
package app.ui3;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.SnapshotArray;

public class FormScrollPane extends ScrollPane implements Disposable {
    private Table content;

    public FormScrollPane(int panelSpacing, float prefWidth) {
        super(null);
        content = new Table();
        content.pad(0);
        content.align(Align.top);
        content.defaults().space(0).pad(0).spaceTop(panelSpacing).align(Align.center).expandX().fillX();
        content.setWidth(prefWidth);

        setWidget(content);
        // Horizontal scrolling is off, and with overscroll off and clamping on, the view stays
        // inside the content.
        setScrollingDisabled(true, false);
        setOverscroll(false, false);
        setClamp(true);
        setFlingTime(0.5f);
    }

    public Cell addContent(FormPanel panel) {
        return content.add(panel);
    }

    public SnapshotArray<Actor> getPanels() {
        return content.getChildren();
    }

    /**
     * The first FormPanel in child order that has the id wins. Other actor types are skipped, and
     * null means no panel has the id.
     */
    public Actor findActorById(int id) {
        Actor match = null;
        Array<Actor> children = content.getChildren();
        for (int i = 0, n = children.size; i < n; i++) {
            if (children.get(i) instanceof FormPanel) {
                match = ((FormPanel)children.get(i)).getField(id);
            }
            if (match != null) {
                break;
            }
        }
        return match;
    }

    // A positive direction moves to the previous row (wrapping to the end from the top),
    // a negative one to the next row (wrapping to the top from the end); zero goes to the top.
    public void scrollToRow(int direction) {
        float scrollY = getScrollY();
        float height = content.getHeight();
        Array<Actor> children = content.getChildren();
        int childCount = children.size;
        float targetY = 0;
        // Example with child tops at 0, 300 and 700, maxY 900 and scrollY 300. A positive
        // direction scans from the last child for a top above 300 and lands on 0. A negative
        // direction scans from the first child for a top below 300 and lands on 700.
        if (direction > 0) {
            if (scrollY != 0) {
                boolean found = false;
                for (int i = childCount - 1; i >= 0; i--) {
                    targetY = height - children.get(i).getY() - children.get(i).getHeight();
                    if (targetY < scrollY) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    targetY = getMaxY();
                }
            } else {
                targetY = getMaxY();
            }
        } else if (direction < 0 && scrollY != getMaxY()) {
            if (childCount != 1) {
                boolean found = false;
                for (int i = 0; i < childCount; i++) {
                    targetY = height - children.get(i).getY() - children.get(i).getHeight();
                    if (targetY > scrollY) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    targetY = getMaxY();
                }
            } else {
                targetY = getMaxY();
            }
        }
        if (targetY < 0) {
            targetY = 0;
        } else if (targetY > getMaxY()) {
            targetY = getMaxY();
        }

        setScrollY(targetY);
    }

    /**
     * Jumps to the top of the content.
     */
    public void scrollToTop() {
        // updateVisualScroll moves the shown position at once. The other scroll methods, with
        // smooth scrolling on, let the view glide there.
        setScrollY(0);
        updateVisualScroll();
    }

    /**
     * y is a content coordinate measured from the bottom, and the view scrolls so that y sits at
     * its top edge. For example, a content height of 1000 and a y of 800 give a scroll of 200,
     * clamped to 0..getMaxY.
     */
    public void scrollToY(float y) {
        float targetY = content.getHeight() - y;
        if (targetY < 0) {
            targetY = 0;
        } else if (targetY > getMaxY()) {
            targetY = getMaxY();
        }
        setScrollY(targetY);
    }

    /**
     * Indices out of range are ignored. Otherwise the chosen child's top moves to the top of the
     * view, or as close as the clamp allows.
     */
    public void scrollToPanelIndex(int childIndex) {
        Array<Actor> children = content.getChildren();
        if (childIndex < 0 || childIndex >= children.size) {
            return;
        }
        Actor childToScroll = children.get(childIndex);

        float targetY =  content.getHeight() - childToScroll.getY() - childToScroll.getHeight();
        if (targetY < 0) {
            targetY = 0;
        } else if (targetY > getMaxY()) {
            targetY = getMaxY();
        }
        setScrollY(targetY);
    }

    /**
     * Every child must be a FormPanel, because each one is cast without a check. Panels refresh
     * from last to first.
     */
    public void refreshAll() {
        Array<Actor> children = content.getChildren();
        for (int i = (children.size) - 1; i >= 0; i--) {
            ((FormPanel)children.get(i)).refreshContent();
        }
    }

    @Override
    public void dispose() {
        clear();
        if (content != null) {
            content.clear();
            content = null;
        }
    }

    /**
     * The next addContent goes on a new row below.
     */
    public Cell row() {
        return content.row();
    }
}
