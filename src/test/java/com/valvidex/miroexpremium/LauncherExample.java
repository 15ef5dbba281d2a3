/*
 * A Robolectric test that finds every activity answering MAIN with the theme category and prints
 * what a launcher would read from each package: its label, developer strings, the drawables named
 * by theme strings, wallpapers with their thumbnails, two flags, the colors, and icons for apps
 * and skins given as comma-separated system properties. Every lookup goes by name through
 * getIdentifier on that package's own Resources. appfilter parses the package's appfilter XML once
 * per theme, and readThemes then answers each requested app from that map.
 */
package com.valvidex.miroexpremium;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

/**
 * Stands in for the launcher, the host that reads this theme and is not rebuilt here. Under Robolectric it finds
 * the theme packages and reads each by resource name through PackageManager and Resources, as a launcher does:
 * mvn -q test -Dtest=LauncherExample -Dapps="ComponentInfo{package/class},..." -Dskin=name,...
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 33)
public class LauncherExample {
    /**
     * Intent category a theme's activity declares; readThemes queries MAIN activities carrying it,
     * and ThemeTest reuses it.
     */
    static final String THEME = "com.anddoes.launcher.THEME";
    /** The theme's strings that each name a drawable. */
    static final String[] IMAGES = {"theme_feature", "theme_preview1", "theme_preview2", "default_wallpaper"};
    /**
     * Each piece after the first starts with a space so the concatenation splits on single spaces
     * into fifteen color resource names.
     */
    static final String[] COLORS = ("homescreen_icon_text_color outline_color folder_title_color folder_item_text_color"
            + " shadow_large_color shadow_small_color drawer_background_color drawer_tab_text_color"
            + " drawer_icon_text_color drawer_widget_size_color bubble_text_color bubble_ring_color"
            + " bubble_shadow_color bubble_background_color bubble_shader_color").split(" ");

    /** The images of the package's appfilter: each item's drawable under its component, the others as tag.attribute. */
    static Map<String, String> appfilter(Resources res, String pkg) throws Exception {
        // Keeps XML order; a repeated key overwrites its value but keeps its first position.
        Map<String, String> images = new LinkedHashMap<>();
        XmlResourceParser xml = res.getXml(res.getIdentifier("appfilter", "xml", pkg));
        // Walks every parser event to the end of the document, acting only on start tags.
        for (int event = xml.next(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
            if (event != XmlPullParser.START_TAG) continue;
            if (xml.getName().equals("item")) {
                // An item maps its component string to its drawable name; a missing attribute
                // gives a null key or value.
                images.put(xml.getAttributeValue(null, "component"), xml.getAttributeValue(null, "drawable"));
            } else {
                // Any other element contributes tag.attribute keys, e.g. iconback with img1="back"
                // gives iconback.img1 mapped to back.
                for (int i = 0; i < xml.getAttributeCount(); i++)
                    images.put(xml.getName() + "." + xml.getAttributeName(i), xml.getAttributeValue(i));
            }
        }
        return images;
    }

    /**
     * getIdentifier returns 0 for an unknown name, reported as (none); otherwise the id prints as
     * eight hex digits.
     */
    static String drawable(Resources res, String pkg, String name) {
        int id = res.getIdentifier(name, "drawable", pkg);
        return name + (id == 0 ? " (none)" : String.format(" 0x%08x", id));
    }

    /**
     * An unset or empty property gives no entries rather than one empty string.
     */
    private static String[] list(String property) {
        String value = System.getProperty(property, "");
        return value.isEmpty() ? new String[0] : value.split(",");
    }

    @Test
    public void readThemes() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Each resolved activity counts as one theme, read through its package name.
        for (ResolveInfo theme : pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(THEME), 0)) {
            String pkg = theme.activityInfo.packageName;
            Resources res = pm.getResourcesForApplication(pkg);
            System.out.println("theme " + pkg + ": " + theme.loadLabel(pm));
            for (String name : new String[] {"developer_name", "developer_link", "theme_description"})
                System.out.println(name + ": " + res.getString(res.getIdentifier(name, "string", pkg)));
            for (String name : IMAGES)
                System.out.println(name + ": " + drawable(res, pkg, res.getString(res.getIdentifier(name, "string", pkg))));
            // The thumbnail name is the wallpaper name plus _small, e.g. wall1 and wall1_small.
            for (String wallpaper : res.getStringArray(res.getIdentifier("wallpapers", "array", pkg)))
                System.out.println("wallpaper " + drawable(res, pkg, wallpaper)
                        + ", thumbnail " + drawable(res, pkg, wallpaper + "_small"));
            for (String name : new String[] {"config_iconpack", "config_apexskin"})
                System.out.println(name + ": " + res.getBoolean(res.getIdentifier(name, "bool", pkg)));
            for (String name : COLORS)
                System.out.printf("%s: #%08X%n", name, res.getColor(res.getIdentifier(name, "color", pkg), null));
            Map<String, String> images = appfilter(res, pkg);
            for (String app : list("apps")) {
                // Apps match only by the exact component string used as an item key.
                String icon = images.get(app);
                // An app without its own item falls back to every non-component entry with its
                // drawable, the parts its icon is composed from.
                System.out.println(app + ": " + (icon != null ? drawable(res, pkg, icon) : "composed from "
                        + images.entrySet().stream().filter(image -> !image.getKey().startsWith("ComponentInfo{"))
                                .map(image -> image.getKey() + "=" + drawable(res, pkg, image.getValue()))
                                .collect(Collectors.joining(", "))));
            }
            // Skin names are drawable names looked up directly.
            for (String name : list("skin"))
                System.out.println("skin " + drawable(res, pkg, name));
        }
    }
}
