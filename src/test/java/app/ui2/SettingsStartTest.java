/*
 * Runs Settings against real headless libGDX applications. start() exits any running application
 * and launches a fresh one. Its preferences directory is unique to each test instance, so each
 * start re-reads the stored preferences, and tearDown removes that directory. One test checks that
 * the start counter grows by one per counted start and is kept; the other loads the string bundle
 * and checks how arguments are formatted.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.UUID;

import org.junit.After;
import org.junit.Test;

public class SettingsStartTest {
    // Preferences live under the user's home; each run uses its own folder and removes it.
    private final String prefsDir = ".prefs-test-" + UUID.randomUUID() + "/";
    private HeadlessApplication app;

    /**
     * Exiting first keeps only one application alive at a time while the Gdx statics are replaced
     * by the new one.
     */
    private void start() {
        if (app != null) {
            app.exit();
        }
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.preferencesDirectory = prefsDir;
        app = new HeadlessApplication(new ApplicationAdapter() {}, config);
    }

    @After
    public void tearDown() {
        // The directory is deleted through Gdx.files.external before exit, while Gdx still refers
        // to the running application.
        Gdx.files.external(prefsDir).deleteDirectory();
        app.exit();
    }

    @Test
    public void startCountGrowsByOneEachStartAndIsKept() {
        start();
        assertEquals(1, Settings.countStart());
        // A new application reads the preferences file again, as the next start of the program does.
        start();
        assertEquals(2, Settings.countStart());
        start();
        // The third start does not call countStart, so the stored "count" must still be 2; the
        // default of 1 would show if nothing had been saved.
        assertEquals(2, Gdx.app.getPreferences(Settings.preferencesString).getInteger("count", 1));
    }

    @Test
    public void stringsFormatTheirArguments() {
        start();
        // The bundle is loaded only after start(), since Gdx.files comes from the running
        // application.
        Settings.bundle = I18NBundle.createBundle(Gdx.files.internal(Settings.BUNDLE_PATH));

        String bottom = Settings.localize("splashScreen1", "3.3.4", "FREE", "2024", "A. Author", "2nd");
        assertTrue(bottom, bottom.contains("3.3.4") && bottom.contains("FREE") && bottom.contains("2024")
                && bottom.contains("A. Author") && bottom.contains("2nd"));
        // format takes an explicit Object array, while getString below takes varargs; the expected
        // text shows each placeholder filled in order.
        assertEquals("Zoom: 100%  -  Nodes: 0 / 400",
                Settings.format("zoomNodeCount", new Object[] {Integer.valueOf(100), Integer.valueOf(0), Integer.valueOf(400)}));
        assertEquals("Import 3 frames", Settings.getString("spritesImportButton", 3));
        // An apostrophe is plain text, not a MessageFormat quote.
        assertEquals("Copies of other people's work are removed.", Settings.getText("submissionRule1Info2"));
    }
}
