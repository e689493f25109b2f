package com.zenlalia.CampStamp;

import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.After;

import standin.StandInServer;

/**
 * Starts the plug-in on the stand-in server in a new folder, as the server's own start does, and
 * types lines into it as a person would.
 */
public abstract class ServerTestBase
{
	protected File folder;
	protected StandInServer server;
	private ByteArrayOutputStream output = new ByteArrayOutputStream();
	private boolean running;

	/**
	 * Settings come in pairs of a dotted path and a value, written over the jar's config.yml.
	 */
	protected void start(Object... settings) throws Exception
	{
		if(folder == null) folder = Files.createTempDirectory("campstamp").toFile();
		if(settings.length > 0)
		{
			YamlConfiguration config = YamlConfiguration.loadConfiguration(new File("target/classes/config.yml"));
			for(int i = 0; i < settings.length; i += 2) config.set((String) settings[i], settings[i + 1]);
			config.save(new File(folder, "plugins/CampStamp/config.yml"));
		}
		server = new StandInServer(folder, new PrintStream(output, true, "UTF-8"));
		server.start(new File("target/classes"));
		running = true;
	}

	/**
	 * What the server printed for the line.
	 */
	protected String type(String line)
	{
		int from = output.size();
		running = server.type(line);
		return output(from);
	}

	protected String output(int from)
	{
		byte[] printed = output.toByteArray();
		return new String(printed, from, printed.length - from, StandardCharsets.UTF_8);
	}

	protected int mark()
	{
		return output.size();
	}

	/**
	 * Waits up to ten seconds for the output since from to hold the text, and answers that output.
	 */
	protected String waitFor(int from, String text) throws InterruptedException
	{
		for(long end = System.currentTimeMillis() + 10000; !output(from).contains(text); Thread.sleep(50))
		{
			if(System.currentTimeMillis() > end) fail("No \"" + text + "\" in:\n" + output(from));
		}
		return output(from);
	}

	protected OfflinePlayer player(String name)
	{
		return server.getOfflinePlayer(name);
	}

	/**
	 * The seconds of the last "Time Left" line, or fails.
	 */
	protected static int secondsLeft(String printed)
	{
		Matcher matcher = Pattern.compile("Time Left: (-?\\d+) seconds").matcher(printed);
		int seconds = Integer.MIN_VALUE;
		while(matcher.find()) seconds = Integer.parseInt(matcher.group(1));
		if(seconds == Integer.MIN_VALUE) fail("No time left in:\n" + printed);
		return seconds;
	}

	@After
	public void stop()
	{
		if(running) type("stop");
	}
}
