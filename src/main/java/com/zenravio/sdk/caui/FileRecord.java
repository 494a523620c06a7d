package com.zenravio.sdk.caui;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * A key/value record file. loadRecord selects the file for the calling thread (a relative folder
 * lies under external storage); each read or write then goes to that file on disk, one at a time,
 * since reports run on their own threads.
 */
public class FileRecord {
    private static final ThreadLocal<File> current = new ThreadLocal<File>();

    public static void loadRecord(String dir, String file) {
        File folder = new File(dir);
        if (!folder.isAbsolute())
            folder = new File(Environment.getExternalStorageDirectory(), dir);
        current.set(new File(folder, file));
    }

    public static synchronized String readFileRecord(String key) {
        return read().get(key);
    }

    // A copy: changing it does not change the file.
    public static synchronized Map<String, String> readFileRecordMap() {
        return read();
    }

    public static synchronized void saveFileRecord(String key, String value) {
        Map<String, String> map = read();
        map.put(key, value);
        write(map);
    }

    public static synchronized void deleteFileRecord(String key) {
        Map<String, String> map = read();
        map.remove(key);
        write(map);
    }

    public static synchronized void saveRecord(Map<String, String> rs) {
        Map<String, String> map = read();
        map.putAll(rs);
        write(map);
    }

    private static Map<String, String> read() {
        Map<String, String> map = new HashMap<String, String>();
        File f = current.get();
        if (!f.exists())
            return map;
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(f)) {
            p.load(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (String key : p.stringPropertyNames())
            map.put(key, p.getProperty(key));
        return map;
    }

    // A null value is not kept.
    private static void write(Map<String, String> map) {
        File f = current.get();
        Properties p = new Properties();
        for (Map.Entry<String, String> e : map.entrySet()) {
            if (e.getValue() != null)
                p.setProperty(e.getKey(), e.getValue());
        }
        f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            p.store(out, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
