// Stand-in for the Bukkit API, which Maven Central does not serve: only what CampStamp and its stand-in server call.
package org.bukkit.plugin;

/**
 * What plugin.yml says of a plug-in.
 */
public class PluginDescriptionFile
{
	private final String name, version, main;

	public PluginDescriptionFile(String pluginName, String pluginVersion, String mainClass)
	{
		name = pluginName;
		version = pluginVersion;
		main = mainClass;
	}

	public String getName()
	{
		return name;
	}

	public String getVersion()
	{
		return version;
	}

	public String getMain()
	{
		return main;
	}
}
