/*
 * ZipException subtype that ZipPath throws for a rejected path string.
 */
package zip;

public class ZipPathException extends ZipException {

    public ZipPathException(String message) {
        super(message);
    }
}
