package com.ralrivia.server;

/**
 * The replacement server's endpoints for profile pages, their lists, the inbox, the game picker and the version file.
 */
class ProfileEndpoints {

    static void register(ApiServer server, final Store store) {
    }
}
