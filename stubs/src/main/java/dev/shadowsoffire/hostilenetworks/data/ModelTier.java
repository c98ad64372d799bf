// Stand-in for Hostile Neural Networks' ModelTier: only what this project calls.
package dev.shadowsoffire.hostilenetworks.data;

public enum ModelTier {
    FAULTY, BASIC, ADVANCED, SUPERIOR, SELF_AWARE
}
