/*
 * Checked exception thrown when stored equalizer settings cannot be parsed.
 */
package com.android.audio.player.equalizer.model;

/**
 * [ConfigParseException]
 *
 *
 */
public class ConfigParseException extends Exception {
    public ConfigParseException(String msg) {
        super(msg);
    }
}
