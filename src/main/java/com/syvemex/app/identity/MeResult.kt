package com.syvemex.app.identity

/**
 * Outcome of a session lookup. [Ok] carries the session; the others carry no data.
 */
sealed class MeResult {
    /**
     * Sealed, so a when over these results must handle all four cases.
     */
    data class Ok(val session: GuestSession) : MeResult()
    data object Unauthorized : MeResult()
    data object Network : MeResult()
    data object CloneDetected : MeResult()
}
