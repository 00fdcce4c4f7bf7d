/*
 * Lists friend suggestions held in memory and gives each row one button that sends a friend
 * request through the presenter. A row shows a disabled, pending label when the friend's status is
 * SENT; a successful send sets that status on the same object and refreshes, so the row is redrawn
 * as pending. A failed send only shows a short toast with the error's message. addFriend does not
 * refresh, so the caller notifies after adding; clear refreshes by itself.
 */
package me.velritix.dev.friend.AddFriends.fbfriends;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import me.velritix.dev.R;
import me.velritix.dev.models.user.FriendStatus;
import me.velritix.dev.models.user.UserFriend;

import okhttp3.ResponseBody;

import rx.Observer;

/**
 * The user's Facebook friends, each with a button that asks them to be friends.
 */
public class FbFriendAdapter extends BaseAdapter {

    private final Activity activity;
    private final IFbFriendPresenter presenter;
    private final List<UserFriend> friends = new ArrayList<>();

    public FbFriendAdapter(Activity activity, IFbFriendPresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
    }

    public void addFriend(UserFriend friend) {
        friends.add(friend);
    }

    public void clear() {
        friends.clear();
        notifyDataSetChanged();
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
        View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.row_friend, parent, false);
        UserFriend friend = getItem(position);
        ((TextView) row.findViewById(R.id.row_friend_tv_name)).setText(friend.getNickName());
        ((TextView) row.findViewById(R.id.row_friend_tv_status)).setText(friend.getStatusMessage());
        // The shared friend row layout has a second button that is unused here, and it is hidden
        // on every bind, including recycled rows.
        row.findViewById(R.id.row_friend_btn_second).setVisibility(View.GONE);
        Button add = (Button) row.findViewById(R.id.row_friend_btn_first);
        boolean sent = FriendStatus.SENT.equals(friend.getFriendStatus());
        add.setText(sent ? R.string.friend_requested : R.string.friend_add);
        add.setEnabled(!sent);
        // The listener is set again on each bind so a recycled row acts on its current friend; the
        // observer captures that friend and updates it in place.
        add.setOnClickListener(v -> presenter.sendFriendRequest(friend, new Observer<ResponseBody>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(ResponseBody body) {
                // Changing the model and then notifying rebinds the row, which now finds SENT and
                // shows the disabled requested label.
                friend.setFriendStatus(FriendStatus.SENT);
                notifyDataSetChanged();
            }
        }));
        return row;
    }
}
