/*
 * API stand-in paths of the fleets (issue 17). Part of stubs/server (see ApiServer).
 */
package server;

class FleetApi {

    static void register(ApiServer s) {
    }
}
