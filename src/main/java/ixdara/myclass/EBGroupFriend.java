/*
 * Friend entry that also carries a group name. Its equality and hash depend on that name alone.
 */
package ixdara.myclass;

/**
 * 小组
 */
public class EBGroupFriend extends EBFriend {

    /**
     * Starts as an empty string, so the full constructor leaves the name empty rather than null.
     */
    private String groupName = "";

    public EBGroupFriend(int userId, String userName, int status, String imageUrl, String sourceNickname, String toNickname) {
        super(userId, userName, status, imageUrl, sourceNickname, toNickname);
    }

    /**
     * Sets only the name. All inherited friend fields keep whatever the superclass no-arg
     * constructor gives them.
     */
    public EBGroupFriend(String groupname) {
        this.groupName = groupname;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    @Override
    public boolean equals(Object obj) {
        boolean res = false;
        if (obj instanceof EBGroupFriend) {
            EBGroupFriend f = (EBGroupFriend) obj;
            String otherName = f.getGroupName();
            if (otherName == null ? this.getGroupName() == null : otherName.equals(this.getGroupName())) {
                res = true;
            }
        }
        return res;
    }

    /** Consistent with equals: equal group names give equal hashes. */
    @Override
    public int hashCode() {
        return groupName == null ? 0 : groupName.hashCode();
    }
}
