package app.ui;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Disposable;

/**
 * The program's asset manager: a libGDX AssetManager over internal files. Each call says whether
 * its path lies in the resolution folder, the folder of the asset set drawn for the current
 * Settings.assetScaling; other paths are used as they are.
 */
public class AssetLoader implements Disposable {
    private final AssetManager manager;
    private final String resolutionFolder;

    /**
     * @param resolutionFolder internal folder of the asset set, ending with a separator
     */
    public AssetLoader(String resolutionFolder) {
        this.resolutionFolder = resolutionFolder;
        FileHandleResolver resolver = new InternalFileHandleResolver();
        manager = new AssetManager(resolver);
        // Atlases may take their page images from another folder (AtlasLoader.AtlasParameter).
        manager.setLoader(TextureAtlas.class, new AtlasLoader(resolver));
    }

    /**
     * The path of a file in the resolution folder, for loading it directly (new Texture(path)).
     */
    public String getPathFromResolutionFolder(String path) {
        return resolutionFolder + path;
    }

    public String resolve(String path) {
        return getPathFromResolutionFolder(path);
    }

    public String load(String path) {
        return getPathFromResolutionFolder(path);
    }

    private String path(String path, boolean inResolutionFolder) {
        return inResolutionFolder ? getPathFromResolutionFolder(path) : path;
    }

    public <T> void load(String path, Class<T> type, boolean inResolutionFolder) {
        manager.load(path(path, inResolutionFolder), type);
    }

    public <T> void load(String path, Class<T> type, AssetLoaderParameters<T> parameter, boolean inResolutionFolder) {
        manager.load(path(path, inResolutionFolder), type, parameter);
    }

    public <T> T get(String path, Class<T> type, boolean inResolutionFolder) {
        return manager.get(path(path, inResolutionFolder), type);
    }

    public <T> T getAsset(String path, Class<T> type, boolean inResolutionFolder) {
        return get(path, type, inResolutionFolder);
    }

    public boolean isLoaded(String path, Class<?> type, boolean inResolutionFolder) {
        return manager.isLoaded(path(path, inResolutionFolder), type);
    }

    public void unload(String path, boolean inResolutionFolder) {
        manager.unload(path(path, inResolutionFolder));
    }

    /**
     * Loads a step of the queue. Returns true once everything queued is loaded.
     */
    public boolean update() {
        return manager.update();
    }

    /**
     * 0 to 1; 1 when the queue is empty.
     */
    public float getProgress() {
        return manager.getProgress();
    }

    @Override
    public void dispose() {
        manager.dispose();
    }
}
