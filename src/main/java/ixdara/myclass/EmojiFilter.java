package ixdara.myclass;

public class EmojiFilter {

    /** True if the text holds an emoji (pictographs, symbols and dingbats, flags, keycaps, ZWJ/VS16). */
    public static boolean containsEmoji(String text) {
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if ((cp >= 0x1F000 && cp <= 0x1FAFF) || (cp >= 0x2600 && cp <= 0x27BF) || (cp >= 0x2300 && cp <= 0x23FF)
                    || (cp >= 0x2B00 && cp <= 0x2BFF) || cp == 0x200D || cp == 0x20E3 || cp == 0xFE0F)
                return true;
            i += Character.charCount(cp);
        }
        return false;
    }
}
