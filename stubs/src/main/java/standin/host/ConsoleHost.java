// Stand-in for the Minecraft client and integrated server launcher: not the real Minecraft/Forge code; plain behaviour for the console host.
package standin.host;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import com.example.teammanagement.team.TeamManager;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * The console host: boots the stand-in server and client with the mod, then runs console lines
 * (see README, "Console lines"), one per call to {@link #exec} or per line of standard input.
 */
public final class ConsoleHost {
    /** Every line printed to System.out since the tee was installed (shared by all hosts of the JVM). */
    private static final List<String> RECORDED = Collections.synchronizedList(new ArrayList<>());
    private static boolean teeInstalled;

    private final MinecraftServer server;
    private final ServerLevel level;
    private final ServerPlayer player;
    private final Minecraft minecraft;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private boolean stopped;

    private ConsoleHost() {
        server = new MinecraftServer();
        ServerLifecycleHooks.setCurrentServer(server);
        level = server.m_129783_();
        player = new ServerPlayer(server, level, "Player");
        player.m_7678_(0.5D, 64.0D, 0.5D, 0.0F, 0.0F);
        ClientLevel clientLevel = new ClientLevel(level);
        minecraft = Minecraft.create(new LocalPlayer(clientLevel, player), clientLevel);
        // Mods are constructed and set up here, after the server, level, player and client already
        // exist; in the real game the mod loader runs during client startup, before any world or
        // integrated server is created.
        ModLoader.loadMods();
        // Commands are registered only once, on the dispatcher this host owns; in the real game
        // RegisterCommandsEvent is posted on each server start and each data reload, with the
        // server's own dispatcher.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(level));
        // The player joins once the world is loaded, as in single player.
        server.m_6846_().add(player);
    }

    /** Records System.out, creates the server, the player {@code Player}, the client, and loads the mod. */
    public static ConsoleHost boot() {
        installTee();
        return new ConsoleHost();
    }

    public ServerLevel level() { return level; }
    public ServerPlayer player() { return player; }
    public Minecraft minecraft() { return minecraft; }
    public CommandDispatcher<CommandSourceStack> dispatcher() { return dispatcher; }
    public boolean stopped() { return stopped; }

    /** All lines printed so far. */
    public List<String> output() {
        synchronized (RECORDED) {
            return new ArrayList<>(RECORDED);
        }
    }

    /** The entity with that name, or whose UUID starts with that prefix; null when none. */
    public Entity entity(String nameOrUuidPrefix) {
        for (Entity e : level.entities()) {
            if (e.m_7755_().getString().equals(nameOrUuidPrefix)) return e;
        }
        for (Entity e : level.entities()) {
            if (e.m_20148_().toString().startsWith(nameOrUuidPrefix.toLowerCase(Locale.ROOT))) return e;
        }
        return null;
    }

    /** Runs one console line and returns the lines printed while it ran. */
    public List<String> exec(String line) {
        int start = RECORDED.size();
        try {
            run(line.trim());
        } catch (IllegalArgumentException e) {
            System.out.println("error: " + e.getMessage());
        } catch (RuntimeException e) {
            System.out.println("error: " + e);
            e.printStackTrace(System.out);
        }
        synchronized (RECORDED) {
            return new ArrayList<>(RECORDED.subList(Math.min(start, RECORDED.size()), RECORDED.size()));
        }
    }

    private void run(String line) {
        if (line.isEmpty() || line.startsWith("#")) return;
        if (line.startsWith("/")) {
            command(player, line.substring(1));
            return;
        }
        String[] a = line.split("\\s+");
        switch (a[0]) {
            case "as" -> {
                String[] parts = line.split("\\s+", 3);
                if (parts.length < 3 || !parts[2].startsWith("/")) throw new IllegalArgumentException("usage: as <player> /<command>");
                ServerPlayer p = server.m_6846_().m_11255_(parts[1]);
                if (p == null) throw new IllegalArgumentException("no player " + parts[1]);
                command(p, parts[2].substring(1));
            }
            case "spawn" -> spawn(a);
            case "tick" -> tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
            case "tp" -> {
                need(a, 4, "tp <x> <y> <z>");
                player.m_7678_(num(a[1]), num(a[2]), num(a[3]), player.m_146908_(), player.m_146909_());
                System.out.printf(Locale.ROOT, "Player at %.1f %.1f %.1f%n", player.m_20185_(), player.m_20186_(), player.m_20189_());
            }
            case "look" -> {
                need(a, 4, "look <x> <y> <z>");
                player.lookAt(num(a[1]), num(a[2]), num(a[3]));
                System.out.printf(Locale.ROOT, "Player looks yaw %.1f pitch %.1f%n", player.m_146908_(), player.m_146909_());
            }
            case "key" -> {
                need(a, 2, "key <name>");
                KeyMapping key = KeyMapping.byName("key.teammanagement." + a[1]);
                if (key == null) throw new IllegalArgumentException("no key key.teammanagement." + a[1]);
                key.press();
                minecraft.tick();
            }
            case "attack" -> attack(a);
            case "block" -> block(a);
            case "border" -> {
                need(a, 4, "border <centre x> <centre z> <size>");
                WorldBorder border = level.m_6857_();
                border.m_61949_(num(a[1]), num(a[2]));
                border.m_61917_(num(a[3]));
                System.out.printf(Locale.ROOT, "border centre %.1f %.1f size %.1f%n", border.m_6347_(), border.m_6345_(), border.m_61959_());
            }
            case "list" -> {
                for (Entity e : new ArrayList<>(level.entities())) System.out.println(describe(e));
            }
            case "screen" -> screen();
            case "click" -> {
                need(a, 2, "click <n>");
                AbstractWidget w = widget(a[1]);
                if (!(w instanceof Button b)) throw new IllegalArgumentException("widget " + a[1] + " is not a button");
                b.m_5691_();
            }
            case "type" -> {
                String[] parts = line.split("\\s+", 3);
                if (parts.length < 3) throw new IllegalArgumentException("usage: type <n> <text>");
                AbstractWidget w = widget(parts[1]);
                if (!(w instanceof EditBox box)) throw new IllegalArgumentException("widget " + parts[1] + " is not an edit box");
                box.m_94144_(parts[2]);
            }
            case "save" -> {
                MinecraftForge.EVENT_BUS.post(new LevelEvent.Save(level));
                System.out.println("saved");
            }
            case "quit" -> {
                if (!stopped) {
                    MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(level));
                    stopped = true;
                    System.out.println("stopped");
                }
            }
            default -> throw new IllegalArgumentException("unknown line: " + line);
        }
    }

    /** Runs a command as that player; a syntax error goes to the player's chat, as in the game. */
    private void command(ServerPlayer p, String command) {
        try {
            dispatcher.execute(command, new CommandSourceStack(p));
        } catch (CommandSyntaxException e) {
            System.out.println("[chat " + p.m_7755_().getString() + "] " + e.getMessage());
        }
    }

    private void spawn(String[] a) {
        need(a, 5, "spawn <type> <x> <y> <z> [name]");
        double x = num(a[2]), y = num(a[3]), z = num(a[4]);
        String name = a.length > 5 ? a[5] : null;
        Entity e = switch (a[1]) {
            case "zombie" -> EntityType.f_20501_.m_20615_(level);
            case "skeleton" -> EntityType.f_20524_.m_20615_(level);
            case "pillager" -> new Pillager(EntityType.f_20513_, level, false);
            case "tacz_pillager" -> new Pillager(EntityType.f_20513_, level, true);
            case "villager" -> EntityType.f_20492_.m_20615_(level);
            case "armor_stand" -> EntityType.f_20529_.m_20615_(level);
            case "player" -> new ServerPlayer(server, level, name != null ? name : "Player" + (server.m_6846_().m_11314_().size() + 1));
            default -> throw new IllegalArgumentException("unknown type " + a[1] + " (zombie, skeleton, pillager, tacz_pillager, villager, armor_stand, player)");
        };
        e.m_7678_(x, y, z, 0.0F, 0.0F);
        if (e instanceof ServerPlayer p) {
            server.m_6846_().add(p);
        } else if (name != null) {
            e.setName(name);
        }
        level.m_7967_(e);
        System.out.println("spawned " + a[1] + " " + e.m_7755_().getString() + " " + e.m_20148_());
    }

    private void tick(int n) {
        for (int i = 0; i < n; i++) {
            // The server and the client advance in lockstep, one tick each per step on this one
            // thread; in the real game the integrated server ticks on its own thread and the
            // client ticks on its own schedule.
            server.tickServer();
            minecraft.tick();
        }
    }

    private void attack(String[] a) {
        need(a, 3, "attack <who> <whom> [damage]");
        Entity who = entityOrFail(a[1]);
        Entity whom = entityOrFail(a[2]);
        if (!(whom instanceof LivingEntity victim)) throw new IllegalArgumentException(a[2] + " is not living");
        float damage = a.length > 3 ? (float) num(a[3]) : 2.0F;
        boolean hurt = victim.m_6469_(new DamageSource(who), damage);
        System.out.printf(Locale.ROOT, "%s hits %s: %s, health %.1f%n", who.m_7755_().getString(),
            victim.m_7755_().getString(), hurt ? "hurt" : "no damage", victim.m_21223_());
    }

    private void block(String[] a) {
        need(a, 4, "block <x1> <y1> <z1> [<x2> <y2> <z2>] [air]");
        boolean air = a[a.length - 1].equals("air");
        int n = air ? a.length - 1 : a.length;
        if (n != 4 && n != 7) throw new IllegalArgumentException("usage: block <x1> <y1> <z1> [<x2> <y2> <z2>] [air]");
        int x1 = Integer.parseInt(a[1]), y1 = Integer.parseInt(a[2]), z1 = Integer.parseInt(a[3]);
        int x2 = n == 7 ? Integer.parseInt(a[4]) : x1, y2 = n == 7 ? Integer.parseInt(a[5]) : y1, z2 = n == 7 ? Integer.parseInt(a[6]) : z1;
        int count = 0;
        for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++) {
            for (int y = Math.min(y1, y2); y <= Math.max(y1, y2); y++) {
                for (int z = Math.min(z1, z2); z <= Math.max(z1, z2); z++) {
                    level.setSolid(new BlockPos(x, y, z), !air);
                    count++;
                }
            }
        }
        System.out.println(count + " block(s) set to " + (air ? "air" : "solid"));
    }

    private void screen() {
        Screen s = minecraft.f_91080_;
        if (s == null) {
            System.out.println("no screen open");
            return;
        }
        System.out.println(s.m_96636_().getString());
        List<AbstractWidget> widgets = s.widgets();
        for (int i = 0; i < widgets.size(); i++) {
            AbstractWidget w = widgets.get(i);
            if (w instanceof EditBox box) {
                System.out.println(i + ": [EditBox] " + box.m_94155_());
            } else {
                System.out.println(i + ": [Button] " + w.m_6035_().getString());
            }
        }
    }

    private AbstractWidget widget(String index) {
        Screen s = minecraft.f_91080_;
        if (s == null) throw new IllegalArgumentException("no screen open");
        int i = Integer.parseInt(index);
        List<AbstractWidget> widgets = s.widgets();
        if (i < 0 || i >= widgets.size()) throw new IllegalArgumentException("no widget " + i);
        return widgets.get(i);
    }

    /** One {@code list} line: name, type, UUID prefix, position, team, role, target, health, running goals. */
    private String describe(Entity e) {
        String target = "-";
        String goals = "";
        if (e instanceof Mob mob) {
            LivingEntity t = mob.m_5448_();
            if (t != null) target = t.m_7755_().getString();
            goals = mob.runningGoalNames();
        }
        String health = e instanceof LivingEntity l ? String.format(Locale.ROOT, "%.1f", l.m_21223_()) : "-";
        return String.format(Locale.ROOT, "%s %s %s (%.1f, %.1f, %.1f) team=%d role=%s target=%s health=%s goals=[%s]",
            e.m_7755_().getString(), e.m_6095_().getId(), e.m_20148_().toString().substring(0, 8),
            e.m_20185_(), e.m_20186_(), e.m_20189_(), TeamManager.getTeamId(e.m_20148_()),
            Objects.toString(TeamManager.getRole(e.m_20148_()), "-"), target, health, goals);
    }

    private Entity entityOrFail(String nameOrUuidPrefix) {
        Entity e = entity(nameOrUuidPrefix);
        if (e == null) throw new IllegalArgumentException("no entity " + nameOrUuidPrefix);
        return e;
    }

    private static void need(String[] a, int n, String usage) {
        if (a.length < n) throw new IllegalArgumentException("usage: " + usage);
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("not a number: " + s);
        }
    }

    /** Sends System.out to the console as before and also into {@link #RECORDED}, line by line. */
    private static synchronized void installTee() {
        if (teeInstalled) return;
        teeInstalled = true;
        PrintStream original = System.out;
        OutputStream tee = new OutputStream() {
            private final ByteArrayOutputStream line = new ByteArrayOutputStream();

            @Override
            public synchronized void write(byte[] b, int off, int len) {
                original.write(b, off, len);
                for (int i = off; i < off + len; i++) record(b[i]);
            }

            @Override
            public synchronized void write(int b) {
                original.write(b);
                record(b);
            }

            private void record(int b) {
                if (b == '\n') {
                    String s = line.toString(StandardCharsets.UTF_8);
                    RECORDED.add(s.endsWith("\r") ? s.substring(0, s.length() - 1) : s);
                    line.reset();
                } else {
                    line.write(b);
                }
            }

            @Override
            public void flush() {
                original.flush();
            }
        };
        System.setOut(new PrintStream(tee, true, StandardCharsets.UTF_8));
    }

    /** Boots the host and runs the lines of standard input until {@code quit} or the end of input. */
    public static void main(String[] args) throws IOException {
        ConsoleHost host = boot();
        boolean echo = System.console() == null;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!host.stopped() && (line = in.readLine()) != null) {
            if (echo && !line.isBlank()) System.out.println("> " + line);
            host.exec(line);
        }
        if (!host.stopped()) host.exec("quit");
    }
}
