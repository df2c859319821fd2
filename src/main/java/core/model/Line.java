/*
 * Builds fixed-width receipt lines. Each part's text must fit its own size, parts are joined by
 * the separator after being padded, and the joined text must fit 32 columns. Either failure throws
 * instead of cutting the text. The factories size their parts so that a line fills the full width.
 */
package core.model;

import core.model.exception.TooManyCharInLineException;

/**
 * One line of a 32-column receipt.
 */
public class Line {
    private static final int WIDTH = 32;
    private final String text;

    public Line(String separator, LinePart[] parts) throws TooManyCharInLineException {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            // A part is checked before padding, since its toString would pad it to at least its
            // size.
            if (parts[i].text.length() > parts[i].size)
                throw new TooManyCharInLineException(parts[i].text);
            text.append(i == 0 ? "" : separator).append(parts[i]);
        }
        if (text.length() > WIDTH)
            throw new TooManyCharInLineException(text.toString());
        this.text = text.toString();
    }

    public static Line headerLine(String text) throws TooManyCharInLineException {
        // Centering: "Ventas" (6 characters) gets 13 spaces on the left and a 19-column part on
        // the right. Any text over 32 characters throws.
        int left = (WIDTH - text.length()) / 2;
        return new Line("", new LinePart[]{new LinePart("", left), new LinePart(text, WIDTH - left)});
    }

    public static Line singleLine(String label, String value) throws TooManyCharInLineException {
        // The label takes every column the value leaves, so the value ends at column 32. A value
        // over 32 characters leaves the label a negative size, which throws.
        return new Line("", new LinePart[]{new LinePart(label, WIDTH - value.length()), new LinePart(value, value.length())});
    }

    public static Line separatorLine() throws TooManyCharInLineException {
        return new Line("", new LinePart[]{new LinePart(new String(new char[WIDTH]).replace('\0', '-'), WIDTH)});
    }

    @Override
    public String toString() {
        return text + '\n';
    }
}
