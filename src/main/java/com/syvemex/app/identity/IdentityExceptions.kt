package com.syvemex.app.identity

/** The server saw this install's identity on another install (HTTP 409 clone_detected). */
class CloneException : RuntimeException("clone_detected")

/** HTTP 401/403: the session token is no longer accepted. */
class UnauthorizedException(body: String) : RuntimeException(body)
