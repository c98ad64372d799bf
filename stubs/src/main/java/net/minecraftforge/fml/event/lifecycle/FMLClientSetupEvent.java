// Stand-in for Forge's FMLClientSetupEvent: only what this project calls (fired by the loader stand-in on the mod bus).
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
    public FMLClientSetupEvent() {}
}
