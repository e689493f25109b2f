package com.zenlalia.CampStamp.Libraries;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.plugin.Plugin;

/**
 * Posts usage statistics: the plugin's name and version, this server's id, and what each graph's
 * plotters give at that moment. The first post goes at start, the next every PING_INTERVAL minutes.
 */
public class Metrics
{
	private static final String REPORT_URL = "http://report.mcstats.org/plugin/";
	private static final int PING_INTERVAL = 10;

	private Plugin plugin;
	private String serverId;
	private List<Graph> graphs = new ArrayList<>();

	/**
	 * This server's id is kept in plugins/PluginMetrics/server-id, made on the first start.
	 */
	public Metrics(Plugin instance) throws IOException
	{
		plugin = instance;
		File idFile = new File(plugin.getDataFolder().getParentFile(), "PluginMetrics/server-id");
		if(!idFile.exists())
		{
			idFile.getParentFile().mkdirs();
			Files.write(idFile.toPath(), UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
		}
		serverId = new String(Files.readAllBytes(idFile.toPath()), StandardCharsets.UTF_8).trim();
	}

	public Graph createGraph(String name)
	{
		Graph graph = new Graph(name);
		graphs.add(graph);
		return graph;
	}

	/**
	 * Posts off the main thread; a failed post is logged and the next turn tries again.
	 */
	public void start()
	{
		plugin.getServer().getScheduler().scheduleAsyncRepeatingTask(plugin, new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					post();
				}
				catch(Exception e)
				{
					plugin.getLogger().warning("Could not post usage statistics: " + e);
				}
			}
		}, 0L, PING_INTERVAL * 1200L);
	}

	/**
	 * The body is a form: plugin, version and server, then "graph~~plotter=value" for each plotter.
	 */
	private void post() throws IOException
	{
		StringBuilder data = new StringBuilder("plugin=" + encode(plugin.getName()) + "&version=" + encode(plugin.getDescription().getVersion()) + "&server=" + encode(serverId));
		for(Graph graph : graphs)
		{
			for(Plotter plotter : graph.plotters) data.append('&').append(encode(graph.name + "~~" + plotter.name)).append('=').append(plotter.getValue());
		}

		HttpURLConnection connection = (HttpURLConnection) new URL(REPORT_URL + encode(plugin.getName())).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try(OutputStream out = connection.getOutputStream())
		{
			out.write(data.toString().getBytes(StandardCharsets.UTF_8));
		}
		int code = connection.getResponseCode();
		connection.disconnect();
		if(code != HttpURLConnection.HTTP_OK) throw new IOException("the statistics server answered " + code);
	}

	private static String encode(String text) throws IOException
	{
		return URLEncoder.encode(text, "UTF-8");
	}

	public static class Graph
	{
		private String name;
		private List<Plotter> plotters = new ArrayList<>();

		private Graph(String name)
		{
			this.name = name;
		}

		public void addPlotter(Plotter plotter)
		{
			plotters.add(plotter);
		}
	}

	/**
	 * One count of a graph, computed each time it is posted.
	 */
	public static abstract class Plotter
	{
		private String name;

		public Plotter(String name)
		{
			this.name = name;
		}

		public abstract int getValue();
	}
}
