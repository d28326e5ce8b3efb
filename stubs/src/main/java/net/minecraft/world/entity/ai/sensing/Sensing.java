// Stand-in for net.minecraft.world.entity.ai.sensing.Sensing: not the real Minecraft code; plain behaviour for the console host.
// m_26789_ (tick) and m_148306_ (hasLineOfSight) are the targets of the mod's EntitySensingMixin (via the refmap).
package net.minecraft.world.entity.ai.sensing;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/** Line of sight of the owner, cached until the next tick. */
public class Sensing {
    private final Mob f_26784_;
    private final Set<Integer> seen = new HashSet<>();
    private final Set<Integer> unseen = new HashSet<>();

    public Sensing(Mob owner) {
        this.f_26784_ = owner;
    }

    /** tick: forgets the cache. */
    public void m_26789_() {
        seen.clear();
        unseen.clear();
    }

    /** hasLineOfSight, cached per tick. */
    public boolean m_148306_(Entity entity) {
        int id = entity.m_19879_();
        if (seen.contains(id)) return true;
        if (unseen.contains(id)) return false;
        boolean can = f_26784_.m_142582_(entity);
        if (can) seen.add(id); else unseen.add(id);
        return can;
    }
}
