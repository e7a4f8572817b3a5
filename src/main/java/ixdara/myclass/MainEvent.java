package ixdara.myclass;

/**
 * Event row of the legacy lists (getmycreate, getShareAct). A GEEvent, so screens that read
 * "eventClass" as a GEEvent accept it and equality is by eventId. type 0 = normal event, else an
 * "IM" event; statue 0 not started, 1 ended, 2 running, 3 registration closed.
 */
public class MainEvent extends GEEvent {
	private int statue, canSendShare;

	public MainEvent(String eventName, String poster, String introduce, int statue, int hostId, int canSendShare, int type, int eventId) {
		this(eventName, poster, introduce, null, null, statue, hostId, canSendShare, type, eventId);
	}

	public MainEvent(String eventName, String poster, String introduce, String startDate, String endDate, int statue,
			int hostId, int canSendShare, int type, int eventId) {
		super(eventId, type, 0, hostId, eventName, poster, introduce, startDate, endDate, 0);
		this.statue = statue;
		this.canSendShare = canSendShare;
	}

	public int getStatue() {
		return statue;
	}

	public int getCanSendShare() {
		return canSendShare;
	}

	public int getType() {
		return getEventType();
	}

	public String getIntroduce() {
		return getEventIntro();
	}

	public String getPoster() {
		return getEventPoster();
	}
}
