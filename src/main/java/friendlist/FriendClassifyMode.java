/*
 * Pairs a group name with a mutable list of SortModel members. The constructor starts the list
 * empty, and getClist returns that same list, so adding to it changes the group.
 */
package friendlist;

import java.util.ArrayList;
import java.util.List;

/**
 * 这里定义好友分组模式：组名与成员列表
 */
public class FriendClassifyMode {
    private String Gname;
    private List<SortModel> clist;

    public FriendClassifyMode(String name) {
        Gname=name;
        clist=new ArrayList<>();
    }

    public String getGname() {
        return Gname;
    }

    public void setGname(String gname) {
        Gname = gname;
    }

    public List<SortModel> getClist() {
        return clist;
    }

    public void setClist(List<SortModel> clist) {
        this.clist = clist;
    }
}
