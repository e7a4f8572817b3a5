/*
 * Data holder for one event: ids, name, host, location, intro, people, cost, description, creation
 * date, a Finish code, a statue code and poster fields. One of four constructors fills it, and
 * getters and setters read or change it. The protected fields are open to subclasses in the
 * package; the rest only through accessors.
 */
package ixdara.myclass;

/**
 * 活动数据模型。
 */
public class MyEvent {
    protected int EventId;
    protected String EventName;
    private int HostId;
    /**
     * Hostname is filled only through setHostname.
     */
    private String Hostname;
    protected String Location;
    protected String Introduce;
    protected String People;
    private String Cost;
    private String Dscp;
    private String CreateDate;
    private int Finish;
    /**
     * statue is kept apart from Finish; each has its own getter and setter.
     */
    private int statue;
    protected String Poster;
    protected String Postertype;

    /**
     * Short form: the type argument is stored in Finish, and every other field keeps its default
     * (0 or null).
     */
    public MyEvent(int eventId, String eventName, String introduce, int type) {
        EventId = eventId;
        EventName = eventName;
        Introduce = introduce;
        Finish = type;
    }

    public int getStatue() {
        return statue;
    }

    public void setStatue(int statue) {
        this.statue = statue;
    }

    /**
     * Leaves all fields at their defaults for callers that fill them with setters.
     */
    public MyEvent(){

    }

    /**
     * Full form without poster: Poster and Postertype stay null, and no constructor sets Hostname.
     */
    public MyEvent(int eid, String ename, int hostid, String location, String intro, String people, String cost, String dscp, String createDate, int finish, int statue) {
        this.EventId = eid;
        this.EventName = ename;
        this.HostId = hostid;
        this.Location = location;
        this.Introduce = intro;
        this.People = people;
        this.Cost = cost;
        this.Dscp = dscp;
        this.CreateDate = createDate;
        this.Finish = finish;
        this.statue = statue;
    }

    /**
     * Same as the eleven-argument form plus the poster and its type.
     */
    public MyEvent(int eid, String ename, int hostid, String location, String intro, String people, String cost, String dscp, String createDate, int finish, int statue, String poster, String postertype) {
        this.EventId = eid;
        this.EventName = ename;
        this.HostId = hostid;
        this.Location = location;
        this.Introduce = intro;
        this.People = people;
        this.Cost = cost;
        this.Dscp = dscp;
        this.CreateDate = createDate;
        this.Finish = finish;
        this.statue = statue;
        this.Poster = poster;
        this.Postertype = postertype;
    }

    public int getEventId() { return EventId; }

    public void setEventId(int eventId) { EventId = eventId; }

    public String getEventName() { return EventName; }

    public void setEventName(String eventName) { EventName = eventName; }

    public int getHostId() { return HostId; }

    public void setHostId(int hostId) { HostId = hostId; }

    public String getLocation() { return Location; }

    public void setLocation(String location) { Location = location; }

    public String getIntroduce() { return Introduce; }

    public void setIntroduce(String introduce) { Introduce = introduce; }

    public String getPeople() { return People; }

    public void setPeople(String people) { People = people; }

    public String getCost() { return Cost; }

    public void setCost(String cost) { Cost = cost; }

    public String getDscp() { return Dscp; }

    public void setDscp(String dscp) { Dscp = dscp; }

    public String getCreateDate() { return CreateDate; }

    public void setCreateDate(String createDate) { CreateDate = createDate; }

    public int getFinish() { return Finish; }

    public void setFinish(int finish) { Finish = finish; }

    public String getPoster() { return Poster; }

    public void setPoster(String poster) { Poster = poster; }

    public String getPostertype() { return Postertype; }

    public void setPostertype(String postertype) { Postertype = postertype; }

    public String getHostname() { return Hostname; }

    public void setHostname(String hostname) { Hostname = hostname; }
}
