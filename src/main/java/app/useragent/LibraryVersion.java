/*
 * Name and version pair; each getter returns the record's own component.
 */
package app.useragent;

public record LibraryVersion(String name, String version) {
    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
