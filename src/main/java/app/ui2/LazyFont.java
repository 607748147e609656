/*
 * Holds a font's name, internal file path and size, and creates or frees the BitmapFont on demand.
 * The LabelStyle made in the constructor lasts for the object's life, and only its font is
 * swapped. Labels built from getLabelStyle therefore pick up or lose the font as load and unload
 * run.
 */
package app.ui2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import com.badlogic.gdx.graphics.Texture;

public class LazyFont implements Disposable {
    private String name;
    private String path;
    private int size;
    private BitmapFont font;
    private Label.LabelStyle labelStyle;


    @Override
    public void dispose () {
        // dispose clears path and labelStyle, so load must not be used afterwards.
        unload();
        font = null;
        labelStyle = null;
        name = null;
        path = null;
    }

    public String getName () {
        return name;
    }

    public int getSize () {
        return size;
    }

    public Label.LabelStyle getLabelStyle () {
        return labelStyle;
    }

    public boolean isLoaded () {
        return font != null;
    }

    public LazyFont (String name, String path, int size) {
        this.name = name;
        this.path = path;
        this.size = size;

        labelStyle = new Label.LabelStyle();
        labelStyle.font = null;
        labelStyle.fontColor = null;
    }

    public void load () {
        if (isLoaded()) return;

        // The font file is read unflipped, and each page image becomes its own Texture with linear
        // filtering.
        BitmapFont.BitmapFontData fontData = new BitmapFont.BitmapFontData(Gdx.files.internal(path), false);

        int n = fontData.getImagePaths().length;
        Array<TextureRegion> regions = new Array<TextureRegion>(n);

        for (int i = 0; i < n; i++) {
            Texture texture = new Texture(fontData.getImagePath(i));
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            regions.add(new TextureRegion(texture));
        }

        font = new BitmapFont(fontData, regions, false);
        // The font owns its page textures, so the font.dispose call in unload frees them too.
        font.setOwnsTexture(true);

        labelStyle.font = font;
    }

    public void unload () {
        if (!isLoaded()) return;

        labelStyle.font = null;

        if (font != null) {
            font.dispose();
            font = null;
        }
    }


}
