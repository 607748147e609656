package app.scene.sprite;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map;

import app.ui2.Settings;

/**
 * One image of the sprite library. It keeps the encoded PNG bytes, which writeTo saves, and the
 * texture made from them. readFrom only decodes the pixels and queues them in texturesToLoad; the
 * owner makes the texture on the GL thread with loadTexture.
 */
public class Item implements NamedNode {
   private String name;
   private int index;
   private byte[] data;
   private Texture image;
   private int width;
   private int height;

   public Item() {
      this.name = "";
   }

   /**
    * An image made in memory (import, tests): its PNG bytes are encoded from pixmap and the
    * texture is made at once, so this must run on the GL thread. The pixmap is not disposed.
    */
   public Item(String name, Pixmap pixmap) throws IOException {
      this.name = name;
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      PixmapIO.PNG png = new PixmapIO.PNG();
      png.setFlipY(false);
      png.write(bytes, pixmap);
      png.dispose();
      this.data = bytes.toByteArray();
      this.loadTexture(pixmap);
   }

   public void loadTexture(Pixmap pixmap) {
      if(this.image != null) {
         this.image.dispose();
      }
      this.image = new Texture(pixmap);
      this.width = pixmap.getWidth();
      this.height = pixmap.getHeight();
   }

   @Override
   public String getName() {
      return this.name;
   }

   @Override
   public void setName(String name) {
      this.name = name;
   }

   @Override
   public void setIndex(int index) {
      this.index = index;
   }

   @Override
   public int getIndex() {
      return this.index;
   }

   /**
    * The image size in pixels.
    */
   public int getWidth() {
      return this.width;
   }

   public int getHeight() {
      return this.height;
   }

   public Texture getImage() {
      return this.image;
   }

   public byte[] getData() {
      return this.data;
   }

   @Override
   public void writeTo(OutputStream output) throws IOException {
      Settings.writeInt(this.data.length, output);
      output.write(this.data);
   }

   @Override
   public void readFrom(int version, int resolution, DataInputStream input, ArrayList<Map.Entry<Item, Pixmap>> texturesToLoad) throws IOException {
      int length = input.readInt();
      if(length < 0) {
         throw new IOException("Invalid image size: " + length);
      }
      this.data = new byte[length];
      input.readFully(this.data);
      Pixmap pixmap = new Pixmap(this.data, 0, length);
      this.width = pixmap.getWidth();
      this.height = pixmap.getHeight();
      texturesToLoad.add(new AbstractMap.SimpleEntry<Item, Pixmap>(this, pixmap));
   }

   @Override
   public void dispose() {
      if(this.image != null) {
         this.image.dispose();
         this.image = null;
      }
      this.data = null;
      this.name = null;
   }
}
