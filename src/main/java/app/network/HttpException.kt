/*
 * A runtime exception carrying an OkHttp response, with a message such as "HTTP 404: Not Found".
 */
package app.network

import okhttp3.Response

class HttpException(
    val response: Response,
) : RuntimeException("HTTP ${response.code}: ${response.message}")
