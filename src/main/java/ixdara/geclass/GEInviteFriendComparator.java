package ixdara.geclass;

import java.util.Comparator;

public class GEInviteFriendComparator implements Comparator<SortLetter> {

    /**
     * Equal keys compare as 0. "@" sorts before everything and "#" after. Other keys whose first
     * character is outside A to Z (codes 65 to 90) go after the letters, in their own order. Keys
     * must be non-empty for charAt(0).
     */
    @Override
    public int compare(SortLetter o1, SortLetter o2) {
        //这里主要是用来对ListView里面的数据根据ABCDEFG...来排序
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        } else if (o1.getSortLetters().equals("@")
                || o2.getSortLetters().equals("#")) {
            return -1;
        } else if (o1.getSortLetters().equals("#")
                || o2.getSortLetters().equals("@")) {
            return 1;
        } else {
            int lhs_ascii = (int) o1.getSortLetters().charAt(0);
            int rhs_ascii = (int) o2.getSortLetters().charAt(0);
            if (lhs_ascii < 65 || lhs_ascii > 90)
                return rhs_ascii < 65 || rhs_ascii > 90 ? o1.getSortLetters().compareTo(o2.getSortLetters()) : 1;
            else if (rhs_ascii < 65 || rhs_ascii > 90)
                return -1;
            else
                return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }

}
