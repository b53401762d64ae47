/*
 * Singleton that owns config.yml and lang.yml in the plugin data folder. setup must run once
 * before getConfig or getLang return anything but null. It creates the folder, copies each file
 * out of the plugin jar when absent, then loads both as YAML. save writes the in-memory
 * configurations back to disk and reload replaces them from disk; save failures are reported to
 * the console rather than thrown.
 */
package com.valnebex.reputation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class FileStorage {

    /**
     * Created eagerly, so Api.file and every getStorage caller share this one instance.
     */
    private static final FileStorage storage = new FileStorage();

    private Plugin p;

    private FileConfiguration config;
    private FileConfiguration lang;

    private File cFile;
    private File langFile;

    public static FileStorage getStorage() {
        return storage;
    }

    public void setup(Plugin plugin) {
        p = plugin;

        // mkdir creates only the last folder level.
        if (!p.getDataFolder().exists()) {
            p.getDataFolder().mkdir();
        }

        // The default file is copied before loading, so a first run loads the bundled defaults
        // instead of an empty configuration.
        cFile = setupFile(p.getDataFolder(), "config.yml");
        config = YamlConfiguration.loadConfiguration(cFile);

        langFile = setupFile(p.getDataFolder(), "lang.yml");
        lang = YamlConfiguration.loadConfiguration(langFile);
    }

    public void save() {
        saveConfig();
        saveLang();
    }

    public void reload() {
        reloadConfig();
        reloadLang();
    }


    public FileConfiguration getConfig() {
        return config;
    }

    private void saveConfig() {
        try {
            config.save(cFile);
        } catch (IOException ex) {
            Bukkit.getConsoleSender().sendMessage(Api.logMessage("&cFailed to save config.yml!"));
        }
    }

    private void reloadConfig() {
        // This swaps in a new object, so code that kept the old FileConfiguration keeps the old
        // values; Api fetches it again on each lookup.
        config = YamlConfiguration.loadConfiguration(cFile);
    }
    public FileConfiguration getLang() {
        return lang;
    }

    private void saveLang() {
        try {
            lang.save(langFile);
        } catch (IOException ex) {
            Bukkit.getConsoleSender().sendMessage(Api.logMessage("&cFailed to save lang.yml!"));
        }
    }

    private void reloadLang() {
        lang = YamlConfiguration.loadConfiguration(langFile);
    }

    /**
     * Returns the File whether or not copying worked; copy errors are only printed, so setup still
     * goes on to load it.
     */
    private File setupFile(File dir, String fileName) {
        File file = new File(dir, fileName);

        if (!file.exists()) {
            try {
                // The leading slash resolves the name from the root of the plugin's classpath,
                // where the bundled defaults sit.
                InputStream is = getClass().getResourceAsStream("/" + fileName);
                copyFile(is, file);

                Bukkit.getConsoleSender().sendMessage(Api.logMessage("&a" + fileName + " created"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return file;
    }

    public static void copyFile(InputStream in, File out) throws Exception {
        // Try-with-resources closes both streams, including the one the caller passed in.
        try (InputStream fis = in;
             FileOutputStream fos = new FileOutputStream(out)) {
            byte[] buf = new byte[1024];
            int i;
            // read returns -1 at end of stream; only i bytes are written because the last chunk is
            // usually shorter than the 1024-byte buffer.
            while ((i = fis.read(buf)) != -1) {
                fos.write(buf, 0, i);
            }
        }
    }
}
