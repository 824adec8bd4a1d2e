/*
 * Reads the system build.prop file to tell whether the ro.miui.* properties are present, caching
 * each answer in a static int, and changes activities' status-bar appearance through reflection on
 * window classes found by name at runtime. Each status-bar and top-view method first checks the
 * activity's class name against a shared static set filled by setThisActivityDisable, so a
 * registered activity is left untouched. Reflective and other failures are swallowed, so where the
 * classes or methods are absent the calls end early without reporting an error. BuildProperties
 * reads build.prop again on each detection call that has no cached answer.
 */
package com.zalbenix.util;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zalbenix.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class MIUIUtil {
    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";
    private static final String MIUI_V6 = "V6";
    /**
     * -1 means not yet checked, 1 yes, 0 no. A failure reading build.prop is cached as 0, so
     * detection is not retried for the life of the process.
     */
    private static int sIsMIUI = -1;
    private static int sIsMIUIV6 = -1;

    public static boolean isMIUI() {
        if (sIsMIUI == -1) {
            try {
                BuildProperties prop = BuildProperties.newInstance();
                // Any one of the three keys counts; getProperty with a null default returns null
                // only when the key is absent.
                boolean isMIUI = prop.getProperty(KEY_MIUI_VERSION_CODE, null) != null
                        || prop.getProperty(KEY_MIUI_VERSION_NAME, null) != null
                        || prop.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) != null;
                if (isMIUI)
                    sIsMIUI = 1;
                else
                    sIsMIUI = 0;
            } catch (Exception ex) {
                // Reached, for example, on an IOException when build.prop cannot be opened or
                // read.
                sIsMIUI = 0;
            }
        } else {
            return sIsMIUI == 1;
        }
        return sIsMIUI == 1;
    }

    public static boolean isMIUIV6() {
        if (sIsMIUIV6 == -1) {
            try {
                BuildProperties prop = BuildProperties.newInstance();
                // An absent version-name key makes getProperty return null, so equals throws
                // NullPointerException and the catch stores 0. The match is exact and
                // case-sensitive: "V7" or "v6" gives 0.
                if (prop.getProperty(KEY_MIUI_VERSION_NAME, null).equals(MIUI_V6)) {
                    sIsMIUIV6 = 1;
                } else {
                    sIsMIUIV6 = 0;
                }
            } catch (Exception ex) {
                sIsMIUIV6 = 0;
            }
        } else {
            return sIsMIUIV6 == 1;
        }
        return sIsMIUIV6 == 1;
    }

    /**
     * Holds fully qualified class names, so one registration covers every instance of that
     * activity class. Entries are never removed, and adding a name twice has no further effect.
     */
    private static HashSet<String> mDisableActivityNames = new HashSet<String>();

    /**
     * Must run before the setters for them to skip this activity; it does not undo changes already
     * applied.
     */
    public static void setThisActivityDisable(Activity activity) {
        try {
            String name = activity.getClass().getName();
            mDisableActivityNames.add(name);
        } catch (Exception e) {
        }
    }

    public static void setBarBlackText(Activity activity) {
        try {
            String name = activity.getClass().getName();
            if (!mDisableActivityNames.contains(name)) {
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                // ORs a fixed bit into the standard window flags and writes the attributes back
                // before any reflective step, so this part applies even when reflection later
                // fails.
                attributes.flags |= 0x04000000;
                window.setAttributes(attributes);
                Class clazz = window.getClass();

                // Looked up by name at runtime; where the class does not exist,
                // ClassNotFoundException ends the method with only the standard flag set.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");

                // Reads a static int constant, so the object passed to getInt is ignored.
                int darkModeFlag = layoutParams.getField(
                        "EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);

                layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                Method extraFlagField = clazz.getMethod(
                        "setExtraFlags", int.class, int.class);
                // setExtraFlags receives a value and a mask; passing the flag as both turns that
                // one bit on.
                extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
            }
        } catch (NoSuchMethodException e) {
        } catch (ClassNotFoundException e) {
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        } catch (IllegalArgumentException e) {
        } catch (InvocationTargetException e) {
        } catch (Exception e) {

        }

    }

    public static void setBarWihiteText(Activity activity) {
        try {
            String name = activity.getClass().getName();
            if (!mDisableActivityNames.contains(name)) {
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.flags |= 0x04000000;
                window.setAttributes(attributes);
                Class clazz = window.getClass();

                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");

                int darkModeFlag = layoutParams.getField(
                        "EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);

                layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                Method extraFlagField = clazz.getMethod(
                        "setExtraFlags", int.class, int.class);
                // A value of 0 with the dark-mode flag as mask clears just that bit, the reverse
                // of setBarBlackText; other extra flags are passed as outside the mask.
                extraFlagField.invoke(window, 0x00000000, darkModeFlag);
            }
        } catch (NoSuchMethodException e) {
        } catch (ClassNotFoundException e) {
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        } catch (IllegalArgumentException e) {
        } catch (InvocationTargetException e) {
        } catch (Exception e) {

        }

    }

    public static void setNotificationBarBG(Activity activity) {
        try {
            String name = activity.getClass().getName();
            if (!mDisableActivityNames.contains(name)) {
                Window window = activity.getWindow();
                Class clazz = window.getClass();
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");

                // Uses the transparent constant instead of dark mode, applied with itself as mask,
                // and leaves the standard window flags as they are.
                int darkModeFlag = layoutParams.getField(
                        "EXTRA_FLAG_STATUS_BAR_TRANSPARENT").getInt(layoutParams);

                layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                Method extraFlagField = clazz.getMethod(
                        "setExtraFlags", int.class, int.class);
                extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
            }
        } catch (NoSuchMethodException e) {
        } catch (ClassNotFoundException e) {
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        } catch (IllegalArgumentException e) {
        } catch (InvocationTargetException e) {
        } catch (Exception e) {

        }

    }

    public static void setMIUITopViewVisible(Activity activity) {
        try {
            String name = activity.getClass().getName();
            if (!mDisableActivityNames.contains(name)) {
                // Searched from the activity's own view hierarchy; an absent view is skipped.
                // INVISIBLE hides the view but keeps its layout space.
                View top = activity.findViewById(R.id.miui_top);
                if(top!=null)
                top.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {

        }

    }


    public static void setMIUITopViewVisible(Activity activity,View contentView) {
        try {
            String name = activity.getClass().getName();
            if (!mDisableActivityNames.contains(name)) {
                // With no null check, an absent view throws NullPointerException, which the catch
                // swallows.
                contentView.findViewById(R.id.miui_top).setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Wraps a Properties object holding the key/value pairs parsed from build.prop in the system
     * root directory.
     */
    private static class BuildProperties {

        private final Properties properties;

        private BuildProperties() throws IOException {
            properties = new Properties();
            // Throws IOException if the file is missing or unreadable; the finally block closes
            // the stream even when load fails.
            FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        }

        public boolean containsKey(final Object key) {
            return properties.containsKey(key);
        }

        public boolean containsValue(final Object value) {
            return properties.containsValue(value);
        }

        public Set<Map.Entry<Object, Object>> entrySet() {
            return properties.entrySet();
        }

        public String getProperty(final String name) {
            return properties.getProperty(name);
        }

        public String getProperty(final String name, final String defaultValue) {
            return properties.getProperty(name, defaultValue);
        }

        public boolean isEmpty() {
            return properties.isEmpty();
        }

        public Enumeration<Object> keys() {
            return properties.keys();
        }

        public Set<Object> keySet() {
            return properties.keySet();
        }

        public int size() {
            return properties.size();
        }

        public Collection<Object> values() {
            return properties.values();
        }

        /**
         * Every call reads the file again; the static caches in isMIUI and isMIUIV6 keep this to
         * one successful read each.
         */
        public static BuildProperties newInstance() throws IOException {
            return new BuildProperties();
        }


    }
}
