package result

import coil.request.Parameters

inline val Parameters.size: Int get() = size
/**
 * Allows params[key] indexing syntax, delegating to value.
 */
operator fun Parameters.get(key: String) = value(key)
val Parameters.isNotEmpty get() = !isEmpty()
