/*
 * Checks that the desktop platform, running under a headless libGDX application, reports every
 * paid and licence flag as false, even after its unlock and pro-page calls have run.
 */
package org.pelmelix.sticknodes.desktop;

import static org.junit.Assert.assertFalse;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DesktopPlatformTest {
    private HeadlessApplication app;

    @Before
    public void setUp() {
        // Creating it sets Gdx.app for the platform's calls; tearDown exits it after each test.
        app = new HeadlessApplication(new ApplicationAdapter() {});
    }

    @After
    public void tearDown() {
        app.exit();
    }

    @Test
    public void unlockAnswersUnpaidAndTheLicenceCheckRefuses() {
        DesktopPlatform platform = new DesktopPlatform();
        // Both calls only have to return without throwing; the flags below show that neither
        // turned on a paid state.
        platform.onUnlockClick();
        platform.openProPage();

        assertFalse(platform.isPro());
        assertFalse(platform.isProApp());
        assertFalse(platform.isFullVersion());
        assertFalse(platform.hasProFeatures());
        assertFalse(platform.hasFilters());
        assertFalse(platform.hasAdvancedEffects());
        assertFalse(platform.isLicensed());
    }
}
