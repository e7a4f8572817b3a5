package friendlist;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import ixdara.myclass.EBFriend;

/**
 * Friends sorted by letter (plus the two shortcut rows, which have no letter), rows as in
 * EBFriendGroupFragmentAdapter.
 */
public class EBFriendSortFragmentAdapter extends EBFriendGroupFragmentAdapter {

    public EBFriendSortFragmentAdapter(Context context, List<EBFriend> list) {
        super(context, list, Collections.<EBFriend>emptyList());
    }

    /**
     * First row whose sort letter starts with the given char, -1 if none.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String letters = ((EBFriend) getItem(i)).getSortLetters();
            if (letters != null && letters.charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }
}
