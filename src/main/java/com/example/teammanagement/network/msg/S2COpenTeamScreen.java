package com.example.teammanagement.network.msg;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-to-client request to open the team screen (sent by /team gui). It carries no data; the
 * screen asks for the team state itself.
 */
public class S2COpenTeamScreen {
    public S2COpenTeamScreen() {}

    public static void encode(S2COpenTeamScreen msg, FriendlyByteBuf buf) {}

    public static S2COpenTeamScreen decode(FriendlyByteBuf buf) {
        return new S2COpenTeamScreen();
    }

    public static void handle(S2COpenTeamScreen msg, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        // Opening a screen goes through enqueued work so it happens on the client's main thread.
        ctx.enqueueWork(S2COpenTeamScreen::handleOnClient);
        ctx.setPacketHandled(true);
    }

    @OnlyIn(Dist.CLIENT)
    private static void handleOnClient() {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        // With no client instance the request is dropped; the screen itself asks for the team
        // state once open.
        if (mc == null) return;
        mc.m_91152_(new com.example.teammanagement.client.TeamScreen());
    }
}
