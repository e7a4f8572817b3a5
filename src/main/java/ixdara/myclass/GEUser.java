package ixdara.myclass;

import ixdara.geclass.SortLetter;

/**
 * Base user: logoPath is relative (shown as LOGOURL + logoPath); profile may be the text "null".
 */
public class GEUser extends SortLetter {
	private int userId;
	private String userName, logoPath, profile;

	public GEUser(int userId, String userName, String logoPath, String profile) {
		this.userId = userId;
		this.userName = userName;
		this.logoPath = logoPath;
		this.profile = profile;
	}

	public int getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getLogoPath() {
		return logoPath;
	}

	public String getProfile() {
		return profile;
	}
}
