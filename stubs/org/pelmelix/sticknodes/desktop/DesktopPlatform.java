package org.pelmelix.sticknodes.desktop;

import app.ui.AdListener;
import app.ui.GameCallback;
import app.ui.Platform;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;

/**
 * Stand-in for the phone host behind Settings.platform (app.ui.Platform) on the desktop: the ad
 * network, the store's billing, the licence check, analytics and crash reporting, the gallery
 * account, the photo picker and the video encoder, none of which exist here.
 * <ul>
 * <li>Ads close at once: the listener's onAdClosed() is called during showAd().</li>
 * <li>Billing answers unpaid: isPro() is false. Only a test's own call to {@link #setPro} changes
 * it; the unlock request leaves it unpaid.</li>
 * <li>The licence check always refuses.</li>
 * <li>Analytics events and crash keys are logged with Gdx.app.log.</li>
 * <li>Gallery sign-in: no account.</li>
 * <li>Web links open with Gdx.net.openURI.</li>
 * <li>Photo picker: reads the image file named by the system property {@value #PHOTO_PROPERTY}
 * and hands its Pixmap to the callback's onImageLoaded; with no such file the request is denied.</li>
 * <li>Video recording (the phone's encoder): the settings, and the start and stop, are logged;
 * no video is written, and stopRecording answers so.</li>
 * </ul>
 */
public class DesktopPlatform implements Platform {
    public static final String PHOTO_PROPERTY = "photo.picker.file";

    private static final String TAG = "Platform";

    private static boolean pro = false;

    private AdListener adListener;

    /**
     * For tests only: makes billing answer paid (true) or unpaid (false).
     */
    static void setPro(boolean paid) {
        pro = paid;
    }

    @Override
    public boolean isPro() {
        return pro;
    }

    @Override
    public boolean isLicensed() {
        return false;
    }

    @Override
    public int getStore() {
        return 1;
    }

    @Override
    public void onUnlockClick() {
        Gdx.app.log(TAG, "unlock requested: there is no store here, the answer is unpaid");
    }

    @Override
    public void setAdListener(AdListener callback) {
        adListener = callback;
    }

    @Override
    public void showAd() {
        AdListener listener = adListener;
        adListener = null;
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    @Override
    public void analyticsSendSingle(String event) {
        Gdx.app.log(TAG, "analytics: " + event);
    }

    @Override
    public void analyticsSendEvent(String event, String category) {
        Gdx.app.log(TAG, "analytics: " + category + ": " + event);
    }

    @Override
    public void logEvent(String param, String flag) {
        Gdx.app.log(TAG, "crash key: " + param + " = " + flag);
    }

    @Override
    public void log(String message, String throwable) {
        logEvent(message, throwable);
    }

    @Override
    public void reportError(Throwable throwable) {
        Gdx.app.error(TAG, "non-fatal exception", throwable);
    }

    @Override
    public boolean hasGalleryAccount() {
        return false;
    }

    @Override
    public void onAnimationScreenStart() {
    }

    @Override
    public void openURI(String uri) {
        Gdx.net.openURI(uri);
    }

    @Override
    public boolean arePhotosDenied() {
        return false;
    }

    /**
     * The photo request: false (denied) when no readable image file is named; otherwise the
     * image is handed to the callback on the next frame.
     */
    @Override
    public boolean handleEvent(final GameCallback callback, int param, boolean flag) {
        String path = System.getProperty(PHOTO_PROPERTY);
        if (path == null || path.isEmpty()) {
            return false;
        }
        final FileHandle file = Gdx.files.absolute(path);
        if (!file.exists()) {
            return false;
        }
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                callback.onImageLoaded(new Pixmap(file));
            }
        });
        return true;
    }

    @Override
    public void startRecording(String name, int width, int height, int bitRate, int frameRate, boolean audio,
            boolean microphone, boolean hardwareEncoder, int quality, boolean keepOriginal) {
        Gdx.app.log(TAG, "recording " + name + ".mp4: " + width + "x" + height + ", " + bitRate + " bit/s, " + frameRate
                + " fps, audio " + audio + ", microphone " + microphone + ", hardware encoder " + hardwareEncoder
                + ", quality " + quality + ", keep original " + keepOriginal);
    }

    @Override
    public boolean stopRecording() {
        Gdx.app.log(TAG, "recording stopped: there is no video encoder here, no video was written");
        return false;
    }

    // The stand-in hands out no import jobs, so the job side of EventSink has nothing to do.
    @Override
    public void flush() {
    }

    @Override
    public void dispatch(Object[] args) {
    }
}
