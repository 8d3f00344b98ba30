package com.ralrivia.server;

/**
 * The replacement server's endpoints for sign-up, sign-in, codes, passwords and the user's own profile.
 */
class AccountEndpoints {

    static void register(ApiServer server, final Store store) {
    }
}
