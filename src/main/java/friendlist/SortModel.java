package friendlist;

import ixdara.geclass.SortLetter;

/**
 * Member of a FriendClassifyMode group.
 */
public class SortModel extends SortLetter {
}
