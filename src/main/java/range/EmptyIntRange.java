/*
 * An empty final class that declares no members.
 */
package range;

public final class EmptyIntRange {
}
