/*
 * Loads a TextureAtlas through the AssetManager in two steps. getDependencies parses the atlas
 * file into atlasData and returns one Texture descriptor for each page. Once the manager has
 * loaded those textures, load attaches them to their pages and builds the atlas. The page images
 * normally come from the atlas file's folder, and a parameter can name another folder as an
 * absolute or internal path. Because atlasData carries state between the two calls, they must come
 * as a pair for one atlas at a time.
 */
package app.ui;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

public class AtlasLoader extends SynchronousAssetLoader<TextureAtlas, AtlasLoader.AtlasParameter> {
    static public class AtlasParameter extends AssetLoaderParameters<TextureAtlas> {
        /** whether to flip the texture atlas vertically **/
        public boolean flipY = false;
        /**
         * Folder that holds the page images. It is used only if it exists; otherwise the atlas
         * file's own folder is kept.
         */
        public String atlasFile = null;
        /**
         * Chooses Gdx.files.internal over Gdx.files.absolute for resolving atlasFile.
         */
        public boolean internal = false;

        public AtlasParameter () {
        }

        public AtlasParameter (String folder) {
            this.atlasFile = folder;
        }

        public AtlasParameter (String folder, boolean internal) {
            this.atlasFile = folder;
            this.internal = internal;
        }
    }

    public AtlasLoader (FileHandleResolver resolver) {
        super(resolver);
    }

    /**
     * Parsed atlas, set in getDependencies, read in load and then cleared.
     */
    private TextureAtlas.TextureAtlasData atlasData;

    @Override
    public Array<AssetDescriptor> getDependencies (String fileName, FileHandle atlasFile, AtlasParameter parameter) {
        // Default image folder: the one the atlas file sits in.
        FileHandle actualAtlasFile = atlasFile.parent();
        String atlasFileName = parameter == null ? null : parameter.atlasFile;
        if (atlasFileName != null) {
            if (!parameter.internal) {
                FileHandle fileRel = Gdx.files.absolute(atlasFileName);
                if (fileRel.exists()) {
                    actualAtlasFile = fileRel;
                }
            } else {
                FileHandle fileRel = Gdx.files.internal(atlasFileName);
                if (fileRel.exists()) {
                    actualAtlasFile = fileRel;
                }
            }
        }
        if (parameter != null) {
            // The second argument is the folder that the page image names are resolved against.
            atlasData = new TextureAtlas.TextureAtlasData(atlasFile, actualAtlasFile, parameter.flipY);
        } else {
            atlasData = new TextureAtlas.TextureAtlasData(atlasFile, actualAtlasFile, false);
        }

        Array<AssetDescriptor> dependencies = new Array<AssetDescriptor>();
        for (TextureAtlas.TextureAtlasData.Page page : atlasData.getPages()) {
            TextureLoader.TextureParameter params = new TextureLoader.TextureParameter();
            // Copies each page's format, mipmap and filter settings into the texture parameters,
            // so the texture loads the way the atlas describes it.
            params.format = page.format;
            params.genMipMaps = page.useMipMaps;
            params.minFilter = page.minFilter;
            params.magFilter = page.magFilter;
            dependencies.add(new AssetDescriptor(page.textureFile, Texture.class, params));
        }
        return dependencies;
    }

    @Override
    public TextureAtlas load(AssetManager manager, String fileName, FileHandle atlasFile, AtlasParameter parameter) {
        for (TextureAtlas.TextureAtlasData.Page page : atlasData.getPages()) {
            // The regex matches a single backslash and replaces it with a forward slash, so the
            // lookup key uses the same separators as the dependency registered from this file
            // handle.
            page.texture = manager.get(page.textureFile.path().replaceAll("\\\\", "/"), Texture.class);
        }
        TextureAtlas atlas = new TextureAtlas(atlasData);
        // Cleared so the next atlas parse starts fresh and the parsed data is not kept alive.
        atlasData = null;
        return atlas;
    }
}
