/*
 * Serializable record for one shared post about an event. It extends the user record with share
 * counts and flags, text, creation time and a photo list. The constructor starts the photo list
 * empty, and addPhoto appends to whichever list is current. Equality compares share ids only.
 */
package ixdara.myclass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EventShare extends GEUser implements Serializable{
	private int eventId;
	private int shareId;
	private int shareType;
	private int isPrivateEvent;
	private int isDel;
	private String digg;
	private int shareCommonActive;
	private int common;
	private int like;
	private String shareContent;
	private String shareCreateAt;
	private String eventName;
	private List<String> photoList;
	
	
	public int getShareId() {
		return shareId;
	}

	public void setShareId(int shareId) {
		this.shareId = shareId;
	}

	/**
	 * The argument order differs from the field order. userName, eventLogo and nickName are passed
	 * to the parent as (userId, userName, eventLogo, nickName), so eventLogo fills the parent's
	 * third slot.
	 */
	public EventShare(int userId, int eventId, int shareType, int isPrivateEvent,int isDel, int shareCommonActive, 
			int common, int like, String shareContent, String shareCreateAt, String userName, String eventLogo, 
			String eventName, String digg, int shareId, String nickName){
		super(userId, userName, eventLogo,nickName);
		this.eventId = eventId;
		this.shareType = shareType;
		this.isPrivateEvent = isPrivateEvent;
		this.isDel = isDel;
		this.shareCommonActive = shareCommonActive;
		this.common = common;
		this.like = like;
		this.shareContent = shareContent;
		this.shareCreateAt = shareCreateAt;
		this.eventName = eventName;
		this.digg = digg;
		this.shareId = shareId;
		// Each instance gets its own empty list, so addPhoto works right after construction.
		this.photoList = new ArrayList<String>();
	}
	/**
	 * Appends to the current list object. After setPhotoList(null) this throws
	 * NullPointerException.
	 */
	public void addPhoto(String photoPath){
		this.photoList.add(photoPath);
	}
	public String getShareContent() {
		return shareContent;
	}
	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}
	public String getShareCreateAt() {
		return shareCreateAt;
	}
	public void setShareCreateAt(String shareCreateAt) {
		this.shareCreateAt = shareCreateAt;
	}
	public String getEventName() {
		return eventName;
	}
	public void setEventName(String eventName) {
		this.eventName = eventName;
	}
	public int getEventId() {
		return eventId;
	}
	public void setEventId(int eventId) {
		this.eventId = eventId;
	}
	public int getShareType() {
		return shareType;
	}
	public void setShareType(int shareType) {
		this.shareType = shareType;
	}
	public int getCommon() {
		return common;
	}
	public void setCommon(int common) {
		this.common = common;
	}
	public int getLike() {
		return like;
	}
	public void setLike(int like) {
		this.like = like;
	}
	public int getIsDel() {
		return isDel;
	}
	public void setIsDel(int isDel) {
		this.isDel = isDel;
	}
	public int getIsPrivateEvent() {
		return isPrivateEvent;
	}
	public void setIsPrivateEvent(int isPrivateEvent) {
		this.isPrivateEvent = isPrivateEvent;
	}
	public int getShareCommonActive() {
		return shareCommonActive;
	}
	public void setShareCommonActive(int shareCommonActive) {
		this.shareCommonActive = shareCommonActive;
	}
	/**
	 * Returns the stored list itself, so changes made by the caller show up in this object.
	 */
	public List<String> getPhotoList() {
		return photoList;
	}
	/**
	 * Replaces the list reference without copying it. Later addPhoto calls append to the caller's
	 * list.
	 */
	public void setPhotoList(List<String> photoList) {
		this.photoList = photoList;
	}
	public String getDigg() {
		return digg;
	}
	public void setDigg(String digg) {
		this.digg = digg;
	}
	
	@Override
	public boolean equals(Object o) {
		boolean res = false;
		if (o instanceof EventShare) {
			EventShare s = (EventShare) o;
			if (s.getShareId() == this.getShareId()) {
				res = true;
			}
		}
		return res;
	}
}
