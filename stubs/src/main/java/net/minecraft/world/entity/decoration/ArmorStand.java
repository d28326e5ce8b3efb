// Stand-in for net.minecraft.world.entity.decoration.ArmorStand: not the real Minecraft code; plain behaviour for the console host.
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** Not final: the mod's ArmorStandAccessor mixin is applied to it. */
public class ArmorStand extends LivingEntity {
    private boolean marker;

    public ArmorStand(EntityType<? extends ArmorStand> type, Level level) {
        super(type, level);
    }

    /** setMarker; the mod's accessor mixin reaches it through the refmap. A marker has an empty bounding box. */
    private void m_31681_(boolean marker) {
        this.marker = marker;
    }

    /** Glue: is it a marker? */
    public boolean isMarker() { return marker; }

    @Override
    public AABB m_20191_() {
        if (!marker) return super.m_20191_();
        return new AABB(m_20185_(), m_20186_(), m_20189_(), m_20185_(), m_20186_(), m_20189_());
    }
}
