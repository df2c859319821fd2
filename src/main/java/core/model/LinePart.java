package core.model;

/**
 * One column of a receipt line: its text padded to size on the side its align says.
 */
public class LinePart {
    final String text;
    final int size;
    private LinePartAlign align = LinePartAlign.LEFT;

    public LinePart(String text, int size) {
        this.text = text;
        this.size = size;
    }

    public void setAlign(LinePartAlign align) {
        this.align = align;
    }

    @Override
    public String toString() {
        String pad = new String(new char[Math.max(0, size - text.length())]).replace('\0', ' ');
        return align == LinePartAlign.LEFT ? text + pad : pad + text;
    }
}
