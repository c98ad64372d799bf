// Stand-in for traben.entity_model_features.models.animation.state.EMFEntityRenderState: only what this project calls.
package traben.entity_model_features.models.animation.state;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.Entity;

/**
 * Reads uuid and sneaking from the wrapped entity, giving null and false when it is null.
 */
public class EMFEntityRenderState {
    private final Entity entity;
    private final Map<String, Float> variables = new HashMap<>();
    private boolean firstPersonHand;

    public EMFEntityRenderState(Entity entity) { this.entity = entity; }

    public Entity emfEntity() { return entity; }
    public UUID uuid() { return entity == null ? null : entity.m_20148_(); }
    public boolean isSneaking() { return entity != null && entity.m_6047_(); }
    public boolean isFirstPersonHand() { return firstPersonHand; }
    public void setIsFirstPersonHand(boolean hand) { this.firstPersonHand = hand; }
    public Map<String, Float> variableMap() { return variables; }
}
