/*
 * API stand-in paths of the community feed, posts and comments, friends, contacts, profiles (issue 19). Part of stubs/server (see ApiServer).
 */
package server;

class ForumApi {

    static void register(ApiServer s) {
    }
}
