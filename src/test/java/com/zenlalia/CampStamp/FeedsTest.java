/*
 * Covers the update feed, the official messages and the usage statistics against a local web
 * server. Each test sets the feed texts before its start, and a null text answers 404 so that
 * reading fails. Bodies posted under /plugin/ are decoded and collected for the statistics test.
 */
package com.zenlalia.CampStamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A web server on this machine stands in for the update feed, the official messages and the statistics
 * address, which the plug-in reaches through the JVM's http.proxyHost and http.proxyPort.
 */
public class FeedsTest extends ServerTestBase
{
	/**
	 * Started once before the class's tests and stopped once after them.
	 */
	private static HttpServer web;
	/**
	 * Volatile because the web server's threads read what the test thread sets.
	 */
	private static volatile String files, messages;
	/**
	 * Copy-on-write because handler threads add posts while the test thread goes through them.
	 */
	private static List<String> posts = new CopyOnWriteArrayList<>();

	@BeforeClass
	public static void serve() throws IOException
	{
		// Port 0 lets the system choose a free port, which is read back below for the proxy
		// setting.
		web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		web.createContext("/server-mods/campstamp/files.rss", exchange -> answer(exchange, files));
		web.createContext("/1/statuses/user_timeline.rss", exchange -> answer(exchange, messages));
		web.createContext("/files/", exchange -> answer(exchange, "the new jar"));
		web.createContext("/plugin/", exchange ->
		{
			// The "\A" delimiter makes next() return the whole body in one piece; decoding turns
			// "Tracked+Players%7E%7ETracked" into "Tracked Players~~Tracked".
			posts.add(URLDecoder.decode(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next(), "UTF-8"));
			answer(exchange, "OK");
		});
		web.start();
		// Every plain-http URL the plugin opens goes through this proxy, whatever host it names,
		// and the contexts above answer by path.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(web.getAddress().getPort()));
	}

	@AfterClass
	public static void unserve()
	{
		// Cleared so that later test classes reach the network directly.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		web.stop(0);
	}

	private static void answer(HttpExchange exchange, String body) throws IOException
	{
		byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
		// A length of -1 tells HttpServer that no body follows, which is what an empty answer
		// needs.
		exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	/**
	 * An RSS feed of the titles, newest first, each linking to a file of that name.
	 */
	private static String rss(String... titles)
	{
		StringBuilder feed = new StringBuilder("<rss version=\"2.0\"><channel><title>feed</title>");
		// Each link points under /files/, which answers "the new jar" for any file name.
		for(String title : titles) feed.append("<item><title>").append(title).append("</title><link>http://dev.bukkit.org/files/").append(title).append(".jar</link></item>");
		return feed.append("</channel></rss>").toString();
	}

	@Test
	public void updateIsAnnouncedAndDownloadedAfterConfirmation() throws Exception
	{
		// The newest item, 1.1, differs from the running 1.0, so the start announces it.
		files = rss("1.1", "1.0");
		start();
		assertTrue(output(0).contains("[INFO] [CampStamp] Version 1.1 is out; this server runs 1.0."));
		type("op notch");
		assertTrue(type("notch join").contains("[notch] [CampStamp] Version 1.1 is out. Use /campstamp update to download it."));
		String update = type("notch /campstamp update");
		assertTrue(update.contains("[notch] [CampStamp] Current version: 1.0"));
		assertTrue(update.contains("[notch]  Latest version: 1.1"));
		assertTrue(type("notch /campstamp update confirm").contains("Version 1.1 is downloaded"));
		// The download goes into plugins/update, named after the plugin.
		assertEquals("the new jar", new String(Files.readAllBytes(new File(folder, "plugins/update/CampStamp.jar").toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void autoUpdateDownloadsByItself() throws Exception
	{
		files = rss("1.1", "1.0");
		start("update.auto", true);
		assertTrue(new File(folder, "plugins/update/CampStamp.jar").isFile());
	}

	@Test
	public void anUnreadableFeedCountsTheCurrentVersionAsLatest() throws Exception
	{
		// With no feed, the plugin still enables and counts 1.0 as the latest, so update offers
		// nothing to confirm.
		files = null;
		start();
		assertTrue(output(0).contains("[WARNING] [CampStamp] Could not read the update feed"));
		assertTrue(output(0).contains("Successfully enabled."));
		type("op notch");
		type("notch join");
		String update = type("notch /campstamp update");
		assertTrue(update.contains("Latest version: 1.0"));
		assertFalse(update.contains("confirm"));
	}

	@Test
	public void officialMessagesAreShownAndSent() throws Exception
	{
		messages = rss("Welcome to CampStamp");
		start("saving.start_delay", 0, "saving.interval", 1);
		waitFor(0, "[INFO] [CampStamp] Official message: Welcome to CampStamp");
		type("op notch");
		type("notch join");
		assertTrue(type("notch /campstamp message").contains("[notch] [CampStamp] Official message: Welcome to CampStamp"));
		// A new first title differs from the last one read, so it is sent to the permitted player
		// who is online.
		messages = rss("Version 1.1 is out", "Welcome to CampStamp");
		waitFor(0, "[notch] [CampStamp] Official message: Version 1.1 is out");
	}

	@Test
	public void usageStatisticsArePostedWithTheirCurrentCounts() throws Exception
	{
		// A feed holding only 1.0 makes this server count as running the latest version.
		files = rss("1.0");
		start();
		String first = postsOfThisServer(1).get(0);
		assertTrue(first.startsWith("plugin=CampStamp&version=1.0&server="));
		assertTrue(first.contains("&Tracked Players~~Tracked=0&"));
		assertTrue(first.endsWith("&Servers Running Latest Version~~Latest=1"));
		type("notch join");
		type("jeb join");
		// The statistics task posts at once when it starts, so the reload brings a fresh post that
		// counts the two joined players.
		type("reload");
		String second = postsOfThisServer(2).get(1);
		assertTrue(second.contains("&Tracked Players~~Tracked=2&"));
		assertTrue(second.contains("&Players' Statuses~~Protected and Limited~=~First Join~=~Not Paused=2&"));
	}

	/**
	 * Waits for the posts that carry this test's server id; those of earlier tests may still come in.
	 */
	private List<String> postsOfThisServer(int count) throws Exception
	{
		// The "&" after the id ends the match there, so the value must be the whole id and not
		// just its start.
		String server = "&server=" + new String(Files.readAllBytes(new File(folder, "plugins/PluginMetrics/server-id").toPath()), StandardCharsets.UTF_8) + "&";
		List<String> mine = new ArrayList<>();
		// The list is rebuilt on each pass because posts keeps growing; the loop polls every 50 ms
		// for up to 5 seconds.
		for(long end = System.currentTimeMillis() + 5000; mine.size() < count && System.currentTimeMillis() < end; Thread.sleep(50))
		{
			mine.clear();
			for(String post : posts) if(post.contains(server)) mine.add(post);
		}
		assertTrue(mine.size() >= count);
		return mine;
	}
}
