/*
 * Holds two static registration hooks, for block render layers and for color providers, whose
 * bodies are empty.
 */
package com.wellevo.linggango.cozyhome.client;

public class ModRenderLayers {
    
    public static void registerBlockRenderLayers() {
    }
    
    public static void registerColorProviders() {
    }
}
