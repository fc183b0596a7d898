package unnamed;

/**
 * A value that a task reads and replaces while it runs.
 */
public final class ValueHolder {
    public Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }
}
