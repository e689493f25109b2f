/*
 * Tests that the plug-in logs its enabling, writes its config.yml, answers the campstamp command
 * and logs its disabling on stop, and that players need campstamp.info or op status for the about
 * text.
 */
package com.zenlalia.CampStamp;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class PluginTest extends ServerTestBase
{
	@Test
	public void enablesWritesItsConfigAnswersAndDisables() throws Exception
	{
		start();
		// output(0) reads everything printed since the server started.
		assertTrue(output(0).contains("[INFO] [CampStamp] Successfully enabled."));
		assertTrue(new File(folder, "plugins/CampStamp/config.yml").isFile());
		assertTrue(type("campstamp").contains("CampStamp is a plugin created for Bukkit"));
		assertTrue(type("stop").contains("[INFO] [CampStamp] Successfully disabled."));
	}

	@Test
	public void aboutNeedsTheInfoPermissionOrOp() throws Exception
	{
		start();
		type("perm notch campstamp.info false");
		type("notch join");
		// With campstamp.info denied and no op status, the command gives only the generic error.
		assertTrue(type("notch /campstamp").contains("[notch] Something went wrong, please try again."));
		type("op notch");
		assertTrue(type("notch /campstamp").contains("[notch] Author: ExampleAuthor"));
	}
}
