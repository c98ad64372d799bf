// Stand-in for FancyMenu's ResourceSourceType: only what this project calls.
package de.keksuccino.fancymenu.util.resource;

public enum ResourceSourceType {
    LOCAL, WEB, LOCATION;

    public static ResourceSourceType getSourceTypeOf(String source) {
        return source != null && (source.startsWith("http://") || source.startsWith("https://")) ? WEB : LOCAL;
    }
}
