/*
 * Event read from an invitation. It keeps its own host name plus two status ints alongside the
 * fields it inherits.
 */
package ixdara.myclass;

/**
 * 邀请得到的活动信息
 * 
 */
public class InviteEvent extends MyEvent {

	private String hostname;
	private int Status;
	private int eventStatue;

	/**
	 * Writes most arguments straight into inherited fields. Only the host name and the two status
	 * values are stored in this class.
	 */
	public InviteEvent(int evid, String evname,String hostname, String people, String dscp,
			int status, String endtime, int eventStatue,String poster,String postertype) {
		super();
		this.EventId = evid;
		this.EventName = evname;
		this.hostname = hostname;
		this.People = people;
		this.Introduce = dscp;
		this.Status = status;
		this.Location = endtime;
		this.eventStatue = eventStatue;
		this.Poster = poster;
		this.Postertype = postertype;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		this.Status = status;
	}
	@Override
	public String getHostname() {
		return hostname;
	}
	@Override
	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public int getEventStatue() {
		return eventStatue;
	}

	public void setEventStatue(int eventStatue) {
		this.eventStatue = eventStatue;
	}
	
	
}
