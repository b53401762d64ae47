// Stand-in for a Bukkit server: it loads plug-in jars, calls them the way a Bukkit server does and
// takes console lines. It keeps players, permissions, commands, events and a scheduler; it does not
// reimplement Minecraft.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import me.clip.placeholderapi.PlaceholderAPI;
import me.clip.placeholderapi.PlaceholderAPIPlugin;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class StandInServer implements Server, PluginManager, BukkitScheduler {
    private final File folder;
    private final PrintStream out;
    private final boolean placeholderApi;
    private final List<File> jars;
    private final File userCacheFile;
    /** Last known name by UUID, kept from one run to the next. */
    private final Properties userCache = new Properties();
    private final List<JavaPlugin> plugins = new CopyOnWriteArrayList<>();
    private final List<PluginCommand> commands = new CopyOnWriteArrayList<>();
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();
    private final List<Timer> timers = new CopyOnWriteArrayList<>();
    /** Every player seen while the server runs, by lower-cased name; touched on the main thread only. */
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final ScheduledExecutorService main = Executors.newSingleThreadScheduledExecutor(daemon("Server thread"));
    private final ExecutorService async = Executors.newCachedThreadPool(daemon("Async task"));
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            out.println(message);
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };
    private String chatFormat = "<%1$s> %2$s";

    private record Handler(Plugin plugin, Listener listener, Method method, EventHandler annotation) {
    }

    private record Timer(Runnable task, ScheduledFuture<?> future) {
    }

    /** folder holds plugins/ and the user cache; each jar (or class folder) is a plug-in with its plugin.yml. */
    public StandInServer(File folder, PrintStream out, boolean placeholderApi, List<File> jars) {
        this.folder = folder;
        this.out = out;
        this.placeholderApi = placeholderApi;
        this.jars = jars;
        this.userCacheFile = new File(folder, "usercache.properties");
    }

    /** Arguments: [--placeholderapi] plug-in jars. Console lines come from standard input until stop. */
    public static void main(String[] args) throws IOException {
        List<File> jars = new ArrayList<>();
        for (String arg : args) {
            if (!arg.equals("--placeholderapi")) {
                jars.add(new File(arg));
            }
        }
        StandInServer server = new StandInServer(new File("."), System.out, Arrays.asList(args).contains("--placeholderapi"), jars);
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equalsIgnoreCase("stop"); line = in.readLine()) {
            server.run(line);
        }
        server.stop();
        System.exit(0);
    }

    public void start() {
        Bukkit.setServer(this);
        new File(folder, "plugins").mkdirs();
        if (userCacheFile.exists()) {
            try (Reader reader = Files.newBufferedReader(userCacheFile.toPath())) {
                userCache.load(reader);
            } catch (IOException ex) {
                ex.printStackTrace(out);
            }
        }
        onMain(this::loadPlugins);
    }

    /** Disables every plug-in and ends the server's threads; a second call does nothing. */
    public void stop() {
        if (main.isShutdown()) {
            return;
        }
        onMain(this::disablePlugins);
        main.shutdownNow();
        async.shutdownNow();
    }

    /** Runs one console line on the main thread and returns when it is done; a trailing space stays, for tab. */
    public void run(String line) {
        onMain(() -> console(line.stripLeading()));
    }

    /** Runs every timer task once now, on the main thread, as if its period had passed. */
    public void runTimers() {
        onMain(() -> timers.forEach(timer -> timer.task().run()));
    }

    private void onMain(Runnable task) {
        try {
            main.submit(task).get();
        } catch (ExecutionException ex) {
            out.println("Unhandled exception on the main thread:");
            ex.getCause().printStackTrace(out);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    private static ThreadFactory daemon(String name) {
        return task -> {
            Thread thread = new Thread(task, name);
            thread.setDaemon(true);
            return thread;
        };
    }

    private void console(String line) {
        String[] words = line.split(" ", 3);
        String rest = line.substring(words[0].length()).stripLeading();
        int needed = switch (words[0].toLowerCase()) {
            case "perm", "sudo", "tab", "papi" -> 3;
            case "join", "quit", "op", "chatformat", "say" -> 2;
            default -> 1;
        };
        if (words.length < needed) {
            out.println("Usage: " + words[0] + " needs " + (needed - 1) + " argument(s)");
            return;
        }
        switch (words[0].toLowerCase()) {
            case "join" -> join(rest);
            case "quit" -> quit(online(rest));
            case "op" -> {
                player(rest).op = true;
                out.println("Made " + rest + " a server operator");
            }
            case "perm" -> {
                player(words[1]).permissions.add(words[2]);
                out.println("Granted " + words[2] + " to " + words[1]);
            }
            case "sudo" -> sudo(online(words[1]), words[2]);
            case "chatformat" -> chatFormat = rest;
            case "tab" -> tab(online(words[1]), words[2]);
            case "papi" -> out.println(PlaceholderAPI.setPlaceholders(player(words[1]), words[2]));
            case "reload" -> {
                disablePlugins();
                loadPlugins();
            }
            case "say" -> out.println("[Server] " + rest);
            case "" -> {
            }
            default -> command(console, line);
        }
    }

    private StandInPlayer player(String name) {
        return players.computeIfAbsent(name.toLowerCase(), key -> new StandInPlayer(name,
                UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8))));
    }

    /** The online player, or null after saying that the player is not online. */
    private StandInPlayer online(String name) {
        StandInPlayer player = (StandInPlayer) getPlayer(name);
        if (player == null) {
            out.println(name + " is not online");
        }
        return player;
    }

    private void join(String name) {
        StandInPlayer player = player(name);
        if (player.online) {
            out.println(name + " is already online");
            return;
        }
        player.online = true;
        userCache.setProperty(player.uuid.toString(), player.name);
        try (Writer writer = Files.newBufferedWriter(userCacheFile.toPath())) {
            userCache.store(writer, "Last known name by UUID");
        } catch (IOException ex) {
            ex.printStackTrace(out);
        }
        callEvent(new PlayerJoinEvent(player));
        out.println(player.name + " joined the game");
    }

    private void quit(StandInPlayer player) {
        if (player != null) {
            callEvent(new PlayerQuitEvent(player));
            player.online = false;
            out.println(player.name + " left the game");
        }
    }

    /** A text that starts with / is a command; any other is chat. */
    private void sudo(StandInPlayer player, String text) {
        if (player == null) {
            return;
        }
        if (text.startsWith("/")) {
            command(player, text);
            return;
        }
        // Bukkit fires this event off the main thread; here it runs on the main thread, inside the
        // console line.
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text, chatFormat);
        callEvent(event);
        out.println(String.format(event.getFormat(), player.getDisplayName(), event.getMessage()));
    }

    /** The argument being typed is the last one, empty after a trailing space. */
    private void tab(StandInPlayer player, String text) {
        String[] words = (text.startsWith("/") ? text.substring(1) : text).split(" ", -1);
        PluginCommand command = find(words[0]);
        if (player == null) {
            return;
        }
        if (command == null) {
            out.println("Unknown command: " + text);
            return;
        }
        List<String> completions = command.tabComplete(player, words[0], Arrays.copyOfRange(words, 1, words.length));
        // Bukkit's fallback keeps only the online names that start with the last argument, sorted;
        // here every online name is printed unfiltered.
        out.println(completions != null ? completions : getOnlinePlayers().stream().map(Player::getName).toList());
    }

    private boolean command(CommandSender sender, String line) {
        String[] words = (line.startsWith("/") ? line.substring(1) : line).split(" ");
        PluginCommand command = find(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command: " + line);
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /**
     * Bukkit also registers each command under a label prefixed with the plug-in's name, as in
     * name:command; no such label is matched here.
     */
    private PluginCommand find(String label) {
        return commands.stream().filter(command -> command.getName().equalsIgnoreCase(label)
                || command.getAliases().stream().anyMatch(label::equalsIgnoreCase)).findFirst().orElse(null);
    }

    /** PlaceholderAPI first, as the plug-ins that soft-depend on it expect; each jar with a class loader of its own. */
    private void loadPlugins() {
        if (placeholderApi) {
            enable(new PlaceholderAPIPlugin(), new PluginDescriptionFile("PlaceholderAPI", "stand-in", PlaceholderAPIPlugin.class.getName()));
        }
        // Each jar sees the classes of the jars before it on the command line, as a plug-in sees those it depends on.
        ClassLoader parent = getClass().getClassLoader();
        for (File jar : jars) {
            try {
                URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, parent);
                parent = loader;
                PluginDescriptionFile description;
                try (InputStream in = loader.findResource("plugin.yml").openStream()) {
                    description = new PluginDescriptionFile(in);
                }
                enable((JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance(), description);
            } catch (Exception ex) {
                out.println("Could not load " + jar + ":");
                ex.printStackTrace(out);
            }
        }
    }

    private void enable(JavaPlugin plugin, PluginDescriptionFile description) {
        Map<String, PluginCommand> own = new HashMap<>();
        description.getCommands().forEach((name, aliases) -> own.put(name, new PluginCommand(name, aliases, plugin)));
        plugin.init(this, description, new File(folder, "plugins/" + description.getName()), own);
        commands.addAll(own.values());
        plugins.add(plugin);
        out.println("Enabling " + description.getName() + " v" + description.getVersion());
        plugin.onEnable();
    }

    /** Every plug-in is disabled together, so their commands, listeners and tasks all go. */
    private void disablePlugins() {
        for (int i = plugins.size() - 1; i >= 0; i--) {
            out.println("Disabling " + plugins.get(i).getDescription().getName());
            plugins.get(i).onDisable();
        }
        timers.forEach(timer -> timer.future().cancel(false));
        timers.clear();
        handlers.clear();
        commands.clear();
        plugins.clear();
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.stream().filter(plugin -> plugin.getDescription().getName().equals(name)).findFirst().orElse(null);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are seen here, while Bukkit also takes the listener class's own
        // non-public @EventHandler methods.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1 && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                method.setAccessible(true);
                handlers.add(new Handler(plugin, listener, method, annotation));
            }
        }
    }

    /** Handlers whose parameter takes the event, LOWEST first and MONITOR last. */
    @Override
    public void callEvent(Event event) {
        handlers.stream().filter(handler -> handler.method().getParameterTypes()[0].isInstance(event))
                .sorted(Comparator.comparing((Handler handler) -> handler.annotation().priority()))
                .forEach(handler -> {
                    if (handler.annotation().ignoreCancelled() && event instanceof Cancellable && ((Cancellable) event).isCancelled()) {
                        return;
                    }
                    try {
                        handler.method().invoke(handler.listener(), event);
                    } catch (ReflectiveOperationException ex) {
                        out.println("Could not pass " + event.getClass().getSimpleName() + " to " + handler.plugin().getDescription().getName() + ":");
                        (ex.getCause() != null ? ex.getCause() : ex).printStackTrace(out);
                    }
                });
    }

    @Override
    public void runTaskAsynchronously(Plugin plugin, Runnable task) {
        // The plugin argument is ignored here, where Bukkit records each task under its plug-in.
        async.execute(task);
    }

    @Override
    public void runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        // Ticks become wall-clock time here, 50 ms each on a scheduled executor, where Bukkit
        // counts its own server tick loop.
        timers.add(new Timer(task, main.scheduleAtFixedRate(() -> {
            try {
                task.run();
            } catch (RuntimeException ex) {
                ex.printStackTrace(out);
            }
        }, delay * 50, period * 50, TimeUnit.MILLISECONDS)));
    }

    @Override
    public CommandSender getConsoleSender() {
        return console;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return players.values().stream().filter(player -> player.online).toList();
    }

    @Override
    public Player getPlayer(String name) {
        StandInPlayer player = players.get(name.toLowerCase());
        return player != null && player.online ? player : null;
    }

    @Override
    public Player getPlayer(UUID uuid) {
        return players.values().stream().filter(player -> player.online && player.uuid.equals(uuid)).findFirst().orElse(null);
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID uuid) {
        return players.values().stream().filter(player -> player.uuid.equals(uuid)).findFirst()
                .orElseGet(() -> new StandInPlayer(userCache.getProperty(uuid.toString()), uuid));
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        // A line from the console may be one of this server's own console words, such as join or
        // op, and gives true whatever it did; Bukkit looks only at registered commands.
        if (sender == console) {
            console(commandLine);
            return true;
        }
        return command(sender, commandLine);
    }

    @Override
    public String getBukkitVersion() {
        return "stand-in-1.0";
    }

    /** A player: an op or a granted node has a permission; the display name is the name. */
    private final class StandInPlayer implements Player {
        private final String name;
        private final UUID uuid;
        private final Set<String> permissions = new HashSet<>();
        private boolean op;
        private boolean online;

        private StandInPlayer(String name, UUID uuid) {
            this.name = name;
            this.uuid = uuid;
        }

        @Override
        public UUID getUniqueId() {
            return uuid;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getDisplayName() {
            return name;
        }

        @Override
        public boolean isOnline() {
            return online;
        }

        @Override
        public Player getPlayer() {
            return online ? this : null;
        }

        @Override
        public boolean isOp() {
            return op;
        }

        /**
         * Ops hold every node here, and other nodes come only from perm; Bukkit also applies each
         * permission's declared default, so an op can lack a node that defaults to false and
         * anyone can hold one that defaults to true.
         */
        @Override
        public boolean hasPermission(String node) {
            return op || permissions.contains(node);
        }

        /**
         * An empty body: nothing is sent, unlike Bukkit.
         */
        @Override
        public void updateCommands() {
        }

        @Override
        public void sendMessage(String message) {
            out.println("[to " + name + "] " + message);
        }
    }
}
