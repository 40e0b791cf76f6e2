/*
 * API stand-in paths of the home tab, mine tab, certification of driver and vehicles (issue 13). Part of stubs/server (see ApiServer).
 */
package server;

class MineApi {

    static void register(ApiServer s) {
    }
}
