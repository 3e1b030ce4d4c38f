package com.dalbevio.offline.music.player.tool;

public class Strings {

    /**
     * Checks to see if a string is empty
     * @param str The string
     * @return If string is empty
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() <= 0;
    }

}
