/*
 * API stand-in paths of the evaluations and complaints, message centre, QR scanning, gate QR code, contract (issue 16). Part of stubs/server (see ApiServer).
 */
package server;

class NewsApi {

    static void register(ApiServer s) {
    }
}
