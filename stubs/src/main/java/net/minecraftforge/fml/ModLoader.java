// Stand-in for Forge's mod loading (FML's ModLoader, mod discovery and AutomaticEventSubscriber): not the real Forge code; plain behaviour for the console host.
package net.minecraftforge.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.EnumSet;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Glue for the host: finds the mods on the classpath and loads them.
 *
 * loadMods():
 * 1. reads every META-INF/mods.toml on the classpath ([[mods]] modId);
 * 2. scans the class files beside that mods.toml (a directory) with ASM, without loading any
 *    class: @Mod(modId) classes and @Mod.EventBusSubscriber classes (mixin classes are skipped);
 * 3. per mod: creates its mod bus, constructs the @Mod class (no-arg constructor), then registers
 *    each subscriber class whose modid matches (or is empty) and whose Dist list holds
 *    FMLEnvironment.dist, on the Forge bus (bus = FORGE) or the mod bus (bus = MOD);
 * 4. posts FMLCommonSetupEvent on each mod bus;
 * 5. on the client, posts RegisterKeyMappingsEvent on each mod bus.
 * Calling it again in the same JVM first clears the Forge bus and forgets the loaded mods' buses.
 */
public final class ModLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger("ModLoader");
    private static final String MOD_DESC = Type.getDescriptor(Mod.class);
    private static final String SUBSCRIBER_DESC = Type.getDescriptor(Mod.EventBusSubscriber.class);
    private static final String MIXIN_DESC = "Lorg/spongepowered/asm/mixin/Mixin;";

    private static final Map<String, IEventBus> MOD_BUSES = new LinkedHashMap<>();

    private ModLoader() {
    }

    public static synchronized void loadMods() {
        if (!MOD_BUSES.isEmpty()) {
            ((EventBus) MinecraftForge.EVENT_BUS).clear();
            MOD_BUSES.clear();
            CLASS_FILE.clear();
        }
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = ModLoader.class.getClassLoader();

        Map<String, String> modClasses = new LinkedHashMap<>();
        Map<String, Subscriber> subscribers = new TreeMap<>();
        List<String> modIds = new ArrayList<>();
        try {
            Enumeration<URL> tomls = loader.getResources("META-INF/mods.toml");
            while (tomls.hasMoreElements()) {
                URL url = tomls.nextElement();
                List<String> ids = readModIds(url);
                boolean fresh = false;
                for (String id : ids) {
                    if (!modIds.contains(id)) {
                        modIds.add(id);
                        fresh = true;
                    }
                }
                if (fresh) scan(url, modClasses, subscribers);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (modIds.isEmpty()) throw new IllegalStateException("No META-INF/mods.toml on the classpath");

        for (String modId : modIds) {
            String className = modClasses.get(modId);
            if (className == null) throw new IllegalStateException("No @Mod(\"" + modId + "\") class found for mods.toml");
            EventBus modBus = new EventBus("mod:" + modId);
            MOD_BUSES.put(modId, modBus);
            ModLoadingContext.get().setActive(modId, modBus);
            construct(load(className, loader));
            for (Subscriber s : subscribers.values()) {
                if (!s.modId.isEmpty() && !s.modId.equals(modId)) continue;
                if (s.modId.isEmpty() && !s.file.equals(modClassFile(modClasses, modId))) continue;
                if (!s.dists.contains(FMLEnvironment.dist)) continue;
                Class<?> cls = load(s.className, loader);
                if (s.bus == Mod.EventBusSubscriber.Bus.MOD) modBus.register(cls);
                else MinecraftForge.EVENT_BUS.register(cls);
            }
            LOGGER.info("Constructed mod {} ({})", modId, className);
        }
        for (Map.Entry<String, IEventBus> e : MOD_BUSES.entrySet()) {
            ModLoadingContext.get().setActive(e.getKey(), e.getValue());
            e.getValue().post(new FMLCommonSetupEvent());
        }
        if (FMLEnvironment.dist == Dist.CLIENT) {
            for (Map.Entry<String, IEventBus> e : MOD_BUSES.entrySet()) {
                ModLoadingContext.get().setActive(e.getKey(), e.getValue());
                e.getValue().post(new RegisterKeyMappingsEvent());
            }
        }
    }

    private static final Map<String, String> CLASS_FILE = new LinkedHashMap<>();

    private static String modClassFile(Map<String, String> modClasses, String modId) {
        return CLASS_FILE.getOrDefault(modClasses.get(modId), "");
    }

    private static Class<?> load(String className, ClassLoader loader) {
        try {
            return Class.forName(className, true, loader);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Cannot load " + className, e);
        }
    }

    private static Object construct(Class<?> cls) {
        try {
            return cls.getDeclaredConstructor().newInstance();
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException re) throw re;
            if (cause instanceof Error err) throw err;
            throw new IllegalStateException("Failed to construct mod " + cls.getName(), cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct mod " + cls.getName(), e);
        }
    }

    private static List<String> readModIds(URL url) throws IOException {
        List<String> ids = new ArrayList<>();
        try (InputStream in = url.openStream(); Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            Config toml = new TomlParser().parse(r);
            Object mods = toml.get("mods");
            if (mods instanceof List<?> list) {
                for (Object o : list) {
                    if (o instanceof UnmodifiableConfig c && c.get("modId") instanceof String id) ids.add(id);
                }
            }
        }
        if (ids.isEmpty()) throw new IllegalStateException(url + " lists no [[mods]] modId");
        return ids;
    }

    private static final class Subscriber {
        String className;
        String file;
        String modId = "";
        Set<Dist> dists = EnumSet.allOf(Dist.class);
        Mod.EventBusSubscriber.Bus bus = Mod.EventBusSubscriber.Bus.FORGE;
    }

    /** Reads the class files beside the mods.toml (its directory) with ASM; nothing is loaded. */
    private static void scan(URL toml, Map<String, String> modClasses, Map<String, Subscriber> subscribers) throws IOException {
        String fileKey = toml.toString();
        if ("file".equals(toml.getProtocol())) {
            Path root;
            try {
                root = Paths.get(toml.toURI()).getParent().getParent();
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
            List<Path> classes;
            try (Stream<Path> walk = Files.walk(root)) {
                classes = walk.filter(p -> p.toString().endsWith(".class")).sorted().toList();
            }
            for (Path p : classes) {
                if (p.getFileName().toString().equals("module-info.class")) continue;
                readClass(Files.readAllBytes(p), fileKey, modClasses, subscribers);
            }
        } else {
            // Only mods in a directory on the classpath are scanned here, so a mods.toml inside a
            // jar fails, whereas Forge loads mods from jar files.
            throw new IOException("Cannot scan mods at " + toml);
        }
    }

    private static void readClass(byte[] bytes, String fileKey, Map<String, String> modClasses, Map<String, Subscriber> subscribers) {
        ClassReader reader = new ClassReader(bytes);
        String className = reader.getClassName().replace('/', '.');
        final String[] modValue = {null};
        final Subscriber[] sub = {null};
        final boolean[] mixin = {false};
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (MIXIN_DESC.equals(descriptor)) {
                    mixin[0] = true;
                } else if (MOD_DESC.equals(descriptor)) {
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public void visit(String name, Object value) {
                            if ("value".equals(name)) modValue[0] = (String) value;
                        }
                    };
                } else if (SUBSCRIBER_DESC.equals(descriptor)) {
                    Subscriber s = new Subscriber();
                    s.className = className;
                    s.file = fileKey;
                    sub[0] = s;
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public void visit(String name, Object value) {
                            if ("modid".equals(name)) s.modId = (String) value;
                        }

                        @Override
                        public void visitEnum(String name, String desc, String value) {
                            if ("bus".equals(name)) s.bus = Mod.EventBusSubscriber.Bus.valueOf(value);
                        }

                        @Override
                        public AnnotationVisitor visitArray(String name) {
                            if (!"value".equals(name)) return null;
                            s.dists = EnumSet.noneOf(Dist.class);
                            return new AnnotationVisitor(Opcodes.ASM9) {
                                @Override
                                public void visitEnum(String n, String desc, String value) {
                                    s.dists.add(Dist.valueOf(value));
                                }
                            };
                        }
                    };
                }
                return null;
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        if (mixin[0]) return;
        if (modValue[0] != null) {
            modClasses.putIfAbsent(modValue[0], className);
            CLASS_FILE.put(className, fileKey);
        }
        if (sub[0] != null) subscribers.put(className, sub[0]);
    }
}
