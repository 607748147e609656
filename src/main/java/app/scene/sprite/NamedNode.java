/*
 * Declares a disposable node with a name and an index that can read itself from a data stream,
 * given a version, a resolution and a list of item and pixmap pairs, and write itself back out.
 */
package app.scene.sprite;

import com.badlogic.gdx.utils.Disposable;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;

import com.badlogic.gdx.graphics.Pixmap;

public interface NamedNode extends Disposable {
   String getName();

   void readFrom(int version, int resolution, DataInputStream in, ArrayList<Map.Entry<Item, Pixmap>> texturesToLoad) throws IOException;

   void setName(String name);

   void setIndex(int index);

   int getIndex();

   void writeTo(OutputStream stream) throws IOException;
}
