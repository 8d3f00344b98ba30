package com.ralrivia.server;

/**
 * The replacement server's endpoints for the home timeline, the category feeds, likes and the first-run picks.
 */
class HomeEndpoints {

    static void register(ApiServer server, final Store store) {
    }
}
