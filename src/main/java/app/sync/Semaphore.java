package app.sync;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * acquire takes a Continuation and returns Object in the suspending-call form. tryAcquire never
 * suspends and reports success as a boolean.
 */
public interface Semaphore {

/**
 * Returns the current number of permits available in this semaphore.
 */
public int getAvailablePermits();

/**
 * Acquires a permit from this semaphore, suspending until one is available.
 */
@Nullable
public Object acquire(@NonNull Continuation<? super Unit> continuation);

/**
 * Tries to acquire a permit from this semaphore without suspension.
 *
 * @return `true` if a permit was acquired, and `false` otherwise.
 */
  public boolean tryAcquire();

/**
 * Releases a permit, returning it into this semaphore.
 */
  public void release();

}
