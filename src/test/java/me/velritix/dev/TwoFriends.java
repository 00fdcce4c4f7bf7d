package me.velritix.dev;

import stubs.VelritixApi;

/**
 * Tests run as Mia, signed in, with Fox as her friend, on a new API.
 */
abstract class TwoFriends {

    VelritixApi api;
    String me;
    String friend;

    /**
     * Call this first in each test; until it runs, api, me and friend are null.
     */
    void accounts() throws Exception {
        api = AppRun.start();
        me = api.addAccount("me@example.com", "password1", "Mia", "Moe");
        friend = api.addAccount("fox@example.com", "password1", "Fox", "Fy");
        api.makeFriends(me, friend);
        AppRun.signIn(me);
    }
}
