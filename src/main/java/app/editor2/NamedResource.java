package app.editor2;

import assets.ResourceHandle;

import com.badlogic.gdx.utils.Disposable;

public class NamedResource implements Disposable {
	public ResourceHandle resource;
	public String name;

	public NamedResource(ResourceHandle resourceHandle, String str) {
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
