/*
 * Receives the result of an AdConfigLoader.
 */
package com.android.client;

public interface ConfigCallback {

}
