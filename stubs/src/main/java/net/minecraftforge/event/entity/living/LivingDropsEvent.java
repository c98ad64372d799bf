// Stand-in for net.minecraftforge.event.entity.living.LivingDropsEvent: only what this project calls.
package net.minecraftforge.event.entity.living;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.LivingEntity;
import java.util.Collection;

@net.minecraftforge.eventbus.api.Cancelable
public class LivingDropsEvent extends net.minecraftforge.event.entity.living.LivingEvent {

    private final DamageSource source;
    private final Collection<ItemEntity> drops;
    private final int lootingLevel;
    private final boolean recentlyHit;
    public LivingDropsEvent(LivingEntity entity, DamageSource source, Collection<ItemEntity> drops, int lootingLevel, boolean recentlyHit) {
        super(entity);
        this.source = source;
        this.drops = drops;
        this.lootingLevel = lootingLevel;
        this.recentlyHit = recentlyHit;
    }
    public DamageSource getSource() {
        return source;
    }
    public Collection<ItemEntity> getDrops() {
        return drops;
    }
    public boolean isRecentlyHit() {
        return recentlyHit;
    }
}
