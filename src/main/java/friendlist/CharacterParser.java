package friendlist;

import ixdara.global.GLOBALVALUE;

/**
 * Chinese to pinyin, for the friend list sections.
 */
public class CharacterParser {
    private static final CharacterParser INSTANCE = new CharacterParser();

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    public String getSpelling(String chs) {
        return GLOBALVALUE.getPinYin(chs);
    }
}
