package concurrent.future;

/**
 * Contract for mapping one type of exception to another.
 */
public interface ExceptionMapper {
    /**
     * Maps one type of exception to another.
     *
     * @param t the exception
     * @return the mapped exception
     */
    Throwable mapException(Throwable t);
}
