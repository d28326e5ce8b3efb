package com.example.teammanagement.network.msg;

import com.example.teammanagement.alliance.AllianceManager;
import com.example.teammanagement.network.NetworkHandler;
import com.example.teammanagement.orders.TeamOrders;
import com.example.teammanagement.team.TeamManager;

import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client request from a team leader to set an order for their own team or for a team they may
 * command.
 */
public class C2SIssueOrder {
    public final int orderOrdinal;
    /**
     * A value of 0 or below means the issuer's own team; only a positive id is checked with
     * canCommandTeam.
     */
    public final int targetTeamId; // 0 = issuer's own team, >0 = specific allied team

    public C2SIssueOrder(int orderOrdinal) {
        this.orderOrdinal = orderOrdinal;
        this.targetTeamId = 0; // Default to issuer's own team
    }

    public C2SIssueOrder(int orderOrdinal, int targetTeamId) {
        this.orderOrdinal = orderOrdinal;
        this.targetTeamId = targetTeamId;
    }

    public static void encode(C2SIssueOrder msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.orderOrdinal);
        buf.m_130130_(msg.targetTeamId);
    }

    public static C2SIssueOrder decode(FriendlyByteBuf buf) {
        // The two varints are read in the same order encode writes them: ordinal first, then
        // target team.
        return new C2SIssueOrder(buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(C2SIssueOrder msg, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ServerPlayer sender = ctx.getSender();

        // A packet with no sending player is marked handled and dropped without doing any work.
        if (sender == null) {
            ctx.setPacketHandled(true);
            return;
        }

        // All state changes run on the server thread, never on the network thread that decoded the
        // packet.
        ctx.enqueueWork(() -> {
            // Check if sender is the team leader
            if (!TeamOrders.isLeader(sender)) {
                return; // Only leaders can issue orders
            }

            int teamId;
            if (msg.targetTeamId > 0) {
                // Player selected a specific allied team - validate permission
                if (!TeamOrders.canCommandTeam(sender, msg.targetTeamId)) {
                    return; // Not allowed to command this team
                }
                teamId = msg.targetTeamId;
            } else {
                // Default: issue order to own team
                teamId = TeamManager.getTeamId(sender.m_20148_());
            }
            // Clamp an out-of-range ordinal into the enum: with five orders, -3 maps to index 0
            // and 99 maps to index 4.
            TeamOrders.Order order = TeamOrders.Order.values()[Math.max(0, Math.min(TeamOrders.Order.values().length - 1, msg.orderOrdinal))];

            // The order actually applied; shown on the team's HUD
            TeamOrders.Order newOrder = TeamOrders.Order.NONE;

            switch (order) {
                case RETREAT:
                    newOrder = TeamOrders.Order.RETREAT;
                    // Clean up any existing suppression targets
                    com.example.teammanagement.ai.TeamSuppressionGoal.removeTeamSuppressionTargets(teamId);
                    // Set the retreat order from the leader
                    TeamOrders.setRetreatOrder(teamId, sender.m_20148_());
                    break;

                case MARCH:
                    newOrder = TeamOrders.Order.MARCH;
                    com.example.teammanagement.ai.TeamSuppressionGoal.removeTeamSuppressionTargets(teamId);
                    // Set the march order from the leader
                    TeamOrders.setMarchOrder(teamId, sender.m_20148_());
                    break;

                case ONSLAUGHT:
                case AMBUSH:
                case SUPPRESSION:
                    // Check if there's a known threat
                    TeamOrders.ThreatInfo threat = TeamOrders.getLastThreat(teamId);
                    int ownTeam = TeamManager.getTeamId(sender.m_20148_());

                    // First priority: Check if leader is looking at an enemy entity
                    net.minecraft.world.phys.Vec3 from = sender.m_20299_(1.0F);
                    net.minecraft.world.phys.Vec3 look = sender.m_20154_();
                    // The look ray reaches 48 blocks from the eyes; to is the end point at full
                    // reach.
                    double reach = 48.0;
                    net.minecraft.world.phys.Vec3 to = from.m_82549_(look.m_82490_(reach));
                    net.minecraft.world.entity.LivingEntity lookedAtEntity = null;

                    // Quick raycast to see if there's a block in the way
                    net.minecraft.world.phys.BlockHitResult rayHit = sender.m_9236_().m_45547_(new net.minecraft.world.level.ClipContext(from, to, net.minecraft.world.level.ClipContext.Block.COLLIDER, net.minecraft.world.level.ClipContext.Fluid.NONE, sender));
                    // Entities are searched along the ray from the eyes to the block it hits, or
                    // to full reach when it hits none (a miss ends at the ray's end).
                    if (rayHit != null) {
                        // Entities the look ray passes through before the block
                        List<net.minecraft.world.entity.LivingEntity> entities = sender.m_9236_().m_6443_(
                                net.minecraft.world.entity.LivingEntity.class,
                                new net.minecraft.world.phys.AABB(from, rayHit.m_82450_()),
                                e -> e != sender && e.m_6084_() && e.m_20191_().m_82371_(from, rayHit.m_82450_()).isPresent()
                        );

                        // Pick the first visible hostile entity on the look ray
                        for (net.minecraft.world.entity.LivingEntity entity : entities) {
                            // Skip entities whose eyes are hidden behind a block
                            net.minecraft.world.level.ClipContext entityClip = new net.minecraft.world.level.ClipContext(from, entity.m_20299_(1.0F), net.minecraft.world.level.ClipContext.Block.COLLIDER, net.minecraft.world.level.ClipContext.Fluid.NONE, sender);
                            net.minecraft.world.phys.BlockHitResult entityBlockHit = sender.m_9236_().m_45547_(entityClip);
                            // An entity counts as visible when nothing blocks the line to its
                            // eyes, or the first block hit is farther away than the eyes.
                            if (entityBlockHit == null || entityBlockHit.m_6662_() != net.minecraft.world.phys.HitResult.Type.BLOCK ||
                                entityBlockHit.m_82450_().m_82554_(from) > entity.m_20299_(1.0F).m_82554_(from)) {
                                // Entity is visible; accept it if it is not a friendly
                                int entityTeam = TeamManager.getTeamId(entity.m_20148_());
                                int senderTeam = TeamManager.getTeamId(sender.m_20148_());
                                // Anyone on the sender's team is skipped. Teamless entities (0),
                                // non-allies and secretly hostile allies are all accepted.
                                if (entityTeam != senderTeam && (entityTeam == 0 || !AllianceManager.isAllied(senderTeam, entityTeam)
                                        || AllianceManager.isSecretHostile(senderTeam, entityTeam))) {
                                    lookedAtEntity = entity;
                                    break;
                                }
                            }
                        }
                    }

                    // Prefer the most recent threat known to the own team or its allies
                    if (msg.targetTeamId > 0) {
                        TeamOrders.ThreatInfo ownThreat = TeamOrders.getLastThreat(ownTeam);
                        if (ownThreat != null && (threat == null || ownThreat.time > threat.time)) {
                            threat = ownThreat;
                        }
                    } else {
                        Set<Integer> alliedTeams = AllianceManager.getAllianceMembers(ownTeam);
                        if (alliedTeams != null && !alliedTeams.isEmpty()) {
                            for (Integer allyId : alliedTeams) {
                                int allyTeamId = allyId;
                                // Skip the own team when listing allies; its threat is not added
                                // in this branch.
                                if (allyTeamId == ownTeam) {
                                    continue;
                                }
                                TeamOrders.ThreatInfo allyThreat = TeamOrders.getLastThreat(allyTeamId);
                                if (allyThreat != null && (threat == null || allyThreat.time > threat.time)) {
                                    threat = allyThreat;
                                }
                            }
                        }
                    }

                    // Priority 0: ENTITY TARGET (if leader is looking at an enemy) - HIGHEST PRIORITY
                    if (lookedAtEntity != null) {
                        // If leader is looking at an enemy, ALWAYS use it as entity threat
                        long now = sender.m_9236_().m_46467_();
                        // The looked-at entity is stored as the team's threat, time-stamped with
                        // the current game time, and it overrides any remembered threat.
                        TeamOrders.reportThreat(teamId, lookedAtEntity.m_20182_(), lookedAtEntity.m_5446_().getString(), now, lookedAtEntity.m_20148_());
                        newOrder = order;
                        TeamOrders.setOrder(teamId, newOrder);

                        // SUPPRESSION with entity target: spawn targets at the entity position
                        if (order == TeamOrders.Order.SUPPRESSION) {
                            net.minecraft.world.level.Level level = sender.m_9236_();
                            if (level instanceof net.minecraft.server.level.ServerLevel serverLevel) {
                                net.minecraft.world.phys.Vec3 spawnPos = lookedAtEntity.m_20182_();
                                com.example.teammanagement.TeamManagementMod.LOGGER.info("[Orders] SUPPRESSION (Entity Target): Player {} targeting entity {} at position {}",
                                        sender.m_7755_().getString(), lookedAtEntity.m_7755_().getString(), spawnPos);
                                com.example.teammanagement.ai.TeamSuppressionGoal.spawnSuppressionTargets(
                                        teamId,
                                        spawnPos,
                                        serverLevel
                                );
                            }
                        }

                        if (com.example.teammanagement.config.TeamConfig.COMMON.debug.get()) {
                            com.example.teammanagement.TeamManagementMod.LOGGER.info("[Orders] {} issued to team {} with entity target: {}",
                                    order, teamId, lookedAtEntity.m_5446_().getString());
                        }
                    }
                    // Priority 1: Use last heard threat (only if no entity target and not doing SUPPRESSION);
                    // a position-only threat (an earlier ambush's look point) is not a heard threat
                    else if (threat != null && threat.entityUuid != null && order != TeamOrders.Order.SUPPRESSION) {
                        long now = sender.m_9236_().m_46467_();
                        TeamOrders.reportThreat(teamId, threat.pos, threat.name, now, threat.entityUuid);
                        newOrder = order;
                        TeamOrders.setOrder(teamId, newOrder);
                        if (com.example.teammanagement.config.TeamConfig.COMMON.debug.get()) {
                            com.example.teammanagement.TeamManagementMod.LOGGER.info("[Orders] {} issued to team {} with entity target: {}",
                                    order, teamId, threat.name);
                        }
                    }
                    // No target for ONSLAUGHT: hold position
                    else if (order != TeamOrders.Order.AMBUSH && order != TeamOrders.Order.SUPPRESSION) {
                        if (order == TeamOrders.Order.ONSLAUGHT) {
                            com.example.teammanagement.ai.TeamSuppressionGoal.removeTeamSuppressionTargets(teamId);
                            sender.m_5661_(Component.m_237113_("\u00a7e[Team] No target found. Holding position."), true);
                            TeamOrders.clear(teamId);
                        } else {
                            // This branch cannot be reached with the current three cases, because
                            // ONSLAUGHT is the only order that gets here.
                            com.example.teammanagement.ai.TeamSuppressionGoal.removeTeamSuppressionTargets(teamId);
                            TeamOrders.clear(teamId);
                        }
                    }
                    // Priority 2: Player's current look direction (for AMBUSH and SUPPRESSION)
                    else {
                        // Raycast from player's eye position in the look direction
                        net.minecraft.world.phys.BlockHitResult lookHit = sender.m_9236_().m_45547_(new net.minecraft.world.level.ClipContext(from, to, net.minecraft.world.level.ClipContext.Block.COLLIDER, net.minecraft.world.level.ClipContext.Fluid.NONE, sender));

                        // Use block hit if available, otherwise the point at full reach
                        net.minecraft.world.phys.Vec3 dirPos;
                        if (lookHit != null && lookHit.m_6662_() == net.minecraft.world.phys.HitResult.Type.BLOCK) {
                            dirPos = lookHit.m_82450_();
                        } else {
                            // When nothing is hit, the target is the point 48 blocks along the
                            // look direction.
                            dirPos = to; // Use the full reach position
                        }
                        long now = sender.m_9236_().m_46467_();
                        String posName = order == TeamOrders.Order.SUPPRESSION ? "Target Position" : "Ambush Position";
                        // A null entity id marks this threat as a position, not an entity.
                        TeamOrders.reportThreat(teamId, dirPos, posName, now, null);
                        newOrder = order;
                        TeamOrders.setOrder(teamId, newOrder);

                        if (order == TeamOrders.Order.SUPPRESSION) {
                            net.minecraft.world.level.Level level = sender.m_9236_();
                            if (level instanceof net.minecraft.server.level.ServerLevel serverLevel) {
                                com.example.teammanagement.TeamManagementMod.LOGGER.info("[Orders] SUPPRESSION: Player {} looking from {} towards {} (reach: {})",
                                        sender.m_7755_().getString(), from, to, reach);
                                com.example.teammanagement.TeamManagementMod.LOGGER.info("[Orders] SUPPRESSION: Hit result = {}, spawning at position {}",
                                        lookHit.m_6662_(), dirPos);
                                com.example.teammanagement.ai.TeamSuppressionGoal.spawnSuppressionTargets(
                                        teamId,
                                        dirPos,
                                        serverLevel
                                );
                            }
                        }

                        if (com.example.teammanagement.config.TeamConfig.COMMON.debug.get()) {
                            com.example.teammanagement.TeamManagementMod.LOGGER.info("[Orders] {} issued to team {} with position target at {}",
                                    order, teamId, dirPos);
                        }
                    }

                    break;

                // NONE and any other order clear the team's order and its suppression targets.
                default:
                    newOrder = TeamOrders.Order.NONE;
                    com.example.teammanagement.ai.TeamSuppressionGoal.removeTeamSuppressionTargets(teamId);
                    TeamOrders.clear(teamId);
            }

            // Display current behavior to all team members
            net.minecraft.server.MinecraftServer server = net.minecraftforge.server.ServerLifecycleHooks.getCurrentServer();
            // The HUD text follows newOrder, the order actually applied, not the one requested. An
            // ONSLAUGHT with no target therefore shows Hold.
            if (server != null) {
                String hud;
                switch (newOrder) {
                    case RETREAT: hud = "RETREAT"; break;
                    case MARCH: hud = "March!"; break;
                    case ONSLAUGHT: hud = "Onslaught!"; break;
                    case AMBUSH: hud = "Ambush"; break;
                    case SUPPRESSION: hud = "Suppression!"; break;
                    default: hud = "Hold"; break;
                }
                // Broadcast behavior to all team members
                for (ServerPlayer sp : server.m_6846_().m_11314_()) {
                    // Only online players whose team id equals the commanded team receive the HUD
                    // message.
                    if (TeamManager.getTeamId(sp.m_20148_()) == teamId) {
                        NetworkHandler.sendTo(sp, new S2CShowOrderHud(hud));
                    }
                }
            }
        });

        ctx.setPacketHandled(true);
    }
}
