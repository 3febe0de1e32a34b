/*
 * Drives the preset screens through the real UI on a paired app and checks three things: the
 * views, what PresetManager stores, and the bytes the fake thermometer receives. Each test
 * launches the main screen with AppDriver, opens the preset list from a probe card with
 * openPresets, and then taps rows, dialogs and buttons. The helpers build on each other: row
 * scrolls the list so a row's view holder exists, createPreset walks from the list's last item to
 * the create screen, and type and text read and write fields by id. The stored presets are read
 * back through PresetManager.getInstance() after the UI has settled.
 */
package com.garvalia.bbq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import app.data2.PresetManager;
import app.home.ui.HomeFragment;
import app.util.DeviceManager;

import com.garvalia.bbq.module.base.NxtMainActivity;
import com.garvalia.bbq.module.home.views.NxtViewHomeCard;
import com.garvalia.bbq.module.preset.NxtPresetActivity;
import com.garvalia.bbq.module.preset.NxtPresetEditActivity;
import com.garvalia.bbq.module.preset.views.NxtViewPresetRow;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Presets of a probe: the list opened from a probe card, choosing, setting, creating, editing, and the banks sent. */
@RunWith(RobolectricTestRunner.class)
public class PresetTest {

    @Before
    public void pairDevice() {
        // Clears the manager's static instance before each test, so that no manager object left by
        // an earlier test stays in the field.
        PresetManager.instance = null;
        // Saves a paired-device record as JSON under "device-paired" with the test thermometer's
        // address, so each launch starts out paired.
        DeviceManager.saveSetting("device-paired", "{\"deviceAddress\":\"" + Thermometer.ADDRESS + "\",\"deviceName\":\"BBQ\"}");
    }

    @Test
    public void choosingAndSettingABuiltInPresetStoresItForTheProbeAndShowsItOnTheCard() {
        NxtMainActivity main = AppDriver.launch();
        NxtPresetActivity presets = openPresets(main, 2);
        // Twelve adapter items: the eleven presets that presets.presets holds in the create test,
        // plus the add row that createPreset finds at the last position.
        assertEquals(12, presets.presetList.getAdapter().getItemCount());
        assertEquals("Beef", row(presets, 0).nameText.getText().toString());
        // Before any tap, the first row (Beef) shows the check mark.
        assertEquals(View.VISIBLE, row(presets, 0).checkedButton.getVisibility());

        // Tapping a row's left part moves the check mark, so only one row shows it at a time; row
        // 3 is Pork.
        AppDriver.tap(row(presets, 3).findViewById(R.id.content_left));
        assertEquals(View.VISIBLE, row(presets, 3).checkedButton.getVisibility());
        assertEquals(View.GONE, row(presets, 0).checkedButton.getVisibility());
        // Set stores the checked preset for this probe and closes the screen; settle lets the home
        // card redraw.
        AppDriver.tap(presets.findViewById(R.id.button_set));
        AppDriver.settle();

        assertTrue(presets.isFinishing());
        assertEquals("PRESET_TYPE_PORK", PresetManager.getInstance().loadSelectedPreset(2).type);
        NxtViewHomeCard card = card(main, 2);
        assertEquals("Pork", card.presetNameText.getText().toString());
        // 63° is the Pork value in the default °C, the same number that row 3 shows as "Done 63°".
        assertEquals("63°", card.presetSmallView.presetValueText.getText().toString());
    }

    @Test
    public void removeClearsTheProbesPresetOnTheCard() {
        // Probe 1's selection is stored before launch, so the card shows Pork from the start.
        PresetManager.getInstance().saveSelectedPreset(PresetManager.getInstance().loadPreset("PRESET_TYPE_PORK"), 1);
        NxtMainActivity main = AppDriver.launch();
        assertEquals("Pork", card(main, 1).presetNameText.getText().toString());
        NxtPresetActivity presets = openPresets(main, 1);
        AppDriver.tap(presets.findViewById(R.id.button_remove));
        AppDriver.settle();

        assertNull(PresetManager.getInstance().loadSelectedPreset(1));
        // With no preset stored, the card falls back to the no-preset string and a value of "--".
        assertEquals(main.getString(R.string.home_card_no_preset), card(main, 1).presetNameText.getText().toString());
        assertEquals("--", card(main, 1).presetSmallView.presetValueText.getText().toString());
    }

