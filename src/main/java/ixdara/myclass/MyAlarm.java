/*
 * Plain holder for a reminder: an int eid, a title, an alarm time kept as a string, and a long
 * eventid, all set by the constructor and exposed through getters and setters.
 */
package ixdara.myclass;

/**
 * 活动提醒数据模型
 */
public class MyAlarm {
    private int eid;
    private String title;
    private String alarmtime;
    private long eventid;

    /**
     * The time stays a string; no parsing or format check happens here.
     */
    public MyAlarm(int eid, String title, String alarmtime, long eventid) {
        this.eid = eid;
        this.title = title;
        this.alarmtime = alarmtime;
        this.eventid = eventid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getEventid() {
        return eventid;
    }

    public void setEventid(long eventid) {
        this.eventid = eventid;
    }

    public int getEid() { return eid; }

    public void setEid(int eid) { this.eid = eid; }

    public String getAlarmtime() { return alarmtime; }

    public void setAlarmtime(String alarmtime) { this.alarmtime = alarmtime;  }

}
