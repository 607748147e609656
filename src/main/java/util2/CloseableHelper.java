package util2;

/**
 * Adds nothing to CloseableBase.
 */
public final class CloseableHelper extends CloseableBase {
}
