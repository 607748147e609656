package app.ui;

/**
 * Host-side services used by the game. Because it extends EventSink, the same object also handles
 * events.
 */
public interface Platform extends EventSink {

    /**
     * Whether the paid features are unlocked. The other names below ask the same question.
     */
    boolean isPro();

    default boolean isProApp() { return isPro(); }

    default boolean isProBuild() { return isPro(); }

    default boolean isFullVersion() { return isPro(); }

    default boolean hasProFeatures() { return isPro(); }

    default boolean hasFilters() { return isPro(); }

    default boolean hasAdvancedEffects() { return isPro(); }

    /**
     * The licence check of a paid build. False means the build is not licensed.
     */
    boolean isLicensed();

    /**
     * 0 App Store, 2 Amazon, anything else Google Play.
     */
    int getStore();

    default boolean isAmazon() { return getStore() == 2; }

    /**
     * Starts the purchase of the paid version.
     */
    void onUnlockClick();

    default void openProPage() { onUnlockClick(); }

    void setAdListener(AdListener callback);

    void showAd();

    default void displayInterstitialAd(AdListener listener) {
        setAdListener(listener);
        showAd();
    }

    /**
     * Analytics: a single named event.
     */
    void analyticsSendSingle(String event);

    default void logEvent(String event) { analyticsSendSingle(event); }

    void analyticsSendEvent(String event, String category);

    /**
     * Crash reporting: a key and its latest value. The other names below do the same.
     */
    void logEvent(String param, String flag);

    default void setCrashlyticsKeyString(String key, String value) { logEvent(key, value); }

    default void setCrashKey(String key, String value) { logEvent(key, value); }

    default void setProperty(String key, String value) { logEvent(key, value); }

    void log(String message, String throwable);

    void reportError(Throwable throwable);

    default void logNonFatalException(Throwable throwable) { reportError(throwable); }

    default void logError(Throwable throwable) { reportError(throwable); }

    boolean hasGalleryAccount();

    void onAnimationScreenStart();

    public void openURI(String uri);

    /**
     * Photo access. The requests return false when access is denied; a picked image comes back
     * through the callback's onImageLoaded.
     */
    boolean arePhotosDenied();

    default boolean requestPhotoPermission(GameCallback callback, int param, boolean flag) {
        return handleEvent(callback, param, flag);
    }

    default boolean requestImage(GameCallback callback, int param, boolean flag) {
        return handleEvent(callback, param, flag);
    }

    /**
     * Video recording by the phone's encoder, into storageRoot/name.mp4, while the animation plays:
     * startRecording takes the recording's settings, stopRecording ends it and answers whether the
     * video was written.
     */
    void startRecording(String name, int width, int height, int bitRate, int frameRate, boolean audio,
            boolean microphone, boolean hardwareEncoder, int quality, boolean keepOriginal);

    boolean stopRecording();
}
