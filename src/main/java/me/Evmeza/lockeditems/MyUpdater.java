/*
 * Asks the SpigotMC resource API for a resource's latest published version with an HTTP POST,
 * reads the first response line, and compares it with the running plugin's version. It logs "No
 * updates found" or sends an update notice to the console. The logger is taken from
 * LockedItemsMain.plugin when the class is first initialised, so the class must first be used
 * while that field is set.
 */
package me.Evmeza.lockeditems;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.plugin.PluginDescriptionFile;

public class MyUpdater
{
    private static Logger logger = LockedItemsMain.plugin.getLogger();

    public static void checkForUpdates(int resourceID)
    {
        logger.info("[Updater] Checking for updates");
       try
       {
        HttpURLConnection con = (HttpURLConnection) new URL(
                "http://www.spigotmc.org/api/general.php").openConnection();
        // Output must be enabled before the request body can be written; the body is form-encoded
        // with the key and resource id.
        con.setDoOutput(true);
        con.setRequestMethod("POST");
        con.getOutputStream().write(("key=YOUR_SPIGOT_API_KEY&resource="
                + resourceID).getBytes("UTF-8"));
        // Only the first response line is read and treated as the version. An empty response gives
        // null, which makes displayUpdates throw; the catch below logs that.
        String GlobalVersion = new BufferedReader(new InputStreamReader(con.getInputStream())).readLine();
        displayUpdates(GlobalVersion);
        con.disconnect();
       }
       catch (Exception ex)
       {
            logger.info("[Updater] Error whilst checking for updates. Stacktrace:");
    	   ex.printStackTrace();
       }
    }

	private static void displayUpdates(String latestVersion) {
		PluginDescriptionFile pdfFile = LockedItemsMain.plugin.getDescription();
		String currentVersion = pdfFile.getVersion();
		// Only case-insensitive equality is tested, so any differing string counts as an update.
		// For example, remote "1.1" against current "1.2" is still announced.
		if (latestVersion.equalsIgnoreCase(currentVersion))
		{
	            logger.info("[Updater] No updates found");
		}
		else
		{
			Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "[LockedItems]"+ " [Updater] Update availible: " + latestVersion + " Current version: " + currentVersion + " , You can get it here: " + ChatColor.BLUE +"http://downloads.example/lockeditems");
		}
	}
}
