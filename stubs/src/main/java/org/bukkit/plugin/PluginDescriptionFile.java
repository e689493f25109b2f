// Stand-in for the Bukkit API, which Maven Central does not serve: only what CampStamp and its stand-in server call.
package org.bukkit.plugin;

/**
 * What plugin.yml says of a plug-in.
 */
public class PluginDescriptionFile
{
	private final String name, version;

	public PluginDescriptionFile(String pluginName, String pluginVersion)
	{
		name = pluginName;
		version = pluginVersion;
	}

	public String getName()
	{
		return name;
	}

	public String getVersion()
	{
		return version;
	}
}
