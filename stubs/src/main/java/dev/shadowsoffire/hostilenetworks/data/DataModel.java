// Stand-in for Hostile Neural Networks' DataModel: the data each tier needs and the sim cost; only what this project calls.
package dev.shadowsoffire.hostilenetworks.data;

public class DataModel {
    private final int[] tierData;
    private final int simCost;

    public DataModel(int[] tierData, int simCost) {
        this.tierData = tierData;
        this.simCost = simCost;
    }

    public int getTierData(ModelTier tier) {
        return tierData[tier.ordinal()];
    }

    public int simCost() {
        return simCost;
    }
}
