/*
 * Extends LifecycleOwner with a getter for the AndroidX SavedStateRegistry.
 */
package app.res;

import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistry;

public interface SavedStateOwner extends LifecycleOwner {

    public abstract SavedStateRegistry getSavedStateRegistry();
}
