/*
 * User record extended with sex, an isMutual int and an email, each stored exactly as passed.
 */
package ixdara.myclass;

public class GEFollow extends GEUser {
	private int sex,isMutual;
	private String email;
	
	/**
	 * nickName is the fifth argument here but is passed fourth to the parent, after logoPath.
	 */
	public GEFollow(int userId, int sex, int isMutual, String userName,
			String nickName, String logoPath, String email) {
		super(userId, userName, logoPath, nickName);
		this.sex = sex;
		this.isMutual = isMutual;
		this.email = email;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getIsMutual() {
		return isMutual;
	}

	public void setIsMutual(int isMutual) {
		this.isMutual = isMutual;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
	
}
