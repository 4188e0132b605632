// Stand-in for a Bukkit server with Vault and an economy: runs the plug-in and typed lines.
package org.bukkit;

import java.io.*;
import java.lang.reflect.Method;
import java.nio.file.*;
import java.util.*;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	private final File folder;
	private final List<String> args;
	private final Economy economy = new Economy();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final List<Listener> listeners = new ArrayList<>();
	private final PluginDescriptionFile description = new PluginDescriptionFile(getClass().getResourceAsStream("/plugin.yml"));
	private JavaPlugin plugin;
	private boolean enabled = true;

	public Server(File folder, String... args) {
		this.folder = folder;
		this.args = Arrays.asList(args);
	}

	public static void main(String[] args) throws Exception {
		new Server(new File("."), args).run(System.in);
	}

	public void run(InputStream input) throws Exception {
		plugin = (JavaPlugin) Class.forName(description.getMain()).getConstructor().newInstance();
		plugin.init(this, description, new File(folder, "plugins/" + description.getName()));
		plugin.onEnable();
		BufferedReader in = new BufferedReader(new InputStreamReader(input));
		for (String line; (line = in.readLine()) != null && !line.equals("stop");) {
			try {
				handle(line.split(" "));
			} catch (Exception e) {
				System.out.println(e);
			}
		}
		disablePlugin(plugin);
	}

	private void handle(String[] words) throws Exception {
		List<String> rest = Arrays.asList(words).subList(2, words.length);
		Player player = players.get(words[0]);
		if (words[1].equals("join")) {
			Path seen = folder.toPath().resolve("players.txt");
			boolean playedBefore = Files.exists(seen) && Files.readAllLines(seen).contains(words[0]);
			Files.write(seen, (words[0] + "\n").getBytes(), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			economy.accounts.put(words[0], Double.valueOf(words[2]));
			Player joined = new Player(words[0], playedBefore, rest.subList(1, rest.size()), this);
			players.put(words[0], joined);
			call(new PlayerJoinEvent(joined));
		} else if (words[1].equals("chat")) {
			PlayerChatEvent event = new PlayerChatEvent(player);
			call(event);
			if (!event.isCancelled()) {
				players.values().forEach(to -> to.sendMessage("<" + player.getName() + "> " + String.join(" ", rest)));
			}
		} else if (enabled) {
			String label = words[1].substring(1);
			description.getCommands().forEach((name, command) -> {
				if (name.equalsIgnoreCase(label) || ((List<?>) command.get("aliases")).contains(label.toLowerCase())) {
					plugin.onCommand(player, new Command(name), label, rest.toArray(new String[0]));
				}
			});
		}
	}

	private void call(Object event) throws Exception {
		for (Listener listener : listeners) {
			for (Method method : listener.getClass().getMethods()) {
				// Priority and ignoreCancelled are not honoured here, unlike Bukkit, which orders
				// handlers by EventPriority.
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
					method.invoke(listener, event);
				}
			}
		}
	}

	public Server getPluginManager() { return this; }

	public Server getServicesManager() { return this; }

	/**
	 * Any name but Vault gives null, and each call builds a new empty JavaPlugin instead of
	 * returning the loaded Vault plug-in as Bukkit would.
	 */
	public JavaPlugin getPlugin(String name) { return name.equals("Vault") && !args.contains("without-vault") ? new JavaPlugin() : null; }

	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		return getPlugin("Vault") != null ? new RegisteredServiceProvider<>(service.cast(economy)) : null;
	}

	/**
	 * The plugin argument is ignored, while Bukkit ties registered listeners to their plug-in.
	 */
	public void registerEvents(Listener listener, JavaPlugin plugin) { listeners.add(listener); }

	public void disablePlugin(JavaPlugin plugin) {
		if (enabled) {
			enabled = false;
			plugin.onDisable();
		}
	}

	/**
	 * This is an exact, case-sensitive lookup, while Bukkit's getPlayer also matches a name
	 * prefix, ignoring case.
	 */
	public Player getPlayer(String name) { return players.get(name); }
}
