/*
 * Plain holder for a user's name, id, intro text, logo path and friend flag; the constructor takes
 * the name before the id.
 */
package ixdara.myclass;

/**
 * 用户数据模型。
 */
public class MyUser {
    private String username;
    private int userid;
    private String introduce;
    private String logopath;
    /**
     * isfriend is an int, not a boolean; the getter named isfriend() returns it unchanged, and no
     * range is enforced here.
     */
    private int isfriend;

    public MyUser(String name, int id, String intro, String logo, int isf){
        this.userid = id;
        this.username = name;
        this.introduce = intro;
        this.logopath = logo;
        this.isfriend = isf;
    }

    public String getLogopath() {
        return logopath;
    }

    public void setLogopath(String logopath) {
        this.logopath = logopath;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int isfriend() { return isfriend; }

    public void setIsfriend(int isfriend) { this.isfriend = isfriend; }


}
