// Stand-in for Brutality's @Mod class: only what the loader stand-in needs to load the mod as a dependency.
package net.goo.brutality;

import net.goo.brutality.registry.BrutalityModItems;
import net.goo.brutality.registry.ModAttributes;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/** Attaches the registers the project reads (its attributes and items) to Brutality's mod bus. */
@Mod("brutality")
public class Brutality {
    public Brutality() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        ModAttributes.ATTRIBUTES.register(bus);
        BrutalityModItems.ITEMS.register(bus);
    }
}
