/*
 * Keeps user settings (last save, selection and update folders) in one shared instance, saved with
 * Java serialization to a file in the user's home folder. loadConfig replaces the shared instance
 * with the one read from the file, so it must run before settings are read. persistence writes the
 * current instance back. A missing file leaves the defaults in place.
 */
package com.talvezo.picture.config;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.io.IORuntimeException;
import cn.hutool.core.util.SerializeUtil;

import java.io.File;
import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Config implements Serializable {
    private static final Logger log = LoggerFactory.getLogger(Config.class);
    /**
     * This is an instance field, so it is serialized with the rest, and a loaded instance carries
     * the path stored in the file (home/picture/picture.db).
     */
    private final String configFile = System.getProperty("user.home") + File.separator + "picture" + File.separator + "picture.db";
    private String lastSaveDir;
    private String lastSelectDir;
    private String updateDir;
    /**
     * Volatile so that a swap made by loadConfig or setConfig is seen by other threads.
     */
    public static volatile Config config = new Config();

    private Config() {

    }

    public static Config getInstance() {
        return config;
    }

    public static void persistence() {
        String configFile = getInstance().getConfigFile();
        if (!FileUtil.isFile(configFile)) {
            // touch creates the file and any missing parent folder before the write.
            FileUtil.touch(configFile);
        }
        byte[] serialize = SerializeUtil.serialize(getInstance());
        FileUtil.writeBytes(serialize, new File(configFile));
    }

    public static void loadConfig() {
        String configFile = getInstance().getConfigFile();
        try {
            if (!FileUtil.isFile(configFile)) {
                return;
            }
            byte[] bytes = FileUtil.readBytes(new File(configFile));
            config = SerializeUtil.deserialize(bytes, Config.class);
        } catch (IORuntimeException e) {
            // A read failure removes the file, so the next start uses defaults and the next save
            // writes a fresh file.
            FileUtil.del(configFile);
        }
    }

    @Override
    public String toString() {
        return "Config{" + "configFile='" + configFile + '\'' + ", lastSaveDir='" + lastSaveDir + '\'' + ", lastSelectDir='" + lastSelectDir + '\'' + '}';
    }

    public String getConfigFile() {
        return configFile;
    }

    public String getLastSaveDir() {
        return lastSaveDir;
    }

    public void setLastSaveDir(String lastSaveDir) {
        this.lastSaveDir = lastSaveDir;
    }

    public String getLastSelectDir() {
        return lastSelectDir;
    }

    public void setLastSelectDir(String lastSelectDir) {
        this.lastSelectDir = lastSelectDir;
    }

    public String getUpdateDir() {
        return updateDir;
    }

    public void setUpdateDir(String updateDir) {
        this.updateDir = updateDir;
    }

    public static Config getConfig() {
        return config;
    }

    public static void setConfig(Config config) {
        Config.config = config;
    }
}
