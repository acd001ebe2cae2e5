package com.evmeto.lib.huskar.core;

/** One hot patch: its name and the file it was loaded from. */
public class Patch {
    public String name;
    public String localPath;
}
