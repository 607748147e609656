/*
 * A mutable label and value pair, with a changed flag callers set themselves.
 */
package app.ui;

public class ValueHolder<T> {

    public String label;
    public T value;
    public boolean changed = false;
}
