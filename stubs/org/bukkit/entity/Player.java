// Stand-in for Bukkit's Player: keeps and prints what it is sent.
package org.bukkit.entity;

import java.util.*;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	public final List<String> messages = new ArrayList<>();
	private final String name;
	private final boolean playedBefore;
	private final List<String> permissions;
	private final Server server;

	public Player(String name, boolean playedBefore, List<String> permissions, Server server) {
		this.name = name;
		this.playedBefore = playedBefore;
		this.permissions = permissions;
		this.server = server;
	}

	public String getName() { return name; }

	public boolean hasPlayedBefore() { return playedBefore; }

	/**
	 * Only permissions listed at join count; Bukkit also applies plugin.yml defaults and operator
	 * status.
	 */
	public boolean hasPermission(String permission) { return permissions.contains(permission); }

	public Server getServer() { return server; }

	public void sendMessage(String message) {
		messages.add(message);
		System.out.println("[to " + name + "] " + message.replaceAll("\u00a7.", ""));
	}
}
