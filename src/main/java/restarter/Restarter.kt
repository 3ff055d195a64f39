/*
 * Ties a SavedStateRegistry to an owner's lifecycle: attach adds a Recreator observer and attaches
 * the registry, performRestore loads a saved Bundle, and performSave writes state out;
 * performRestore attaches first if needed.
 */
package restarter

import android.os.Bundle
import androidx.annotation.MainThread
import androidx.lifecycle.Lifecycle
import androidx.savedstate.Recreator
import androidx.savedstate.SavedStateRegistry

/**
 * 用于控制恢复的 API，在重新创建期间将复原状态恢复到新的所有者实例中。
 */
class Restarter private constructor(
    private val owner: SavedStateOwner,
) {

    /**
     * [SavedStateRegistry] 持久化状态并将其传递给应用程序。
     */
    val savedStateRegistry: SavedStateRegistry = SavedStateRegistry()

    /**
     * Set only by attach; performRestore reads it to decide whether to attach itself.
     */
    private var attached = false

    @MainThread
    fun attach() {
        val lifecycle = owner.lifecycle
        // Throws IllegalStateException unless the owner's lifecycle is still INITIALIZED, so
        // attach must run during the owner's initialization.
        check(lifecycle.currentState == Lifecycle.State.INITIALIZED) { "Restarter must be created only during owner's initialization stage" }

        lifecycle.addObserver(Recreator(owner))
        savedStateRegistry.performAttach(lifecycle)
        attached = true
    }

    @MainThread
    fun performRestore(savedState: Bundle?) {
        // 确保已调用 attach
        if (!attached) {
            attach()
        }
        val lifecycle = owner.lifecycle
        // Restoring is allowed up to CREATED; once the lifecycle reaches STARTED or RESUMED this
        // throws.
        check(!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            "performRestore cannot be called when owner is ${lifecycle.currentState}"
        }
        savedStateRegistry.performRestore(savedState)
    }

    @MainThread
    fun performSave(outBundle: Bundle) {
        savedStateRegistry.performSave(outBundle)
    }

    companion object {
        /**
         * Creates a new instance of the [Restarter] associated with the provided owner.
         */
        @JvmStatic
        fun create(owner: SavedStateOwner) = Restarter(owner)
    }
}
