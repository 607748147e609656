package org.pelmelix.sticknodes.animationscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import app.editor.AnimateToolsModule;
import app.editor2.Frame;
import app.movieclip.MovieClip;
import app.movieclip.MovieclipData;
import app.ui2.Settings;

import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;

import org.junit.Test;
import org.pelmelix.sticknodes.animationscreen.modules.contextmenus.ShowFiltersMoreContextMenu;
import org.pelmelix.sticknodes.animationscreen.modules.tooltables.MovieclipFiltersToolTable;

import testutil.GdxTestApp;
import testutil.TestScreen;

/**
 * The movieclip filters tool table in animate mode: the pane of a selected placed movieclip shows
 * it, and its edits, clamped, reach that movieclip through the module.
 */
public class MovieclipFiltersToolTableTest {

    @Test
    public void theSelectedMovieclipsPaneEditsItsFilters() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                // Copy, clear, paste and the more menu are pro features: the screen is built for
                // a paid user.
                TestScreen screen;
                TestScreen.setPro(true);
                try {
                    screen = TestScreen.open();
                } finally {
                    TestScreen.setPro(false);
                }
                AnimateToolsModule module = screen.getAnimateTools();
                MovieclipData clip = new MovieclipData();
                screen.addMovieclip(clip);
                Frame frame = (Frame) screen.getBoard().getCurrentFrame();
                MovieClip placed = new MovieClip(clip, frame);
                frame.insertFigureAt(placed, -1, screen.getGameContext());
                screen.getEditorState().selectElement(placed);
                module.onSelectionChanged();

                // The pane's folded "Movieclip filters" section opens on its title.
                screen.tapInPane(GdxTestApp.findButton(module, "+ " + Settings.getText("movieclipFilters")));
                MovieclipFiltersToolTable table = GdxTestApp.find(module, MovieclipFiltersToolTable.class);
                assertNotNull(table);

                // The first "-" is the opacity's: 1.00 steps to 0.95.
                screen.tapInPane(GdxTestApp.findButton(table, "-"));
                assertEquals(0.95f, placed.getTransparency(), 1e-4f);

                // Copy, clear, paste: the movieclip gets its copied opacity back.
                screen.tapInPane(GdxTestApp.findButton(table, Settings.getString("copyFilters")));
                screen.tapInPane(GdxTestApp.findButton(table, Settings.getString("clearAllFilters")));
                assertEquals(1f, placed.getTransparency(), 1e-4f);
                screen.tapInPane(GdxTestApp.findButton(table, Settings.getString("pasteFilters")));
                assertEquals(0.95f, placed.getTransparency(), 1e-4f);

                // "..." opens the more menu; its first box is blur while playing.
                boolean blur = screen.getEditorState().getShowBlurFilterWhenPlaying();
                screen.tapInPane(GdxTestApp.findButton(table, "..."));
                ShowFiltersMoreContextMenu menu = GdxTestApp.find(screen.getStage().getRoot(), ShowFiltersMoreContextMenu.class);
                assertNotNull(menu);
                GdxTestApp.tap(screen.getStage(), GdxTestApp.find(menu, CheckBox.class));
                assertEquals(!blur, screen.getEditorState().getShowBlurFilterWhenPlaying());

                screen.dispose();
            }
        });
    }
}
