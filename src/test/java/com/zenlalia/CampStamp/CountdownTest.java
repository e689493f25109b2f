/*
 * Covers the countdowns that a join or a respawn starts, the status that the bypass permissions
 * leave, and the reminders up to a countdown's end. Statuses are read through CampStampAPI after
 * typed joins and respawns.
 */
package com.zenlalia.CampStamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenlalia.CampStamp.CampStampAPI.ProtectionStatus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.Test;

public class CountdownTest extends ServerTestBase
{
	@Test
	public void firstJoinStartsTheFirstJoinCountdown() throws Exception
	{
		start();
		// The first-join countdown lasts 300 seconds by default; 299 is accepted in case a second
		// passes before the message.
		assertTrue(type("notch join").matches("(?s).*\\[notch\\] \\[CampStamp\\] You are under spawn protection for (299|300) seconds\\..*"));
		assertEquals(ProtectionStatus.FIRST_JOIN_PROTECTED, CampStampAPI.getProtectionStatus(player("notch")));
		// A listener under the plugin that cancels CountdownStartEvent stops the next join from
		// starting any countdown, so jeb is left with no status.
		server.getPluginManager().registerEvents(new Listener()
		{
			@EventHandler
			private void onCountdownStart(CountdownStartEvent event)
			{
				event.setCancelled(true);
			}
		}, server.getPluginManager().getPlugin("CampStamp"));
		assertFalse(type("jeb join").contains("spawn protection"));
		assertEquals(ProtectionStatus.NO_STATUS, CampStampAPI.getProtectionStatus(player("jeb")));
	}

	@Test
	public void bypassPermissionsChooseTheStatus() throws Exception
	{
		start();
		type("perm alex campstamp.bypass.limits");
		type("perm jeb campstamp.bypass.protections");
		type("perm dinnerbone campstamp.bypass.limits");
		type("perm dinnerbone campstamp.bypass.protections");
		type("alex join");
		type("jeb join");
		assertFalse(type("dinnerbone join").contains("spawn protection"));
		// Bypassing limits leaves only protection, bypassing protections leaves only limits, and
		// bypassing both leaves no status at all.
		assertEquals(ProtectionStatus.FIRST_JOIN_PROTECTED_ONLY, CampStampAPI.getProtectionStatus(player("alex")));
		assertEquals(ProtectionStatus.FIRST_JOIN_LIMITED_ONLY, CampStampAPI.getProtectionStatus(player("jeb")));
		assertEquals(ProtectionStatus.NO_STATUS, CampStampAPI.getProtectionStatus(player("dinnerbone")));
		// On respawn the first-join status gives way to the respawn one, so jeb goes from
		// FIRST_JOIN_LIMITED_ONLY to LIMITED_ONLY.
		assertEquals(ProtectionStatus.LIMITED_ONLY, statusAfterRespawn("jeb"));
	}

	@Test
	public void respawnStartsTheRespawnCountdown() throws Exception
	{
		start();
		type("notch join");
		// A respawn countdown lasts 60 seconds by default.
		assertTrue(type("notch respawn 0 64 0").matches("(?s).*spawn protection for (59|60) seconds.*"));
		assertEquals(ProtectionStatus.PROTECTED, CampStampAPI.getProtectionStatus(player("notch")));
	}

	@Test
	public void remindsAtMultiplesOfTheIntervalThenEnds() throws Exception
	{
		// A 5-second countdown with a 2-second interval ends within the wait; the output is
		// searched from the mark up to the end message.
		start("countdown.first_join", 5, "countdown.remind.interval", 2);
		int from = mark();
		type("notch join");
		String printed = waitFor(from, "[notch] [CampStamp] Your spawn protection has ended.");
		Matcher reminder = Pattern.compile("\\[notch\\] \\[CampStamp\\] (\\d+) seconds of spawn protection left\\.").matcher(printed);
		assertTrue(reminder.find());
		// Each reminder must fall on a multiple of the interval; from 5 seconds that means 4 and 2
		// seconds left.
		do assertEquals(0, Integer.parseInt(reminder.group(1)) % 2);
		while(reminder.find());
		assertEquals(ProtectionStatus.NO_STATUS, CampStampAPI.getProtectionStatus(player("notch")));
		// Once protection ends, the player drops out of the tracked list, yet check still finds
		// them by name.
		assertTrue(CampStampAPI.listPlayers().isEmpty());
		assertTrue(type("campstamp check notch").contains("notch's current statuses:"));
	}

	private ProtectionStatus statusAfterRespawn(String name)
	{
		type(name + " respawn 0 64 0");
		return CampStampAPI.getProtectionStatus(player(name));
	}
}
