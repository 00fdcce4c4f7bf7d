/*
 * Lists the users a search found and binds each row with FriendRecommendAdapter.bindFriend, so
 * rows get the same status-based buttons as the grouped list. Passing notifyDataSetChanged as the
 * change callback redraws the row after a successful action. addFriend and clear change only the
 * list, so the caller refreshes afterwards.
 */
package me.velritix.dev.friend.addfriend;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import me.velritix.dev.friend.FriendRecommendAdapter;
import me.velritix.dev.models.user.UserFriend;

/**
 * The users a search found, each with the buttons its status allows.
 */
public class FriendAddAdapter extends BaseAdapter {

    private final Context context;
    private final IAddFriendPresenter presenter;
    private final List<UserFriend> friends = new ArrayList<>();

    public FriendAddAdapter(Context context, IAddFriendPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    public void addFriend(UserFriend friend) {
        friends.add(friend);
    }

    public void clear() {
        friends.clear();
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public UserFriend getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return FriendRecommendAdapter.bindFriend(context, convertView, parent, getItem(position), presenter,
                this::notifyDataSetChanged);
    }
}
