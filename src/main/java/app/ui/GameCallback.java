package app.ui;

import com.badlogic.gdx.graphics.Pixmap;
import app.scene.sprite.Item;

import java.util.ArrayList;

/**
 * Callback into the game. onAction and onImportFinished receive an EventSink, whose handleEvent takes this
 * type in turn.
 */
public interface GameCallback {
    public void onProgress(int progress);

    public void onAction(EventSink sink, int point);

    public void onImportFinished(EventSink sink, int param, boolean flag);

    public void onImageLoaded(Pixmap bitmap);

    public void onSpritesImported(ArrayList<Item> items, String usrId, String seacrhKey);
}
