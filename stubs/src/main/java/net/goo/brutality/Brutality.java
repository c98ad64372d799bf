// Stand-in for Brutality's @Mod class: only what this project calls.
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
