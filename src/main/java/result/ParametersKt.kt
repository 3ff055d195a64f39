package result

import coil.request.b_2

inline val b_2.size: Int get() = size()
/**
 * Allows params[key] indexing syntax, delegating to l.
 */
operator fun b_2.get(key: String) = l(key)
val b_2.isNotEmpty get() = !isEmpty()
