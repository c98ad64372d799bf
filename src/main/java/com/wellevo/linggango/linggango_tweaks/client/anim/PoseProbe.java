/*
 * Records one text line per rendered frame of the local player while armed. arm opens the file and
 * sets the stop point, and onPre starts the line and snapshots BASE. afterRotations and variables,
 * called from outside this class, append to the same line. onPost adds the part poses, prints and
 * flushes the line, and stops once the stop point has passed. LINE, BASE and variablesLogged are
 * shared across that sequence, so calls must come in the order onPre, then the middle appenders,
 * then onPost within one frame.
 */
package com.wellevo.linggango.linggango_tweaks.client.anim;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.logging.LogUtils;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;
import dev.kosmx.playerAnim.api.layered.AnimationStack;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.core.util.Pair;
import dev.kosmx.playerAnim.core.util.Vec3f;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Diagnostic recorder: while armed, writes one line per rendered frame of the local player to
 * logs/linggango_pose_probe.txt, with movement state, active playerAnimator layers, the extra render
 * rotations, EMF variables and the final model part poses.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PoseProbe
{
    private static final Logger LOGGER = LogUtils.getLogger();
    /** AnimationStack's private layer list, read reflectively; null when it cannot be accessed. */
    private static final @Nullable Field LAYERS = layers();
    /**
     * The pose matrix as delivered to RenderPlayerEvent.Pre, kept so afterRotations can isolate
     * what was multiplied on after it.
     */
    private static final Matrix4f BASE = new Matrix4f();
    /**
     * One buffer builds the current frame's line: onPre clears it, and onPost prints it.
     */
    private static final StringBuilder LINE = new StringBuilder();
    /**
     * Each name is looked up with a "var." prefix; names absent from the map are skipped rather
     * than written as zero.
     */
    private static final String[] VARIABLES =
                    {
                                    "body_rx", "root_rx", "idl_bodyrx", "mvmnt_bodyrx", "udrwtr_bodyrx", "vrtcl_bodyrx",
                                    "fly_bodyrx", "eqp_bodyrx", "body_ry", "vrtcl_bodyry", "jump", "t_jump", "Rjump", "Ljump",
                                    "t_Rjump", "t_Ljump", "sj_side", "sprjmp", "fall", "fall_amp", "t_fall", "land", "t_land",
                                    "vs_ltd", "vertical_speed", "swim", "gliding", "flying", "prone", "sneak", "walk", "run",
                                    "idle", "ls", "ls_jump", "mforward", "sprint", "tread", "water", "t_sleep", "sleep",
                                    "in_air", "vrtcl_rlegrx", "vrtcl_llegrx", "mvmnt_rlegrx", "idl_rlegrx"
                    };
    /**
     * Non-null exactly while recording; recording() checks it, and stop() closes and clears it.
     */
    private static @Nullable PrintWriter out;
    private static double until;
    /**
     * Reset in onPre so only the first variables call per frame appends.
     */
    private static boolean variablesLogged;

    private PoseProbe() {}

    private static @Nullable Field layers()
    {
        try
        {
            // Any failure, including a RuntimeException from setAccessible, leaves LAYERS null;
            // onPre then writes only the pal flag.
            Field f = AnimationStack.class.getDeclaredField("layers");
            f.setAccessible(true);
            return f;
        }
        catch (NoSuchFieldException | RuntimeException e)
        {
            return null;
        }
    }

    /**
     * Returns the file being written, or null when f_91073_ is null or the file cannot be opened.
     * In the null case it returns before stop, so an existing recording continues untouched.
     */
    public static @Nullable File arm(final int seconds)
    {
        final Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null)
        {
            return null;
        }
        final File file = new File(mc.f_91069_, "logs/linggango_pose_probe.txt");
        // The previous writer is closed before the same file is reopened, which truncates it.
        stop();
        try
        {
            out = new PrintWriter(file, StandardCharsets.UTF_8);
        }
        catch (final IOException error)
        {
            LOGGER.warn("Cannot write the pose probe", error);
            return null;
        }
        // The int is widened to double before multiplying. For example, arm(5) at m_46467_ 1000
        // gives until 1100, and recording ends at the first onPost reading above 1100.
        until = mc.f_91073_.m_46467_() + seconds * 20.0;
        return file;
    }

    private static void stop()
    {
        if (out != null)
        {
            out.close();
        }
        out = null;
    }

    private static boolean recording(final Entity entity)
    {
        // Only the f_91074_ player is recorded; other players rendered in the same frame are
        // ignored.
        return out != null && entity == Minecraft.m_91087_().f_91074_;
    }

    /**
     * Runs at HIGHEST priority, ahead of other Pre listeners, so BASE holds the pose stack as this
     * event delivered it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onPre(final RenderPlayerEvent.Pre event)
    {
        if (!recording(event.getEntity()))
        {
            return;
        }
        final AbstractClientPlayer player = (AbstractClientPlayer) event.getEntity();
        final float pt = event.getPartialTick();
        BASE.set(event.getPoseStack().m_85850_().m_252922_());
        LINE.setLength(0);
        variablesLogged = false;
        // bit turns booleans into 0/1, and t is m_46467_ plus the partial tick, so 1000 with pt
        // 0.25 prints t=1000.25.
        LINE.append(String.format(Locale.ROOT,
                        "t=%.2f y=%.3f vy=%.3f gnd=%d pose=%s swim=%.2f fly=%d/%d spin=%d water=%d crawl=%d climb=%d xrot=%.1f jump=%d sneak=%d sprint=%d fp=%d ls=%.3f lw=%.2f fw=%.2f st=%.2f",
                        player.m_9236_().m_46467_() + pt, player.m_20186_(), player.m_20184_().f_82480_,
                        bit(player.m_20096_()), player.m_20089_(), player.m_20998_(pt),
                        bit(player.m_21255_()), player.m_21256_(), bit(player.m_21209_()),
                        bit(player.m_20069_()), bit(player.m_20143_()), bit(player.m_6147_()), player.m_5686_(pt),
                        bit(player instanceof LocalPlayer lp && lp.f_108618_.f_108572_), bit(player.m_6047_()),
                        bit(player.m_20142_()),
                        bit(FirstPersonMode.isFirstPersonPass()),
                        player.f_267362_.m_267711_(pt), player.f_267362_.m_267590_(pt),
                        player.f_20902_, player.f_20900_));
        final AnimationStack stack = PlayerAnimationAccess.getPlayerAnimLayer(player);
        LINE.append(" pal=").append(bit(stack.isActive()));
        // Without reflective access the line ends here with only the pal flag for this section.
        if (LAYERS == null)
        {
            return;
        }
        try
        {
            @SuppressWarnings("unchecked")
            final List<Pair<Integer, IAnimation>> layers = (List<Pair<Integer, IAnimation>>) LAYERS.get(stack);
            for (final Pair<Integer, IAnimation> layer : layers)
            {
                final IAnimation animation = layer.getRight();
                // Inactive layers are skipped. Each active one logs its integer key, class name,
                // body rotation in degrees and raw body position.
                if (!animation.isActive())
                {
                    continue;
                }
                final Vec3f rotation = animation.get3DTransform("body", TransformType.ROTATION, pt, Vec3f.ZERO);
                final Vec3f position = animation.get3DTransform("body", TransformType.POSITION, pt, Vec3f.ZERO);
                LINE.append(String.format(Locale.ROOT, " [%d %s body=(%.1f,%.1f,%.1f)+(%.2f,%.2f,%.2f)]",
                                layer.getLeft(), animation.getClass().getSimpleName(),
                                deg(rotation.getX()), deg(rotation.getY()), deg(rotation.getZ()), position.getX(), position.getY(), position.getZ()));
            }
        }
        catch (IllegalAccessException | RuntimeException error)
        {
            // Reflection or layer errors are written into the line instead of aborting the frame.
            LINE.append(" pal?").append(error);
        }
    }

    public static void afterRotations(final AbstractClientPlayer player, final PoseStack poses, final float yaw)
    {
        if (!recording(player))
        {
            return;
        }
        // Undo the body yaw turn so only the rotations added on top of it remain.
        final Matrix4f extra =
                        new Matrix4f().rotateY(-(180.0f - yaw) * 0.017453292f)
                                        .mul(new Matrix4f(BASE).invert().mul(poses.m_85850_().m_252922_()));
        final Vector3f angles = extra.getEulerAnglesXYZ(new Vector3f());
        // The transformed +Y axis stays (0,1,0) when no tilt was added, so any deviation shows the
        // extra lean.
        final Vector3f up = extra.transformDirection(new Vector3f(0.0f, 1.0f, 0.0f));
        final Vector3f shift = extra.getTranslation(new Vector3f());
        LINE.append(
                        String.format(Locale.ROOT,
                                        " rot=(%.1f,%.1f,%.1f) up=(%.2f,%.2f,%.2f) shift=(%.2f,%.2f,%.2f)", deg(angles.x), deg(angles.y),
                                        deg(angles.z), up.x, up.y, up.z, shift.x, shift.y, shift.z));
    }

    /**
     * Appends EMF's animation variables for the local player, once per recorded frame.
     */
    public static void variables(@Nullable final Object entity, final Map<String, Float> values)
    {
        // Maps without var.body_rx are ignored, so a map lacking that key never consumes the
        // once-per-frame slot.
        if (variablesLogged || out == null || entity != Minecraft.m_91087_().f_91074_
                        || !values.containsKey("var.body_rx"))
        {
            return;
        }
        variablesLogged = true;
        LINE.append(" |");
        for (final String name : VARIABLES)
        {
            final Float value = values.get("var." + name);
            if (value != null)
            {
                LINE.append(String.format(Locale.ROOT, " %s=%.3f", name, value));
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPost(final RenderPlayerEvent.Post event)
    {
        // out is checked again because arm may have failed or stop may have run since onPre.
        if (!recording(event.getEntity()) || out == null)
        {
            return;
        }
        final PlayerModel<?> model = (PlayerModel<?>) event.getRenderer().m_7200_();
        part("body", model.f_102810_);
        part("head", model.f_102808_);
        part("rarm", model.f_102811_);
        part("larm", model.f_102812_);
        part("rleg", model.f_102813_);
        part("lleg", model.f_102814_);
        // Flushing every frame keeps the file readable while recording is still running.
        out.println(LINE);
        out.flush();
        // The comparison is strict, so frames whose m_46467_ equals until are still recorded.
        if (event.getEntity().m_9236_().m_46467_() > until)
        {
            stop();
        }
    }

    private static void part(final String name, final ModelPart part)
    {
        // Rotations are printed in degrees and positions raw, as name=(xRot,yRot,zRot)@(x,y,z).
        LINE.append(String.format(Locale.ROOT, " %s=(%.1f,%.1f,%.1f)@(%.1f,%.1f,%.1f)", name, deg(part.f_104203_),
                        deg(part.f_104204_), deg(part.f_104205_), part.f_104200_, part.f_104201_, part.f_104202_));
    }

    private static float deg(final float radians)
    {
        // 57.295776 is 180/π, so π/2 radians prints as 90.0.
        return radians * 57.295776f;
    }

    private static int bit(final boolean value)
    {
        return value ? 1 : 0;
    }
}
