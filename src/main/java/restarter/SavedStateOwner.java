package restarter;

import androidx.savedstate.SavedStateRegistry;

import androidx.annotation.NonNull;

import androidx.lifecycle.LifecycleOwner;

/**
 * A {@link LifecycleOwner} that also owns a {@link SavedStateRegistry}.
 * <p>
 * For more information about the lifecycle, see documentation for {@link LifecycleOwner}.
 */
public interface SavedStateOwner extends LifecycleOwner {

    /**
     * Retrieves the saved state registry attached to this SavedStateOwner.
     *
     * @return SavedStateRegistry
     */
    @NonNull
    SavedStateRegistry getSavedStateRegistry();
}
