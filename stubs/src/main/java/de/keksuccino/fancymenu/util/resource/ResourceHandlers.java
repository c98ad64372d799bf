// Stand-in for FancyMenu's ResourceHandlers: only what this project calls (the audio handler, compared by
// identity only, is typed Object here).
package de.keksuccino.fancymenu.util.resource;

public class ResourceHandlers {
    private static final ResourceHandler AUDIO = new ResourceHandler();

    public static Object getAudioHandler() {
        return AUDIO;
    }
}
