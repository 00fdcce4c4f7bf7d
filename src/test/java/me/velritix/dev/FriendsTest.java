/*
 * Robolectric tests of the friends tab on MainActivity and of AddFriendActivity, run against the
 * VelritixApi object. Each test calls AppRun.start() for a fresh API and cleared local data, seeds
 * accounts, friendships, requests and Facebook links, signs one account in, and shows a screen.
 * AppRun.waitFor then pumps the main looper until adapters reflect the server's answers, and
 * assertions check both the views and the API's maps, which the app's calls change.
 */
package me.velritix.dev;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import me.velritix.dev.friend.FriendRecommendAdapter;
import me.velritix.dev.friend.addfriend.AddFriendActivity;
import me.velritix.dev.models.MyInfoDAO;
import me.velritix.dev.user.LoginActivity;
import me.velritix.dev.util.SharePrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import stubs.VelritixApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    private static ListView friendList(MainActivity main) {
        return (ListView) main.findViewById(R.id.friend_lv_friends);
    }

    @Test
    public void theFriendsTabListsFriendsLiveFirstSendsWassupsAndSavesTheStatus() throws Exception {
        VelritixApi api = AppRun.start();
        String me = api.addAccount("me@example.com", "password1", "Mia", "Moe");
        String bea = api.addAccount("bea@example.com", "password1", "Bea", "Bo");
        String cal = api.addAccount("cal@example.com", "password1", "Cal", "Cy");
        api.makeFriends(me, bea);
        api.makeFriends(me, cal);
        // Only Cal has a room, so the list is expected to put Cal first even though Bea was
        // befriended first.
        api.startRoom(cal, "live now", "public", new ArrayList<>());
        AppRun.signIn(me);

        MainActivity main = AppRun.show(MainActivity.class);
        // The adapter is null until the friends load, so it is checked before counting the two
        // rows.
        AppRun.waitFor(() -> friendList(main).getAdapter() != null && friendList(main).getAdapter().getCount() == 2);
        ListView list = friendList(main);
        assertEquals(cal, ((me.velritix.dev.models.UserInfo) list.getAdapter().getItem(0)).getUserIdT());
        // Friends exist, so the empty-list message stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.friend_tv_no_friends).getVisibility());

        // Row 1 is Bea, since live Cal is row 0; clicking it is expected to send her a wassup that
        // the API records with a "to" field.
        list.performItemClick(list.getChildAt(1), 1, 1);
        AppRun.waitFor(() -> !api.wassups.isEmpty());
        assertEquals(bea, VelritixApi.str(api.wassups.get(0), "to"));

        AppRun.type(main, R.id.friend_edt_status, "at work");
        // The status is saved through the API and shown back on the tab; the wait ends once the
        // text view shows it, then the API's copy is checked.
        AppRun.click(main, R.id.friend_btn_status);
        AppRun.waitFor(() -> "at work".equals(((TextView) main.findViewById(R.id.friend_tv_my_status)).getText().toString()));
        assertEquals("at work", VelritixApi.str(api.accounts.get(me), "statusMessage"));
    }

    @Test
    public void withoutFriendsTheTabSaysSo() throws Exception {
        VelritixApi api = AppRun.start();
        AppRun.signIn(api.addAccount("solo@example.com", "password1", "So", "Lo"));
        MainActivity main = AppRun.show(MainActivity.class);
        // An account with no friends gets the empty message.
        AppRun.waitFor(() -> main.findViewById(R.id.friend_tv_no_friends).getVisibility() == View.VISIBLE);
    }

    /**
     * Counts the rows under one group of the add-friend list: 0 holds requests, 1 friends and 2
     * recommended.
     */
    private static int children(AddFriendActivity add, int group) {
        return ((ExpandableListView) add.findViewById(R.id.add_friend_elv_friend)).getExpandableListAdapter().getChildrenCount(group);
    }

    @Test
    public void addFriendsGroupsRequestsFriendsAndRecommendedAndItsButtonsAct() throws Exception {
        VelritixApi api = AppRun.start();
        String me = api.addAccount("me@example.com", "password1", "Mia", "Moe");
        String friend = api.addAccount("fred@example.com", "password1", "Fred", "Fox");
        String asker = api.addAccount("ask@example.com", "password1", "Ada", "Ask");
        String asked = api.addAccount("asked@example.com", "password1", "Abe", "Asked");
        String fb = api.addAccount("fb@example.com", "password1", "Fay", "Book");
        api.makeFriends(me, friend);
        // The requests map is keyed by the sender: Ada has asked Mia and Mia has asked Abe, so
        // group 0 gets both.
        api.requests.computeIfAbsent(asker, k -> new java.util.LinkedHashSet<>()).add(me);
        api.requests.computeIfAbsent(me, k -> new java.util.LinkedHashSet<>()).add(asked);
        api.accounts.get(me).addProperty("facebookId", "fb-me");
        api.accounts.get(fb).addProperty("facebookId", "fb-fay");
        // Mia and Fay both have Facebook ids that the API links as Facebook friends, making Fay
        // the one recommended account.
        api.facebookFriends("fb-me", "fb-fay");
        AppRun.signIn(me);

        AddFriendActivity add = AppRun.show(AddFriendActivity.class);
        // Expected counts: two requests, Fred as the friend, Fay as recommended.
        AppRun.waitFor(() -> children(add, 0) == 2 && children(add, 1) == 1 && children(add, 2) == 1);
        // Mia already has a Facebook id, so the link to connect Facebook stays hidden.
        assertEquals(View.GONE, add.findViewById(R.id.add_friend_ll_fb_link).getVisibility());

        ExpandableListView groups = (ExpandableListView) add.findViewById(R.id.add_friend_elv_friend);
        FriendRecommendAdapter adapter = (FriendRecommendAdapter) groups.getExpandableListAdapter();
        // Ada's request: accept; the row then offers to delete her
        int ada = "Ada Ask".equals(adapter.getChild(0, 0).getNickName()) ? 0 : 1;
        // getChildView with a null convertView builds a fresh row bound to the adapter's current
        // item; clicking its first button acts on that item.
        adapter.getChildView(0, ada, false, null, groups).findViewById(R.id.row_friend_btn_first).performClick();
        // Each poll builds a new row through button(), so the label follows the adapter's data
        // once the API answers.
        AppRun.waitFor(() -> add.getString(R.string.friend_delete).equals(button(adapter, groups, 0, ada)));
        assertTrue(api.friends.get(me).contains(asker));
        // Abe, asked already: only waits
        assertEquals(add.getString(R.string.friend_requested), button(adapter, groups, 0, 1 - ada));
        // Fay from Facebook: ask
        adapter.getChildView(2, 0, false, null, groups).findViewById(R.id.row_friend_btn_first).performClick();
        AppRun.waitFor(() -> add.getString(R.string.friend_requested).equals(button(adapter, groups, 2, 0)));
        assertTrue(api.requests.get(me).contains(fb));
        // Fred: delete
        adapter.getChildView(1, 0, false, null, groups).findViewById(R.id.row_friend_btn_first).performClick();
        AppRun.waitFor(() -> add.getString(R.string.friend_add).equals(button(adapter, groups, 1, 0)));
        assertFalse(api.friends.get(me).contains(friend));
    }

    /**
     * Reads the first button's label from a newly built row, never from a view on screen.
     */
    private static String button(FriendRecommendAdapter adapter, ExpandableListView groups, int group, int child) {
        return ((TextView) adapter.getChildView(group, child, false, null, groups).findViewById(R.id.row_friend_btn_first))
                .getText().toString();
    }

    @Test
    public void searchStartsFromThreeLettersAndShowsTheFoundUsers() throws Exception {
        VelritixApi api = AppRun.start();
        String me = api.addAccount("me@example.com", "password1", "Mia", "Moe");
        api.addAccount("zed@example.com", "password1", "Zed", "Zulu");
        AppRun.signIn(me);
        AddFriendActivity add = AppRun.show(AddFriendActivity.class);
        ListView search = (ListView) add.findViewById(R.id.add_friend_lst_search_list);
        // Two letters stay below the three needed to search; the 300 ms sleep and idle give a
        // delayed search a chance to run before the list is checked as empty.
        AppRun.type(add, R.id.add_friend_edt_searchView, "ze");
        Thread.sleep(300);
        AppRun.idle();
        assertEquals(0, search.getAdapter().getCount());
        AppRun.type(add, R.id.add_friend_edt_searchView, "zed");
        // With three letters the search reaches the API and returns Zed, the only other account.
        AppRun.waitFor(() -> search.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, search.getVisibility());
        View row = search.getAdapter().getView(0, null, search);
        assertEquals("Zed Zulu", ((TextView) row.findViewById(R.id.row_friend_tv_name)).getText().toString());
    }

    @Test
    public void theFacebookLinkAddsFacebookFriendsToRecommendedAndHides() throws Exception {
        VelritixApi api = AppRun.start();
        String me = api.addAccount("me@example.com", "password1", "Mia", "Moe");
        String fay = api.addAccount("fay@example.com", "password1", "Fay", "Book");
        api.accounts.get(fay).addProperty("facebookId", "fb-fay");
        // Mia has no Facebook id yet, but the API already lists fb-mia and fb-fay as friends, so
        // Fay only shows once Mia links fb-mia.
        api.facebookFriends("fb-mia", "fb-fay");
        AppRun.signIn(me);
        AddFriendActivity add = AppRun.show(AddFriendActivity.class);
        // Before linking, the empty message and the Facebook link are both visible.
        AppRun.waitFor(() -> add.findViewById(R.id.add_friend_ll_nofrieds).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, add.findViewById(R.id.add_friend_ll_fb_link).getVisibility());

        add.findViewById(R.id.add_friend_ll_fb_link).performClick();
        // Answers the login started by the link click with a token whose user id is fb-mia.
        AppRun.facebookLogin(add, AppRun.facebookToken("fb-mia"));
        AppRun.waitFor(() -> add.findViewById(R.id.add_friend_ll_fb_link).getVisibility() == View.GONE);
        assertEquals("fb-mia", MyInfoDAO.getInstance().getMyUserInfo().getFacebookId());
        // pulling the list down, once the API's answers are no longer taken from the 5 s cache
        Thread.sleep(5100);
        // The refresh listener is private to SwipeRefreshLayout, so it is read by reflection and
        // called as a pull-down would call it.
        java.lang.reflect.Field field = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) field.get(add.findViewById(R.id.swipe_refresh_layout))).onRefresh();
        // After the refresh, Fay appears as the single recommended account.
        AppRun.waitFor(() -> children(add, 2) == 1);
    }

    @Test
    public void theMenuLogsOutInvitesAndGoesHome() throws Exception {
        VelritixApi api = AppRun.start();
        AppRun.signIn(api.addAccount("me@example.com", "password1", "Mia", "Moe"));
        // setup() runs create, start and resume, and idle then lets posted work build the
        // toolbar's menu.
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        AppRun.idle();
        assertTrue(((android.support.v7.widget.Toolbar) add.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_logout) != null);

        // Invite is expected to start a chooser whose wrapped EXTRA_INTENT carries text containing
        // the invite string.
        add.onOptionsItemSelected(new RoboMenuItem(R.id.action_invite));
        Intent share = shadowOf(add).getNextStartedActivity();
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .contains(add.getString(R.string.invite)));
        // Search sends the user back to MainActivity.
        add.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        assertEquals(MainActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());

        AddFriendActivity again = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        // Logging out is expected to open LoginActivity, clear the stored user and reset the
        // isLoggedIn flag.
        again.onOptionsItemSelected(new RoboMenuItem(R.id.action_logout));
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertNull(MyInfoDAO.getInstance().getMyUserInfo());
        assertFalse(SharePrefUtil.getBooleanSharedPreference("isLoggedIn"));
    }
}
