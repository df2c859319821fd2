package core.model.exception;

/**
 * Thrown by Line when a text doesn't fit its part or the line passes the receipt's width.
 */
public class TooManyCharInLineException extends Exception {
    public TooManyCharInLineException(String text) {
        super("Too many characters in line: " + text);
    }
}
