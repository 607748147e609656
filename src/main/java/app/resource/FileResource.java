/*
 * Resource carrying an index, a file, a scale and an origin point in public fields; dispose drops
 * the file reference before the base cleanup.
 */
package app.resource;

import java.io.File;

public class FileResource extends Resource {
    public int index;
    public File file;
    public float scale;
    public float originX, originY;

    public FileResource(int index, File file, float scale, float originX, float originY) {
        this.index = index;
        this.file = file;
        this.scale = scale;
        this.originX = originX;
        this.originY = originY;
    }

    @Override
    public void dispose() {
        file = null;
        super.dispose();
    }
}
