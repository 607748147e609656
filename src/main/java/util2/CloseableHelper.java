package util2;

/**
 * Empty; it declares no members.
 */
public final class CloseableHelper {
}
