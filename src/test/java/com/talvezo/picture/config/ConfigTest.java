package com.talvezo.picture.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * user.home points into target/ during the tests (pom.xml), so this writes no real settings.
 */
class ConfigTest {

    @Test
    void savedFoldersComeBack() {
        Config.getInstance().setLastSaveDir("/tmp/saved");
        Config.getInstance().setLastSelectDir("/tmp/selected");
        Config.persistence();
        Config.getInstance().setLastSaveDir("other");
        Config.getInstance().setLastSelectDir("other");
        Config.loadConfig();
        assertEquals("/tmp/saved", Config.getInstance().getLastSaveDir());
        assertEquals("/tmp/selected", Config.getInstance().getLastSelectDir());
    }
}
