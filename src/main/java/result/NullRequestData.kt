package result

/** Singleton standing in for absent request data. */
object NullRequestData {
    /**
     * Returns a fixed name instead of the default hash-based toString.
     */
    override fun toString() = "coil.request.NullRequestData"
}
