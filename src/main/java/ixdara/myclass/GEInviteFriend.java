/*
 * Sortable friend entry holding an id, a name, a logo path and two selection values. One is an int
 * hasSelect taken from the caller and the other is a boolean isSelect.
 */
package ixdara.myclass;

import ixdara.geclass.SortLetter;

public class GEInviteFriend extends SortLetter{
	
	int userId;
	String userName, logoPath;
	int hasSelect;
	/**
	 * Independent of hasSelect. The constructor always starts it false, whatever hasSelect holds.
	 */
	boolean isSelect;
	
	public boolean isSelect() {
		return isSelect;
	}

	/**
	 * Named to pair with isSelect() above rather than following the usual setter pattern for a
	 * boolean field.
	 */
	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public GEInviteFriend(String userName, String logoPath, int userId, int hasSelect){
		this.userId = userId;
		this.userName = userName;
		this.logoPath = logoPath;
		this.hasSelect = hasSelect;
		this.isSelect = false;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getLogoPath() {
		return logoPath;
	}

	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getHasSelect() {
		return hasSelect;
	}

	public void setHasSelect(int hasSelect) {
		this.hasSelect = hasSelect;
	}
	
}
