/*
 * Represents a user record that Realm can persist and Android can pass between components as a
 * Parcelable. convertUserInfo builds one from a UserFriend. writeToParcel and readFromParcel carry
 * a subset of the fields through a Parcel in a fixed order, and CREATOR rebuilds instances from
 * that stream. Identity rests on userIdT alone, since equals and hashCode both read it, so an
 * instance in a set or map keeps its place only while userIdT stays unchanged.
 */
package me.velritix.dev.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import io.realm.RealmObject;

import java.lang.reflect.Type;
import java.util.List;

import me.velritix.dev.models.user.UserFriend;

public class UserInfo extends RealmObject implements Parcelable {

	private String userIdT;

	private String facebookId;
	/**
	 * Not written by writeToParcel, so it is null in a copy rebuilt from a parcel.
	 */
	private String facebookToken;

	private String email;
	private String firstName;
	private String lastName;
	private String gender;
	private String nickName;
	private String birthday;

	/**
	 * Not written to a parcel, so a copy made through CREATOR starts unselected.
	 */
	private boolean isSelected;

	private String statusMessage;

	private String profilePicUrl;

	/**
	 * Exposed as getFriendinfoId and setFriendinfoId rather than under its own name, and it is the
	 * first value written to a parcel.
	 */
	private int id;

	private int roomId;
	private String roomName;

	private String active;
	private String mode;
	private int wassupCount;

	private int installationId;

	private String resizePath;
	private String originPath;

	/**
	 * Realm needs a public no-argument constructor to create instances.
	 */
	public UserInfo() { }

	public UserInfo(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Copies the id, room, contact, mode and status fields of a UserFriend into a new UserInfo.
	 * First and last name, birthday, room name, wassupCount, installationId, image paths and the
	 * Facebook token are not copied and keep their defaults: null for strings, 0 for ints and
	 * false for isSelected. userFriend must be non-null, because its getters are called directly.
	 */
	public static UserInfo convertUserInfo(UserFriend userFriend) {
		UserInfo userInfo = new UserInfo();
		userInfo.setUserIdT(userFriend.getUserIdT());
		userInfo.setRoomId(userFriend.getRoomId());
		userInfo.setFriendinfoId(userFriend.getFriendinfoId());
		userInfo.setActive(userFriend.getActive());
		userInfo.setEmail(userFriend.getEmail());
		userInfo.setFacebookId(userFriend.getFacebookId());
		userInfo.setNickName(userFriend.getNickName());
		userInfo.setFriendinfoId(userFriend.getFriendinfoId());
		userInfo.setGender(userFriend.getGender());
		userInfo.setMode(userFriend.getMode());
		userInfo.setStatusMessage(userFriend.getStatusMessage());
		userInfo.setProfilePicUrl(userFriend.getProfilePicUrl());
		return userInfo;
	}

	public static Creator<UserInfo> getCREATOR() {
		return CREATOR;
	}

	/**
	 * Gson needs a Type that keeps the generic element type, and the anonymous TypeToken subclass
	 * captures List<UserInfo> for deserializing JSON arrays.
	 */
	public static Type getListType() {
		return new TypeToken<List<UserInfo>>() {
		}.getType();
	}

	/**
	 * Hashes userIdT only, with 0 for a null id, so it agrees with equals: two equal users share
	 * the same non-empty id and therefore the same hash.
	 */
	@Override
	public int hashCode() {
		String userIdT = getUserIdT();
		return userIdT == null ? 0 : userIdT.hashCode();
	}

	public int getWassupCount() {
		return wassupCount;
	}

	public void setWassupCount(int wassupCount) {
		this.wassupCount = wassupCount;
	}

	public int getFriendinfoId() {
		return id;
	}

	public void setFriendinfoId(int friendinfoId) {
		this.id = friendinfoId;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getFacebookId() {
		return facebookId;
	}

	public void setFacebookId(String facebookId) {
		this.facebookId = facebookId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getProfilePicUrl() {
		return profilePicUrl;
	}

	public void setProfilePicUrl(String profilePicUrl) {
		this.profilePicUrl = profilePicUrl;
	}

	public String getResizePath() {
		return resizePath;
	}

	public void setResizePath(String resizePath) {
		this.resizePath = resizePath;
	}

	public String getOriginPath() {
		return originPath;
	}

	public void setOriginPath(String originPath) {
		this.originPath = originPath;
	}

	/**
	 * Must read in exactly the order writeToParcel writes: one int, seven strings, then the user's
	 * ids. These fields survive a parcel round trip, userIdT among them, so a copy equals its
	 * original.
	 */
	private void readFromParcel(Parcel in) {
		id = in.readInt();
		nickName = in.readString();
		statusMessage = in.readString();
		roomName = in.readString();
		active = in.readString();
		mode = in.readString();
		gender = in.readString();
		profilePicUrl = in.readString();
		userIdT = in.readString();
		email = in.readString();
		facebookId = in.readString();
		roomId = in.readInt();
		installationId = in.readInt();
	}

	/**
	 * Writes thirteen values: the friend info id, then ten strings from nickName through
	 * facebookId, then roomId and installationId. firstName, lastName, birthday, facebookToken,
	 * isSelected, wassupCount, resizePath and originPath are left out, so a rebuilt copy carries
	 * their defaults.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(getFriendinfoId());
		dest.writeString(getNickName());
		dest.writeString(getStatusMessage());
		dest.writeString(getRoomName());
		dest.writeString(getActive());
		dest.writeString(getMode());
		dest.writeString(getGender());
		dest.writeString(getProfilePicUrl());
		dest.writeString(getUserIdT());
		dest.writeString(getEmail());
		dest.writeString(getFacebookId());
		dest.writeInt(getRoomId());
		dest.writeInt(getInstallationId());
	}

	/**
	 * Android calls createFromParcel to rebuild a UserInfo through the Parcel constructor, and
	 * calls newArray to allocate a typed array of the given size with null slots.
	 */
	public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
		@Override
		public UserInfo createFromParcel(Parcel in) {
			return new UserInfo(in);
		}

		@Override
		public UserInfo[] newArray(int size) {
			return new UserInfo[size];
		}
	};

	/**
	 * 0 means the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public String getFacebookToken() {
		return facebookToken;
	}

	public void setFacebookToken(String facebookToken) {
		this.facebookToken = facebookToken;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof UserInfo)) {
			return false;
		}
		UserInfo user = (UserInfo) o;
		// Two users are equal when this one has a non-empty userIdT and the other's is the same
		// string. An object with a null or empty id is equal only to itself.
		return !TextUtils.isEmpty(getUserIdT()) && getUserIdT().equals(user.getUserIdT());
	}

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public String getUserIdT() {
		return userIdT;
	}

	public void setUserIdT(String userIdT) {
		this.userIdT = userIdT;
	}

	public int getInstallationId() {
		return installationId;
	}

	public void setInstallationId(int installationId) {
		this.installationId = installationId;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean selected) {
		isSelected = selected;
	}

	/**
	 * Backed by the birthday field, which is not written to a parcel.
	 */
	public String getBirthDate() {
		return birthday;
	}

	public void setBirthDate(String birthDate) {
		this.birthday = birthDate;
	}
}
