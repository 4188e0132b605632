/*
 * Drives the plug-in through the stub server with scripted lines, then checks what the first named
 * player saw and what was logged. Each run builds a new Server on the same temporary folder.
 * Within one test, config.yml and the players.txt join record therefore carry over from one run to
 * the next. The static handler on the Minecraft logger collects every message, and each run clears
 * that list first.
 */
package me.syrador.cs;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.logging.*;

import org.bukkit.Server;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class CoreTest {
	static final Logger LOG = Logger.getLogger("Minecraft");
	static final List<String> logged = new ArrayList<>();
	static {
		LOG.addHandler(new StreamHandler() {
			public void publish(LogRecord record) { logged.add(record.getMessage()); }
		});
	}
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	String run(String args, String lines) throws Exception {
		logged.clear();
		Server server = new Server(folder.getRoot(), args);
		server.run(new ByteArrayInputStream(lines.getBytes()));
		// The first word of the first line names the player whose messages are returned, and the
		// regex removes each section sign together with the character after it.
		return String.join("\n", server.getPlayer(lines.split(" ")[0]).messages).replaceAll("\u00a7.", "");
	}

	@Test
	public void commandsAnswerUnderBothNames() throws Exception {
		// The regex expects each reply in order, and then expects /CS and /ChatShop to answer
		// alike. The help page must end with five command lines.
		assertTrue(run("", "Al join 100 cs.buy\nAl /cs buy 3\nAl /cs buy 1\nAl /cs buy 7\nAl /cs buy 0\nAl /CS\nAl /ChatShop help").matches(
				".*enough money.*\n.*positive ammount.*\n.*Tickets: 4\n.*shopdev\n.*v1.0\n.*/CS help for a help page(\n.*/CS [HBSGT].*){5}"));
		assertTrue(run("", "Bo join 100\nBo /cs buy 1").contains("permissions"));
	}

	@Test
	public void withoutVaultThePluginDisablesItself() throws Exception {
		// Without Vault the plug-in disables itself inside onEnable. The disablePlugin call at the
		// end of run then does nothing, so only these two messages are logged.
		run("without-vault", "Al join 0");
		assertEquals("[[ChatShop] - Disabled due to no Vault dependency found!, [ChatShop] Disabled Version 1.0]",
				logged.toString());
	}

	@Test
	public void firstJoinsAreRecordedAndChatNeedsTicketsOrBypass() throws Exception {
		// Al's first chat comes before he has bought tickets, and Bo has neither tickets nor
		// bypass. So only Cy's line and Al's later line reach Al.
		assertEquals("<Cy> yo\n<Al> hello", run("", "Bo join 0\nAl join 100 cs.buy\nCy join 0 cs.bypass\n"
				+ "Al chat hi\nBo chat hey\nCy chat yo\nAl /cs buy 2\nAl chat hello"));
		// Bo joined for the first time, so Bo's entry with zero tickets must be saved in
		// config.yml.
		assertTrue(new String(Files.readAllBytes(folder.getRoot().toPath().resolve("plugins/ChatShop/config.yml"))).matches("(?s)Tickets:\n  Cost: 10\n.*Bo: '0'.*"));
		// A new server reads the saved config, so the two tickets Al bought earlier are still
		// there.
		assertTrue(run("", "Al join 100\nAl /cs").contains("Tickets: 2"));
	}

	@Test
	public void staffSetGiveAndTakeTicketsWithTheirPermissions() throws Exception {
		// Op ends at 6: set to 5, plus 3, minus 2. Bo lacks the permissions, so his three commands
		// change nothing, and Nobody is not online.
		assertTrue(run("", "Op join 0 cs.set cs.give cs.take\nBo join 0\nOp /cs set Op 5\nOp /cs give Op 3\n"
				+ "Op /cs take Op 2\nBo /cs set Op 9\nBo /cs give Op 9\nBo /cs take Op 9\nOp /cs set Nobody 1\nOp /cs")
				.matches("(?s).*not online.*Your Tickets: 6.*"));
	}
}
