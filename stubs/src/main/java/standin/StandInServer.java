// Stand-in for a Bukkit game server, to try CampStamp and run its tests; it is no game server. It loads
// one plug-in jar, registers the WorldGuard and Factions stand-ins, runs scheduled tasks at 20 ticks a
// second, dispatches events as Bukkit does, and runs the console and player lines that the README lists.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import com.massivecraft.factions.Board;
import com.massivecraft.factions.FLocation;
import com.massivecraft.factions.Faction;
import com.massivecraft.factions.P;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.DefaultFlag;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredListener;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * The main thread is whoever holds this object's lock: typed lines, synchronous tasks and events run
 * under it, asynchronous tasks run in a pool beside it.
 */
public class StandInServer implements Server, PluginManager, BukkitScheduler
{
	private static final List<String> ACTIONS = Arrays.asList("join", "quit", "respawn", "move", "teleport", "attack", "mobhit", "fall", "open", "click", "drop", "pickup", "place", "break", "plate");
	private static final ThreadFactory DAEMONS = runnable ->
	{
		Thread thread = new Thread(runnable);
		thread.setDaemon(true);
		return thread;
	};

	final PrintStream out;
	private final File folder;
	private final Map<String, Plugin> plugins = new ConcurrentHashMap<>();
	private final Map<String, PluginCommand> commands = new ConcurrentHashMap<>();
	private final Map<String, Object> permissionDefaults = new ConcurrentHashMap<>();
	private final Map<String, StandInPlayer> players = new ConcurrentHashMap<>();
	private final Set<String> playedBefore = new ConcurrentSkipListSet<>();
	private final List<Task> tasks = new CopyOnWriteArrayList<>();
	private final ExecutorService async = Executors.newCachedThreadPool(DAEMONS);
	private final ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor(DAEMONS);
	private final WorldGuardPlugin worldGuard = new WorldGuardPlugin();
	private final World world = new World()
	{
		@Override
		public String getName()
		{
			return "world";
		}

		@Override
		public Block getBlockAt(final Location location)
		{
			return new Block()
			{
				@Override
				public int getX()
				{
					return (int) Math.floor(location.getX());
				}

				@Override
				public int getZ()
				{
					return (int) Math.floor(location.getZ());
				}

				@Override
				public World getWorld()
				{
					return location.getWorld();
				}
			};
		}
	};
	private final Creature mob = () -> new Location(world, 0, 64, 0);
	private final ConsoleCommandSender console = new ConsoleCommandSender()
	{
		@Override
		public void sendMessage(String message)
		{
			out.println(ChatColor.stripColor(message));
		}

		// True for every node here; Bukkit's console is an op, so a node whose plugin.yml default
		// is false or not op answers false there.
		@Override
		public boolean hasPermission(String name)
		{
			return true;
		}

		@Override
		public boolean isOp()
		{
			return true;
		}

		@Override
		public String getName()
		{
			return "CONSOLE";
		}
	};
	private final Handler log = new Handler()
	{
		@Override
		public void publish(LogRecord record)
		{
			out.println("[" + record.getLevel() + "] [" + record.getLoggerName() + "] " + record.getMessage());
		}

		@Override
		public void flush()
		{
		}

		@Override
		public void close()
		{
		}
	};
	private File jar;
	private JavaPlugin plugin;
	private long currentTick;
	private int lastTaskId;
	/**
	 * Once stopped, tasks still running off the main thread start no event.
	 */
	private volatile boolean stopped;

	/**
	 * The server runs in folder: plug-ins keep their data in its plugins folder, and players.txt names
	 * those who have joined before.
	 */
	public StandInServer(File folder, PrintStream out) throws IOException
	{
		this.folder = folder;
		this.out = out;
		File played = new File(folder, "players.txt");
		if(played.exists()) playedBefore.addAll(Files.readAllLines(played.toPath()));
		ticker.scheduleAtFixedRate(this::tick, 50, 50, TimeUnit.MILLISECONDS);
	}

	public static void main(String[] args) throws Exception
	{
		if(args.length != 1)
		{
			System.err.println("Usage: java -jar standin-server.jar <plug-in jar>");
			System.exit(2);
		}
		StandInServer server = new StandInServer(new File("."), System.out);
		server.start(new File(args[0]));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while((line = in.readLine()) != null) if(!server.type(line)) return;
		server.type("stop");
	}

