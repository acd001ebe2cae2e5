/*
 * Keeps records of open Flutter containers in show order, with the last entry on top. Creation
 * appends a record, showing moves an existing record to the end, and destruction removes it;
 * containers are matched by identity.
 */
package com.dranorex.sdk.flutter.base;

import com.dranorex.sdk.flutter.base.containers.DYFlutterActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Live Flutter page containers, the last shown on top.
 */
public class FlutterViewContainerManager {
    private final List<Record> records = new ArrayList<>();

    public void onContainerCreated(DYFlutterActivity container) {
        // A container created twice gets two records, and find only ever sees the first of them.
        records.add(new Record(container));
    }

    public void onContainerShown(DYFlutterActivity container) {
        Record record = find(container);
        // A container shown without being created first is ignored and never becomes top.
        if (record != null) {
            records.remove(record);
            records.add(record);
        }
    }

    public void onContainerDestroyed(DYFlutterActivity container) {
        Record record = find(container);
        if (record != null) {
            records.remove(record);
        }
    }

    /**
     * Null when no Flutter page is open.
     */
    public Record getCurrentTopRecord() {
        return records.isEmpty() ? null : records.get(records.size() - 1);
    }

    private Record find(DYFlutterActivity container) {
        for (Record record : records) {
            if (record.container == container) {
                return record;
            }
        }
        return null;
    }

    public static class Record {
        private final DYFlutterActivity container;

        Record(DYFlutterActivity container) {
            this.container = container;
        }

        public DYFlutterActivity getContainer() {
            return container;
        }
    }
}
