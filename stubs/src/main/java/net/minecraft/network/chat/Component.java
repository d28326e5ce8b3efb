// Stand-in for net.minecraft.network.chat.Component: not the real Minecraft code; plain behaviour for the console host.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

/** A chat text. The console host only needs its plain string. */
public interface Component extends Message {

    /** literal */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }
}
