/*
 * API stand-in paths of the orders, pound slips, dispatch orders, freight collection (issue 15). Part of stubs/server (see ApiServer).
 */
package server;

class OrderApi {

    static void register(ApiServer s) {
    }
}
