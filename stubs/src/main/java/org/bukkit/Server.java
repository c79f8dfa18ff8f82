// Stand-in for the Minecraft server, not a real one: it loads plugins from jars or classes folders, and its
// console lets players join, chat and type commands.
package org.bukkit;

import com.connorlinfoot.titleapi.TitleAPI;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginLoader;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server implements PluginManager, PluginLoader {
	private record Handler(Plugin plugin, Listener listener, Method method) {
	}

	private final File pluginsFolder;
	private final Map<String, Plugin> plugins = new LinkedHashMap<>();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final List<Handler> handlers = new ArrayList<>();
	/** Types commands at the console as CONSOLE, with every permission. */
	private final CommandSender consoleSender = new CommandSender() {
		@Override
		public String getName() {
			return "CONSOLE";
		}

		@Override
		public boolean hasPermission(String permission) {
			return true;
		}

		@Override
		public void sendMessage(String message) {
			System.out.println("[CONSOLE] " + message);
		}
	};

	public Server(File pluginsFolder) {
		this.pluginsFolder = pluginsFolder;
		Bukkit.server = this;
		plugins.put("TitleAPI", new TitleAPI());
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"));
		for (String jar : args) {
			server.load(new File(jar));
		}
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = console.readLine()) != null;) {
			try {
				server.console(line);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	public void load(File file) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
		PluginDescriptionFile description = new PluginDescriptionFile(loader.findResource("plugin.yml").openStream());
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getConstructor().newInstance();
		plugin.init(description, this, new File(pluginsFolder, description.getName()), loader);
		plugins.put(description.getName(), plugin);
		plugin.setEnabled(true);
	}

	public void console(String line) {
		String[] words = line.trim().split(" +");
		List<String> rest = Arrays.asList(words).subList(Math.min(2, words.length), words.length);
		switch (words[0]) {
			case "join" -> {
				players.put(words[1], new Player(words[1], rest));
				fire(new PlayerJoinEvent(getPlayer(words[1])));
			}
			case "chat" -> {
				AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(getPlayer(words[1]));
				fire(event);
				if (!event.isCancelled()) {
					Bukkit.broadcastMessage("<" + words[1] + "> " + String.join(" ", rest));
				}
			}
			case "cmd" -> command("CONSOLE".equals(words[1]) ? consoleSender : getPlayer(words[1]), words[2], rest.subList(1, rest.size()).toArray(new String[0]));
			default -> System.out.println("Console lines: join NAME [PERMISSION...] | chat NAME TEXT... | cmd NAME|CONSOLE LABEL [ARG...]");
		}
	}

	/**
	 * The value onCommand returns is ignored, while Bukkit sends the command's usage text, if any,
	 * when it is false.
	 */
	private void command(CommandSender sender, String label, String[] args) {
		for (Plugin plugin : plugins.values()) {
			if (plugin instanceof JavaPlugin javaPlugin && plugin.isEnabled()) {
				for (Map.Entry<String, Map<String, Object>> command : javaPlugin.getDescription().getCommands().entrySet()) {
					if (command.getKey().equals(label) || ((List<?>) command.getValue().getOrDefault("aliases", List.of())).contains(label)) {
						javaPlugin.onCommand(sender, new Command(command.getKey()), label, args);
						return;
					}
				}
			}
		}
		sender.sendMessage("Unknown command");
	}

	private void fire(Object event) {
		for (Handler handler : handlers) {
			// Cancelled events still reach every handler, with no equivalent of Bukkit's
			// ignoreCancelled.
			if (handler.plugin().isEnabled() && handler.method().getParameterTypes()[0].isInstance(event)) {
				try {
					handler.method().invoke(handler.listener(), event);
				} catch (ReflectiveOperationException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public PluginManager getPluginManager() {
		return this;
	}

	public Collection<Player> getOnlinePlayers() {
		return players.values();
	}

	/**
	 * Matches only the exact name, while Bukkit's getPlayer also accepts a case-insensitive name
	 * prefix.
	 */
	public Player getPlayer(String name) {
		return players.get(name);
	}

	/**
	 * Handlers run in method-name order with no priority levels, while Bukkit orders them by
	 * EventPriority.
	 */
	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		Arrays.stream(listener.getClass().getMethods()).filter(method -> method.isAnnotationPresent(EventHandler.class))
				.sorted(Comparator.comparing(Method::getName)).forEach(method -> handlers.add(new Handler(plugin, listener, method)));
	}

	@Override
	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	/**
	 * Only clears the enabled flag: unlike Bukkit, no onDisable runs and the listeners stay
	 * registered, though fire skips them.
	 */
	@Override
	public void disablePlugin(Plugin plugin) {
		((JavaPlugin) plugin).setEnabled(false);
	}
}
