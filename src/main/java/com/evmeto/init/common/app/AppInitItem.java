/*
 * Holds a task and its settings as public fields for the start-up code to sort and filter by. The
 * flag strings are parsed once in the constructor, and time stays 0 until something sets it.
 */
package com.evmeto.init.common.app;

/**
 * One registered start-up task and how it runs: its priority, the processes it belongs to (a list
 * of bracketed names such as "[cn.dalroro.gallery]", or "[allprocess]"), the stage it runs in,
 * and whether it runs asynchronously, only in debug builds, or on a thread of its own.
 */
public class AppInitItem {
    public IAppInit appInit;
    public String initKey;
    public int priority;
    public String description;
    public boolean asyncInit;
    public String processes;
    public boolean onlyForDebug;
    public boolean independentThread;
    public int processStage;
    /** Time the task's init took, in milliseconds. */
    public long time;

    /**
     * The flags come as the strings "true" or "false". The eighth argument is a flag that no
     * code of the app reads.
     */
    public AppInitItem(IAppInit appInit, String initKey, int priority, String description, String asyncInit,
                       String processes, String onlyForDebug, String unusedFlag, String independentThread,
                       int processStage) {
        this.appInit = appInit;
        this.initKey = initKey;
        this.priority = priority;
        this.description = description;
        // parseBoolean gives true only for "true" in any letter case; null or any other text gives
        // false.
        this.asyncInit = Boolean.parseBoolean(asyncInit);
        this.processes = processes;
        this.onlyForDebug = Boolean.parseBoolean(onlyForDebug);
        this.independentThread = Boolean.parseBoolean(independentThread);
        this.processStage = processStage;
    }

    /** One log line: the task, its own time and the time since start-up began. */
    public String timeInfo(long sinceStart) {
        // Example: key net, description x, priority 5, stage 1, time 12 and sinceStart 300 give
        // net(x) priority=5 stage=1 cost=12ms total=300ms.
        return initKey + "(" + description + ") priority=" + priority + " stage=" + processStage
                + " cost=" + time + "ms total=" + sinceStart + "ms";
    }
}
