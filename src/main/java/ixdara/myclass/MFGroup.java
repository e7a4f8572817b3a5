/*
 * Named group of friends. The constructor and setter store the list reference passed in without
 * copying it, so the caller and this object share one list.
 */
package ixdara.myclass;

import java.util.List;

public class MFGroup {
	private String groupname;
	private List<MFriend> friendList;

	public MFGroup(String gname, List<MFriend> flist) {
		groupname = gname;
		friendList = flist;
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public List<MFriend> getFriendList() {
		return friendList;
	}

	public void setFriendList(List<MFriend> friendList) {
		this.friendList = friendList;
	}

}
