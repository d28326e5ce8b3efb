// Stand-in for net.minecraft.resources.ResourceKey: not the real Minecraft code; plain behaviour for the console host.
package net.minecraft.resources;

/** A typed key naming a registry entry (here: a dimension). Equal when the locations are equal. */
public class ResourceKey<T> {
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation location) {
        this.location = location;
    }

    /** Glue for the stand-ins: a key for the location. */
    public static <T> ResourceKey<T> create(ResourceLocation location) {
        return new ResourceKey<>(location);
    }

    /** location */
    public ResourceLocation m_135782_() {
        return location;
    }

    @Override
    public boolean equals(Object o) {
        // Only location counts; real keys also carry a registry.
        return this == o || (o instanceof ResourceKey<?> other && location.equals(other.location));
    }

    @Override
    public int hashCode() {
        return location.hashCode();
    }

    @Override
    public String toString() {
        return "ResourceKey[" + location + "]";
    }
}
