/*
 * Checks a select box whose list narrows as text is typed into its field. Four items, a "(none)"
 * placeholder and a clear button go into the box. Keys are typed with the field focused, and the
 * visible items are compared as comma-joined labels. Last, a press and release on a row of the
 * narrowed list must select that row's item.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import app.ui3.Labeled;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import org.junit.Test;

import testutil.GdxTestApp;

/** Typing narrows the dropdown's list, and a tap on a row picks that item. */
public class FilterableSelectBoxTest {
    /**
     * Minimal Labeled item; toString returns the same label, so the box and list show it as text.
     */
    static class Item implements Labeled {
        final String label;

        Item(String label) {
            this.label = label;
        }

        @Override
        public String getLabel() {
            return label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Joins labels with commas in list order; an empty array gives an empty string. Because the
     * separator test looks at the builder's length, an item with an empty label in first place
     * would drop the comma before the next label.
     */
    private static String labels(Array<Item> items) {
        StringBuilder sb = new StringBuilder();
        for (Item item : items) sb.append(sb.length() == 0 ? "" : ",").append(item.label);
        return sb.toString();
    }

    @Test
    public void typingNarrowsTheListAndATapPicks() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
                pixmap.setColor(Color.WHITE);
                pixmap.fill();
                Texture white = new Texture(pixmap);
                pixmap.dispose();
                TextureRegionDrawable drawable = new TextureRegionDrawable(white);
                BitmapFont font = new BitmapFont();
                SelectBox.SelectBoxStyle style = new SelectBox.SelectBoxStyle(font, Color.WHITE, drawable,
                    new ScrollPane.ScrollPaneStyle(), new List.ListStyle(font, Color.BLACK, Color.WHITE, drawable));
                TextField field = new TextField("", new TextField.TextFieldStyle(font, Color.WHITE, drawable, drawable, drawable));
                Item none = new Item("(none)");
                ImageButton clear = new ImageButton(new ImageButton.ImageButtonStyle());
                clear.setSize(20, 20);
                // The none item is what the list shows when nothing matches, as the "z" step below
                // expects.
                FilterableSelectBox<Item> box = new FilterableSelectBox<>(style, 100, field, clear, none);
                box.setItems(new Array<>(new Item[]{new Item("Apple"), new Item("Banana"), new Item("Abby"), new Item("Cherry")}));

                Stage stage = new Stage(new ScreenViewport());
                stage.addActor(box);
                box.setPosition(20, 400);
                // The list is opened before typing, and focus goes to the field so that
                // stage.keyTyped reaches it.
                box.showList();
                stage.setKeyboardFocus(field);
                // The expectations here: "b" keeps Banana but not Abby, while "bb", which no label
                // starts with, keeps Abby, which holds it inside.
                stage.keyTyped('b');
                assertEquals("Banana", labels(box.getItems()));
                stage.keyTyped('b');
                assertEquals("Abby", labels(box.getItems()));
                stage.keyTyped('z');
                assertEquals("(none)", labels(box.getItems()));
                // The clear button empties the filter and brings back all four items in their
                // original order.
                GdxTestApp.tap(stage, clear);
                assertEquals("Apple,Banana,Abby,Cherry", labels(box.getItems()));
                // "a" keeps Abby and Apple, both starting with A, listed alphabetically rather
                // than in insertion order, and drops Banana.
                stage.keyTyped('a');
                assertEquals("Abby,Apple", labels(box.getItems()));

                // itemList is reached directly, which this package allows.
                List<Item> list = box.list.itemList; // second row
                // List y grows upward from the bottom, so height minus 1.5 item heights is the
                // middle of the second row from the top; with rows Abby and Apple, that row is
                // Apple.
                GdxTestApp.press(stage, list, 10, list.getHeight() - list.getItemHeight() * 1.5f);
                GdxTestApp.release(stage, list, 10, list.getHeight() - list.getItemHeight() * 1.5f);
                assertEquals("Apple", box.getSelected().label);
                stage.dispose();
                font.dispose();
                white.dispose();
            }
        });
    }
}
