package ixdara.myclass;

/**
 * Event member; inviteId is the JSON "id" used to change the status.
 */
public class GEMember extends GEUser {
	private int status, inviteId, isdel;

	public GEMember(int userId, String userName, String logoPath, String profile, int status, int inviteId, int isdel) {
		super(userId, userName, logoPath, profile);
		this.status = status;
		this.inviteId = inviteId;
		this.isdel = isdel;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getInviteId() {
		return inviteId;
	}

	public int getIsdel() {
		return isdel;
	}
}
