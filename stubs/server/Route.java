// Part of the stand-in for the app's backend (see BackendServer): one endpoint.
package server;

/**
 * Answers one request. The returned object is the envelope's data (null allowed); a RawBody is
 * written as it is; an ApiException becomes an error envelope.
 */
public interface Route {
    Object handle(ApiCall call) throws Exception;
}
