package app.sync;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.DeprecationLevel;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.selects.SelectClause2;

/**
 * lock and getOnLock follow Kotlin's suspending-call form: lock returns Object and takes a
 * Continuation instead of returning directly.
 */
public interface Mutex {

	/**
	 * Whether this mutex is currently locked.
	 */
	public boolean isLocked();

	/**
	 * Non-suspending attempt to lock this mutex, returns `true` on success, `false` on failure.
	 *
	 * @param owner Optional owner token.
	 */
	public boolean tryLock(@Nullable Object owner);

	/**
	 * Locks this mutex, suspending the caller until the lock can be acquired.
	 *
	 * @param owner Optional owner token.
	 */
  @Nullable public Object lock(@Nullable Object owner, @NonNull Continuation<? super Unit> continuation);

	/**
	 * Unlock this mutex.
	 *
	 * @param owner Optional owner token.
	 */
  public void unlock(@Nullable Object owner);

	/**
	 * Checks whether this mutex is locked by the specified owner.
	 */
  public boolean holdsLock(@NonNull Object owner);

	/**
	 * Clause for selecting on the lock of this mutex.
	 */
	@NonNull
	public SelectClause2<Object, Mutex> getOnLock();

	/**
	 * Helpers for calls with default arguments: bit 0 of the mask replaces the owner with null.
	 */
	public final class DefaultImpls {
		/**
		 * Default-argument bridge: bit 0 of mask set means owner was omitted. For example, mask 1
		 * calls lock(null, continuation), and mask 0 passes owner through.
		 */
		public static Object lock$default(
			Mutex mutex,
			Object owner,
			Continuation continuation,
			int mask,
			Object defaults
		) {
			// A non-null defaults argument marks a super call, which always throws here.
			if (defaults != null) {
				throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: lock");
			}
			return mutex.lock((mask & 1) != 0 ? (Object) null : owner, continuation);
		}

		/**
		 * Same mask rule as lock$default: bit 0 replaces owner with null.
		 */
		public static boolean tryLock$default(Mutex mutex, Object owner, int mask, Object defaults) {
			if (defaults != null) {
				throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: tryLock");
			} else {
				boolean locked = mutex.tryLock((mask & 1) != 0 ? (Object) null : owner);
				return locked;
			}
		}

		/**
		 * Same mask rule. Passing null as owner must match how the lock was taken.
		 */
		public static void unlock$default(Mutex mutex, Object owner, int mask, Object defaults) {
			if (defaults != null) {
				throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: unlock");
			} else {
				mutex.unlock((mask & 1) != 0 ? (Object) null : owner);
			}
		}

		/**
		 * Empty body. It only carries the deprecation metadata for getOnLock.
		 */
		@kotlin.Deprecated(
			level = DeprecationLevel.WARNING,
			message = "Mutex.onLock deprecated without replacement. For additional details please refer to #2794"
		)
		public static void getOnLock$annotations() {
		}

	}
}
