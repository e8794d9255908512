/*
 * Stand-in for the J2ME platform's javax.microedition.rms.RecordStore, with the members that SaveManager
 * calls. Each store is one file in the app's files folder (an int count, then each record as an int
 * length and its bytes; record ids start at 1), written on every change.
 */
package com.a.a.r;

import org.briviro.core.ApplicationManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

public class RecordStore {
    private final File file;
    private final Vector records = new Vector();

    private RecordStore(File file) {
        this.file = file;
    }

    public static RecordStore openRecordStore(String name, boolean createIfNecessary) throws IOException {
        File file = new File(ApplicationManager.getActivity().getFilesDir(), name + ".rms");
        RecordStore store = new RecordStore(file);
        if (file.exists()) {
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                int count = in.readInt();
                for (int i = 0; i < count; i++) {
                    byte[] record = new byte[in.readInt()];
                    in.readFully(record);
                    store.records.addElement(record);
                }
            } finally {
                in.close();
            }
        } else if (createIfNecessary) {
            store.write();
        } else {
            // A missing store gives FileNotFoundException in this stub, unlike MIDP, which throws
            // RecordStoreNotFoundException.
            throw new FileNotFoundException("no record store " + name);
        }
        return store;
    }

    public int getNumRecords() {
        return records.size();
    }

    /** Returns the new record's id. */
    public int addRecord(byte[] data, int offset, int length) throws IOException {
        records.addElement(copy(data, offset, length));
        write();
        return records.size();
    }

    public void setRecord(int recordId, byte[] data, int offset, int length) throws IOException {
        checkId(recordId);
        records.setElementAt(copy(data, offset, length), recordId - 1);
        write();
    }

    /** A copy of the record's bytes. */
    public byte[] getRecord(int recordId) throws IOException {
        checkId(recordId);
        byte[] record = (byte[]) records.elementAt(recordId - 1);
        return copy(record, 0, record.length);
    }

    /** Every change is already written. */
    public void closeRecordStore() {
    }

    private void checkId(int recordId) throws IOException {
        if (recordId < 1 || recordId > records.size()) {
            // A bad id gives a plain IOException in this stub, unlike MIDP, which throws
            // InvalidRecordIDException, a RecordStoreException.
            throw new IOException("no record " + recordId + " in " + file.getName());
        }
    }

    private static byte[] copy(byte[] data, int offset, int length) {
        byte[] record = new byte[length];
        System.arraycopy(data, offset, record, 0, length);
        return record;
    }

    private void write() throws IOException {
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        try {
            out.writeInt(records.size());
            for (int i = 0; i < records.size(); i++) {
                byte[] record = (byte[]) records.elementAt(i);
                out.writeInt(record.length);
                out.write(record);
            }
        } finally {
            out.close();
        }
    }
}
