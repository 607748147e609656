package org.pelmelix.sticknodes.animationscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import app.editor.AnimateToolsModule;
import app.editor2.Frame;
import app.editor2.GameContext;
import app.movieclip.MovieClip;
import app.movieclip.MovieclipData;
import app.render.AppContext;
import app.ui.AssetLoader;
import app.ui2.Settings;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import org.junit.Test;
import org.pelmelix.sticknodes.animationscreen.modules.contextmenus.ShowFiltersMoreContextMenu;
import org.pelmelix.sticknodes.animationscreen.modules.tooltables.MovieclipFiltersToolTable;
import org.pelmelix.sticknodes.desktop.DesktopPlatform;

import java.lang.reflect.Method;

import testutil.GdxTestApp;

/**
 * The movieclip filters tool table in animate mode: the pane of a selected placed movieclip shows
 * it, and its edits, clamped, reach that movieclip through the module.
 */
public class MovieclipFiltersToolTableTest {

    private static class Screen extends AppContext {
        private final Stage stage;

        Screen(Stage stage, GameContext project) {
            this.stage = stage;
            this.project = project;
        }

        @Override
        public Stage getStage() {
            return stage;
        }

        @Override
        public AssetLoader getAssetLoader() {
            return GdxTestApp.skinAssets();
        }

        @Override
        public AssetLoader getAssets() {
            return getAssetLoader();
        }

        void open() {
            build();
        }

        /** Scrolls the side pane holding actor to it, then taps it. */
        void tap(Actor actor) {
            Actor pane = actor;
            while (!(pane instanceof ScrollPane)) pane = pane.getParent();
            Vector2 p = actor.localToAscendantCoordinates(((ScrollPane) pane).getActor(), new Vector2());
            ((ScrollPane) pane).scrollTo(p.x, p.y, actor.getWidth(), actor.getHeight());
            ((ScrollPane) pane).updateVisualScroll();
            update(0f);
            draw();
            GdxTestApp.tap(stage, actor);
        }
    }

    @Test
    public void theSelectedMovieclipsPaneEditsItsFilters() {
        GdxTestApp.run(new Runnable() {
            @Override
            public void run() {
                GdxTestApp.loadStrings();
                GdxTestApp.loadSkin();
                if (Settings.instance == null) new Settings(new DesktopPlatform());
                AssetLoader assets = GdxTestApp.skinAssets();
                assets.load(Settings.ATLAS_MAIN, TextureAtlas.class, true);
                assets.load(Settings.ATLAS_FILTERS, TextureAtlas.class, true);
                while (!assets.update()) {
                }
                GameContext project = new GameContext();
                project.newProject();
                Screen screen = new Screen(new Stage(new ScreenViewport()), project);
                // Copy, clear, paste and the more menu are pro features: the screen is built for
                // a paid user.
                setPro(true);
                try {
                    screen.open();
                } finally {
                    setPro(false);
                }
                AnimateToolsModule module = screen.getAnimateTools();
                MovieclipData clip = new MovieclipData();
                screen.addMovieclip(clip);
                Frame frame = (Frame) screen.getBoard().getCurrentFrame();
                MovieClip placed = new MovieClip(clip, frame);
                frame.insertFigureAt(placed, -1, project);
                screen.getEditorState().selectElement(placed);
                module.onSelectionChanged();

                // The pane's folded "Movieclip filters" section opens on its title.
                screen.tap(GdxTestApp.findButton(module, "+ " + Settings.getText("movieclipFilters")));
                MovieclipFiltersToolTable table = GdxTestApp.find(module, MovieclipFiltersToolTable.class);
                assertNotNull(table);

                // The first "-" is the opacity's: 1.00 steps to 0.95.
                screen.tap(GdxTestApp.findButton(table, "-"));
                assertEquals(0.95f, placed.getMargin(), 1e-4f);

                // Copy, clear, paste: the movieclip gets its copied opacity back.
                screen.tap(GdxTestApp.findButton(table, Settings.getString("copyFilters")));
                screen.tap(GdxTestApp.findButton(table, Settings.getString("clearAllFilters")));
                assertEquals(1f, placed.getMargin(), 1e-4f);
                screen.tap(GdxTestApp.findButton(table, Settings.getString("pasteFilters")));
                assertEquals(0.95f, placed.getMargin(), 1e-4f);

                // "..." opens the more menu; its first box is blur while playing.
                boolean blur = screen.getEditorState().getShowBlurFilterWhenPlaying();
                screen.tap(GdxTestApp.findButton(table, "..."));
                ShowFiltersMoreContextMenu menu = GdxTestApp.find(screen.getStage().getRoot(), ShowFiltersMoreContextMenu.class);
                assertNotNull(menu);
                GdxTestApp.tap(screen.getStage(), GdxTestApp.find(menu, CheckBox.class));
                assertEquals(!blur, screen.getEditorState().getShowBlurFilterWhenPlaying());

                screen.dispose();
            }
        });
    }

    /** The desktop stand-in's billing answer, which only a test changes. */
    private static void setPro(boolean paid) {
        try {
            Method method = DesktopPlatform.class.getDeclaredMethod("setPro", boolean.class);
            method.setAccessible(true);
            method.invoke(null, paid);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
