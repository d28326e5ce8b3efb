/*
 * Sets up the mod's single Forge network channel and wraps its send calls. init must run before
 * any other method here, because CHANNEL stays null until it does. Each message class is
 * registered with its encoder, decoder and handler under its own numeric id. The helpers send a
 * message to one player, to the server, or to every connected player.
 */
package com.example.teammanagement.network;

import com.example.teammanagement.network.msg.C2SChangeRole;
import com.example.teammanagement.network.msg.C2SIssueOrder;
import com.example.teammanagement.network.msg.C2SLookoutOrder;
import com.example.teammanagement.network.msg.C2SRenameTeam;
import com.example.teammanagement.network.msg.C2SRequestTeamState;
import com.example.teammanagement.network.msg.S2CControllableTeams;
import com.example.teammanagement.network.msg.S2COpenTeamScreen;
import com.example.teammanagement.network.msg.S2CShowOrderHud;
import com.example.teammanagement.network.msg.S2CSyncTeamState;
import com.example.teammanagement.team.TeamManager;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkHandler {
  /**
   * Both the client and the server accept a peer only when its version string equals this one
   * exactly.
   */
  private static final String PROTOCOL = "3";
  /**
   * Every helper below dereferences this, so calling one before init throws a
   * NullPointerException.
   */
  public static SimpleChannel CHANNEL;

  public static void init() {
    CHANNEL = NetworkRegistry.newSimpleChannel(
        ResourceLocation.fromNamespaceAndPath("teammanagement", "main"),
        () -> PROTOCOL, PROTOCOL::equals, PROTOCOL::equals);


    // Ids are handed out in registration order, from 0 for S2CSyncTeamState to 8 for
    // S2CControllableTeams. The id names the message type on the wire, so both sides must register
    // the same classes in the same order. Inserting a line in the middle shifts every later id.
    int id = 0;
    CHANNEL.registerMessage(id++, S2CSyncTeamState.class, S2CSyncTeamState::encode, S2CSyncTeamState::decode, S2CSyncTeamState::handle);
    CHANNEL.registerMessage(id++, C2SRequestTeamState.class, C2SRequestTeamState::encode, C2SRequestTeamState::decode, C2SRequestTeamState::handle);
    CHANNEL.registerMessage(id++, C2SChangeRole.class, C2SChangeRole::encode, C2SChangeRole::decode, C2SChangeRole::handle);
    CHANNEL.registerMessage(id++, S2COpenTeamScreen.class, S2COpenTeamScreen::encode, S2COpenTeamScreen::decode, S2COpenTeamScreen::handle);
    CHANNEL.registerMessage(id++, C2SRenameTeam.class, C2SRenameTeam::encode, C2SRenameTeam::decode, C2SRenameTeam::handle);
    CHANNEL.registerMessage(id++, C2SIssueOrder.class, C2SIssueOrder::encode, C2SIssueOrder::decode, C2SIssueOrder::handle);
    CHANNEL.registerMessage(id++, S2CShowOrderHud.class, S2CShowOrderHud::encode, S2CShowOrderHud::decode, S2CShowOrderHud::handle);
    CHANNEL.registerMessage(id++, C2SLookoutOrder.class, C2SLookoutOrder::encode, C2SLookoutOrder::decode, C2SLookoutOrder::handle);


    CHANNEL.registerMessage(id++, S2CControllableTeams.class, S2CControllableTeams::encode, S2CControllableTeams::decode, S2CControllableTeams::handle);
  }

  /**
   * Sends to the single connection of the given player.
   */
  public static void sendTo(ServerPlayer player, Object msg) {
    CHANNEL.send(net.minecraftforge.network.PacketDistributor.PLAYER.with(() -> player), msg);
  }

  public static void sendToServer(Object msg) {
    CHANNEL.sendToServer(msg);
  }

  public static void broadcastToAll(Object msg) {
    // Server-side safe broadcasting
    net.minecraft.server.MinecraftServer server = net.minecraftforge.server.ServerLifecycleHooks.getCurrentServer();
    // ServerLifecycleHooks reports no current server outside a running world, so the broadcast is
    // skipped there instead of being sent.
    if (server == null) return; // not in a world/server context yet
    CHANNEL.send(PacketDistributor.ALL.noArg(), msg);
  }

  /**
   * Wraps the whole team snapshot and sends it to every connected player through broadcastToAll.
   */
  public static void broadcastSync(TeamManager.TeamState state) {
    broadcastToAll(new S2CSyncTeamState(state));
  }
}
