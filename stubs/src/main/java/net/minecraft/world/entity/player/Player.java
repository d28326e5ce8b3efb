// Stand-in for net.minecraft.world.entity.player.Player: not the real Minecraft code; plain behaviour for the console host.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    protected Player(Level level, String name) {
        super(EntityType.f_20532_, level);
        setName(name);
    }

    /** isCreative */
    public boolean m_7500_() { return false; }

    /** displayClientMessage(message, actionBar) */
    public void m_5661_(Component message, boolean actionBar) { }

    @Override
    protected boolean isInvulnerableTo(DamageSource source) {
        return super.isInvulnerableTo(source) || m_7500_() || m_5833_();
    }

    /** A player is not removed at 0 health: it comes back with full health where it stands. */
    @Override
    protected void die(DamageSource source) {
        // Real players stay dead until they respawn; this stub heals in place.
        m_21153_(m_21233_());
    }
}
