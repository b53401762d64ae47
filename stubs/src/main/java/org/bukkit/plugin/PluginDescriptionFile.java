// Stand-in for the Bukkit API: what a plug-in's plugin.yml says of it.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private final String website;
    private final List<String> authors = new ArrayList<>();
    /** Command name to its aliases. */
    private final Map<String, List<String>> commands = new LinkedHashMap<>();

    public PluginDescriptionFile(String name, String version, String main) {
        this.name = name;
        this.version = version;
        this.main = main;
        this.website = null;
    }

    public PluginDescriptionFile(InputStream stream) {
        Map<?, ?> map = new Yaml().load(stream);
        // A missing name, version or main becomes the text "null" here, where Bukkit rejects the
        // file with InvalidDescriptionException.
        name = String.valueOf(map.get("name"));
        version = String.valueOf(map.get("version"));
        main = String.valueOf(map.get("main"));
        website = (String) map.get("website");
        if (map.get("author") != null) {
            authors.add(map.get("author").toString());
        }
        if (map.get("authors") instanceof List) {
            ((List<?>) map.get("authors")).forEach(author -> authors.add(author.toString()));
        }
        if (map.get("commands") instanceof Map) {
            ((Map<?, ?>) map.get("commands")).forEach((command, body) -> {
                Object aliases = body instanceof Map ? ((Map<?, ?>) body).get("aliases") : null;
                List<String> list = new ArrayList<>();
                if (aliases instanceof List) {
                    ((List<?>) aliases).forEach(alias -> list.add(alias.toString()));
                } else if (aliases != null) {
                    list.add(aliases.toString());
                }
                commands.put(command.toString(), list);
            });
        }
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    public String getWebsite() {
        return website;
    }

    public List<String> getAuthors() {
        return authors;
    }

    /**
     * Bukkit maps each command to all of its plugin.yml settings, not only to its aliases.
     */
    public Map<String, List<String>> getCommands() {
        return commands;
    }
}
