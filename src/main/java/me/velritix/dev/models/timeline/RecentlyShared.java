/*
 * Pairs a list of UserInfo with a room name, and supplies Gson with a list Type for parsing arrays
 * of these entries.
 */
package me.velritix.dev.models.timeline;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import me.velritix.dev.models.UserInfo;

public class RecentlyShared {

	private List<UserInfo> friendList;
	private String roomName;

	public static Type getListType() {
		return new TypeToken<List<RecentlyShared>>() {
		}.getType();
	}

	/**
	 * friendList must be non-null here and in equals, because both call methods on it. roomName
	 * plays no part, so two entries with equal lists match whatever their rooms.
	 */
	@Override
	public int hashCode() {
		return friendList.hashCode();
	}

	/**
	 * List equality compares elements in order using UserInfo.equals, so members match by userIdT.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof RecentlyShared)) {
			return false;
		}
		RecentlyShared recentlyShared = (RecentlyShared) o;
		return friendList.equals(recentlyShared.friendList);
	}

	public List<UserInfo> getFriendList() {
		return friendList;
	}

	public void setFriendList(List<UserInfo> friendList) {
		this.friendList = friendList;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

}
