// Stand-in for net.minecraft.world.entity.EntityType: not the real Minecraft code; plain behaviour for the console host.
package net.minecraft.world.entity;

import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    /** How an entity of a type is made from the type and a level. */
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static final EntityType<ArmorStand> f_20529_ = new EntityType<>("armor_stand", ArmorStand::new, 0.5F, 1.975F, 1.7775F);
    public static final EntityType<Zombie> f_20501_ = new EntityType<>("zombie", Zombie::new, 0.6F, 1.95F, 1.74F);
    public static final EntityType<Skeleton> f_20524_ = new EntityType<>("skeleton", Skeleton::new, 0.6F, 1.99F, 1.74F);
    public static final EntityType<Pillager> f_20513_ = new EntityType<>("pillager", Pillager::new, 0.6F, 1.95F, 1.62F);
    public static final EntityType<Villager> f_20492_ = new EntityType<>("villager", Villager::new, 0.6F, 1.95F, 1.62F);
    /** Players are not made from their type; see ServerPlayer's constructor. */
    public static final EntityType<Player> f_20532_ = new EntityType<>("player", null, 0.6F, 1.8F, 1.62F);

    private final String id;
    private final EntityFactory<T> factory;
    private final float width, height, eyeHeight;

    private EntityType(String id, EntityFactory<T> factory, float width, float height, float eyeHeight) {
        this.id = id;
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
    }

    /** create: a new entity of this type in the level (not yet added to it); null for players. */
    public T m_20615_(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    /** Glue: the type id, e.g. "zombie". */
    public String getId() { return id; }

    float width() { return width; }
    float height() { return height; }
    float eyeHeight() { return eyeHeight; }

    @Override
    public String toString() { return "minecraft:" + id; }
}
