package ixdara.myclass;

import ixdara.geclass.SortLetter;

/**
 * A local friend (FriendDB row) or crowd member for the invite pickers. hasselect = already
 * invited, isselect = picked now; nickname and logo are never null.
 */
public class EBFriend extends SortLetter {
	private int userId;
	private String name = "", nickname = "", logo = "";
	private Boolean hasselect = false, isselect = false;

	public EBFriend() {
	}

	/**
	 * Shortcut rows of the friend list ("好友分組", "好友群組"): userId 0.
	 */
	public EBFriend(String name) {
		this.name = name;
	}

	public EBFriend(int userId, String name, String logo) {
		this.userId = userId;
		this.name = name;
		this.logo = logo;
	}

	/**
	 * FriendDB columns; the nickname shown is the one this user gave the friend (sourceNickname).
	 */
	public EBFriend(int userId, String name, int status, String logo, String sourceNickname, String toNickname) {
		this(userId, name, logo);
		this.nickname = sourceNickname;
	}

	public int getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public String getNickname() {
		return nickname;
	}

	public String getLogo() {
		return logo;
	}

	public Boolean getHasselect() {
		return hasselect;
	}

	public void setHasselect(Boolean hasselect) {
		this.hasselect = hasselect;
	}

	public Boolean getIsselect() {
		return isselect;
	}

	public void setIsselect(Boolean isselect) {
		this.isselect = isselect;
	}
}
