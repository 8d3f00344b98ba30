package com.ralrivia.server;

/**
 * The replacement server's endpoints for discover, rankings, the comment wall, openings, essence and fun.
 */
class DiscoverEndpoints {

    static void register(ApiServer server, final Store store) {
    }
}
