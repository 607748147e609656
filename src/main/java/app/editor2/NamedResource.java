/*
 * Pairs a Sound with a name. dispose releases the sound once and clears both fields, so a second
 * call does nothing.
 */
package app.editor2;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Disposable;

public class NamedResource implements Disposable {
	public Sound sound;
	public String name;

	public NamedResource(Sound resourceHandle, String str) {
		sound = resourceHandle;
		name = str;
	}

	@Override
	public void dispose() {
		if (sound != null) {
			sound.dispose();
			sound = null;
		}
		name = null;
	}
}
