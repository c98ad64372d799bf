// Stand-in for net.minecraftforge.common.ForgeSpawnEggItem: only what this project calls.
package net.minecraftforge.common;
import net.minecraft.world.item.Item;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.EntityType;
import java.util.function.Supplier;

public class ForgeSpawnEggItem extends net.minecraft.world.item.SpawnEggItem {

    public ForgeSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int backgroundColor, int highlightColor, Item.Properties props) {
        // Entity type and both colors are dropped, unlike Forge.
        super(props);
    }
}
