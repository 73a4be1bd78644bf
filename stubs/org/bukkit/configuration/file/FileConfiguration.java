// Stand-in for the Bukkit server's FileConfiguration: the top-level keys of a settings file, in order.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public abstract class FileConfiguration {
	protected final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public Object get(String path) {
		return values.get(path);
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public boolean isSet(String path) {
		return values.containsKey(path);
	}

	public void set(String path, Object value) {
		values.put(path, value);
	}

	/** Only the root, path "", is asked for; it is this configuration. */
	public FileConfiguration getConfigurationSection(String path) {
		return path.isEmpty() ? this : null;
	}

	public Set<String> getKeys(boolean deep) {
		return values.keySet();
	}

	public abstract void save(File file) throws IOException;
}
