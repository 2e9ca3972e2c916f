// Stand-in for RongCloud IMKit (io.rong.imkit.tools.CharacterParser): spelling of a name for A-Z
// sections. No pinyin table is available here, so only Latin letters and digits are spelled (lower
// case, other characters skipped); a name with none of them, such as a Chinese name, gives "".
package io.rong.imkit.tools;

import java.util.Locale;

public class CharacterParser {

    private static final CharacterParser INSTANCE = new CharacterParser();

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    public String getSelling(String chinese) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < chinese.length(); i++) {
            char c = chinese.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                builder.append(c);
            }
        }
        return builder.toString().toLowerCase(Locale.US);
    }
}
