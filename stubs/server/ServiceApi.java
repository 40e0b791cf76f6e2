/*
 * API stand-in paths of the push, status pop-ups, location reporting, app update download (issue 21). Part of stubs/server (see ApiServer).
 */
package server;

class ServiceApi {

    static void register(ApiServer s) {
    }
}
