/*
 * Reads picture_version.properties from the classpath once, when the class is first used, and
 * builds the version label and window title from its version entry.
 */
package com.talvezo.picture.constant;

import cn.hutool.core.io.resource.ResourceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description VersionConstant  版本信息
 */
public class VersionConstant {
    private static final Logger log = LoggerFactory.getLogger(VersionConstant.class);
    public static String version;
    public static String title;

    static {
        try (InputStream stream = ResourceUtil.getStream("picture_version.properties")) {
            Properties properties = new Properties();
            properties.load(stream);
            // A version of 1.2 gives "v1.2" here; after an IOException both fields stay null.
            version = "v" + properties.get("version").toString();
            title = "一键修图工具_" + version;
        } catch (IOException e) {
            log.error(e.getMessage(), e);
        }
    }

}
