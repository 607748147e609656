/*
 * Holds an integer rectangle and an array of Pixmaps. dispose frees each Pixmap and drops the
 * array, so later calls do nothing.
 */
package app.movieclip;

import com.badlogic.gdx.utils.Disposable;

import com.badlogic.gdx.graphics.Pixmap;

public class TextureHolder implements Disposable {

	public int x = 0;
	public int y = 0;
	public int width = 0;
	public int height = 0;
	public Pixmap[] images;

	@Override
	public void dispose() {
		if(images != null) {
			for(int j=0; j<images.length; j++) {
				images[j].dispose();
			}
			images = null;
		}
	}
}
