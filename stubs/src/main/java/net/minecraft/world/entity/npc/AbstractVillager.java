// Stand-in for net.minecraft.world.entity.npc.AbstractVillager: only what this project calls.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

public class AbstractVillager extends AgeableMob {
    protected MerchantOffers f_35261_;

    public AbstractVillager(EntityType<? extends AbstractVillager> type, Level level) {
        super(type, level);
    }

    public MerchantOffers m_6616_() {
        // The game fills a new list with trades; here it stays empty.
        if (f_35261_ == null) f_35261_ = new MerchantOffers();
        return f_35261_;
    }

    private net.minecraft.world.entity.player.Player tradingPlayer;

    public net.minecraft.world.entity.player.Player m_7962_() {
        return tradingPlayer;
    }
}
