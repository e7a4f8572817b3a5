/*
 * A GEUser plus two follow flags. Only isfollow has a setter, so the follow state can change in
 * place while isfollower stays as sent.
 */
package ixdara.myclass;

/**
 * Crowd member; isfollow 1 = I follow them, isfollower 1 = they follow me.
 */
public class GECrowdMember extends GEUser {
	private int isfollow, isfollower;

	public GECrowdMember(int userId, String userName, String logoPath, String profile, int isfollow, int isfollower) {
		super(userId, userName, logoPath, profile);
		this.isfollow = isfollow;
		this.isfollower = isfollower;
	}

	public int getIsfollow() {
		return isfollow;
	}

	public void setIsfollow(int isfollow) {
		this.isfollow = isfollow;
	}

	public int getIsfollower() {
		return isfollower;
	}
}
