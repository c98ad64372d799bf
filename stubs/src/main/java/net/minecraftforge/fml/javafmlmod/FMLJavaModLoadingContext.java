// Stand-in for Forge's FMLJavaModLoadingContext: only what this project calls. The loader stand-in sets
// the mod being constructed; its mod bus is what getModEventBus() returns.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModLoadingContext;

public class FMLJavaModLoadingContext {
    private final ModContainer container;

    private FMLJavaModLoadingContext(ModContainer container) {
        this.container = container;
    }

    public static FMLJavaModLoadingContext get() {
        ModContainer active = ModLoadingContext.get().getActiveContainer();
        if (active == null) throw new IllegalStateException("No mod is being loaded: FMLJavaModLoadingContext is only available while a mod loads");
        return new FMLJavaModLoadingContext(active);
    }

    public IEventBus getModEventBus() {
        return container.getEventBus();
    }
}
