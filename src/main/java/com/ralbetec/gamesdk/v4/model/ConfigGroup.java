package com.ralbetec.gamesdk.v4.model;

/**
 * A group of options in the SDK configuration.
 */
public class ConfigGroup {
}
