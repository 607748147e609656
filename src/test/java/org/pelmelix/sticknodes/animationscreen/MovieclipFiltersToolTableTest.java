package org.pelmelix.sticknodes.animationscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import app.editor.MovieclipEditor;
import app.editor2.GameContext;
import app.movieclip.MovieclipData;
import app.render.AppContext;
import app.ui.AssetLoader;
import app.ui2.Settings;
import scene.Stickfigure;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import org.junit.Test;
import org.pelmelix.sticknodes.animationscreen.modules.tooltables.MovieclipFiltersToolTable;
import org.pelmelix.sticknodes.desktop.DesktopPlatform;

import java.lang.reflect.Method;

import testutil.GdxTestApp;

/**
 * The movieclip filters tool table sends its edits, clamped, to the module it was built for; here
 * the movieclip editor, whose selected figure takes them.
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

        MovieclipEditor module() {
            return movieclipTools;
        }

        void open() {
            build();
        }
    }

    @Test
    public void opacityStepsAndCopiedFiltersReachTheSelectedFigure() {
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
                screen.open();
                MovieclipData clip = new MovieclipData();
                screen.addMovieclip(clip);
                screen.openMovieclipEditor(clip, 0, true);
                Stickfigure figure = new Stickfigure();
                figure.getRegion().addChild(10, 0, 4, 1);
                figure.refresh();
                screen.addStickfigure(figure, true, true);

                // Copy, clear and paste are pro features: the table is built for a paid user.
                MovieclipFiltersToolTable table = new MovieclipFiltersToolTable(screen.module(), project, screen.getEditorState());
                setPro(true);
                try {
                    table.initialize(assets.get(Settings.ATLAS_MAIN, TextureAtlas.class, true),
                            assets.get(Settings.colorSliderAsset, TextureAtlas.class, true), null);
                } finally {
                    setPro(false);
                }
                table.pack();
                // The table is taller than the stage: its top, where opacity is, goes at the top.
                table.setY(screen.getStage().getHeight() - table.getHeight());
                screen.getStage().addActor(table);

                // The first "-" is the opacity's: 1.00 steps to 0.95.
                TextButton minus = GdxTestApp.findButton(table, "-");
                assertNotNull(minus);
                GdxTestApp.tap(screen.getStage(), minus);
                assertEquals(0.95f, figure.getMargin(), 1e-4f);

                // Copy, clear, paste: the figure gets its copied opacity back. Those buttons are at
                // the bottom of the table.
                table.setY(0);
                GdxTestApp.tap(screen.getStage(), GdxTestApp.findButton(table, Settings.getString("copyFilters")));
                GdxTestApp.tap(screen.getStage(), GdxTestApp.findButton(table, Settings.getString("clearAllFilters")));
                assertEquals(1f, figure.getMargin(), 1e-4f);
                GdxTestApp.tap(screen.getStage(), GdxTestApp.findButton(table, Settings.getString("pasteFilters")));
                assertEquals(0.95f, figure.getMargin(), 1e-4f);

                table.dispose();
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
