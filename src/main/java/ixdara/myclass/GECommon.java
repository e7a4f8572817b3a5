/*
 * An immutable comment under a share, built from the server's fields.
 */
package ixdara.myclass;

/**
 * A comment on a share; createAt is in seconds.
 */
public class GECommon {
	private int id, cmUserId;
	private String cmContent, userName, logoPath;
	/**
	 * Seconds, not milliseconds: multiply by 1000 before using millisecond time APIs such as Date.
	 */
	private long createAt;

	public GECommon(int id, int shareId, int cmUserId, String cmContent, long createAt, String userName, String logoPath) {
		this.id = id;
		this.cmUserId = cmUserId;
		this.cmContent = cmContent;
		this.createAt = createAt;
		this.userName = userName;
		this.logoPath = logoPath;
	}

	public int getId() {
		return id;
	}

	public int getCmUserId() {
		return cmUserId;
	}

	public String getCmContent() {
		return cmContent;
	}

	public long getCreateAt() {
		return createAt;
	}

	public String getUserName() {
		return userName;
	}

	public String getLogoPath() {
		return logoPath;
	}
}
