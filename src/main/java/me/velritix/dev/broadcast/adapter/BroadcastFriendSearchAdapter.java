/*
 * Lists friends for a search box, keeping the full list fixed and showing a filtered copy. The
 * Filter builds a new list of matching friends and swaps it into shown when results are published;
 * resetData puts every friend back. Check marks mirror each friend's selected flag.
 */
package me.velritix.dev.broadcast.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.velritix.dev.models.UserInfo;

/**
 * The friends whose name holds the searched text, with their selection.
 */
public class BroadcastFriendSearchAdapter extends BaseAdapter implements Filterable {

    private final Context context;
    /**
     * The full list, never changed by this adapter; a null list becomes empty.
     */
    private final List<UserInfo> friends;
    /**
     * What the list shows now; replaced, never edited, by filtering and resetData.
     */
    private List<UserInfo> shown;

    public BroadcastFriendSearchAdapter(Context context, List<UserInfo> friends) {
        this.context = context;
        this.friends = friends != null ? friends : new ArrayList<>();
        // Copied so that later filtering never changes the caller's list.
        this.shown = new ArrayList<>(this.friends);
    }

    /** Shows every friend again. */
    public void resetData() {
        shown = new ArrayList<>(friends);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Object getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView view = convertView != null ? (CheckedTextView) convertView : (CheckedTextView) View.inflate(
                context, android.R.layout.simple_list_item_multiple_choice, null);
        UserInfo friend = shown.get(position);
        view.setText(friend.getNickName());
        // The check mark follows the friend's own flag, which other screens' adapters may change.
        view.setChecked(friend.isSelected());
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Matching ignores case under Locale.US; a null search becomes "", which every
                // non-null nickname contains.
                String text = constraint == null ? "" : constraint.toString().toLowerCase(Locale.US);
                List<UserInfo> found = new ArrayList<>();
                for (UserInfo friend : friends) {
                    // For example "an" matches both "Daniel" and "ANNA"; friends with no nickname
                    // never match.
                    if (friend.getNickName() != null && friend.getNickName().toLowerCase(Locale.US).contains(text)) {
                        found.add(friend);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The results are the list built in performFiltering, so this cast always holds.
                shown = (List<UserInfo>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
