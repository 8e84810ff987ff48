/*
 * Holds one saved folder's URI string for the list.
 */
package com.bridaro.autofoldercleaner;

public class PathItem {
    private String path;

    public PathItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
