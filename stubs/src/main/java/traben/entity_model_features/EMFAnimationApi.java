// Stand-in for traben.entity_model_features.EMFAnimationApi: only what this project calls.
package traben.entity_model_features;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.Entity;
import traben.entity_model_features.models.animation.state.EMFBipedPose;
import traben.entity_model_features.models.animation.state.EMFEntityRenderState;
import traben.entity_model_features.models.parts.EMFModelPartRoot;

/**
 * Only stores registered hooks and vanilla-model conditions in public lists; nothing in this class
 * runs them.
 */
public final class EMFAnimationApi {
    public static final List<EMFAnimationHook> HOOKS = new ArrayList<>();
    public static final List<Predicate<Entity>> VANILLA_MODEL_CONDITIONS = new ArrayList<>();

    private EMFAnimationApi() {}

    public static void registerAnimationHook(EMFAnimationHook hook) { HOOKS.add(hook); }

    public static void registerVanillaModelCondition(Predicate<Entity> condition) { VANILLA_MODEL_CONDITIONS.add(condition); }

    public abstract static class EMFAnimationHook {
        public interface AnimationContext {
            EMFEntityRenderState activeState();

            EMFModelPartRoot animatingModelRoot();
        }

        public boolean onAnimationStart(AnimationContext context, boolean isCancelledByHook) { return true; }

        public void onAnimationEnd(AnimationContext context, boolean wasCancelledByHook) {}

        public void onBipedPoseCopyEnd(EMFBipedPose pose, HumanoidModel<?> targetModel, boolean wasCancelledByHook) {}
    }
}
