// Stand-in for net.minecraft.world.entity.LivingEntity: not the real Minecraft code; plain behaviour for the console host.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    private float health = 20.0F;
    private float maxHealth = 20.0F;
    /** Glue: the armor value m_21230_ reports. */
    public int armor;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private Entity lastHurtMob;
    private ItemStack mainHand = ItemStack.f_41583_;
    private ItemStack offHand = ItemStack.f_41583_;
    private boolean usingItem;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected float viewYRot() { return m_6080_(); }

    // ---- health ----
    public float m_21223_() { return health; }
    /**
     * Returns a fixed field here, unlike Minecraft, which reads the max health attribute.
     */
    public float m_21233_() { return maxHealth; }
    public void m_21153_(float h) { health = Math.max(0.0F, Math.min(maxHealth, h)); }
    public boolean m_21224_() { return health <= 0.0F; }
    public int m_21230_() { return armor; }

    @Override
    public boolean m_6084_() { return !m_213877_() && health > 0.0F; }

    /** hurt: posts LivingHurtEvent; records the attacker; death at 0 health. */
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_213877_() || m_21224_() || isInvulnerableTo(source)) return false;
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) return false;
        amount = hurt.getAmount();
        Entity attacker = source.m_7639_();
        if (attacker instanceof LivingEntity living && living != this) {
            m_6703_(living);
            living.m_21335_(this);
        }
        if (amount <= 0.0F) return false;
        // Damage is taken in full here, with no armor reduction and no invulnerability window
        // after a hit, unlike Minecraft, where armor reduces it and a hit soon after another
        // counts only beyond the earlier amount.
        health = Math.max(0.0F, health - amount);
        if (health <= 0.0F) die(source);
        return true;
    }

    protected boolean isInvulnerableTo(DamageSource source) { return m_20147_(); }

    /** At 0 health the entity is dead and removed. */
    protected void die(DamageSource source) {
        // The entity is removed at once here, unlike Minecraft, which keeps the body through a
        // death animation before removing it.
        m_142687_(RemovalReason.KILLED);
    }

    public LivingEntity m_21188_() { return lastHurtByMob; }
    public int m_21213_() { return lastHurtByMobTimestamp; }
    public void m_6703_(LivingEntity attacker) {
        lastHurtByMob = attacker;
        lastHurtByMobTimestamp = f_19797_;
    }
    public void m_21335_(Entity target) { lastHurtMob = target; }

    // ---- items ----
    public ItemStack m_21205_() { return mainHand; }
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        if (stack == null) stack = ItemStack.f_41583_;
        if (hand == InteractionHand.MAIN_HAND) mainHand = stack; else offHand = stack;
    }
    public boolean m_6117_() { return usingItem; }
    public void m_6672_(InteractionHand hand) { usingItem = true; }

    // ---- senses ----
    /** hasLineOfSight: the ray from these eyes to the other's eyes meets no solid block (within 128 blocks). */
    public boolean m_142582_(Entity other) {
        if (other == null || other.m_9236_() != m_9236_() || m_9236_() == null) return false;
        Vec3 from = new Vec3(m_20185_(), m_20188_(), m_20189_());
        Vec3 to = new Vec3(other.m_20185_(), other.m_20188_(), other.m_20189_());
        if (from.m_82554_(to) > 128.0) return false;
        HitResult hit = m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        return hit.m_6662_() == HitResult.Type.MISS;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (lastHurtByMob != null && (!lastHurtByMob.m_6084_() || f_19797_ - lastHurtByMobTimestamp > 100)) m_6703_(null);
        if (!m_213877_() && health <= 0.0F) die(null);
    }
}
