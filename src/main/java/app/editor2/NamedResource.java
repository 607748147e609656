package app.editor2;

import com.badlogic.gdx.utils.Disposable;

public class NamedResource implements Disposable {
	public Disposable resource;
	public String name;

	public NamedResource(Disposable resourceHandle, String str) {
		resource = resourceHandle;
		name = str;
	}

	/**
	 * Disposes the owned resource at most once; repeat calls do nothing to it.
	 */
	@Override
	public void dispose() {
		if (resource != null) {
			resource.dispose();
			resource = null;
		}
		name = null;
	}
}
