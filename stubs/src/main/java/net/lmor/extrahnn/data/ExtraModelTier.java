// Stand-in for Extra Hostile Networks' ExtraModelTier: only what this project calls.
package net.lmor.extrahnn.data;

public enum ExtraModelTier {
    SYNTHETIC(new TierData(0));

    private final TierData data;

    ExtraModelTier(TierData data) {
        this.data = data;
    }

    public TierData data() {
        return data;
    }

    public record TierData(int requiredData) {
    }
}