    @Test
    public void donenessChosenInTheTasteDialogIsStored() {
        NxtPresetActivity presets = openPresets(AppDriver.launch(), 1);
        // The value arrow on the Beef row opens the doneness dialog, which is then the latest
        // dialog.
        AppDriver.tap(row(presets, 0).findViewById(R.id.content_value_arrow));
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.layout_taste_select_welldone));
        AppDriver.settle();

        // The chosen doneness is written three ways: to the stored BEEF preset as 77, to the row
        // text, and to the screen's selectedPreset.
        assertEquals(Integer.valueOf(77), PresetManager.getInstance().loadPreset("PRESET_TYPE_BEEF").tasteSelected);
        assertEquals("Well Done 77°", row(presets, 0).valueText.getText().toString());
        assertEquals(Integer.valueOf(77), presets.selectedPreset.tasteSelected);
    }

    @Test
    public void createRefusesAnEmptyNameAMissingTemperatureAndHighBelowLowThenListsAValidRange() {
        NxtPresetActivity presets = openPresets(AppDriver.launch(), 1);
        // A range preset with an empty name and only a high of 90: the create screen stays open
        // and shows the name message.
        Activity create = createPreset(presets, R.id.dialog_btn_range, "", R.id.edit_text_preset_high, "90");
        assertEquals(create.getString(R.string.preset_msg_name), text(create, R.id.text_msg));
        type(create, R.id.edit_text_preset_name, "Ribs");
        AppDriver.tap(create.findViewById(R.id.btn_ok));
        // With a name but an empty low, the temperature message is shown next.
        assertEquals(create.getString(R.string.preset_msg_temp), text(create, R.id.text_msg));
        // a temperature field takes whole numbers only: "62.5" is typed as 625, above the high
        type(create, R.id.edit_text_preset_low, "62.5");
        AppDriver.tap(create.findViewById(R.id.btn_ok));
        // Worked case: "62.5" becomes "625", and 625 is above the high of 90, so the range check
        // message appears.
        assertEquals("625", text(create, R.id.edit_text_preset_low));
        assertEquals(create.getString(R.string.preset_msg_value_check), text(create, R.id.text_msg));
        AppDriver.settle();
        // After the refused OK, the screen stays open and the list still has eleven presets.
        assertFalse(create.isFinishing());
        assertEquals(11, presets.presets.size());

        // A low of 80 against a high of 90 passes, so the screen closes and the new preset becomes
        // the twelfth, at position 11.
        type(create, R.id.edit_text_preset_low, "80");
        AppDriver.tap(create.findViewById(R.id.btn_ok));
        AppDriver.settle();
        assertTrue(create.isFinishing());
        assertEquals(12, presets.presets.size());
        assertEquals("Ribs", row(presets, 11).nameText.getText().toString());
        assertEquals("80°-90°", row(presets, 11).valueText.getText().toString());
    }

    @Test
    public void editRefusesEmptyAndCrossedValuesAndResetsToTheBuiltIn() {
        NxtPresetActivity presets = openPresets(AppDriver.launch(), 1);
        // Row 9 is the built-in Hot Smoke preset (HOT_SMOKE, 52°-80°); selecting it and tapping
        // Edit starts NxtPresetEditActivity.
        AppDriver.tap(row(presets, 9).findViewById(R.id.content_left));
        AppDriver.tap(presets.findViewById(R.id.btn_edit));
        Activity edit = AppDriver.follow(presets);
        assertEquals(NxtPresetEditActivity.class, edit.getClass());
        // One tap raises the high by one, from the built-in 80 to 81.
        AppDriver.tap(edit.findViewById(R.id.btn_increase_high));
        assertEquals("81", text(edit, R.id.edit_text_preset_high));

        // Clearing the low gives the lowest-value message.
        type(edit, R.id.edit_text_preset_low, "");
        AppDriver.tap(edit.findViewById(R.id.btn_ok));
        assertEquals(edit.getString(R.string.preset_msg_value_lowest), text(edit, R.id.text_msg));
        // A low of 90 above the high of 81 gives the range check message instead.
        type(edit, R.id.edit_text_preset_low, "90");
        AppDriver.tap(edit.findViewById(R.id.btn_ok));
        assertEquals(edit.getString(R.string.preset_msg_value_check), text(edit, R.id.text_msg));

        // For a built-in preset this button resets the values: high 80 and low 52 come back.
        AppDriver.tap(edit.findViewById(R.id.btn_reset_or_del));
        assertEquals("80", text(edit, R.id.edit_text_preset_high));
        assertEquals("52", text(edit, R.id.edit_text_preset_low));
        // The saved high of 85 reaches both the stored tempH and the list row, which now reads
        // "52°-85°".
        type(edit, R.id.edit_text_preset_high, "85");
        AppDriver.tap(edit.findViewById(R.id.btn_ok));
        AppDriver.settle();
        assertEquals(Integer.valueOf(85), PresetManager.getInstance().loadPreset("PRESET_TYPE_HOT_SMOKE").tempH);
        assertEquals("52°-85°", row(presets, 9).valueText.getText().toString());
    }

    @Test
    public void editDeletesACustomPreset() {
        NxtPresetActivity presets = openPresets(AppDriver.launch(), 1);
        // A peak preset at 95 is created; it becomes row 11.
        createPreset(presets, R.id.dialog_btn_peak, "Ribs", R.id.edit_text_preset_temp, "95");
        AppDriver.settle();
        AppDriver.tap(row(presets, 11).findViewById(R.id.content_left));
        AppDriver.tap(presets.findViewById(R.id.btn_edit));
        Activity edit = AppDriver.follow(presets);
        // For a custom preset, the reset-or-delete button is labelled Delete.
        assertEquals(edit.getString(R.string.button_delete), text(edit, R.id.btn_reset_or_del));

        // Deleting takes the list back to eleven presets.
        AppDriver.tap(edit.findViewById(R.id.btn_reset_or_del));
        AppDriver.settle();
        assertEquals(11, presets.presets.size());
    }

    @Test
    public void donenessEditStepsAndResetsTheFiveValuesAndKeepsTheChosenDoneness() {
        NxtPresetActivity presets = openPresets(AppDriver.launch(), 1);
        // Medium is chosen for Beef first, so that the edit below can be checked against a
        // selected doneness.
        AppDriver.tap(row(presets, 0).findViewById(R.id.content_value_arrow));
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.layout_taste_select_medium));
        AppDriver.settle();
        // For Beef, Edit opens a screen with one field and one pair of step buttons per doneness.
        AppDriver.tap(presets.findViewById(R.id.btn_edit));
        Activity extra = AppDriver.follow(presets);
        // Each tap steps by one: well done goes from 77 to 78, medium rare from 54 to 53.
        AppDriver.tap(extra.findViewById(R.id.btn_increase_welldone));
        AppDriver.tap(extra.findViewById(R.id.btn_decrease_mrare));
        assertEquals("78", text(extra, R.id.edit_text_preset_welldone));
        assertEquals("53", text(extra, R.id.edit_text_preset_mrare));

        // Reset restores the built-in doneness values, so well done is 77 again and medium rare
        // 54.
        AppDriver.tap(extra.findViewById(R.id.btn_reset_or_del));
        assertEquals("77", text(extra, R.id.edit_text_preset_welldone));
        // Medium goes one step up to 61. Because medium is the chosen doneness, tasteSelected
        // follows it to 61 as well.
        AppDriver.tap(extra.findViewById(R.id.btn_increase_medium));
        AppDriver.tap(extra.findViewById(R.id.btn_ok));
        assertEquals(Integer.valueOf(61), PresetManager.getInstance().loadPreset("PRESET_TYPE_BEEF").taste.medium);
        assertEquals(Integer.valueOf(54), PresetManager.getInstance().loadPreset("PRESET_TYPE_BEEF").taste.mRare);
        assertEquals(Integer.valueOf(61), PresetManager.getInstance().loadPreset("PRESET_TYPE_BEEF").tasteSelected);
    }

    @Test
    public void valuesFollowTheAppsUnit() {
        // The unit is switched on the application object before launch, so the rows render in °F;
        // Pork's 63 °C shows as 145.
        NxtMainApplication.instance.temperatureUnit = "F";
        NxtPresetActivity presets = openPresets(AppDriver.launch(), 1);
        assertEquals("Done 145°", row(presets, 3).valueText.getText().toString());
        // 212 is typed while °F is shown, and it reads back as 100 once the unit is °C. So a typed
        // value is taken in the unit on screen.
        createPreset(presets, R.id.dialog_btn_peak, "Ribs", R.id.edit_text_preset_temp, "212");
        AppDriver.settle();

        NxtMainApplication.instance.temperatureUnit = "C";
        // reloadPresets re-renders the rows with the unit now in force.
        presets.reloadPresets();
        AppDriver.settle();
        assertEquals("Done 63°", row(presets, 3).valueText.getText().toString());
        assertEquals("Done 100°", row(presets, 11).valueText.getText().toString());
    }

    @Test
    public void settingWhileConnectedSendsBothBanksAndClosesWhenWritten() {
        Thermometer thermometer = new Thermometer();
        // The fake thermometer answers reads of ff02 with a status built by Thermometer.status.
        thermometer.answerReads("ff02", Thermometer.status(0, 'C', 100));
        PresetManager manager = PresetManager.getInstance();
        // Beef for probe 2 and Hot Smoke for probe 5 are stored before launch, so that both banks
        // carry more than the probe set in this test.
        manager.saveSelectedPreset(manager.loadPreset("PRESET_TYPE_BEEF"), 2);
        manager.saveSelectedPreset(manager.loadPreset("PRESET_TYPE_HOT_SMOKE"), 5);
        NxtMainActivity main = AppDriver.launch();
        // The connection is accepted after launch, so the app is connected when Set is tapped.
        thermometer.acceptConnection();
        NxtPresetActivity presets = openPresets(main, 1);
        AppDriver.tap(row(presets, 3).findViewById(R.id.content_left));
        AppDriver.tap(presets.findViewById(R.id.button_set));
        // The longer settle gives the writes time to complete, since the screen closes only after
        // they are written.
        AppDriver.settle(1500);

        assertTrue(presets.isFinishing());
        // probe 1 a peak (Pork), probe 2 a doneness sent as a peak (Beef), probes 3, 4 and 6 empty, probe 5 a range
        assertArrayEquals(new byte[]{0x10, 0, 63, 0, 0, 0x10, 0, 49, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                thermometer.written("ff05"));
        // Each bank is compared whole as 20 bytes, so a wrong or extra byte in any probe's slot
        // fails.
        assertArrayEquals(new byte[]{0x11, 0, 80, 0, 52, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                thermometer.written("ff06"));
    }

    // Taps the preset button of a probe's card on the home tab and opens the screen it starts
    static NxtPresetActivity openPresets(NxtMainActivity main, int probe) {
        // The icon is scrolled into view before the tap; the activity that follow returns is cast
        // to the preset screen.
        AppDriver.tap(AppDriver.scrollTo(card(main, probe).findViewById(R.id.icon_home_preset)));
        return (NxtPresetActivity) AppDriver.follow(main);
    }

    static NxtViewHomeCard card(NxtMainActivity main, int probe) {
        // Reuses HomeTest's lookup of a probe's card on the home fragment.
        return HomeTest.card((HomeFragment) main.homeFragment, probe);
    }

    static NxtViewPresetRow row(NxtPresetActivity presets, int position) {
        // A RecyclerView returns null for a position that is not laid out, so the list is scrolled
        // and settled before the holder is looked up.
        presets.presetList.scrollToPosition(position);
        AppDriver.settle();
        return ((NxtPresetActivity.PresetAdapter.PresetRowViewHolder) presets.presetList.findViewHolderForAdapterPosition(position)).row;
    }

    // The add row, the type dialog's button, then the create screen filled in (id, value pairs) and confirmed
    static Activity createPreset(NxtPresetActivity presets, int typeButton, String name, Object... fields) {
        // The last adapter position is the add row; with eleven presets it is position 11.
        int add = presets.presetList.getAdapter().getItemCount() - 1;
        presets.presetList.scrollToPosition(add);
        AppDriver.settle();
        AppDriver.tap(presets.presetList.findViewHolderForAdapterPosition(add).itemView.findViewById(R.id.btn_add));
        // typeButton chooses the preset kind in the type dialog: dialog_btn_range or
        // dialog_btn_peak.
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(typeButton));
        Activity create = AppDriver.follow(presets);
        type(create, R.id.edit_text_preset_name, name);
        // fields alternates an Integer id and a String value. An odd count throws on fields[i +
        // 1], and wrong types fail the casts.
        for (int i = 0; i < fields.length; i += 2) {
            type(create, (Integer) fields[i], (String) fields[i + 1]);
        }
        // The create screen is returned even when OK is refused, so callers can read its message
        // or type again.
        AppDriver.tap(create.findViewById(R.id.btn_ok));
        return create;
    }

    // The keyboard replaces the field's text, through the field's input type
    static void type(Activity activity, int id, String value) {
        Editable text = ((EditText) activity.findViewById(id)).getText();
        // Replacing the whole range also works on an empty field, and an empty value clears the
        // field.
        text.replace(0, text.length(), value);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
