/*
 * API stand-in paths of the goods sources, routes, grabbing and sign-ups (issue 14). Part of stubs/server (see ApiServer).
 */
package server;

class RouteApi {

    static void register(ApiServer s) {
    }
}
