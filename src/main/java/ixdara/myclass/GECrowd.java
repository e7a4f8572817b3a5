/*
 * Data holder for a crowd record. Two constructors fill different subsets of fields, and any field
 * a constructor skips keeps its Java default: 0 for ints, null for strings. The crowdMember field
 * is never set by a constructor and starts null until setCrowdMember is called.
 */
package ixdara.myclass;

public class GECrowd {
    /**
     * Fields have package access, so other classes in this package can read and write them
     * directly, bypassing the setters.
     */
    int crowdId;
    int level;
    String crowdName;
    String crowdIntro;
    String crowdPoster;
    String crowdMember;
    String hostName;
    int memberNumber;

    /**
     * Sets level but leaves memberNumber at 0 and hostName null.
     */
    public GECrowd(int crowdId, int level, String crowdName, String crowdIntro, String crowdPoster) {
        this.crowdId = crowdId;
        this.level = level;
        this.crowdName = crowdName;
        this.crowdIntro = crowdIntro;
        this.crowdPoster = crowdPoster;
    }

    /**
     * Sets member count and host name but leaves level at 0. It has no level parameter, so the two
     * constructors cannot be told apart by which fields are filled alone.
     */
    public GECrowd(int crowdId, String crowdName, String crowdIntro, String crowdPoster, int memberNumber, String hostName) {
        this.crowdId = crowdId;
        this.crowdName = crowdName;
        this.crowdIntro = crowdIntro;
        this.crowdPoster = crowdPoster;
        this.memberNumber = memberNumber;
        this.hostName = hostName;
    }

    public int getCrowdId() {
        return crowdId;
    }

    public void setCrowdId(int crowdId) {
        this.crowdId = crowdId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getCrowdName() {
        return crowdName;
    }

    public void setCrowdName(String crowdName) {
        this.crowdName = crowdName;
    }

    public String getCrowdIntro() {
        return crowdIntro;
    }

    public void setCrowdIntro(String crowdIntro) {
        this.crowdIntro = crowdIntro;
    }

    /**
     * Starts null with both constructors, so callers must handle null until this setter has run.
     */
    public String getCrowdMember() {
        return crowdMember;
    }

    public void setCrowdMember(String crowdMember) {
        this.crowdMember = crowdMember;
    }

    public String getCrowdPoster() {
        return crowdPoster;
    }

    public void setCrowdPoster(String crowdPoster) {
        this.crowdPoster = crowdPoster;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public int getMemberNumber() {
        return memberNumber;
    }

    public void setMemberNumber(int memberNumber) {
        this.memberNumber = memberNumber;
    }
}
