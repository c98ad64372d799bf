// Stand-in for net.minecraft.world.inventory.DataSlot: only what this project calls.
package net.minecraft.world.inventory;

public abstract class DataSlot {
    /** get */
    public abstract int m_6501_();

    /** set */
    public abstract void m_6422_(int value);

    /** standalone */
    public static DataSlot m_39401_() {
        return new DataSlot() {
            private int value;

            @Override
            public int m_6501_() {
                return value;
            }

            @Override
            public void m_6422_(int value) {
                this.value = value;
            }
        };
    }
}
