/*
 * Event record that keeps its own private hostName and adds a logoPath. It overrides the host-name
 * accessors so that reads and writes use this class's copy.
 */
package ixdara.myclass;

public class GEEventInvite extends GEEvent{
	/**
	 * The inherited host name stays null with these constructors. GEEvent code that calls
	 * getHostName still reaches this class's field through the override.
	 */
	private String hostName, logoPath;

	/**
	 * Leaves hostName and logoPath null.
	 */
	public GEEventInvite(int eventId, int eventType, int eventStatus,
			int hostId, String eventName, String eventPoster,
			String eventIntro, String eventStartDate, String eventEndDate,
			int isPrivateEvent) {
		super(eventId, eventType, eventStatus, hostId, eventName, eventPoster,
				eventIntro, eventStartDate, eventEndDate, isPrivateEvent);
	}

	/**
	 * In this form isPrivateEvent comes last, after hostName and logoPath, unlike in the parent's
	 * constructors.
	 */
	public GEEventInvite(int eventId, int eventType, int eventStatus,
			int hostId, String eventName, String eventPoster,
			String eventIntro, String eventStartDate, String eventEndDate,
			String hostName, String logoPath, int isPrivateEvent) {
		super(eventId, eventType, eventStatus, hostId, eventName, eventPoster,
				eventIntro, eventStartDate, eventEndDate, isPrivateEvent);
		this.hostName = hostName;
		this.logoPath = logoPath;
	}
	@Override
	public String getHostName() {
		return hostName;
	}
	@Override
	public void setHostName(String hostName){
		this.hostName = hostName;
	}
	public String getLogoPath() {
		return logoPath;
	}
	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}
	
}
