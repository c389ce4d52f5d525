/*
 * Stand-in for HeroxCore, a helper library of the plug-in's maker: sends texts with '&' colour
 * codes, line by line.
 */
package com.HeroxWar.HeroxCore;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public class MessageGesturePaper {

    public void sendMessage(CommandSender sender, String text) {
        for (String line : text.replaceAll("&([0-9a-fk-or])", "\u00a7$1").split("\n")) sender.sendMessage(line);
    }

    public void sendMessage(String text) {
        sendMessage(Bukkit.getConsoleSender(), text);
    }
}
