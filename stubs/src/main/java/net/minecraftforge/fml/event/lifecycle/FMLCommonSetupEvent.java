// Stand-in for Forge's FMLCommonSetupEvent: only what this project calls (fired by the loader stand-in on the mod bus).
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
    public FMLCommonSetupEvent() {}
}
