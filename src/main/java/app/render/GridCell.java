/*
 * Holds the placement and playback values of one cell. Integer column, row and layer identify it,
 * and floats give position, size, scale, origin, rotation and speed, plus a visibility flag. The
 * copy constructor copies the identity and then delegates to copyFrom. copyFrom copies only the
 * other values, so it can refresh one cell from another without changing its column, row or layer.
 */
package app.render;

public class GridCell {
   private int column;
   private int row;
   private int layer;
   private float x;
   private float y;
   private float width;
   private float height;
   private float scale;
   private float originX;
   private float originY;
   private float rotation;
   private float speed;
   private boolean visible;

   public GridCell(int col, int row, int z, float x, float y, float width, float height, float scale, float originX, float originY, float rotation, float speed, boolean visible) {
      this.column = col;
      this.row = row;
      this.layer = z;
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
      this.scale = scale;
      this.originX = originX;
      this.originY = originY;
      this.rotation = rotation;
      this.speed = speed;
      this.visible = visible;
   }

   /**
    * Produces an independent copy: every field ends up equal to cell's, because the defaults
    * assigned first are all overwritten.
    */
   public GridCell(GridCell cell) {
      this.column = -1;
      this.row = -1;
      this.x = 0.0F;
      this.y = 0.0F;
      this.width = 0.0F;
      this.height = 0.0F;
      this.scale = 0.0F;
      this.originX = 0.0F;
      this.originY = 0.0F;
      this.rotation = 0.0F;
      this.speed = 1.0F;
      this.visible = false;
      this.layer = 0;
      this.column = cell.column;
      this.row = cell.row;
      this.layer = cell.layer;
      this.copyFrom(cell);
   }

   /**
    * Leaves column, row and layer untouched, so a cell keeps its identity while taking another
    * cell's geometry, speed and visibility.
    */
   public void copyFrom(GridCell cell) {
      this.x = cell.x;
      this.y = cell.y;
      this.width = cell.width;
      this.height = cell.height;
      this.scale = cell.scale;
      this.originX = cell.originX;
      this.originY = cell.originY;
      this.rotation = cell.rotation;
      this.speed = cell.speed;
      this.visible = cell.visible;
   }

   public float getHeight() {
      return this.height;
   }

   public float getWidth() {
      return this.width;
   }

   public float getX() {
      return this.x;
   }

   public float getY() {
      return this.y;
   }

   public float getOriginX() {
      return this.originX;
   }

   public float getScale() {
      return this.scale;
   }

   public int getCol() {
      return this.column;
   }

   public float getRotation() {
      return this.rotation;
   }

   public int getLayer() {
      return this.layer;
   }

   public boolean isVisible() {
      return this.visible;
   }

   public int getRow() {
      return this.row;
   }

   public float getSpeed() {
      return this.speed;
   }

   public float getOriginY() {
      return this.originY;
   }

   public void setVisible(boolean visible) {
      this.visible = visible;
   }

   public void setRow(int row) {
      this.row = row;
   }

   // clamps to [-2, 2] and rounds to two decimals
   public void setSpeed(float speed) {
      this.speed = speed;
      if(this.speed < -2.0F) {
         this.speed = -2.0F;
      } else if(this.speed > 2.0F) {
         this.speed = 2.0F;
      }

      // Example: 1.236 becomes 123.6, rounds to 124 and gives 1.24; 3.5 is first clamped to 2.0.
      this.speed = (float)Math.round(this.speed * 100.0F) / 100.0F;
   }
}
