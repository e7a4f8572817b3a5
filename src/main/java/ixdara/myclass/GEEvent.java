/*
 * Serializable event record built through four constructors that each fill a larger subset of
 * fields. Fields a constructor does not take stay at 0 or null, so what a reader gets depends on
 * which constructor was used. Equality compares only eventId. The record keeps two separate status
 * ints, eventStatus and eStatus, and a getMemberInfo int whose accessors are getGetMemberInfo and
 * setGetMemberInfo.
 */
package ixdara.myclass;

import java.io.Serializable;

public class GEEvent implements Serializable{
	private int eventId;
	/**
	 * Several fields are declared per line. eStatus is separate from eventStatus and is set only
	 * by the widest constructor or its setter.
	 */
	private int eventType, eventStatus,hostId, isPrivateEvent,eStatus;
	/**
	 * All of these strings default to null. Only the widest constructor sets eventLocation.
	 */
	private String eventName, eventPoster, eventIntro, eventStartDate, eventEndDate, hostName, hostLogo, eventLocation;
    /**
     * No constructor sets this value, so it stays 0 until setGetMemberInfo is called.
     */
    private int getMemberInfo;

    public int getGetMemberInfo() {
        return getMemberInfo;
    }

    public void setGetMemberInfo(int getMemberInfo) {
        this.getMemberInfo = getMemberInfo;
    }

    public String getHostName() {
		return hostName;
	}
	public void setHostName(String hostName) {
		this.hostName = hostName;
	}
	public String getHostLogo() {
		return hostLogo;
	}
	public void setHostLogo(String hostLogo) {
		this.hostLogo = hostLogo;
	}
	/**
	 * Minimal form: hostId stays 0 and every string field stays null.
	 */
	public GEEvent(int eventId, int eventType, int eventStatus, int isPrivateEvent){
		this.eventId = eventId;
		this.eventType = eventType;
		this.eventStatus = eventStatus;
		this.isPrivateEvent = isPrivateEvent;
	}
	/**
	 * Fills the core event fields. hostName, hostLogo, eventLocation and eStatus stay unset.
	 */
	public GEEvent(int eventId, int eventType, int eventStatus,int hostId, String eventName, String eventPoster, String eventIntro, String eventStartDate, String eventEndDate, int isPrivateEvent){
		this.eventId = eventId;
		this.eventType = eventType;
		this.eventStatus = eventStatus;
		this.hostId = hostId;
		this.eventName = eventName;
		this.eventPoster = eventPoster;
		this.eventIntro = eventIntro;
		this.eventStartDate = eventStartDate;
		this.eventEndDate = eventEndDate;
		this.isPrivateEvent = isPrivateEvent;
	}
	/**
	 * Adds host name and logo to the previous form. eventLocation and eStatus stay unset.
	 */
	public GEEvent(int eventId, int eventType, int eventStatus,int hostId, String eventName, String eventPoster, String eventIntro, String eventStartDate, String eventEndDate, int isPrivateEvent,String hostName, String hostLogo){
		this.eventId = eventId;
		this.eventType = eventType;
		this.eventStatus = eventStatus;
		this.hostId = hostId;
		this.eventName = eventName;
		this.eventPoster = eventPoster;
		this.eventIntro = eventIntro;
		this.eventStartDate = eventStartDate;
		this.eventEndDate = eventEndDate;
		this.isPrivateEvent = isPrivateEvent;
		this.hostName = hostName;
		this.hostLogo = hostLogo;
	}
	/**
	 * The only constructor that sets eventLocation and eStatus.
	 */
	public GEEvent(int eventId, int eventType, int eventStatus,int hostId, String eventName, String eventPoster, String eventIntro, String eventStartDate, String eventEndDate, int isPrivateEvent,String hostName, String hostLogo, String eventLocation, int eStatus){
		this.eventId = eventId;
		this.eventType = eventType;
		this.eventStatus = eventStatus;
		this.hostId = hostId;
		this.eventName = eventName;
		this.eventPoster = eventPoster;
		this.eventIntro = eventIntro;
		this.eventStartDate = eventStartDate;
		this.eventEndDate = eventEndDate;
		this.isPrivateEvent = isPrivateEvent;
		this.hostName = hostName;
		this.hostLogo = hostLogo;
		this.eventLocation = eventLocation;
		this.eStatus = eStatus;
	}
	public String getEventEndDate() {
		return eventEndDate;
	}
	public void setEventEndDate(String eventEndDate) {
		this.eventEndDate = eventEndDate;
	}
	public int getHostId() {
		return hostId;
	}
	public void setHostId(int hostId) {
		this.hostId = hostId;
	}
	public int getEventId() {
		return eventId;
	}
	public void setEventId(int eventId) {
		this.eventId = eventId;
	}
	public int getEventType() {
		return eventType;
	}
	public void setEventType(int eventType) {
		this.eventType = eventType;
	}
	public int getEventStatus() {
		return eventStatus;
	}
	public void setEventStatus(int eventStatus) {
		this.eventStatus = eventStatus;
	}
	public String getEventName() {
		return eventName;
	}
	public void setEventName(String eventName) {
		this.eventName = eventName;
	}
	public String getEventPoster() {
		return eventPoster;
	}
	public void setEventPoster(String eventPoster) {
		this.eventPoster = eventPoster;
	}
	public String getEventIntro() {
		return eventIntro;
	}
	public void setEventIntro(String eventIntro) {
		this.eventIntro = eventIntro;
	}
	public String getEventStartDate() {
		return eventStartDate;
	}
	public void setEventStartDate(String eventStartDate) {
		this.eventStartDate = eventStartDate;
	}
	public int getIsPrivateEvent() {
		return isPrivateEvent;
	}
	public void setIsPrivateEvent(int isPrivateEvent) {
		this.isPrivateEvent = isPrivateEvent;
	}

	/**
	 * The accessor name keeps the lowercase e of the field name, so bean-style tools look for the
	 * property under that spelling.
	 */
	public int geteStatus() {
		return eStatus;
	}

	public void seteStatus(int eStatus) {
		this.eStatus = eStatus;
	}

	public String getEventLocation() {
		return eventLocation;
	}

	public void setEventLocation(String eventLocation) {
		this.eventLocation = eventLocation;
	}

	@Override
	public boolean equals(Object obj) {
		boolean res = false;
		if (obj instanceof GEEvent) {
			GEEvent e = (GEEvent) obj;
			if (e.getEventId() == this.getEventId()) {
				res = true;
			}
		}
		return res;
	}
}
