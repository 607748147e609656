package range;

public final class EmptyIntRange extends IntRange {
}
