package com.ralrivia.server;

/**
 * The replacement server's endpoints for posting comments, replies, topics and upload tokens.
 */
class WritingEndpoints {

    static void register(ApiServer server, final Store store) {
    }
}
