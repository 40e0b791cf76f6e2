/*
 * API stand-in paths of the log in, register, reset password, log out, account settings (issue 12). Part of stubs/server (see ApiServer).
 */
package server;

class AuthApi {

    static void register(ApiServer s) {
    }
}
