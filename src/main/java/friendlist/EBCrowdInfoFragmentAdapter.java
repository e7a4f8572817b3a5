package friendlist;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import ixdara.myclass.EBFriend;

/**
 * Members of one crowd for inviting: friend rows as in EBFriendGroupFragmentAdapter, no headers.
 */
public class EBCrowdInfoFragmentAdapter extends EBFriendGroupFragmentAdapter {

    public EBCrowdInfoFragmentAdapter(Context context, List<EBFriend> list) {
        super(context, list, Collections.<EBFriend>emptyList());
    }
}
