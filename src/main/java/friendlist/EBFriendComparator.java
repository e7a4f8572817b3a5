package friendlist;

import ixdara.geclass.GEInviteFriendComparator;

/**
 * Friends by sort letter, "@" first and "#" last.
 */
public class EBFriendComparator extends GEInviteFriendComparator {
}
