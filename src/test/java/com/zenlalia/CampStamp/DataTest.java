/*
 * Checks how statuses reach the YAML files: the timed save, what a failed save does to the file
 * and to the loaded data, and the API's lists together with the override event from another
 * plugin.
 */
package com.zenlalia.CampStamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenlalia.CampStamp.CampStampAPI.PauseStatus;
import com.zenlalia.CampStamp.CampStampAPI.ProtectionStatus;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.OfflinePlayer;
import org.junit.Test;

public class DataTest extends ServerTestBase
{
	@Test
	public void statusesAreWrittenAtTheSavingDelay() throws Exception
	{
		// With a one-second start delay, the loop reads the file every 50 ms and fails after 5
		// seconds.
		start("saving.start_delay", 1);
		type("notch join");
		Path protection = new File(folder, "plugins/CampStamp/protection.yml").toPath();
		for(long end = System.currentTimeMillis() + 5000; !(Files.exists(protection) && new String(Files.readAllBytes(protection), StandardCharsets.UTF_8).contains("notch: FIRST_JOIN_PROTECTED")); Thread.sleep(50))
		{
			assertTrue("protection.yml was not written in time", System.currentTimeMillis() < end);
		}
	}

	@Test
	public void aFailedSavePutsTheBackupBackAndReloadsIt() throws Exception
	{
		start();
		type("notch join");
		// Saving twice makes time.yml.bak hold the same text as time.yml, so a later revert brings
		// back exactly what was saved.
		Data.save();
		Data.save();
		Path time = new File(folder, "plugins/CampStamp/time.yml").toPath();
		String saved = new String(Files.readAllBytes(time), StandardCharsets.UTF_8);
		long end = CampStampAPI.getTime(player("notch"));
		type("notch quit");
		Files.delete(time);
		// time.yml becomes a link into a folder that does not exist: the existence check follows
		// the link and finds nothing, so the backup is left alone, and writing through the link
		// fails.
		Files.createSymbolicLink(time, new File(folder, "missing/time.yml").toPath());
		Data.save();
		assertTrue(output(0).contains("[SEVERE] [CampStamp] Could not save time.yml"));
		// The revert copies the backup over the link itself, and the data is read back from it, so
		// notch's time is as it was before the quit.
		assertFalse(Files.isSymbolicLink(time));
		assertEquals(saved, new String(Files.readAllBytes(time), StandardCharsets.UTF_8));
		assertEquals(end, CampStampAPI.getTime(player("notch")));
	}

	@Test
	public void apiListsDataAndAppliesAnotherPluginsOverride() throws Exception
	{
		start();
		type("notch join");
		type("jeb join");
		assertEquals(2, CampStampAPI.listPlayersWithStatus(ProtectionStatus.FIRST_JOIN_PROTECTED, PauseStatus.NOT_PAUSED).size());
		OfflinePlayer notch = player("notch");
		// The override gives the end as a clock time 40 seconds ahead; getTime answers what is
		// left, so between 39000 and 40000 ms.
		server.getPluginManager().callEvent(new CampStampOverrideEvent(notch, ProtectionStatus.LIMITED_ONLY, PauseStatus.PAUSED, System.currentTimeMillis() + 40000));
		assertEquals(ProtectionStatus.LIMITED_ONLY, CampStampAPI.getProtectionStatus(notch));
		assertEquals(PauseStatus.PAUSED, CampStampAPI.getPauseStatus(notch));
		assertTrue(CampStampAPI.getTime(notch) > 39000 && CampStampAPI.getTime(notch) <= 40000);
		assertEquals(2, CampStampAPI.listPlayers().size());
		// Only notch was paused by the override, while jeb stays unpaused.
		assertEquals(1, CampStampAPI.listPlayersWithStatus(PauseStatus.PAUSED).size());
	}
}
