// Stands in for the Bukkit server: a console server that loads a plugin jar and reads console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	public final PrintStream out;
	final PluginManager pluginManager = new PluginManager();
	final CommandSender console;
	private final File folder;
	private final World world = new World("world");
	private final List<Player> players = new ArrayList<Player>();
	private final Map<String, Command> commands = new HashMap<String, Command>();

	public Server(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
		this.console = message -> out.println("[console] " + message);
		// Each new Server replaces the static one, whereas Bukkit refuses to set its server a
		// second time.
		Bukkit.server = this;
	}

	public Collection<Player> getOnlinePlayers() {
		return players;
	}

	/** Loads a plugin jar, or a folder of its classes, as its plugin.yml says, and enables it. */
	@SuppressWarnings("unchecked")
	public void load(File plugin) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] {plugin.toURI().toURL()}, getClass().getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		JavaPlugin main = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		main.init(new File(folder, "plugins/" + description.get("name")), loader.findResource("config.yml"));
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
		for (Map.Entry<String, Map<String, Object>> entry : declared.entrySet()) {
			commands.put(entry.getKey(), new Command(main, (String) entry.getValue().get("usage")));
		}
		main.onEnable();
	}

	/** Carries out one console line; returns false on stop. */
	public boolean line(String line) throws Exception {
		String[] words = line.trim().split("\\s+");
		if (words[0].equals("stop")) {
			return false;
		} else if (words[0].equals("join") && words.length > 1) {
			Player player = new Player(words[1], world, Arrays.asList(words).subList(2, words.length));
			players.add(player);
			pluginManager.callEvent(new PlayerJoinEvent(player));
		} else if (words[0].equals("quit") && words.length > 1) {
			players.remove(Bukkit.getPlayer(words[1]));
		} else if (words[0].startsWith("/") || words.length > 1 && words[1].startsWith("/")) {
			int at = words[0].startsWith("/") ? 0 : 1;
			CommandSender sender = at == 0 ? console : Bukkit.getPlayer(words[0]);
			String label = words[at].substring(1);
			Command command = commands.get(label.toLowerCase());
			if (sender == null || command == null) {
				out.println("No such player or command: " + line);
			} else if (!command.plugin.onCommand(sender, command, label, Arrays.copyOfRange(words, at + 1, words.length))) {
				sender.sendMessage(command.usage);
			}
		} else if (!words[0].isEmpty()) {
			out.println("Lines: join NAME [PERMISSION...], quit NAME, [NAME] /LABEL [ARGS...], stop");
		}
		return true;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), new PrintStream(System.out, true, "UTF-8"));
		server.load(new File(args[0]));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null) {
			try {
				if (!server.line(line)) {
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
