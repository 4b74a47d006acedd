// Stand-in for the Bukkit server API, which is not served here: only what zShop and the stand-in server call.
package org.bukkit;

import java.util.regex.Pattern;

/**
 * Colour and format codes in chat text: a section sign followed by one code character.
 */
public final class ChatColor {
    private static final char COLOR_CHAR = '\u00A7';
    private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRrXx";
    private static final Pattern STRIP = Pattern.compile("(?i)" + COLOR_CHAR + "[0-9A-FK-ORX]");

    private ChatColor() {
    }

    /**
     * Replaces altColorChar followed by a code character with the section sign and that code.
     */
    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        char[] chars = textToTranslate.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == altColorChar && CODES.indexOf(chars[i + 1]) >= 0) {
                chars[i] = COLOR_CHAR;
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }

    /**
     * Removes every colour code from the text; null stays null.
     */
    public static String stripColor(String input) {
        return input == null ? null : STRIP.matcher(input).replaceAll("");
    }
}
