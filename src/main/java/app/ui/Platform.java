package app.ui;

import app.data.UserSettings;
import app.data.UserStats;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.files.FileHandle;

import java.io.File;

/**
 * Host-side services used by the game. Because it extends EventSink, the same object also handles
 * events.
 */
public interface Platform extends EventSink {

    public String getVersion();

    public int writeFile(File srcFile, String dstFile, int size);

    public int copyFile(File srcFile, String dstFile);

    public void clearCache();

    public void shareFile(FileHandle file);

    public String getLocale(boolean value);

    public void share(String data);

    public void rate();

    public void openUrl(String param0);

    /**
     * loadData and saveData report back through an IntCallback rather than returning a value.
     */
    public void loadData(String key, IntCallback calback);

    public void saveData(String key, IntCallback calback);

    boolean isOnline();

    void setFullscreen(boolean value);

    void setVolume(float value);

    void requestFocus();

    UserSettings getSettings();

    UserStats getStats();

    String getUserId();

    int saveRecord(String[] score, String[] addInfo, String gameMode, String gameLevel, String playerName, String scoreCheckSign, String sign, String list, String locId);

    void reportError(Throwable throwable);

    void log(String message, String throwable);

    public long getTime();

    void setAdListener(AdListener callback);

    void showAd();

    /**
     * Listeners for ads and results are passed in through these setters, not returned.
     */
    void setResultCallback(ResultCallback callback);

    boolean isReady();

    boolean isVisible();

    void logEvent(String param, String flag);

    void trackPurchase(String value, String currency, Double id);

    AssetStore getAssets();

    boolean isConnected();

    boolean hasPermissions(String[] value);

    void requestPermissions();

    boolean isLoggedIn();

    public void openURI(String uri);

    public boolean isSupported();

    public void vibrate(String pattern);

    public void exit();

    public void playSound(String id);


    public void bindService(Vector2 position);
}
