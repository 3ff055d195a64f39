/*
 * Generic interface that hands one result of type Result to its implementer through onResult.
 */
package app.tv

interface Callback<Result> {
    fun onResult(result: Result)
}
