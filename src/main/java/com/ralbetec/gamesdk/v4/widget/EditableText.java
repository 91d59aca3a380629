/*
 * Holds a mutable string that starts empty and is edited by position. insertText splices text in
 * at an index while capping the total length, deleteRange cuts out a span described by a Range,
 * and charAt and length read the current contents.
 */
package com.ralbetec.gamesdk.v4.widget;

public final class EditableText {

    private String text;

    public EditableText() {
        this.text = "";
        return;
    }

    private String getText() {
        return this.text;
    }

    /**
     * Keeps the text before start and the text from end onward; a bound out of range drops that
     * side completely. For example, "abcdef" with start 2 and end 4 becomes "ab"+"ef" = "abef".
     * With the Range default of -1 for both bounds, both sides are dropped and the text is
     * cleared.
     */
    public final void deleteRange(Range range) {
        String prefix = "";
        String suffix = "";
        if ((range.getStart() > 0) && (range.getStart() <= this.text.length())) {
            prefix = this.text.substring(0, range.getStart());
        }
        if ((range.getEnd() >= 0) && (range.getEnd() < this.text.length())) {
            suffix = this.text.substring(range.getEnd(), this.text.length());
        }
        this.text = (prefix + suffix);
        return;
    }

    public final char charAt(int index) {
        return this.text.charAt(index);
    }

    /**
     * Returns how many characters were actually inserted. A null or empty insertion returns 0 and
     * leaves the text unchanged.
     */
    public final int insertText(String insertion, int start, int maxLength) {
        String suffix = "";
        String prefix = "";
        int insertedLength = 0;
        if ((insertion != null) && (!insertion.equals(""))) {
            if (start >= 0) {
                if (start <= this.text.length()) {
                    insertedLength = insertion.length();
                    if (start > 0) {
                        prefix = this.text.substring(0, start);
                    }
                    if ((start >= 0) && (start < this.text.length())) {
                        suffix = this.text.substring(start, this.text.length());
                    }
                    // Truncate the insertion so the text does not exceed maxLength
                    if ((this.text.length() + insertion.length()) > maxLength) {
                        // Only as many characters as fit are kept. For example, text "abc" with
                        // insertion "defg" and maxLength 5 inserts "de" and returns 2.
                        insertion = insertion.substring(0, (maxLength - this.text.length()));
                        insertedLength = (maxLength - this.text.length());
                    }
                    this.text = ((prefix + insertion) + suffix);
                } else {
                    throw new IllegalArgumentException("Start position must be less than the actual text length");
                }
            } else {
                throw new IllegalArgumentException("Start position must be non-negative");
            }
        }
        return insertedLength;
    }

    public final int length() {
        return this.text.length();
    }
}
