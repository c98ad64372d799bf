// Stand-in for net.minecraft.nbt.NbtAccounter: only what this project calls.
package net.minecraft.nbt;

public class NbtAccounter {
    private final long quota;
    private long usage;

    public NbtAccounter(long quota) {
        this.quota = quota;
    }

    /** accountBytes: throws once more than the quota has been read. */
    public void m_128926_(long bytes) {
        this.usage += bytes;
        if (this.usage > this.quota) {
            throw new RuntimeException("Tried to read NBT tag that was too big; tried to allocate: " + this.usage + "bytes where max allowed: " + this.quota);
        }
    }
}
