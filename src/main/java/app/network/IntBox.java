/*
 * A mutable int holder whose package-private value can be changed in place.
 */
package app.network;

public class IntBox {
    int value;

    public IntBox(int value) {
        this.value = value;
    }
}
