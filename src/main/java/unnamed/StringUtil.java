/*
 * Two string helpers that scan left to right with indexOf: replace rebuilds the text with each
 * match swapped, and split cuts it into pieces at each separator; ResourceManager uses replace for
 * its \n escapes and ResourceFile uses split to break a file into lines.
 */
package unnamed;

import java.util.Vector;

public final class StringUtil {
    /**
     * Replaces every occurrence of from in text with to.
     */
    public static String replace(final String text, final String from, final String to) {
        final StringBuffer buffer = new StringBuffer();
        int start = 0;
        int found;
        while ((found = text.indexOf(from, start)) >= 0) {
            buffer.append(text.substring(start, found)).append(to);
            // Searching resumes after the match, so text brought in by to is never searched again:
            // replacing "ab" with "b" in "aab" finds index 1, appends "a" then "b", and gives
            // "ab".
            start = found + from.length();
        }
        return buffer.append(text.substring(start)).toString();
    }

    /**
     * The pieces of text between separators, empty ones included.
     */
    public static String[] split(final String text, final String separator) {
        final Vector pieces = new Vector();
        int start = 0;
        int found;
        while ((found = text.indexOf(separator, start)) >= 0) {
            pieces.addElement(text.substring(start, found));
            start = found + separator.length();
        }
        // The tail after the last separator is always added, so n separators give n+1 pieces:
        // "a\n\nb" gives "a", "", "b", and an empty text gives one empty piece.
        pieces.addElement(text.substring(start));
        final String[] result = new String[pieces.size()];
        pieces.copyInto(result);
        return result;
    }
}
