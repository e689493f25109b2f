// Stand-in for the Bukkit API, which Maven Central does not serve: only what CampStamp and its stand-in server call.
// Reads and writes YAML with SnakeYAML, from Maven Central.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * Values by dotted path: "countdown.remind.use" is the key use under remind under countdown.
 */
public class YamlConfiguration
{
	private final Map<String, Object> root = new LinkedHashMap<>();

	/**
	 * A file that is missing gives an empty configuration; one that can't be read is logged and gives
	 * an empty one too.
	 */
	public static YamlConfiguration loadConfiguration(File file)
	{
		YamlConfiguration config = new YamlConfiguration();
		try(Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))
		{
			Map<String, Object> values = new Yaml().load(reader);
			if(values != null) config.root.putAll(values);
		}
		catch(FileNotFoundException e)
		{
		}
		catch(IOException | YAMLException | ClassCastException e)
		{
			Logger.getLogger("Bukkit").severe("Cannot load " + file + ": " + e.getMessage());
		}
		return config;
	}

	public Object get(String path)
	{
		Object value = root;
		for(String key : path.split("\\."))
		{
			if(!(value instanceof Map)) return null;
			value = ((Map<?, ?>) value).get(key);
		}
		return value;
	}

	public int getInt(String path)
	{
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public boolean getBoolean(String path)
	{
		return Boolean.TRUE.equals(get(path));
	}

	public String getString(String path)
	{
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	/**
	 * Setting null removes the value.
	 */
	@SuppressWarnings("unchecked")
	public void set(String path, Object value)
	{
		Map<String, Object> section = root;
		String[] keys = path.split("\\.");
		for(int i = 0; i < keys.length - 1; i++) section = (Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<String, Object>());
		if(value == null) section.remove(keys[keys.length - 1]);
		else section.put(keys[keys.length - 1], value);
	}

	/**
	 * The stand-in lists the top-level keys only.
	 */
	public Set<String> getKeys(boolean deep)
	{
		if(deep) throw new UnsupportedOperationException("The stand-in lists the top-level keys only.");
		return root.keySet();
	}

	public void save(File file) throws IOException
	{
		file.getAbsoluteFile().getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try(Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8))
		{
			new Yaml(options).dump(root, writer);
		}
	}
}
