/*
 * Friend entry with an id, name, group, nickname, mobile number and sort letters, plus two Boolean
 * selection flags. The three constructors fill different subsets of fields. Each one starts
 * isselect at false, and hasselect starts false from its initializer. sortLetters is set only
 * through its setter.
 */
package ixdara.myclass;

public class MFriend {

	private String sortLetters;
	/**
	 * A Boolean object rather than a primitive, so setHasselect(null) is allowed and getHasselect
	 * then returns null.
	 */
	private Boolean hasselect=false;
	private int fid;
	private String fname;
	private Boolean isselect;
	private String fgroup;
	private String fnickname, fmobile;
	
	

	/**
	 * Leaves group, nickname, mobile and sort letters null.
	 */
	public MFriend(int id,String name){
		fid = id;
		fname = name;
		isselect = false;
	}
	
	public MFriend(int id,String name,String group, String nickname, String mobile){
		fid = id;
		fname = name;
		fgroup = group;
		fnickname = nickname;
		fmobile = mobile;
		isselect = false;
	}
	
	/**
	 * Name-only form: fid stays 0.
	 */
	public MFriend(String name){
		fname = name;
		isselect = false;
	}
	
	
	public Boolean getHasselect() {
		return hasselect;
	}

	public void setHasselect(Boolean hasselect) {
		this.hasselect = hasselect;
	}

	public int getFid() {
		return fid;
	}


	public void setFid(int fid) {
		this.fid = fid;
	}


	public String getFname() {
		return fname;
	}


	public void setFname(String fname) {
		this.fname = fname;
	}


	public String getFgroup() {
		return fgroup;
	}


	public void setFgroup(String fgroup) {
		this.fgroup = fgroup;
	}


	public String getFnickname() {
		return fnickname;
	}


	public void setFnickname(String fnickname) {
		this.fnickname = fnickname;
	}


	public String getFMobile() {
		return fmobile;
	}


	public void setFMobile(String fmobile) {
		this.fmobile = fmobile;
	}


	/**
	 * Null until setSortLetters has run, because no constructor sets it.
	 */
	public String getSortLetters() {
		return sortLetters;
	}


	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
	
	public Boolean getIsselect() {
		return isselect;
	}

	public void setIsselect(Boolean isselect) {
		this.isselect = isselect;
	}
	
	
	
}
