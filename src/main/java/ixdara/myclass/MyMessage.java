/*
 * A record for one friend or crowd message. Only state has a setter, so a row can move from
 * pending to agreed or refused in place.
 */
package ixdara.myclass;

/**
 * Friend/crowd message: type 1 needs agree/refuse; state 0 pending, 1 agreed, other refused.
 */
public class MyMessage {
	private int msgid, type, state;
	private String title;

	public MyMessage(int msgid, int type, int state, String title, String createDate) {
		this.msgid = msgid;
		this.type = type;
		this.state = state;
		this.title = title;
	}

	public int getMsgid() {
		return msgid;
	}

	public int getType() {
		return type;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getTitle() {
		return title;
	}
}
