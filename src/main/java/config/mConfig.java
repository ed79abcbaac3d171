package config;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class mConfig {

	private File file;
	private FileConfiguration config;

	public mConfig(File file) {
		this.file = file;
		this.config = YamlConfiguration.loadConfiguration(file);
	}

	public FileConfiguration get() {
		return config;
	}

	//Writes the values, and the defaults added for paths that have none
	public void save() {
		config.options().copyDefaults(true);
		try {
			config.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
