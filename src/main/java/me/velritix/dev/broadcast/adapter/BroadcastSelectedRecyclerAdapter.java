/*
 * Holds the friends picked for a stream and shows them in a RecyclerView. The list and each
 * friend's selected flag move together: adding sets the flag, and removing or clearing unsets it,
 * so other adapters reading the flag show the same choice. A long tap removes that friend, then
 * tells the listener.
 */
package me.velritix.dev.broadcast.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.velritix.dev.R;
import me.velritix.dev.models.UserInfo;

/**
 * The friends chosen for a stream, in a row; a long tap on one takes them out.
 */
public class BroadcastSelectedRecyclerAdapter extends RecyclerView.Adapter<BroadcastSelectedRecyclerAdapter.ViewHolder> {

    /**
     * Told after a long tap has already removed a friend.
     */
    public interface OnItemLongClickListener {
        void onItemLongClick();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(TextView view) {
            super(view);
            name = view;
        }
    }

    private final Context context;
    /**
     * The chosen friends in the order they were added; getSelected returns this live list.
     */
    private final List<UserInfo> selected = new ArrayList<>();
    private OnItemLongClickListener onItemLongClickListener;

    public BroadcastSelectedRecyclerAdapter(Context context) {
        this.context = context;
    }

    public List<UserInfo> getSelected() {
        return selected;
    }

    public void addUserInfo(UserInfo userInfo) {
        userInfo.setSelected(true);
        // Duplicates are kept out using UserInfo's equals, but the flag is set either way.
        if (!selected.contains(userInfo)) {
            selected.add(userInfo);
        }
        notifyDataSetChanged();
    }

    public void addUserInfo(List<UserInfo> userInfos) {
        for (UserInfo userInfo : userInfos) {
            // Each friend goes through the single add, so the list is redrawn once per friend.
            addUserInfo(userInfo);
        }
    }

    public void removeUserInfo(UserInfo userInfo) {
        userInfo.setSelected(false);
        // Removes the first entry equal to the friend; nothing happens if none is.
        selected.remove(userInfo);
        notifyDataSetChanged();
    }

    public void clear() {
        // Flags are cleared before the list is emptied, since afterwards these friends can no
        // longer be reached here.
        for (UserInfo userInfo : selected) {
            userInfo.setSelected(false);
        }
        selected.clear();
        notifyDataSetChanged();
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return selected.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row's layout params come from RecyclerView's defaults.
        return new ViewHolder((TextView) View.inflate(context, R.layout.row_selected_friend, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        UserInfo userInfo = selected.get(position);
        holder.name.setText(userInfo.getNickName());
        // The friend for this position is captured when the row is bound, so the long tap removes
        // the friend shown.
        holder.name.setOnLongClickListener(v -> {
            removeUserInfo(userInfo);
            if (onItemLongClickListener != null) {
                onItemLongClickListener.onItemLongClick();
            }
            return true;
        });
    }
}
