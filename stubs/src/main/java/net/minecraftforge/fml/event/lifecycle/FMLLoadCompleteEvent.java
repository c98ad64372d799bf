// Stand-in for Forge's FMLLoadCompleteEvent: only what this project calls (fired by the loader stand-in on the mod bus).
package net.minecraftforge.fml.event.lifecycle;

public class FMLLoadCompleteEvent extends ParallelDispatchEvent {
    public FMLLoadCompleteEvent() {}
}
