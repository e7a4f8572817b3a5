/*
 * User record extended with sign time, an invite id and an email.
 */
package ixdara.myclass;

public class GESignItem extends GEUser{
	
	private String signTime, inviteId, email;
	
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getInviteId() {
		return inviteId;
	}

	public void setInviteId(String inviteId) {
		this.inviteId = inviteId;
	}

	public String getSignTime() {
		return signTime;
	}

	public void setSignTime(String signTime) {
		this.signTime = signTime;
	}

	/**
	 * Leaves signTime, inviteId and email null.
	 */
	public GESignItem(int userId, String userName, String logoPath, String nickName) {
		super(userId, userName, logoPath,nickName);
	}
	
	/**
	 * Passes an empty nickname to the parent, so nickName is never null with this form. The three
	 * extra strings are stored as given.
	 */
	public GESignItem(int userId, String userName, String logoPath, String signTime, String inviteId, String email) {
		super(userId, userName, logoPath,"");
		this.signTime = signTime;
		this.inviteId = inviteId;
		this.email = email;
	}
}
