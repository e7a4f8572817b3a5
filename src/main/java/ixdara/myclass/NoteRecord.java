/*
 * A note's text plus a check flag that starts false; only the flag can change.
 */
package ixdara.myclass;

public class NoteRecord {
	private String note;
	private Boolean hasCheck = false;

	public NoteRecord(String note) {
		this.note = note;
	}

	public String getNote() {
		return note;
	}

	public Boolean getHasCheck() {
		return hasCheck;
	}

	public void setHasCheck(Boolean hasCheck) {
		this.hasCheck = hasCheck;
	}
}
