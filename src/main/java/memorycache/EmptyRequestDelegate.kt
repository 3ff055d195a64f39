/*
 * RequestDelegate with no overrides, so every callback is an inherited no-op.
 */
package memorycache

internal object EmptyRequestDelegate : RequestDelegate()
