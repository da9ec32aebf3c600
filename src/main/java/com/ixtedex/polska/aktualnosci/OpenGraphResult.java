/*
 * Immutable pair that OpenGraphParser hands to its callback. Either field can be null, or an empty
 * string when the parser was built with emptyOnMissing.
 */
package com.ixtedex.polska.aktualnosci;

/**
 * The og:image and og:description of a page.
 */
public class OpenGraphResult {

    private final String image;
    private final String description;

    public OpenGraphResult(String image, String description) {
        this.image = image;
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }
}
