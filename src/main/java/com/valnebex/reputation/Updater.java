package com.valnebex.reputation;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.function.Consumer;

import org.bukkit.Bukkit;

/**
 * Looks up the latest published version of a resource. The address is the public update address
 * followed by the resource id, unless the system property reputation.updater.url gives another
 * base to put before the id.
 */
public class Updater {

    private final String resourceId;

    public Updater(String resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * Fetches off the main thread, where the consumer is then handed the first word of the reply. A
     * failure is only logged, and the consumer is not called.
     */
    public void getVersion(final Consumer<String> consumer) {
        Bukkit.getScheduler().runTaskAsynchronously(Api.getPlugin(), () -> {
            String base = System.getProperty("reputation.updater.url", "https://api.spigotmc.org/legacy/update.php?resource=");
            try (InputStream inputStream = new URL(base + resourceId).openStream(); Scanner scanner = new Scanner(inputStream)) {
                if (scanner.hasNext()) {
                    consumer.accept(scanner.next());
                }
            } catch (Exception ex) {
                Bukkit.getConsoleSender().sendMessage(Api.logMessage("&cCannot look for updates: " + ex.getMessage()));
            }
        });
    }
}
