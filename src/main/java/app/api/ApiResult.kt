/*
 * The outcome of one call to the accounts server: ApiSuccess (a 2xx answer with its JSON body),
 * ApiFailure (the server answered with an error status) or NetworkError (no answer at all: no
 * network, a timeout or an unreadable reply).
 */
package app.api

abstract class ApiResult

/** No answer from the server; screens show it as a network error. */
object NetworkError : ApiResult() {
    override fun toString(): String = "NetworkError"
}
