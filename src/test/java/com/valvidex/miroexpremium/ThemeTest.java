/*
 * Robolectric tests that check the packaged theme against what LauncherExample reads. setUp
 * fetches the PackageManager and this package's Resources before each test, and id and string wrap
 * getIdentifier and getString for this package. The tests check that R's ids match name lookups,
 * that the theme query finds only this package under its title, that named images, icon-pack
 * entries and wallpapers resolve to drawables, and that both config flags are true.
 */
package com.valvidex.miroexpremium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Reads the packaged theme by resource name, as the launcher does. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 33)
public class ThemeTest {
    private static final String PKG = "com.valvidex.miroexpremium";
    private PackageManager pm;
    private Resources res;

    @Before
    public void setUp() throws Exception {
        pm = RuntimeEnvironment.getApplication().getPackageManager();
        res = pm.getResourcesForApplication(PKG);
    }

    /**
     * Returns 0 for an unknown name, which the assertNotEquals checks treat as missing.
     */
    private int id(String name, String type) {
        return res.getIdentifier(name, type, PKG);
    }

    private String string(String name) {
        return res.getString(id(name, "string"));
    }

    @Test
    public void everyIdOfRIsThePackagedId() throws Exception {
        // Each nested class of R is a resource type whose simple name, such as drawable or string,
        // is the type passed to getIdentifier; getInt(null) reads the static id.
        for (Class<?> type : R.class.getDeclaredClasses())
            for (Field field : type.getFields())
                assertEquals(type.getSimpleName() + "/" + field.getName(),
                        field.getInt(null), id(field.getName(), type.getSimpleName()));
    }

    @Test
    public void launcherQueryFindsTheThemeByItsTitle() {
        List<ResolveInfo> themes = pm.queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(LauncherExample.THEME), 0);
        // Exactly one package may answer the category, so any other installed theme fails this.
        assertEquals(1, themes.size());
        assertEquals(PKG, themes.get(0).activityInfo.packageName);
        assertEquals(string("theme_title"), themes.get(0).loadLabel(pm).toString());
    }

    @Test
    public void themeInfoNamesDrawables() {
        // The string's value, not its name, must name a drawable.
        for (String name : LauncherExample.IMAGES)
            assertNotEquals(name, 0, id(string(name), "drawable"));
    }

    @Test
    public void iconPackMapsEveryAppIconByItsClass() throws Exception {
        assertTrue(res.getBoolean(id("config_iconpack", "bool")));
        Map<String, String> images = LauncherExample.appfilter(res, PKG);
        for (Map.Entry<String, String> image : images.entrySet()) {
            assertNotEquals(image.getValue(), 0, id(image.getValue(), "drawable"));
            String component = image.getKey();
            if (component.startsWith("ComponentInfo{")) {
                // Strips ComponentInfo{ up to the slash and the closing brace, e.g.
                // ComponentInfo{a.b/a.b.Main$Sub} gives a.b.Main$Sub, which must map to drawable
                // a_b_main_sub.
                String cls = component.substring(component.indexOf('/') + 1, component.length() - 1);
                assertEquals(component, cls.replaceAll("[.$]", "_").toLowerCase(Locale.ROOT), image.getValue());
            }
        }
        // Reverse check: every drawable named com_ or net_ must be some appfilter value, so none
        // is left unmapped.
        for (Field field : R.drawable.class.getFields())
            if (field.getName().matches("(com|net)_.*"))
                assertTrue(field.getName(), images.containsValue(field.getName()));
        // Each name in the icon_pack array must also resolve to a drawable.
        for (String icon : res.getStringArray(id("icon_pack", "array")))
            assertNotEquals(icon, 0, id(icon, "drawable"));
    }

    @Test
    public void everyWallpaperHasItsThumbnail() {
        for (String wallpaper : res.getStringArray(id("wallpapers", "array"))) {
            assertNotEquals(wallpaper, 0, id(wallpaper, "drawable"));
            // The thumbnail follows the same _small naming that LauncherExample prints.
            assertNotEquals(wallpaper + "_small", 0, id(wallpaper + "_small", "drawable"));
        }
    }

    @Test
    public void themeSkinsTheLauncher() {
        assertTrue(res.getBoolean(id("config_apexskin", "bool")));
    }
}
