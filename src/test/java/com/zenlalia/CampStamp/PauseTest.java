/*
 * Tests when the spawn-protection countdown pauses and goes on: on quit and join, on a server
 * stop, on a reload, and in WorldGuard regions without PvP or Factions safezones and peaceful
 * land. Time left is read from the last "Time Left" line of campstamp check through secondsLeft,
 * and the pause state through CampStampAPI.
 */
package com.zenlalia.CampStamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenlalia.CampStamp.CampStampAPI.PauseStatus;

import org.junit.Test;

public class PauseTest extends ServerTestBase
{
	@Test
	public void quitPausesAndJoinResumesWithTheTimeLeft() throws Exception
	{
		start();
		type("notch join");
		assertTrue(type("notch quit").contains("Your spawn protection is paused."));
		int left = secondsLeft(type("campstamp check notch"));
		// More than a second passes, so a running countdown would show fewer seconds; equal counts
		// prove it is paused.
		Thread.sleep(1200);
		assertEquals(left, secondsLeft(type("campstamp check notch")));
		// The join may land on a second boundary, so either left or one less is accepted.
		assertTrue(type("notch join").matches("(?s).*Your spawn protection goes on: (" + left + "|" + (left - 1) + ") seconds left\\..*"));
		assertEquals(PauseStatus.NOT_PAUSED, CampStampAPI.getPauseStatus(player("notch")));
	}

	@Test
	public void stopPausesOnlinePlayersForTheNextStart() throws Exception
	{
		start();
		type("notch join");
		type("stop");
		start();
		String check = type("campstamp check notch");
		assertTrue(check.contains("Pause: PAUSED"));
		// The check only allows a couple of seconds to be used while the player was online before
		// the stop.
		assertTrue(secondsLeft(check) >= 298);
	}

	@Test
	public void reloadResumesOnlinePlayersWithTheTimeLeft() throws Exception
	{
		start();
		type("notch join");
		assertTrue(type("reload").matches("(?s).*Your spawn protection goes on: (299|300) seconds left\\..*"));
		Thread.sleep(1200);
		String check = type("campstamp check notch");
		assertTrue(check.contains("Pause: NOT_PAUSED"));
		// After 1.2 seconds the countdown runs again, so the check leaves a few seconds of margin.
		assertTrue(secondsLeft(check) >= 295);
	}

	@Test
	public void worldGuardRegionsWithoutPvpPause() throws Exception
	{
		start();
		type("region 100 0 100 110 255 110");
		type("notch join");
		assertTrue(type("notch move 105 64 105").contains("paused"));
		assertTrue(type("notch move 106 64 106").contains("PlayerMoveEvent: not cancelled"));
		assertTrue(type("notch teleport 0 64 0").contains("goes on"));
		assertTrue(type("notch respawn 105 64 105").contains("paused"));
		type("notch quit");
		// The player respawned inside the region, so joining again does not resume the countdown.
		assertFalse(type("notch join").contains("goes on"));
		assertEquals(PauseStatus.PAUSED, CampStampAPI.getPauseStatus(player("notch")));
	}

	@Test
	public void factionsSafezonesAndPeacefulLandPause() throws Exception
	{
		// WorldGuard pausing is off, so only Factions land can pause here.
		start("countdown.pause_when.worldguard_pvp_denied", false);
		type("safezone 300 64 300");
		type("peaceful 400 64 400");
		type("notch join");
		assertTrue(type("notch move 300 64 300").contains("paused"));
		assertTrue(type("notch teleport 0 64 0").contains("goes on"));
		assertTrue(type("notch respawn 400 64 400").contains("paused"));
		// x 400 lies in chunk 25 and x 420 in chunk 26 (x >> 4), so this move leaves the peaceful
		// chunk.
		assertTrue(type("notch move 420 64 400").contains("goes on"));
	}
}
