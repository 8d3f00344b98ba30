package com.ralrivia.server;

/**
 * The replacement server's endpoints for the article list.
 */
class ArticleEndpoints {

    static void register(ApiServer server, final Store store) {
    }
}
