package app.ui3;

/**
 * An item that shows a label; FilterableSelectBox matches its filter text against the label.
 */
public interface Labeled {
    String getLabel();
}