	/**
	 * Registers the WorldGuard and Factions stand-ins, then loads and enables the plug-in of the jar
	 * (or of a folder of classes).
	 */
	public synchronized void start(File jar) throws Exception
	{
		this.jar = jar;
		register(worldGuard, new PluginDescriptionFile("WorldGuard", "stand-in"));
		register(new P(), new PluginDescriptionFile("Factions", "stand-in"));
		enable();
		log("Ready: type a console line or a player's line, as the README shows.");
	}

	private void register(JavaPlugin registered, PluginDescriptionFile description)
	{
		registered.init(this, description, new File(folder, "plugins/" + description.getName()));
		plugins.put(description.getName(), registered);
	}

	@SuppressWarnings("unchecked")
	private void enable() throws Exception
	{
		URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
		Map<String, Object> yml;
		try(InputStream in = loader.findResource("plugin.yml").openStream())
		{
			yml = new Yaml().load(in);
		}
		plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getConstructor().newInstance();
		register(plugin, new PluginDescriptionFile((String) yml.get("name"), String.valueOf(yml.get("version"))));
		// Only the names under commands are registered: Bukkit also registers each one's aliases
		// and a name prefixed with the plug-in's, which dispatch answers here with Unknown
		// command.
		for(String name : ((Map<String, Object>) yml.getOrDefault("commands", new HashMap<>())).keySet()) commands.put(name.toLowerCase(), new PluginCommand(name));
		for(Map.Entry<String, Map<String, Object>> permission : ((Map<String, Map<String, Object>>) yml.getOrDefault("permissions", new HashMap<>())).entrySet()) permissionDefaults.put(permission.getKey(), permission.getValue().getOrDefault("default", "op"));
		plugin.getLogger().setUseParentHandlers(false);
		for(Handler handler : plugin.getLogger().getHandlers()) plugin.getLogger().removeHandler(handler);
		plugin.getLogger().addHandler(log);
		log("Enabling " + plugin.getName() + " " + plugin.getDescription().getVersion());
		try
		{
			plugin.onEnable();
		}
		catch(Throwable e)
		{
			out.println("[SEVERE] Error occurred while enabling " + plugin.getName());
			e.printStackTrace(out);
		}
	}

	private void disable()
	{
		log("Disabling " + plugin.getName());
		try
		{
			plugin.onDisable();
		}
		catch(Throwable e)
		{
			out.println("[SEVERE] Error occurred while disabling " + plugin.getName());
			e.printStackTrace(out);
		}
		cancelTasks(plugin);
		HandlerList.unregisterAll(plugin);
		commands.clear();
		plugins.remove(plugin.getName());
	}

	private void log(String message)
	{
		out.println("[INFO] " + message);
	}

	/**
	 * Runs one typed line on the main thread, and answers false once the server has stopped.
	 */
	public synchronized boolean type(String line)
	{
		String[] words = line.trim().split("\\s+");
		if(words[0].isEmpty()) return true;
		try
		{
			if(words.length > 1 && (words[1].startsWith("/") || ACTIONS.contains(words[1]))) act(player(words[0]), words, line);
			else return console(words, line);
		}
		catch(Exception e)
		{
			out.println("Could not run \"" + line.trim() + "\": " + e);
		}
		return true;
	}

	private boolean console(String[] words, String line) throws Exception
	{
		switch(words[0].toLowerCase())
		{
			case "stop":
				disable();
				stopped = true;
				ticker.shutdownNow();
				async.shutdownNow();
				log("Stopped.");
				return false;
			case "reload":
				disable();
				enable();
				break;
			// Kept only in memory: Bukkit saves ops to a file that outlives a restart, while a new
			// server here starts with no ops.
			case "op":
			case "deop":
				player(words[1]).op = words[0].equalsIgnoreCase("op");
				log(words[1] + (player(words[1]).op ? " is an op." : " is no op."));
				break;
			case "perm":
				player(words[1]).permissions.put(words[2], words.length < 4 || Boolean.parseBoolean(words[3]));
				log(words[1] + " has " + words[2] + ": " + player(words[1]).hasPermission(words[2]));
				break;
			case "region":
				worldGuard.getRegionManager(world).addRegion(location(words, 1), location(words, 4), DefaultFlag.PVP);
				log("PvP is denied in that region.");
				break;
			case "safezone":
			case "peaceful":
				Board.setFactionAt(new Faction(words[0].equalsIgnoreCase("peaceful"), words[0].equalsIgnoreCase("safezone")), new FLocation(location(words, 1).getBlock()));
				log("That chunk is " + words[0].toLowerCase() + " territory.");
				break;
			default:
				dispatch(console, line.trim());
		}
		return true;
	}

