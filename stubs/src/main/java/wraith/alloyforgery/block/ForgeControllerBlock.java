// Stand-in for Alloy Forgery's ForgeControllerBlock: only what this project calls.
package wraith.alloyforgery.block;

import net.minecraft.world.level.block.Block;

import wraith.alloyforgery.forges.ForgeDefinition;

public class ForgeControllerBlock extends Block {
    public final ForgeDefinition forgeDefinition;

    public ForgeControllerBlock(Properties properties, ForgeDefinition forgeDefinition) {
        super(properties);
        this.forgeDefinition = forgeDefinition;
    }
}
