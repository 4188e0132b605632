// Stand-in for Vault's Economy, with accounts kept in memory.
package net.milkbowl.vault.economy;

import java.util.*;

/**
 * Unlike Vault, where Economy is an interface, this stub keeps balances itself.
 */
public class Economy {
	public final Map<String, Double> accounts = new HashMap<>();

	public boolean has(String player, double amount) { return accounts.get(player) >= amount; }

	public EconomyResponse withdrawPlayer(String player, double amount) {
		boolean success = has(player, amount);
		accounts.merge(player, success ? -amount : 0, Double::sum);
		return new EconomyResponse(success);
	}
}
