/*
 * Registers the /team command tree with Brigadier and runs each subcommand against TeamManager,
 * TeamOrders and AllianceManager. Every handler resolves the executing player, checks its
 * preconditions in a fixed order and answers through ok or fail. ok sends a success message and
 * returns 1; fail sends an error and returns 0. ally, unally and secret share the refusal check,
 * so they need the sender to be a team leader and the named team to exist.
 */
package com.example.teammanagement.command;

import com.example.teammanagement.alliance.AllianceManager;
import com.example.teammanagement.network.NetworkHandler;
import com.example.teammanagement.network.msg.S2COpenTeamScreen;
import com.example.teammanagement.orders.TeamOrders;
import com.example.teammanagement.team.TeamManager;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;

/**
 * The /team command: create, recruit, leave, ally, unally, secret and gui. Each subcommand runs as
 * the executing player and refuses with a message what its rules forbid.
 */
public final class TeamCommands {
    private TeamCommands() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The name argument is a greedy string, so it takes the rest of the input, spaces
        // included. radius and teamId accept any integer here, and the handlers reject bad values.
        dispatcher.register(Commands.m_82127_("team")
                .then(Commands.m_82127_("create")
                        .then(Commands.m_82129_("name", StringArgumentType.greedyString())
                                .executes(ctx -> create(ctx.getSource(), StringArgumentType.getString(ctx, "name")))))
                .then(Commands.m_82127_("recruit")
                        .then(Commands.m_82129_("radius", IntegerArgumentType.integer())
                                .executes(ctx -> recruit(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "radius")))))
                .then(Commands.m_82127_("leave")
                        .executes(ctx -> leave(ctx.getSource())))
                .then(Commands.m_82127_("ally")
                        .then(Commands.m_82129_("teamId", IntegerArgumentType.integer())
                                .executes(ctx -> ally(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "teamId")))))
                .then(Commands.m_82127_("unally")
                        .then(Commands.m_82129_("teamId", IntegerArgumentType.integer())
                                .executes(ctx -> unally(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "teamId")))))
                .then(Commands.m_82127_("secret")
                        .then(Commands.m_82129_("teamId", IntegerArgumentType.integer())
                                .then(Commands.m_82129_("hostile", BoolArgumentType.bool())
                                        .executes(ctx -> secret(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "teamId"),
                                                BoolArgumentType.getBool(ctx, "hostile"))))))
                .then(Commands.m_82127_("gui")
                        .executes(ctx -> gui(ctx.getSource()))));
    }

    private static int create(CommandSourceStack src, String name) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        // Membership is checked first, so an already-teamed player gets this message even when the
        // name is blank.
        if (TeamManager.getTeamId(player.m_20148_()) > 0) {
            return fail(src, "You are already in a team.");
        }
        if (name == null || name.isBlank()) {
            return fail(src, "A team needs a name.");
        }
        int id = TeamManager.createTeam(name, player);
        // The reply reads the name back from the created team instead of echoing the argument.
        return ok(src, "Created team " + TeamManager.getTeam(id).name + " with id " + id + ".");
    }

    /** Unteamed mobs within the radius of the leader join its team as MEMBER. */
    private static int recruit(CommandSourceStack src, int radius) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        if (radius < 1) {
            return fail(src, "The radius must be at least 1.");
        }
        if (!TeamOrders.isLeader(player)) {
            return fail(src, "Only a team leader can do that.");
        }
        int teamId = TeamManager.getTeamId(player.m_20148_());
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return fail(src, "Recruiting only works on the server.");
        }
        // The search result is filtered by squared distance against r2. With radius 5, r2 = 25, so
        // a mob 4 blocks off along x and 4 along z (32 squared) is skipped.
        double r2 = (double) radius * radius;
        // A mob needs m_6084_ true and a team id of exactly 0, so any mob on a positive- or
        // negative-id team is left out.
        List<Mob> found = level.m_6443_(Mob.class, player.m_20191_().m_82400_(radius),
                m -> m.m_6084_() && TeamManager.getTeamId(m.m_20148_()) == 0 && m.m_20280_(player) <= r2);
        int added = 0;
        for (Mob mob : found) {
            // Only mobs that addMember accepted are counted, so the reported number can be lower
            // than the number found.
            if (TeamManager.addMember(teamId, mob)) added++;
        }
        return ok(src, "Recruited " + added + " mob" + (added == 1 ? "" : "s") + " into team "
                + TeamManager.getTeam(teamId).name + ".");
    }

    private static int leave(CommandSourceStack src) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        int teamId = TeamManager.getTeamId(player.m_20148_());
        if (teamId <= 0) {
            return fail(src, "You are not in a team.");
        }
        // The name is read before removal because the team may no longer exist afterwards, which
        // the null check below detects.
        String name = TeamManager.getTeam(teamId).name;
        TeamManager.removeMember(player.m_20148_());
        if (TeamManager.getTeam(teamId) == null) {
            return ok(src, "You left team " + name + "; the team has ended.");
        }
        return ok(src, "You left team " + name + ".");
    }

    /** The leader's team joins the alliance of the given team. */
    private static int ally(CommandSourceStack src, int other) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        String refusal = refusal(player, other);
        if (refusal != null) {
            return fail(src, refusal);
        }
        int own = TeamManager.getTeamId(player.m_20148_());
        // Without this check, equal ids would reach AllianceManager.ally, which returns false for
        // them, and the reply would claim the teams are already allied.
        if (other == own) {
            return fail(src, "That is your own team.");
        }
        // AllianceManager.ally takes the sender's team out of any current alliance and into the
        // other team's alliance, creating that alliance when needed.
        if (!AllianceManager.ally(own, other)) {
            return fail(src, "Your team is already allied with team " + other + ".");
        }
        return ok(src, "Team " + own + " is now allied with team " + other + ".");
    }

    /** The leader's team leaves its alliance, which must include the given team. */
    private static int unally(CommandSourceStack src, int other) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        String refusal = refusal(player, other);
        if (refusal != null) {
            return fail(src, refusal);
        }
        int own = TeamManager.getTeamId(player.m_20148_());
        // Only a team that shares an alliance with the named team may leave through it.
        if (!AllianceManager.isAllied(own, other)) {
            return fail(src, "Your team is not allied with team " + other + ".");
        }
        // The whole alliance is left, not just the bond with other. If teams 1, 2 and 3 are allied
        // and 1 unallies 2, teams 2 and 3 stay allied. If only 1 and 2 were allied, the alliance
        // dissolves.
        AllianceManager.leave(own);
        return ok(src, "Team " + own + " left its alliance.");
    }

    /** Marks (or unmarks) another team as secretly hostile to the leader's team; one-directional. */
    private static int secret(CommandSourceStack src, int other, boolean hostile) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        String refusal = refusal(player, other);
        if (refusal != null) {
            return fail(src, refusal);
        }
        int own = TeamManager.getTeamId(player.m_20148_());
        if (other == own) {
            return fail(src, "That is your own team.");
        }
        // Setting false for a team that was never marked changes nothing but still reports
        // success.
        AllianceManager.setSecretHostile(own, other, hostile);
        return ok(src, "Your team " + (hostile ? "now treats" : "no longer treats") + " team " + other + " as secretly hostile.");
    }

    /** Why a command about another team is refused: not a leader, or no such team; null when allowed. */
    private static String refusal(ServerPlayer player, int other) {
        // The leader check comes first, so a non-leader is refused before the team id is looked
        // up.
        if (!TeamOrders.isLeader(player)) {
            return "Only a team leader can do that.";
        }
        if (TeamManager.getTeam(other) == null) {
            return "Unknown team id " + other + ".";
        }
        return null;
    }

    private static int gui(CommandSourceStack src) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        // No team or leader check: any player may open the screen, which shows "No team" when it
        // finds none for the player.
        NetworkHandler.sendTo(player, new S2COpenTeamScreen());
        return 1;
    }

    private static int ok(CommandSourceStack src, String text) {
        src.m_288197_(() -> Component.m_237113_(text), false);
        return 1;
    }

    private static int fail(CommandSourceStack src, String text) {
        src.m_81352_(Component.m_237113_(text));
        return 0;
    }
}
