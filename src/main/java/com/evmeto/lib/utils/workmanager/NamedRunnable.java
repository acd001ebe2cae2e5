/*
 * Wraps a job so that its thread carries the job's name while execute runs, then gets its former
 * name back.
 */
package com.evmeto.lib.utils.workmanager;

/**
 * A Runnable whose thread carries its name while it runs.
 */
public abstract class NamedRunnable implements Runnable {
    protected final String name;

    public NamedRunnable(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public final void run() {
        Thread thread = Thread.currentThread();
        String oldName = thread.getName();
        thread.setName(name);
        try {
            execute();
        } finally {
            // The name is restored in finally, so a pool thread regains its own name even when
            // execute throws.
            thread.setName(oldName);
        }
    }

    protected abstract void execute();
}