	private void act(StandInPlayer player, String[] words, String line) throws IOException
	{
		boolean join = words[1].equals("join");
		if(player.online == join)
		{
			out.println(player.getName() + (join ? " is online already." : " is not online."));
			return;
		}
		Event event;
		switch(words[1].startsWith("/") ? "/" : words[1])
		{
			case "/":
				PlayerCommandPreprocessEvent command = new PlayerCommandPreprocessEvent(player, line.substring(line.indexOf('/')).trim());
				callEvent(command);
				if(!command.isCancelled()) dispatch(player, command.getMessage().substring(1));
				return;
			case "join":
				player.online = true;
				callEvent(new PlayerJoinEvent(player));
				if(playedBefore.add(player.getName())) Files.write(new File(folder, "players.txt").toPath(), playedBefore);
				return;
			case "quit":
				callEvent(new PlayerQuitEvent(player));
				player.online = false;
				return;
			case "respawn":
				PlayerRespawnEvent respawn = new PlayerRespawnEvent(player, location(words, 2));
				callEvent(respawn);
				player.location = respawn.getRespawnLocation();
				return;
			case "move":
				event = new PlayerMoveEvent(player, player.location, location(words, 2));
				break;
			case "teleport":
				event = new PlayerTeleportEvent(player, player.location, location(words, 2));
				break;
			case "attack":
				event = new EntityDamageByEntityEvent(player, words[2].equalsIgnoreCase("mob") ? mob : player(words[2]));
				break;
			case "mobhit":
				event = new EntityDamageByEntityEvent(mob, player);
				break;
			case "fall":
				event = new EntityDamageEvent(player);
				break;
			case "open":
				event = new InventoryOpenEvent(player, inventory(words[2]));
				break;
			case "click":
				event = new InventoryClickEvent(player, inventory(words[2]));
				break;
			case "drop":
				event = new PlayerDropItemEvent(player);
				break;
			case "pickup":
				event = new PlayerPickupItemEvent(player);
				break;
			case "place":
				event = new BlockPlaceEvent(player);
				break;
			case "break":
				event = new BlockBreakEvent(player);
				break;
			default:
				event = new PlayerInteractEvent(player, Action.PHYSICAL);
		}
		callEvent(event);
		boolean cancelled = ((Cancellable) event).isCancelled();
		out.println(event.getEventName() + (cancelled ? ": cancelled" : ": not cancelled"));
		if(event instanceof PlayerMoveEvent && !cancelled) player.location = ((PlayerMoveEvent) event).getTo();
	}

	private void dispatch(CommandSender sender, String commandLine)
	{
		String[] words = commandLine.trim().split("\\s+");
		PluginCommand command = commands.get(words[0].toLowerCase());
		if(command == null)
		{
			sender.sendMessage("Unknown command.");
			return;
		}
		try
		{
			command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		}
		catch(Throwable e)
		{
			sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command.");
			e.printStackTrace(out);
		}
	}

	private StandInPlayer player(String name)
	{
		return players.computeIfAbsent(name.toLowerCase(), key -> new StandInPlayer(this, name, new Location(world, 0, 64, 0)));
	}

	private Location location(String[] words, int first)
	{
		return new Location(world, Double.parseDouble(words[first]), Double.parseDouble(words[first + 1]), Double.parseDouble(words[first + 2]));
	}

	private static Inventory inventory(String type)
	{
		InventoryType inventoryType = InventoryType.valueOf(type.toUpperCase());
		return () -> inventoryType;
	}

	boolean hasPlayedBefore(String name)
	{
		return playedBefore.contains(name);
	}

	/**
	 * What plugin.yml gives a permission that is not set for the player: true, false or op; op for
	 * one that plugin.yml does not name.
	 */
	boolean hasDefaultPermission(String permission, boolean op)
	{
		Object value = permissionDefaults.getOrDefault(permission, "op");
		// Bukkit also reads not op (as notop or !op) as true for a non-op and false for an op;
		// here any value but op answers true only when it is Boolean true.
		return "op".equals(value) ? op : Boolean.TRUE.equals(value);
	}

