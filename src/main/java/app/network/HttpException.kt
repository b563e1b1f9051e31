package app.network

import xm.b0_2

/**
 * The response is kept so callers can inspect it; the message joins two of its fields.
 */
class HttpException(
    val response: b0_2,
) : RuntimeException("HTTP ${response.q}: ${response.r}")
