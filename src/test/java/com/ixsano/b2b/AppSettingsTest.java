/*
 * Checks that getWritePHPApiUrl picks its base URL from the static EnableTest and EnableStage
 * flags, with stage winning when both are set. resetFlags clears the flags after each test so
 * other tests start from the defaults.
 */
package com.ixsano.b2b;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class AppSettingsTest {

    @After
    public void resetFlags() {
        AppSettings.EnableTest = false;
        AppSettings.EnableStage = false;
    }

    @Test
    public void writePhpApiUrlFollowsTheEnvironmentFlags() {
        assertEquals("https://secure-data.edportal.example", AppSettings.getWritePHPApiUrl());
        AppSettings.EnableTest = true;
        assertEquals("http://test.edportal.example", AppSettings.getWritePHPApiUrl());
        AppSettings.EnableStage = true;
        assertEquals("http://secure-data.edportal.example", AppSettings.getWritePHPApiUrl());
    }
}
