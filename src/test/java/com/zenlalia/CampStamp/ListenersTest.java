/*
 * Tests the listeners that cancel damage to players under spawn protection and keep limited
 * players from chosen actions. Each test starts the plug-in through ServerTestBase, types player
 * actions and permission grants, and checks the printed event lines and messages. The pairs passed
 * to start overwrite the jar's config.yml, so any setting not named keeps the jar's value.
 */
package com.zenlalia.CampStamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ListenersTest extends ServerTestBase
{
	/**
	 * The message a limited player gets; assertLimited checks that it is present exactly when a
	 * test expects it.
	 */
	private static final String LIMIT = "[notch] [CampStamp] You cannot do that while your spawn protection lasts.";

	@Test
	public void protectedPlayersTakeNoDamage() throws Exception
	{
		start();
		type("notch join");
		// The second player gets both bypasses, so the attack below can only be cancelled by the
		// target's protection, which the attacker's message confirms.
		type("perm jeb campstamp.bypass.limits");
		type("perm jeb campstamp.bypass.protections");
		type("jeb join");
		String hit = type("jeb attack notch");
		assertTrue(hit.contains("[jeb] [CampStamp] That player is under spawn protection."));
		assertTrue(hit.contains("EntityDamageByEntityEvent: cancelled"));
		assertTrue(type("notch mobhit").contains("EntityDamageByEntityEvent: cancelled"));
		assertTrue(type("notch fall").contains("EntityDamageEvent: cancelled"));
		// With protections.others the same attack goes through, and the exact match shows that no
		// message is printed, only the event line.
		type("perm jeb campstamp.bypass.protections.others");
		assertEquals("EntityDamageByEntityEvent: not cancelled\n", type("jeb attack notch"));
	}

	@Test
	public void protectionFollowsTheSettings() throws Exception
	{
		// Only player damage stays protected here, so the mob hit and the fall both go through.
		start("when_protected.no_damage_from.mobs", false, "when_protected.no_damage_from.everything_else", false);
		type("notch join");
		assertTrue(type("notch mobhit").contains("EntityDamageByEntityEvent: not cancelled"));
		assertTrue(type("notch fall").contains("EntityDamageEvent: not cancelled"));
		// The running server is stopped before start makes a new one in the same folder with other
		// settings.
		type("stop");
		// everything_else is not named, so it keeps the jar's value, and the fall below is still
		// cancelled.
		start("when_protected.no_damage_from.mobs", false, "when_protected.no_damage_from.players", false);
		type("perm jeb campstamp.bypass.limits");
		type("perm jeb campstamp.bypass.protections");
		type("notch join");
		type("jeb join");
		assertTrue(type("notch mobhit").contains("EntityDamageByEntityEvent: not cancelled"));
		assertEquals("EntityDamageByEntityEvent: not cancelled\n", type("jeb attack notch"));
		assertTrue(type("notch fall").contains("EntityDamageEvent: cancelled"));
	}

	@Test
	public void limitedPlayersAreKeptFromActions() throws Exception
	{
		start();
		type("notch join");
		// The third argument says whether the limit message must appear: a hopper click, a drop
		// and a pickup are cancelled silently.
		assertLimited("notch attack mob", "EntityDamageByEntityEvent: cancelled", true);
		assertLimited("notch open chest", "InventoryOpenEvent: cancelled", true);
		assertLimited("notch click hopper", "InventoryClickEvent: cancelled", false);
		// Opening a player inventory or clicking a workbench is not cancelled under the jar's
		// settings.
		assertLimited("notch open player", "InventoryOpenEvent: not cancelled", false);
		assertLimited("notch click workbench", "InventoryClickEvent: not cancelled", false);
		assertLimited("notch drop", "PlayerDropItemEvent: cancelled", false);
		assertLimited("notch pickup", "PlayerPickupItemEvent: cancelled", false);
		assertLimited("notch place", "BlockPlaceEvent: cancelled", true);
		assertLimited("notch break", "BlockBreakEvent: cancelled", true);
		assertLimited("notch plate", "PlayerInteractEvent: cancelled", true);
	}

	@Test
	public void personalInventoriesFollowThePersonalSetting() throws Exception
	{
		// Crafting counts as personal and is blocked with the message; a furnace counts as
		// external, which is switched off.
		start("when_limited.no_inventory_access.personal", true, "when_limited.no_inventory_access.external", false);
		type("notch join");
		assertLimited("notch open crafting", "InventoryOpenEvent: cancelled", true);
		assertLimited("notch open furnace", "InventoryOpenEvent: not cancelled", false);
	}

	@Test
	public void onlyLimitedStatusesAreLimited() throws Exception
	{
		start();
		// The limits bypass makes the drop go through, and the exact match shows that no limit
		// message is printed.
		type("perm notch campstamp.bypass.limits");
		type("notch join");
		assertEquals("PlayerDropItemEvent: not cancelled\n", type("notch drop"));
	}

	/**
	 * Types the line and checks the event result, then checks that the limit message appears only
	 * if message is true; the line names the action that failed.
	 */
	private void assertLimited(String line, String result, boolean message)
	{
		String printed = type(line);
		assertTrue(line, printed.contains(result));
		assertEquals(line, message, printed.contains(LIMIT));
	}
}
