/*
 * Shows an image, a heading label, and up to twenty reusable rows, one per figure element, each
 * with a name label and a preview button. setImage must be called first, since it adds the image
 * and heading and builds the twenty rows that addRow and reset depend on. addRow fills the next
 * free row, and reset clears the table back to the image and heading so the same rows can be
 * filled again. Tapping a row's label calls setCursor on the host view with that row's element,
 * and tapping its button calls setPivot.
 */
package app.ui3;

import app.editor.EditorView;
import app.editor.SkinnedGroup;
import app.render.Element;
import app.ui2.Settings;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

/**
 * Panel listing the figures joined to a node, one row per figure with a
 * name label and an action button.
 */
public class NodeFiguresPanel extends Table implements Disposable {
    private Image image;
    private Label label;
    private FigureRow[] rows;
    /**
     * Index of the next unused entry in rows. It is also the number of rows shown since the last
     * reset.
     */
    private int nextRow = 0;

    private EditorView host;

    public class FigureRow extends Table implements Disposable {
        private Label label;
        private ImageButton button;
        private Element item;

        public FigureRow () {
            pad(0).align(Align.center);
            // Adds a gap of 10 scaled units to the right of each cell, so the label and button sit
            // apart.
            defaults().space(0).spaceRight(10 * Settings.scale).pad(0).align(Align.center).expandX();

            label = newLabelOf(NodeFiguresPanel.this, "", Align.center);
            label.addListener(new ClickListener() {
                @Override
                public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                    super.touchUp(event, x, y, pointer, button);
                    // Cancelled touches arrive with a huge negative x.
                    if (x <= -1073741824 || pointer != 0) return;
                    if (FormPanel.isWithinTouchRadius(getTouchDownX(), getTouchDownY(), x, y))
                        handleLabelTap(FigureRow.this);
                }
            });
            // Because newLabel turns on wrapping, this fixed width sets where long names break.
            add(label).width(320 * Settings.scale);

            button = new ImageButton(SkinnedGroup.getPreviewButtonStyle());
            button.addListener(new ClickListener() {
                @Override
                public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                    super.touchUp(event, x, y, pointer, button);
                    if (x <= -1073741824 || pointer != 0) return;
                    if (FormPanel.isWithinTouchRadius(getTouchDownX(), getTouchDownY(), x, y))
                        handleButtonTap(FigureRow.this);
                }
            });
            // The button cell is 45% of the button's own preferred width.
            add(button).align(Align.right).width(button.getWidth() * 0.45F);
        }

        private static void handleLabelTap (FigureRow row) {
            row.openItem();
        }

        private static void handleButtonTap (FigureRow row) {
            row.inspectItem();
        }

        private void openItem () {
            getHost(NodeFiguresPanel.this).setCursor(item);
        }

        private void inspectItem () {
            getHost(NodeFiguresPanel.this).setPivot(item);
        }

        /**
         * Names longer than 50 characters keep their first 23 and last 23 characters around "...",
         * which leaves 49. A 60-character name keeps characters 0 to 22 and 37 to 59. The element
         * id is then appended, as in "name (ID: 7)".
         */
        public void setItem (Element item) {
            this.item = item;

            String name = item.getName();
            if (name.length() > 50)
                name = name.substring(0, 23) + "..." + name.substring(name.length() - 23, name.length());
            label.setText(name + " (ID: " + item.getId() + ")");
        }

        @Override
        public void dispose () {
            label = null;
            button = null;
            item = null;
        }
    }

    public NodeFiguresPanel (EditorView host) {
        pad(0).padTop(10 * Settings.scale).align(Align.center);
        // uniformX gives every row cell the same width.
        defaults().space(0).spaceBottom(10 * Settings.scale).pad(0).align(Align.center).expandX().uniformX();
        setRound(false);

        this.host = host;
    }

    /**
     * Lets the row class reach the host without going through the outer instance directly.
     * newLabelOf below does the same for label creation.
     */
    private static EditorView getHost (NodeFiguresPanel panel) {
        return panel.host;
    }

    private static Label newLabelOf (NodeFiguresPanel panel, String text, int alignment) {
        return panel.newLabel(text, alignment);
    }

    private Label newLabel (String text, int alignment) {
        return newStyledLabel(text, alignment, SkinnedGroup.getLabelStyle());
    }

    private Label newStyledLabel (String text, int alignment, Label.LabelStyle style) {
        Label label = new Label(text, style);
        label.setWrap(true);
        label.setAlignment(alignment);
        return label;
    }

    public void addRow (Element item) {
        // Once all twenty rows are used, further elements are dropped without any notice.
        if (nextRow >= rows.length) return;
        FigureRow row = rows[nextRow++];
        row.setItem(item);
        add(row);
        row();
    }

    public void reset () {
        // Removes every child, including the row tables, but keeps the rows array so later addRow
        // calls reuse the same FigureRow objects.
        clearChildren();
        nextRow = 0;
        add(image).fillX().padBottom(FormPanel.smallGap());
        row();
        add(label).fillX();
        row();
    }

    public void setImage (Image image) {
        this.image = image;

        add(image).fillX().padBottom(FormPanel.smallGap());
        row();
        add(label = newLabel(Settings.getString("figuresJoinedToNode") + ":", Align.center)).fillX();
        row();

        // Twenty rows are built up front and filled from index 0 upward by addRow.
        int i = 20;
        FigureRow[] rows = this.rows = new FigureRow[i];
        for (--i; i >= 0; --i)
            rows[i] = new FigureRow();
    }

    @Override
    public void dispose () {
        image = null;
        label = null;

        // Disposes each row's references. The table's own children are not removed here.
        for (int i = rows.length - 1; i >= 0; --i) {
            rows[i].dispose();
        }
        rows = null;
        host = null;
    }
}