	@Override
	public PluginManager getPluginManager()
	{
		return this;
	}

	@Override
	public BukkitScheduler getScheduler()
	{
		return this;
	}

	@Override
	public PluginCommand getPluginCommand(String name)
	{
		return commands.get(name.toLowerCase());
	}

	@Override
	public OfflinePlayer getOfflinePlayer(String name)
	{
		return player(name);
	}

	@Override
	public Collection<? extends Player> getOnlinePlayers()
	{
		// A fresh snapshot on each call, so later joins and quits do not show in it; Bukkit's is a
		// view backed by the server that reflects them at once.
		List<Player> online = new ArrayList<>();
		for(StandInPlayer player : players.values()) if(player.online) online.add(player);
		return online;
	}

	@Override
	public File getUpdateFolderFile()
	{
		return new File(folder, "plugins/update");
	}

	@Override
	public Plugin getPlugin(String name)
	{
		return plugins.get(name);
	}

	@Override
	public void registerEvents(Listener listener, Plugin owner)
	{
		for(Method method : listener.getClass().getDeclaredMethods())
		{
			EventHandler handler = method.getAnnotation(EventHandler.class);
			// A handler with other than one parameter is passed over without a word; Bukkit logs
			// it as an invalid EventHandler method signature.
			if(handler == null || method.getParameterTypes().length != 1) continue;
			method.setAccessible(true);
			// Only the priority is taken from the annotation: Bukkit also honours ignoreCancelled,
			// skipping such a handler once the event is cancelled, which nothing here does.
			handlerList(method.getParameterTypes()[0]).register(new RegisteredListener(listener, method, handler.priority(), owner));
		}
	}

	/**
	 * The list that the event type's static getHandlerList gives, looked up through its superclasses.
	 */
	private static HandlerList handlerList(Class<?> type)
	{
		for(Class<?> current = type; current != null; current = current.getSuperclass())
		{
			try
			{
				Method method = current.getDeclaredMethod("getHandlerList");
				method.setAccessible(true);
				return (HandlerList) method.invoke(null);
			}
			catch(NoSuchMethodException e)
			{
				continue;
			}
			catch(ReflectiveOperationException e)
			{
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalArgumentException("No handler list for " + type.getName());
	}

	@Override
	public synchronized void callEvent(Event event)
	{
		if(stopped) return;
		for(RegisteredListener listener : event.getHandlers().getRegisteredListeners())
		{
			try
			{
				listener.callEvent(event);
			}
			catch(Throwable e)
			{
				out.println("[SEVERE] Could not pass event " + event.getEventName() + " to " + listener.getPlugin().getName());
				(e instanceof InvocationTargetException ? e.getCause() : e).printStackTrace(out);
			}
		}
	}

	@Override
	public int scheduleSyncRepeatingTask(Plugin owner, Runnable task, long delay, long period)
	{
		return schedule(owner, task, delay, period, false);
	}

	@Override
	public int scheduleAsyncRepeatingTask(Plugin owner, Runnable task, long delay, long period)
	{
		return schedule(owner, task, delay, period, true);
	}

	@Override
	public void cancelTasks(Plugin owner)
	{
		tasks.removeIf(task -> task.owner == owner);
	}

	/**
	 * A delay of 0 runs the task at the next tick.
	 */
	private synchronized int schedule(Plugin owner, Runnable runnable, long delay, long period, boolean async)
	{
		Task task = new Task();
		task.id = ++lastTaskId;
		task.owner = owner;
		task.runnable = runnable;
		task.next = currentTick + Math.max(1, delay);
		task.period = Math.max(1, period);
		task.async = async;
		tasks.add(task);
		return task.id;
	}

	private synchronized void tick()
	{
		currentTick++;
		for(Task task : tasks)
		{
			if(task.next > currentTick) continue;
			task.next += task.period;
			if(task.async) async.execute(task);
			else task.run();
		}
	}

	private class Task implements Runnable
	{
		private int id;
		private Plugin owner;
		private Runnable runnable;
		private long next, period;
		private boolean async;

		@Override
		public void run()
		{
			try
			{
				runnable.run();
			}
			catch(Throwable e)
			{
				out.println("[WARNING] Task #" + id + " for " + owner.getName() + " generated an exception");
				e.printStackTrace(out);
			}
		}
	}
}
