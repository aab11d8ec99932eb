/*
 * Checks ThemeManages against the "developer" settings written through ParseData: colorType and
 * statusbarDeep set colours 1, 2 and 4, and nightStyle sets colour 3. After each change, one
 * long-lived instance applies the settings through changeTheme. A new instance is built as well,
 * which reads the same settings on creation. Unknown values show which colours are kept from an
 * earlier call and which are set again.
 */
package com.torrodex.LFileManages.Manages;

import android.graphics.Color;

import com.torrodex.LFileManages.Data.ParseData;
import com.torrodex.LFileManages.Harness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The four theme colours read from the "developer" settings. */
@RunWith(RobolectricTestRunner.class)
public class ThemeManagesTest {

    /** colorType, then colours 1 (deep), 1 (not deep), 2 and 4 as changeTheme sets them. */
    private static final String[][] THEMES = {
            {"blue", "#0385C4", "#039BE5", "#039BE5", "#ffffff"},
            {"green", "#F57C00", "#FB8C00", "#FB8C00", "#ffffff"},
            {"brown", "#007164", "#009688", "#009688", "#ffffff"},
            {"black", "#000000", "#212121", "#212121", "#ffffff"},
            {"white", "#eaeaea", "#ffffff", "#ffffff", "#000000"}};

    @Test
    public void eachColorTypeWithAndWithoutDeepStatusBar() {
        Harness.launch();
        ParseData settings = Harness.settings();
        ThemeManages theme = new ThemeManages();
        for (String[] t : THEMES) {
            settings.WriteStructItem("developer", "colorType", t[0]);
            for (int deep = 0; deep < 2; deep++) {
                // deep 0 writes "true" and picks t[1]; deep 1 writes "false" and picks t[2]. For
                // blue, that gives #0385C4 and then #039BE5.
                settings.WriteStructItem("developer", "statusbarDeep", deep == 0 ? "true" : "false");
                theme.changeTheme();
                assertColours(t[0], theme, t[1 + deep], t[3], t[4]);
                // A new instance reads the same, but for white's lighter shades (#ffffff, #e0f7fa).
                if (t[0].equals("white")) {
                    assertColours(t[0], new ThemeManages(), deep == 0 ? "#ffffff" : "#e0f7fa", "#e0f7fa", t[4]);
                } else {
                    assertColours(t[0], new ThemeManages(), t[1 + deep], t[3], t[4]);
                }
            }
        }
    }

    @Test
    public void nightStyleAndUnknownValues() {
        Harness.launch();
        ParseData settings = Harness.settings();
        ThemeManages theme = new ThemeManages();
        // With the settings Harness.launch writes, colour 3 is #ffffff.
        assertEquals(Color.parseColor("#ffffff"), theme.getThemeColor3());
        settings.WriteStructItem("developer", "nightStyle", "true");
        theme.changeTheme();
        assertEquals(Color.parseColor("#2F4F4F"), theme.getThemeColor3());
        // nightStyle "true" gives #2F4F4F, both through changeTheme and in a new instance.
        assertEquals(Color.parseColor("#2F4F4F"), new ThemeManages().getThemeColor3());

        // Unknown values keep the earlier colours; only colour 4 is always set again.
        settings.WriteStructItem("developer", "colorType", "white");
        // Applies white first, so its colours are the earlier ones. The #eaeaea expected below is
        // white's deep shade under the default statusbarDeep.
        theme.changeTheme();
        settings.WriteStructItem("developer", "colorType", "pink");
        settings.WriteStructItem("developer", "nightStyle", "maybe");
        theme.changeTheme();
        // For the unknown "pink", colours 1 and 2 keep white's values. Colour 4 reads #ffffff
        // rather than white's #000000, so it is set again.
        assertColours("pink", theme, "#eaeaea", "#ffffff", "#ffffff");
        // For the unknown "maybe", colour 3 keeps its night value.
        assertEquals(Color.parseColor("#2F4F4F"), theme.getThemeColor3());
        // A new instance has no earlier colours: they stay 0.
        ThemeManages fresh = new ThemeManages();
        assertEquals(0, fresh.getThemeColor1());
        assertEquals(0, fresh.getThemeColor2());
        assertEquals(0, fresh.getThemeColor3());
        // With colorType "pink" and nightStyle "maybe", nothing sets colours 1 to 3, so they stay
        // 0. Colour 4 is still set, to white.
        assertEquals(Color.WHITE, fresh.getThemeColor4());
    }

    private static void assertColours(String type, ThemeManages theme, String c1, String c2, String c4) {
        // The type is the assertion message, so a failure names the theme.
        assertEquals(type, Color.parseColor(c1), theme.getThemeColor1());
        assertEquals(type, Color.parseColor(c2), theme.getThemeColor2());
        assertEquals(type, Color.parseColor(c4), theme.getThemeColor4());
    }
}
