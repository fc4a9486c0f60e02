// Replacement of the maker's api class, written from the Commander's calls.
package com.ixvitix.api.util;

/**
 * Checks for text that does not survive UTF-16LE storage on the server: unpaired surrogates, the
 * NUL character and the noncharacters U+FFFE / U+FFFF. Null text has no issues.
 */
public final class CodePointUtils {

    private CodePointUtils() {
    }

    public static boolean validateCommonIssuesUTF16LE(String text) {
        return validateStringFor(text, true, false, false);
    }

    /** The text without the characters that {@link #validateCommonIssuesUTF16LE(String)} rejects. */
    public static String sanitizeCommonIssuesUTF16LE(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if (!isCommonIssue(cp)) {
                sb.appendCodePoint(cp);
            }
            i += Character.charCount(cp);
        }
        return sb.toString();
    }

    /**
     * @param rejectCommonIssues reject what {@link #validateCommonIssuesUTF16LE(String)} rejects
     * @param rejectControlCharacters reject control characters other than tab and line breaks
     * @param rejectLineBreaks reject CR, LF and the Unicode line and paragraph separators
     */
    public static boolean validateStringFor(String text, boolean rejectCommonIssues, boolean rejectControlCharacters,
            boolean rejectLineBreaks) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            boolean lineBreak = cp == '\n' || cp == '\r' || cp == 0x2028 || cp == 0x2029;
            if ((rejectCommonIssues && isCommonIssue(cp)) || (rejectLineBreaks && lineBreak)
                    || (rejectControlCharacters && cp != '\t' && !lineBreak && Character.isISOControl(cp))) {
                return false;
            }
            i += Character.charCount(cp);
        }
        return true;
    }

    private static boolean isCommonIssue(int cp) {
        return cp == 0 || cp == 0xFFFE || cp == 0xFFFF || (cp >= Character.MIN_SURROGATE && cp <= Character.MAX_SURROGATE);
    }
}
