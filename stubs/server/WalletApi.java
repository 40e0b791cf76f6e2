/*
 * API stand-in paths of the wallet, bank cards, withdraw, top-up, payment password, transfers (issue 18). Part of stubs/server (see ApiServer).
 */
package server;

class WalletApi {

    static void register(ApiServer s) {
    }
}
