package com.ralrivia.server;

/**
 * The replacement server's endpoints for the detail screens, their comments, likes, follows and subscriptions.
 */
class DetailEndpoints {

    static void register(ApiServer server, final Store store) {
    }
}
