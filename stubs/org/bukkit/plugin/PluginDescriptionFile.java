// Stand-in for Bukkit's PluginDescriptionFile, read from plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
	private final Map<String, Object> yml;

	/**
	 * No field is checked here, unlike Bukkit, which throws InvalidDescriptionException when a
	 * required one is missing.
	 */
	public PluginDescriptionFile(InputStream in) { yml = new Yaml().load(in); }

	public String getName() { return (String) yml.get("name"); }

	public String getVersion() { return yml.get("version").toString(); }

	public String getMain() { return (String) yml.get("main"); }

	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getCommands() { return (Map<String, Map<String, Object>>) yml.get("commands"); }
}
