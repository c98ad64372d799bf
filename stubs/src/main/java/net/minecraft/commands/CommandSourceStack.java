// Stand-in for net.minecraft.commands.CommandSourceStack: only what this project calls.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack implements SharedSuggestionProvider {
    private final MinecraftServer server;
    private final int permissionLevel;
    private final List<Component> messages = new ArrayList<>();
    private static final SimpleCommandExceptionType ERROR_NOT_PLAYER = new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));
    private CommandSource source = CommandSource.f_80164_;
    private Vec3 worldPosition = Vec3.f_82478_;
    private Vec2 rotation = new Vec2(0, 0);
    private ServerLevel level;
    private String textName = "Server";
    private Component displayName;
    private Entity entity;

    public CommandSourceStack(MinecraftServer server, int permissionLevel) {
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    /** As Minecraft's: messages go to source (if it accepts them); entity is the executor (a ServerPlayer for players). */
    public CommandSourceStack(CommandSource source, Vec3 worldPosition, Vec2 rotation, ServerLevel level, int permissionLevel,
                              String textName, Component displayName, MinecraftServer server, Entity entity) {
        this(server, permissionLevel);
        this.source = source;
        this.worldPosition = worldPosition;
        this.rotation = rotation;
        this.level = level;
        this.textName = textName;
        this.displayName = displayName;
        this.entity = entity;
    }

    /** getLevel */
    public ServerLevel m_81372_() {
        return level;
    }

    public ServerLevel getLevel() {
        return level;
    }

    /** getPosition */
    public Vec3 m_81371_() {
        return worldPosition;
    }

    /** getRotation */
    public Vec2 m_81376_() {
        return rotation;
    }

    /** getPlayer: the executor if it is a ServerPlayer, else null. */
    public ServerPlayer m_230896_() {
        return entity instanceof ServerPlayer player ? player : null;
    }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw ERROR_NOT_PLAYER.create();
    }

    public boolean hasPermission(int level) {
        return m_6761_(level);
    }

    /** sendFailure */
    public void m_81352_(Component message) {
        // Minecraft's sendFailure sends the message in red when the source accepts failures; this
        // stub passes it on unstyled.
        messages.add(message);
        if (source.m_7028_()) source.m_213846_(message);
    }

    public void sendFailure(Component message) {
        m_81352_(message);
    }

    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        m_288197_(message, allowLogging);
    }

    public MinecraftServer m_81377_() {
        return server;
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /**
     * allowLogging is ignored here, whereas Minecraft's sendSuccess also broadcasts the message to
     * operators when it is true and the source's m_6102_ allows it.
     */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        Component text = message.get();
        messages.add(text);
        if (source.m_6999_()) source.m_213846_(text);
    }
    /** The messages sent to this source so far (successes and failures). */
    public List<Component> messages() {
        return List.copyOf(messages);
    }
}
