/*
 * Carries one order text from the server to a client, which shows it on the action bar; a lookout
 * order sends one to each online player of the target team.
 */
package com.example.teammanagement.network.msg;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-to-client order text for the team's HUD, for example "March!" or "Lookout"; the client
 * shows it on the action bar.
 */
public class S2CShowOrderHud {
    public final String text;

    public S2CShowOrderHud(String text) {
        this.text = text;
    }

    /**
     * The text is the only field; decode reads it back with the matching string reader.
     */
    public static void encode(S2CShowOrderHud msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.text);
    }

    public static S2CShowOrderHud decode(FriendlyByteBuf buf) {
        return new S2CShowOrderHud(buf.m_130277_());
    }

    public static void handle(S2CShowOrderHud msg, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() -> handleOnClient(msg));
        ctx.setPacketHandled(true);
    }

    @OnlyIn(Dist.CLIENT)
    private static void handleOnClient(S2CShowOrderHud msg) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        // Skips showing the text when the client or the object it is shown on is not there yet.
        if (mc == null || mc.f_91074_ == null) return;
        mc.f_91074_.m_5661_(net.minecraft.network.chat.Component.m_237113_(msg.text), true);
    }
}
