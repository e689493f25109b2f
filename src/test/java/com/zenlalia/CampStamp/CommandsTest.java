/*
 * Drives the /campstamp check and set commands on a test server, each test starting its own, and
 * checks the text that comes back. Lines such as "notch /campstamp check" are typed as that
 * player, lines without a name by the console. Set works in two steps: a preview first, then "set
 * confirm" applies it.
 */
package com.zenlalia.CampStamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CommandsTest extends ServerTestBase
{
	@Test
	public void checkShowsOwnStatuses() throws Exception
	{
		start();
		type("notch join");
		String check = type("notch /campstamp check");
		assertTrue(check.contains("[notch]  Protection: FIRST_JOIN_PROTECTED"));
		assertTrue(check.contains("[notch]  Pause: NOT_PAUSED"));
		// A fresh first-join countdown runs 300 seconds, and a second or two may pass before check
		// answers, so 298 is the lowest accepted.
		assertTrue(secondsLeft(check) >= 298);
	}

	@Test
	public void checkFindsAnotherByNamePrefix() throws Exception
	{
		start();
		type("notch join");
		type("notch quit");
		// "NO" finds notch even though the case differs, because the lookup goes by name prefix;
		// after the quit, notch's countdown shows as paused.
		String check = type("campstamp check NO");
		assertTrue(check.contains("notch's current statuses:"));
		assertTrue(check.contains(" Pause: PAUSED"));
		// jeb never joined, so no player matches.
		assertTrue(type("campstamp check jeb").contains("Could not find a player by that name"));
	}

	@Test
	public void setAloneShowsTheTemplate() throws Exception
	{
		start();
		assertTrue(type("campstamp set").contains("/campstamp set <player> [status] [pause] [seconds]"));
	}

	@Test
	public void setPreviewsThenConfirmApplies() throws Exception
	{
		start();
		// Op is what lets notch use set here; alex below has neither op nor the permission and is
		// refused until given campstamp.set.
		type("op notch");
		type("notch join");
		String preview = type("notch /campstamp set notch limited_only paused 50");
		assertTrue(preview.contains("Protection: FIRST_JOIN_PROTECTED to LIMITED_ONLY"));
		// The preview already shows the 50 seconds asked for; after the confirm a second may pass,
		// so check accepts 49 or 50.
		assertEquals(50, secondsLeft(preview));
		assertTrue(type("notch /campstamp set confirm").contains("Confirmed. notch's statuses have been overridden."));
		String check = type("notch /campstamp check");
		assertTrue(check.contains("Protection: LIMITED_ONLY") && check.contains("Pause: PAUSED"));
		assertTrue(secondsLeft(check) >= 49 && secondsLeft(check) <= 50);
	}

	@Test
	public void setSameSecondsKeepsWhatIsLeftOfARunningCountdown() throws Exception
	{
		start();
		type("op notch");
		type("notch join");
		// SAME for the status and the seconds keeps the first-join protection and the countdown
		// already running, so only the pause changes.
		assertTrue(secondsLeft(type("notch /campstamp set notch SAME paused SAME")) >= 298);
		type("notch /campstamp set confirm");
		String check = type("notch /campstamp check");
		assertTrue(check.contains("Pause: PAUSED"));
		assertTrue(secondsLeft(check) >= 298 && secondsLeft(check) <= 300);
	}

	@Test
	public void setRefusesWrongWordsAndTheConsole() throws Exception
	{
		start();
		type("alex join");
		assertTrue(type("alex /campstamp set alex protected paused 50").contains("[alex] Something went wrong"));
		type("perm alex campstamp.set");
		assertTrue(type("alex /campstamp set alex guarded paused 50").contains("That is not a correct protection status."));
		assertTrue(type("alex /campstamp set alex protected asleep 50").contains("That is not a correct pause status."));
		assertTrue(type("alex /campstamp set alex protected paused soon").contains("You must use an integer for [seconds]."));
		// None of the set commands before this one got past its checks, so there is no preview to
		// confirm.
		assertTrue(type("alex /campstamp set confirm").contains("Something went wrong"));
		// The console gets the in-game-only refusal even with every argument correct.
		assertTrue(type("campstamp set alex protected paused 50").contains("This command can only be completed in-game."));
	}
}
