package app.ui3;

/**
 * An entry of the filterable drop-down list (FormPanel.filterableDropdown): shown and filtered by
 * its label.
 */
public class SelectItem implements Labeled {
    private final String label;

    public SelectItem(String label) {
        this.label = label;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }
}
