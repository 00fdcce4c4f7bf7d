/*
 * Shows the home friends tab: my name and status at the top, a field that sends a new status to
 * the presenter, and a list of friends backed directly by the friends field. The presenter is
 * created in onCreateView and fills the list through the view callbacks, either one friend at a
 * time or as a whole list, and it is destroyed with the view. Selection for a live stream lives in
 * each UserInfo's selected flag. A long tap toggles it, a check mark before the name shows it, and
 * getSelectedFriends reads it back.
 */
package me.velritix.dev.friend;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import me.velritix.dev.R;
import me.velritix.dev.models.MyInfoDAO;
import me.velritix.dev.models.UserInfo;

/**
 * Home's friends tab: my profile with its status message, and my friends. Tapping a friend sends
 * a wassup; a long tap selects the friend for a live stream.
 */
public class FriendFragment extends Fragment implements IFriendView {

    private IFriendPresenter presenter;
    private TextView tvMyName;
    private TextView tvMyStatus;
    private TextView tvNoFriends;
    private ArrayAdapter<UserInfo> adapter;
    /**
     * The ArrayAdapter is built on this same list, so changes here show after
     * notifyDataSetChanged; getFriends hands out this live list, not a copy.
     */
    private final List<UserInfo> friends = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_friends, container, false);
        tvMyName = (TextView) root.findViewById(R.id.friend_tv_my_name);
        tvMyStatus = (TextView) root.findViewById(R.id.friend_tv_my_status);
        tvNoFriends = (TextView) root.findViewById(R.id.friend_tv_no_friends);
        EditText edtStatus = (EditText) root.findViewById(R.id.friend_edt_status);
        root.findViewById(R.id.friend_btn_status).setOnClickListener(v -> {
            presenter.changeStatusMessage(edtStatus.getText().toString());
            // The field is cleared right after its text is passed on; the shown status changes
            // only when the presenter calls updateStatusMessage.
            edtStatus.setText("");
        });

        adapter = new ArrayAdapter<UserInfo>(getContext(), android.R.layout.simple_list_item_2, android.R.id.text1, friends) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The parent fills text1 from the item's toString; both lines are overwritten
                // here, and selected friends get a check mark before the name.
                View row = super.getView(position, convertView, parent);
                UserInfo friend = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(
                        (friend.isSelected() ? "\u2713 " : "") + friend.getNickName());
                ((TextView) row.findViewById(android.R.id.text2)).setText(friend.getStatusMessage());
                return row;
            }
        };
        ListView list = (ListView) root.findViewById(R.id.friend_lv_friends);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            UserInfo friend = friends.get(position);
            presenter.sendWassup(friend);
            Toast.makeText(getContext(), getString(R.string.wassup_sent, friend.getNickName()), Toast.LENGTH_SHORT).show();
        });
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            UserInfo friend = friends.get(position);
            friend.setSelected(!friend.isSelected());
            adapter.notifyDataSetChanged();
            // Returning true consumes the long tap, so the item click, which would send a wassup,
            // does not also fire.
            return true;
        });

        // Created after the view is wired but before any load, since loadFriendList reports back
        // through this view's callbacks, which use the adapter built above.
        presenter = new FriendPresenter(getContext(), this);
        // The cached profile is shown at once; a null profile leaves the header as inflated.
        showMyProfile(MyInfoDAO.getInstance().getMyUserInfo());
        presenter.loadFriendList();
        return root;
    }

    public List<UserInfo> getFriends() {
        return friends;
    }

    /** The friends chosen for a live stream. */
    public ArrayList<UserInfo> getSelectedFriends() {
        // Walks the list in display order and keeps the friends whose flag is set; an empty list
        // gives an empty result.
        ArrayList<UserInfo> selected = new ArrayList<>();
        for (UserInfo friend : friends) {
            if (friend.isSelected()) {
                selected.add(friend);
            }
        }
        return selected;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.destroy();
    }

    @Override
    public void showNoFriends() {
        tvNoFriends.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNoFriends() {
        tvNoFriends.setVisibility(View.GONE);
    }

    @Override
    public void showLoadingBar() {
    }

    @Override
    public void hideLoadingBar() {
    }

    @Override
    public void clearFriends() {
        friends.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateStatusMessage(String statusMessage) {
        tvMyStatus.setText(statusMessage);
    }

    @Override
    public void showFriend(UserInfo userInfo) {
        friends.add(userInfo);
        adapter.notifyDataSetChanged();
    }

    /**
     * Keeps the selection of friends still listed.
     */
    @Override
    public void showFriends(List<UserInfo> usersInfo) {
        // The selection is captured before clearing, then restored on the new objects by contains,
        // that is by UserInfo.equals. Example: old list A (selected) and B; new list A and C; A
        // stays selected and C starts unselected, while B's state is dropped.
        List<UserInfo> selected = getSelectedFriends();
        friends.clear();
        for (UserInfo friend : usersInfo) {
            friend.setSelected(selected.contains(friend));
            friends.add(friend);
        }
        adapter.notifyDataSetChanged();
        if (friends.isEmpty()) {
            showNoFriends();
        } else {
            hideNoFriends();
        }
    }

    @Override
    public void showMyProfile(UserInfo myInfo) {
        if (myInfo != null) {
            tvMyName.setText(myInfo.getNickName());
            updateStatusMessage(myInfo.getStatusMessage());
        }
    }

    @Override
    public void setFriendList() {
        adapter.notifyDataSetChanged();
    }
}
