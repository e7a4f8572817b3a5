package ixdara.myclass;

/**
 * A notification: notifyTargetType "event" | "user" | "dynamic" | "reply" | "crowd", notifyAction
 * "join" | "application" | "comment" | other (like); userName/logoPath "null" = system; createdAt
 * in seconds; eventName is also the crowd name.
 */
public class GENotify {
	private String userName, logoPath, notifyTargetType, notifyAction, eventName;
	private int isRead, isPrivateEvent;
	private long createdAt;

	public GENotify(String userName, String logoPath, String notifyTargetType, String notifyAction, String eventName,
			int isRead, int isPrivateEvent, long createdAt) {
		this.userName = userName;
		this.logoPath = logoPath;
		this.notifyTargetType = notifyTargetType;
		this.notifyAction = notifyAction;
		this.eventName = eventName;
		this.isRead = isRead;
		this.isPrivateEvent = isPrivateEvent;
		this.createdAt = createdAt;
	}

	public String getUserName() {
		return userName;
	}

	public String getLogoPath() {
		return logoPath;
	}

	public String getNotifyTargetType() {
		return notifyTargetType;
	}

	public String getNotifyAction() {
		return notifyAction;
	}

	public String getEventName() {
		return eventName;
	}

	public int getIsRead() {
		return isRead;
	}

	public int getIsPrivateEvent() {
		return isPrivateEvent;
	}

	public long getCreatedAt() {
		return createdAt;
	}
}
