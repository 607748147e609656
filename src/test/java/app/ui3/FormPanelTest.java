/*
 * Tests FormPanel rules without a real skin. It covers the three number filters and the tap radius
 * check, then, inside a running libGDX app, id lookup and refresh across panels held in a
 * FormScrollPane. CountingPanel is a FormPanel built from nulls that counts its refreshContent
 * calls and exposes addField for registering fields by id.
 */
package app.ui3;

import app.editor.SkinnedGroup;
import app.ui2.Settings;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import org.junit.Test;
import testutil.GdxTestApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The rules of the tools panels that the editors' fields and buttons rest on.
 */
public class FormPanelTest {

    /** A panel that counts its refreshes and registers fields. */
    static class CountingPanel extends FormPanel {
        int refreshes;

        CountingPanel() {
            // The cast selects the constructor overload that takes a SkinnedGroup; null is enough
            // for these tests.
            super((SkinnedGroup) null, null, null);
        }

        @Override
        public void refreshContent() {
            refreshes++;
        }

        void register(Actor field, int id) {
            addField(field, id);
        }
    }

    /**
     * Feeds each character to the filter with a null text field and stops at the first refusal; an
     * empty string is accepted.
     */
    private static boolean accepts(TextField.TextFieldFilter filter, String text) {
        for (char c : text.toCharArray()) {
            if (!filter.acceptChar(null, c)) return false;
        }
        return true;
    }

    @Test
    public void numberFiltersLetThroughOnlyTheirCharacters() {
        // Decimal accepts a minus sign and a point but not an exponent; unsigned decimal refuses
        // the minus; signed integer refuses the point.
        assertTrue(accepts(new FormPanel.DecimalFilter(), "-12.5"));
        assertFalse(accepts(new FormPanel.DecimalFilter(), "1e5"));
        assertTrue(accepts(new FormPanel.UnsignedDecimalFilter(), "0.75"));
        assertFalse(accepts(new FormPanel.UnsignedDecimalFilter(), "-1"));
        assertTrue(accepts(new FormPanel.SignedIntegerFilter(), "-40"));
        assertFalse(accepts(new FormPanel.SignedIntegerFilter(), "4.0"));
    }

    @Test
    public void aTapIsAReleaseCloseToThePress() {
        // The radius is 40 design units, five of these.
        float unit = 8 * Settings.scale;
        // Four units apart on one axis lies inside the five-unit radius.
        assertTrue(FormPanel.isWithinTouchRadius(10, 10, 10 + 4 * unit, 10));
        // Exactly the radius away counts as a drag.
        assertFalse(FormPanel.isWithinTouchRadius(0, 0, 3 * unit, 4 * unit));
    }

    @Test
    public void fieldsAreFoundByIdAndEveryPanelRefreshes() {
        // Tables need libGDX running (their cell defaults read Gdx.files).
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                CountingPanel first = new CountingPanel();
                CountingPanel second = new CountingPanel();
                Actor a = new Actor(), b = new Actor(), c = new Actor();
                first.register(a, 7);
                // The first field registered for an id wins.
                first.register(b, 7);
                second.register(c, 9);

                // The pane holds both panels, one per row; the lookups and refreshes below reach
                // each panel added with addContent.
                FormScrollPane pane = new FormScrollPane(10, 200);
                pane.addContent(first);
                pane.row();
                pane.addContent(second);

                // Lookup finds ids registered in either panel and returns null for an id never
                // registered.
                assertSame(a, pane.findActorById(7));
                assertSame(c, pane.findActorById(9));
                assertNull(pane.findActorById(8));
                // The kept field gets an IndexHolder user object carrying its id; the refused
                // duplicate gets none.
                assertEquals(7, ((SkinnedGroup.IndexHolder) a.getUserObject()).index);
                assertNull(b.getUserObject());

                // A single refreshAll calls refreshContent once on each panel.
                pane.refreshAll();
                assertEquals(1, first.refreshes);
                assertEquals(1, second.refreshes);
            }
        });
    }
}
