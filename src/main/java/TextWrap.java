import javax.microedition.lcdui.Font;

public final class TextWrap {
    /**
     *  Splits String using a char
     */
    public static String[] splitString(String str, char chk) {

        // Each occurrence of chk ends a piece, so adjacent or trailing separators give empty
        // strings. Example: "a,,b," split on ',' gives "a", "", "b", "". Without chk the string is
        // returned alone.
        char[] chArr = str.toCharArray();
        int startPos = 0;

        ItemList strList = null;
        for(int i=0;i<chArr.length;i++) {
            if(chArr[i]==chk) {
                if(strList==null) {
                    strList = new ItemList();
                }
                strList.add(new String(chArr, startPos, i-startPos));
                startPos = i+1;
            }
        }

        if (strList == null) {
            return new String[] {str};
        }

        strList.add(new String(chArr, startPos, chArr.length - startPos));

        return (String[]) strList.toArray(new String[strList.size()]);
    }
    
    /**
     * Autowrap a string to fit in screen <br> 
     * Uses space and tab as flexible word delimiters 
     * @param text text
     * @param textFont input font
     * @param charFirstRowWidth maximum width of the first row in pixels
     * @param charWidth maximum width of the subsequent rows in pixels
     */    
    public static String[] wrapText(String text, Font textFont, int charFirstRowWidth, int charWidth) {

        // No change if screen width unknown
        if (charFirstRowWidth <= 0 || charWidth <= 0) {
            // Nonpositive widths leave the text as one row.
            return new String[] { text };
        }

        int lastLine = 0;
        boolean wraplines = false;
        boolean multiLines = false;
        // Only LF (10) switches to line-by-line mode. A CR is treated specially only directly
        // before an LF.
        if (text.indexOf((char) 10) != -1) {
            wraplines = true;
            multiLines = true;
        }

        int textWidth = textFont.stringWidth(text);

        // Return if string fits in a single line
        if ((textWidth <= charFirstRowWidth) && (wraplines == false)) {
            return new String[] { text };
        }

        ItemList lines = new ItemList();
        // No line breaks, only split long lines
        if (!wraplines) {
            wrapLine(text, textFont, textWidth, charFirstRowWidth, charWidth, lines);
        } else {
            char[] arr = text.toCharArray();
            char b = 32;
            int j = 0;

            // Parse the char array and add lines to array
            for (int i = 0; i < arr.length; i++) {
                b = arr[i];
                // A CR followed by LF ends a line like a lone LF, and the CR is left out of the
                // line.
                boolean wrapConversion = (b == (char) 13) && (i < (arr.length - 1)) && (arr[i + 1] == (char) 10);

                if (b == (char) 10 || i == (arr.length - 1) || wrapConversion) {
                    lastLine++;
                    String line = null;
                    // On the last character the line runs to the end of the array, including that
                    // character unless it is LF.
                    if (i == (arr.length - 1) && b != (char) 10) {
                        line = new String(arr, j, i + 1 - j);
                    } else {
                        line = new String(arr, j, i - j);
                    }
                    int lineWidth = textFont.stringWidth(line);

                    // Add line to array if it fits in a line
                    if (lineWidth <= charFirstRowWidth) {
                        lines.add(line);
                    } else {
                        wrapLine(line, textFont, lineWidth, charFirstRowWidth, charWidth, lines);
                    }

                    // Skip the LF of a CRLF pair
                    if (wrapConversion) {
                        i++;
                    }

                    j = i + 1;

                    // Subsequent rows use the regular width
                    charFirstRowWidth = charWidth;
                }
            }
            // Append empty line
            if (multiLines && (lastLine > 1) && ((b == (char) 10) || (b == (char) 13 && arr[arr.length - 1] == (char) 10))) {
                // An extra empty row follows when the text ends with LF or CR LF and more than one
                // line was found.
                lines.add("");
            }
        }

        return (String[]) lines.toArray(new String[lines.size()]);

    }
    
    /** Helper method for wrapping text lines */
    public static void wrapLine(String line, Font textFont, int lineWidth, int charFirstRowWidth, int charWidth,
                          ItemList lines) {
        char[] linChr = line.toCharArray();
        int j = 0;
        int lastSpcPosition = -1;
        int lastSpcTextWidth = 0;
        int textWidth = 0;
        for (int i = 0; i < linChr.length; i++) {
            char b = linChr[i];
            textWidth = textWidth + textFont.charWidth(b);

            if (b == (char) 10) {
                lines.add(new String(linChr, j, i - j));
                lastSpcPosition = -1;
                j = i + 1;
                textWidth = 0;
                charFirstRowWidth = charWidth;
                i = j;
                continue;
            }

            // The i > 0 guard keeps at least one character on a row even when a single character
            // is wider than the limit.
            if ((textWidth >= charFirstRowWidth) && i > 0) {
                if (lastSpcPosition == -1) {
                    lines.add(new String(linChr, j, i - j));
                    j = i;
                    textWidth = textFont.charWidth(b);
                } else {
                    // Breaking at the last space or tab drops that delimiter. The width of the
                    // characters after it carries over into the next row.
                    textWidth = textWidth - lastSpcTextWidth;
                    lines.add(new String(linChr, j, lastSpcPosition - j));
                    j = lastSpcPosition + 1;
                    lastSpcPosition = -1;
                }
                charFirstRowWidth = charWidth;
                continue;
            }

            // Spaces and tabs are the only break points, so a row without one is cut mid-word.
            if (b == (char) 32 || b == (char) 9) {
                lastSpcPosition = i;
                lastSpcTextWidth = textWidth;
            }

        }
        lines.add(new String(linChr, j, linChr.length - j));
    }    
      
    /**
     *  Replace All occurrences of a string with another string
     */
    public static String replaceAll(String someText, String unwantedStr, String wantedStr) {

        String outputString = someText;

        // Returns the same instance when unwantedStr does not occur.
        int ndx = outputString.indexOf(unwantedStr);
        if (ndx == -1) {
            return outputString;
        }
        int strOffset = 0;
        StringBuffer strbuf = new StringBuffer();

        do {
            String str = outputString.substring(strOffset, ndx);
            strbuf.append(str).append(wantedStr);
            // Matches do not overlap because scanning resumes after each replaced match. Replacing
            // "aa" with "b" in "aaa" gives "ba".
            strOffset = ndx + unwantedStr.length();
            ndx = outputString.indexOf(unwantedStr, strOffset);
        } while (ndx != -1);

        strbuf.append(outputString.substring(strOffset));
        outputString = strbuf.toString();
        return outputString;
    }    
}
