package com.ralrivia.server;

/**
 * The replacement server's endpoints for hot words and search.
 */
class SearchEndpoints {

    static void register(ApiServer server, final Store store) {
    }
}
