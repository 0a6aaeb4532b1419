package matrix.util;

/** Stand-in of the ENOVIA server: the error of a database call. */
public class MatrixException extends Exception {
    public MatrixException(String message) {
        super(message);
    }
}
