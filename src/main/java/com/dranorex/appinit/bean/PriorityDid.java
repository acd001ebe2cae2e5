/*
 * Pairs a device id with a priority and a count, and gives them an order for comparison.
 */
package com.dranorex.appinit.bean;

/**
 * A device id found in one of the places it is kept, with the priority of that place. Ids found
 * in more places (count) come first; among equal counts, the higher summed priority.
 */
public class PriorityDid implements Comparable<PriorityDid> {
    public String id;
    public int priority;
    public int count = 1;

    public PriorityDid(String id, int priority) {
        this.id = id;
        this.priority = priority;
    }

    @Override
    public int compareTo(PriorityDid other) {
        if (count != other.count) {
            return Integer.compare(count, other.count);
        }
        return Integer.compare(priority, other.priority);
    }
}
