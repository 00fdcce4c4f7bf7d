/*
 * Backs a list view of users who liked a room, with one row per UserInfo showing a round profile
 * picture and a nickname. getView inflates row_liked only when no recycled row is given and caches
 * the two child views in a ViewHolder stored as the row's tag. It then fills those views from the
 * user at that position. The adapter keeps the list it was given by reference rather than copying
 * it.
 */
package me.velritix.dev.timeline;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import me.velritix.dev.R;
import me.velritix.dev.models.UserInfo;

public class LikedAdatper extends BaseAdapter {

    private Context context;
    private List<UserInfo> likedUsers;

    public LikedAdatper(Context context, List<UserInfo> userInfos) {
        this.context = context;
        this.likedUsers = userInfos;
    }

    @Override
    public int getCount() {
        return likedUsers.size();
    }

    @Override
    public Object getItem(int position) {
        return likedUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id no longer points to the same user if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final UserInfo user = (UserInfo) getItem(position);
        final ViewHolder holder;
        // Recycled rows carry their holder in the view tag, which avoids repeating findViewById on
        // every bind.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.row_liked, null);
            holder = new ViewHolder();
            holder.profileImage = (CircleImageView) convertView.findViewById(R.id.profileImage);
            holder.username = (TextView) convertView.findViewById(R.id.username);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String nickName = user.getNickName();
        // Text is set on every bind, even to an empty string, so a recycled row never shows the
        // previous user's nickname.
        if (!TextUtils.isEmpty(nickName))
            holder.username.setText(user.getNickName());
        else
            holder.username.setText("");

        String profilePath = user.getProfilePicUrl();
        if (TextUtils.isEmpty(profilePath)) {
            // a load still pending for the row's earlier user is dropped first
            Glide.clear(holder.profileImage);
            holder.profileImage.setImageResource(R.drawable.default_profile_image);
        } else {
            // Non-empty URLs are loaded with DiskCacheStrategy.ALL, which caches both the source
            // image and the resized result on disk.
            Glide.with(context)
                    .load(profilePath)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.profileImage);
        }

        return convertView;
    }

    /**
     * Static, so a holder keeps no reference to the adapter; it only caches the row's two child
     * views.
     */
    private static class ViewHolder {
        CircleImageView profileImage;
        TextView username;
    }
}
