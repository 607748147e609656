/*
 * Resource identified only by a public integer index.
 */
package app.resource;

public class IndexedResource extends Resource {
    public int index;

    public IndexedResource(int index) {
        this.index = index;
    }
}
