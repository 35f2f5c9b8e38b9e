/*
 * Robolectric tests that check the app's resource table against its real resources. Every
 * generated R constant must resolve to a resource with a matching name and a usable value. The
 * manifest must point at the expected icon, label and theme, and the themes must carry the
 * expected window flags. Layouts and menus must inflate with the views and items the code expects,
 * and a styleable must read custom min/max attributes. All tests read through one Application and
 * its Resources, so they can run in any order.
 */
package com.quavozo.androgens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    /**
     * JUnit builds a new instance for each test method, so these fields are fetched again for
     * every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final Resources res = app.getResources();

    @Test
    public void everyRFieldNamesAndResolvesItsOwnResource() throws Exception {
        for (Class<?> type : R.class.getDeclaredClasses()) {
            String typeName = type.getSimpleName();
            // Styleable fields include int arrays and index constants rather than resource ids, so
            // calling getInt on them would fail or give meaningless names.
            if (typeName.equals("styleable")) continue;
            for (Field field : type.getFields()) {
                int id = field.getInt(null);
                // For example, a field app_name in the string class must resolve to
                // "com.quavozo.androgens:string/app_name".
                String name = "com.quavozo.androgens:" + typeName + "/" + field.getName();
                assertEquals(name, res.getResourceName(id));
                if (typeName.equals("array")) {
                    assertTrue(name, res.getStringArray(id).length > 0);
                } else if (typeName.equals("style")) {
                    // The style passes only if windowBackground is set on it or inherited from a
                    // parent theme.
                    assertTrue(name, app.obtainStyledAttributes(id, new int[] {android.R.attr.windowBackground}).hasValue(0));
                } else if (!typeName.equals("id") && !typeName.equals("attr")) {
                    TypedValue value = new TypedValue();
                    // Passing true follows references, so an alias must lead to a real value and
                    // not stop at the reference.
                    res.getValue(id, value, true);
                    assertTrue(name, value.type != TypedValue.TYPE_NULL);
                }
            }
        }
        // Each label array must be as long as its value array, so the entry at any index has a
        // matching value.
        assertEquals(res.getStringArray(R.array.listArray).length, res.getStringArray(R.array.listValues).length);
        assertEquals(res.getStringArray(R.array.hardwareFilterArray).length,
                res.getStringArray(R.array.hardwareFilterValues).length);
    }

    @Test
    public void manifestNamesTheAppsIconLabelAndTheme() {
        ApplicationInfo info = app.getApplicationInfo();
        assertEquals(R.drawable.icon, info.icon);
        assertEquals(R.string.app_name, info.labelRes);
        assertEquals(R.style.AppTheme, info.theme);
    }

    @Test
    public void emulatorThemeIsFullScreenWithoutTitle() {
        TypedArray theme = app.obtainStyledAttributes(R.style.emuTheme,
                new int[] {android.R.attr.windowFullscreen, android.R.attr.windowNoTitle});
        // Index 0 and 1 follow the order of the requested attribute array, and the false default
        // makes a missing flag fail.
        assertTrue(theme.getBoolean(0, false));
        assertTrue(theme.getBoolean(1, false));
        theme.recycle();
    }

    @Test
    public void layoutsInflateWithTheirViews() {
        LayoutInflater inflater = LayoutInflater.from(app);
        View main = inflater.inflate(R.layout.main, null);
        // Each row pairs a button id with the string resource that button must display.
        int[][] buttons = {
            {R.id.buttonLoadRom, R.string.loadRomButtonLabel}, {R.id.buttonResume, R.string.resumeButtonLabel},
            {R.id.buttonSettings, R.string.settingButtonLabel}, {R.id.buttonExit, R.string.exitButtonLabel}};
        for (int[] button : buttons) {
            // If the view is not a Button, the cast throws and the test fails.
            assertEquals(app.getString(button[1]), ((Button) main.findViewById(button[0])).getText().toString());
        }
        assertViews(main, R.id.adViewWrap, R.id.adView, R.id.TextView01, R.id.TextView02, R.id.textView1, R.id.textView2);
        assertViews(inflater.inflate(R.layout.ad_layout, null), R.id.ad_layout);
        assertViews(inflater.inflate(R.layout.custom_key_view, null), R.id.txtExample);
        View slider = inflater.inflate(R.layout.dialog_slider, null);
        assertViews(slider, R.id.current_value, R.id.min_value, R.id.max_value);
        assertTrue(slider.findViewById(R.id.seek_bar) instanceof SeekBar);
        View chooser = inflater.inflate(R.layout.file_choose, null);
        assertViews(chooser, R.id.fileChooserView);
        assertEquals(app.getString(R.string.submit),
                ((Button) chooser.findViewById(R.id.fileChooserSubmit)).getText().toString());
        assertNotNull(inflater.inflate(R.layout.file_view, null));
        assertViews(inflater.inflate(R.layout.settings, null), R.id.adPref1, R.id.adPref2);
    }

    private static void assertViews(View root, int... ids) {
        // The resource name is the failure message, so a missing view is reported by its id name.
        for (int id : ids) assertNotNull(root.getResources().getResourceName(id), root.findViewById(id));
    }

    @Test
    public void menusInflateWithTheirItems() throws Exception {
        Menu emulator = inflate(R.menu.emulator);
        int[] ids = {R.id.menuHide, R.id.menuActions, R.id.menuLoadROM, R.id.menuSettings, R.id.menuLoadState,
            R.id.menuSelectState, R.id.menuSaveState, R.id.menuResetGame, R.id.menuExit};
        // The items are compared by position, so reordering the menu resource breaks this test.
        assertEquals(ids.length, emulator.size());
        for (int i = 0; i < ids.length; i++) assertEquals(ids[i], emulator.getItem(i).getItemId());
        assertEquals(app.getString(R.string.menuLoadRom), emulator.findItem(R.id.menuLoadROM).getTitle().toString());
        SubMenu slots = emulator.findItem(R.id.menuSelectState).getSubMenu();
        // The slots are menuState0 through menuState10, and each slot's id and title are looked up
        // by that name pattern.
        assertEquals(11, slots.size());
        for (int i = 0; i <= 10; i++) {
            assertEquals(R.id.class.getField("menuState" + i).getInt(null), slots.getItem(i).getItemId());
            assertEquals(app.getString(R.string.class.getField("menuState" + i).getInt(null)),
                    slots.getItem(i).getTitle().toString());
        }
        assertTrue(inflate(R.menu.keyboard_config_menu).size() > 0);
        assertTrue(inflate(R.menu.main).size() > 0);
    }

    private Menu inflate(int menuId) {
        // PopupMenu is used only to get a working Menu instance, and the blank anchor view just
        // satisfies its constructor.
        Menu menu = new PopupMenu(app, new View(app)).getMenu();
        new MenuInflater(app).inflate(menuId, menu);
        return menu;
    }

    @Test
    public void seekBarPreferenceReadsMinAndMaxValues() {
        // The values are given as strings, and getInt below must parse them into 5 and 20.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.minValue, "5")
                .addAttribute(R.attr.maxValue, "20")
                .build();
        // The index constants give each attribute's position in the styleable array, and the 0
        // defaults make a missing attribute fail.
        TypedArray values = app.obtainStyledAttributes(attrs, R.styleable.com_droidhits_genesisdroid_SeekBarPreference);
        assertEquals(5, values.getInt(R.styleable.com_droidhits_genesisdroid_SeekBarPreference_minValue, 0));
        assertEquals(20, values.getInt(R.styleable.com_droidhits_genesisdroid_SeekBarPreference_maxValue, 0));
        values.recycle();
    }
}
