/*
 * Keeps cooking presets in three SnappyDB stores per paired device: built-in presets keyed by
 * type, user-created presets keyed by a seconds timestamp, and the preset chosen for each probe
 * keyed by probe number. Every load and save opens its store, does one get or put, and closes it
 * in finally, so no handle is shared between calls. getInstance creates the single instance and
 * seeds the default store through initPresets, and findPreset searches the in-memory presets list.
 * Load failures yield null and save failures are dropped.
 */
package app.data2;

import android.content.Context;
import android.util.Log;

import app.util.DeviceManager;
import com.google.gson.Gson;

import com.garvalia.bbq.NxtMainApplication;
import com.garvalia.bbq.R;
import com.garvalia.bbq.bean.gson.NxtDevice;
import com.garvalia.bbq.lib.bean.NxtPresetObject;
import com.garvalia.bbq.lib.bean.NxtPresetObjectTaste;
import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.SnappydbException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PresetManager {
   /**
    * Set on the first getInstance call and reused after that.
    */
   public static PresetManager instance;
   /**
    * Holds the eleven built-in presets that initPresets rebuilds, with sort running from 100 down
    * to 90; stored copies are never read back into it.
    */
   public List<NxtPresetObject> presets;

   /**
    * Builds a user preset in the app's current temperature unit and saves it to the custom store
    * at once. The type doubles as the storage key and is whole seconds since the epoch, e.g.
    * 1234567 ms gives "1234". Two presets made within the same second get the same key, so the
    * later save replaces the earlier one.
    */
   public NxtPresetObject createPreset(String name, Integer high, Integer low) {
      String unit = NxtMainApplication.instance.temperatureUnit;
      String uniqTimestamp = String.valueOf(System.currentTimeMillis() / 1000L);
      NxtPresetObject preset = new NxtPresetObject();
      preset.tempUnit = unit;
      preset.name = name;
      preset.type = uniqTimestamp;
      preset.tempH = high;
      preset.tempL = low;
      this.saveCustomPreset(preset);
      return preset;
   }

   /**
    * Reads a built-in preset by type from the per-device default store. Any exception is swallowed
    * and null is returned, including a failure to open the store, a missing key, or a null parse
    * reaching convertTemperatureUnit. initPresets relies on that null to find presets not yet
    * stored.
    */
   public NxtPresetObject loadDefaultPreset(String type) {
      NxtPresetObject rtn = null;
      NxtDevice device = DeviceManager.getPairedDevice();
      String DB_NAME = "NxtPreset";
      // With no paired device the name stays plain "NxtPreset", so default, custom and selected
      // entries then share one store.
      if (device != null) {
         DB_NAME = DB_NAME + "_" + device.deviceAddress + "_preset_default";
      }

      DB snappydb = null;

      try {
         snappydb = DBFactory.open(NxtMainApplication.instance.appContext, DB_NAME);
         String rawResult = snappydb.get(type);
         rtn = new Gson().fromJson(rawResult, NxtPresetObject.class);
         rtn.convertTemperatureUnit();
      } catch (Exception e) {
         // a missing or unreadable entry is ignored
      } finally {
         // The store is closed on every path, including after a failed get; a failure to close is
         // only printed.
         if (snappydb != null) {
            try {
               snappydb.close();
            } catch (SnappydbException e) {
               e.printStackTrace();
            }
         }

      }

      return rtn;
   }

   /**
    * Maps a built-in type to its name in the app's chosen language through a localized Context.
    * Any other type, including the timestamp key of a custom preset, gives "--". type must not be
    * null, since the first equals call is made on it.
    */
   public String getPresetName(String type) {
      Context c = DeviceManager.localizedContext(NxtMainApplication.instance.appContext, NxtMainApplication.instance.language);
      if (type.equals("PRESET_TYPE_BEEF")) {
         return c.getResources().getString(R.string.preset_name_Beef);
      } else if (type.equals("PRESET_TYPE_VEAL")) {
         return c.getResources().getString(R.string.preset_name_Veal);
      } else if (type.equals("PRESET_TYPE_LAMB")) {
         return c.getResources().getString(R.string.preset_name_Lamb);
      } else if (type.equals("PRESET_TYPE_PORK")) {
         return c.getResources().getString(R.string.preset_name_Pork);
      } else if (type.equals("PRESET_TYPE_CHICKEN")) {
         return c.getResources().getString(R.string.preset_name_Chicken);
      } else if (type.equals("PRESET_TYPE_TURKEY")) {
         return c.getResources().getString(R.string.preset_name_Turkey);
      } else if (type.equals("PRESET_TYPE_FISH")) {
         return c.getResources().getString(R.string.preset_name_Fish);
      } else if (type.equals("PRESET_TYPE_HAMBURGER")) {
         return c.getResources().getString(R.string.preset_name_Hamburger);
      } else if (type.equals("PRESET_TYPE_BBQ_SMOKE")) {
         return c.getResources().getString(R.string.preset_name_BBQ_Smoke);
      } else if (type.equals("PRESET_TYPE_HOT_SMOKE")) {
         return c.getResources().getString(R.string.preset_name_Hot_Smoke);
      } else {
         return type.equals("PRESET_TYPE_COLD_SMOKE") ? c.getResources().getString(R.string.preset_name_Cold_Smoke) : "--";
      }
   }

   /**
    * Routes by the shape of the key: every built-in type contains "PRESET", while keys from
    * createPreset are digit strings, so those fall through to the custom store. Like
    * loadDefaultPreset, it returns null on any failure.
    */
   public NxtPresetObject loadPreset(String type) {
      if (type.contains("PRESET")) {
         return this.loadDefaultPreset(type);
      } else {
         NxtPresetObject rtn = null;
         NxtDevice device = DeviceManager.getPairedDevice();
         String DB_NAME = "NxtPreset";
         if (device != null) {
            DB_NAME = DB_NAME + "_" + device.deviceAddress + "_preset_customize";
         }

         DB snappydb = null;

         try {
            snappydb = DBFactory.open(NxtMainApplication.instance.appContext, DB_NAME);
            String rawResult = snappydb.get(type);
            rtn = new Gson().fromJson(rawResult, NxtPresetObject.class);
            rtn.convertTemperatureUnit();
         } catch (Exception e) {
            // a missing or unreadable entry is ignored
         } finally {
            if (snappydb != null) {
               try {
                  snappydb.close();
               } catch (SnappydbException e) {
                  e.printStackTrace();
               }
            }

         }

         return rtn;
      }
   }

   /**
    * Returns the preset last saved for a probe, keyed by the probe number as text (probe 2 reads
    * key "2"). Returns null if nothing was saved or the read fails.
    */
   public NxtPresetObject loadSelectedPreset(int probeNumber) {
      NxtPresetObject rtn = null;
      NxtDevice device = DeviceManager.getPairedDevice();
      String DB_NAME = "NxtPreset";
      if (device != null) {
         DB_NAME = DB_NAME + "_" + device.deviceAddress + "_preset_selected";
      }

      String key = String.valueOf(probeNumber);
      DB snappydb = null;

      try {
         snappydb = DBFactory.open(NxtMainApplication.instance.appContext, DB_NAME);
         String rawResult = snappydb.get(key);
         rtn = new Gson().fromJson(rawResult, NxtPresetObject.class);
         rtn.convertTemperatureUnit();
      } catch (Exception e) {
         // a missing or unreadable entry is ignored
      } finally {
         if (snappydb != null) {
            try {
               snappydb.close();
            } catch (SnappydbException e) {
               e.printStackTrace();
            }
         }

      }

      Log.d("NxtPreset", "getSelectedPresetAtProbe: ");
      return rtn;
   }

   /**
    * Rebuilds the in-memory list of built-in presets, all in Celsius. It then writes to the
    * default store only those whose type is not already there, so a default changed through
    * saveDefaultPreset survives later calls. Each check and each write opens and closes the store
    * separately.
    */
   public void initPresets() {
      this.presets = new ArrayList();
      // Beef, veal and lamb carry doneness tiers; tempH and tasteSelected both start at the rare
      // tier, e.g. 49 for beef.
      NxtPresetObject preset1 = new NxtPresetObject();
      preset1.tempUnit = "C";
      preset1.type = "PRESET_TYPE_BEEF";
      preset1.tempH = 49;
      preset1.taste = new NxtPresetObjectTaste();
      preset1.taste.rare = 49;
      preset1.taste.mRare = 54;
      preset1.taste.medium = 60;
      preset1.taste.mWell = 66;
      preset1.taste.wellDone = 77;
      preset1.tasteSelected = 49;
      preset1.sort = 100;
      this.presets.add(preset1);
      NxtPresetObject preset2 = new NxtPresetObject();
      preset2.tempUnit = "C";
      preset2.type = "PRESET_TYPE_VEAL";
      preset2.tempH = 48;
      preset2.taste = new NxtPresetObjectTaste();
      preset2.taste.rare = 48;
      preset2.taste.mRare = 54;
      preset2.taste.medium = 60;
      preset2.taste.mWell = 66;
      preset2.taste.wellDone = 77;
      preset2.tasteSelected = 48;
      preset2.sort = 99;
      this.presets.add(preset2);
      NxtPresetObject preset3 = new NxtPresetObject();
      preset3.tempUnit = "C";
      preset3.type = "PRESET_TYPE_LAMB";
      preset3.tempH = 49;
      preset3.taste = new NxtPresetObjectTaste();
      preset3.taste.rare = 49;
      preset3.taste.mRare = 54;
      preset3.taste.medium = 60;
      preset3.taste.mWell = 66;
      preset3.taste.wellDone = 77;
      preset3.tasteSelected = 49;
      preset3.sort = 98;
      this.presets.add(preset3);
      // Pork through hamburger have only a single tempH target and no tiers.
      NxtPresetObject preset4 = new NxtPresetObject();
      preset4.tempUnit = "C";
      preset4.type = "PRESET_TYPE_PORK";
      preset4.tempH = 63;
      preset4.sort = 97;
      this.presets.add(preset4);
      NxtPresetObject preset5 = new NxtPresetObject();
      preset5.tempUnit = "C";
      preset5.type = "PRESET_TYPE_CHICKEN";
      preset5.tempH = 74;
      preset5.sort = 96;
      this.presets.add(preset5);
      NxtPresetObject preset6 = new NxtPresetObject();
      preset6.tempUnit = "C";
      preset6.type = "PRESET_TYPE_TURKEY";
      preset6.tempH = 74;
      preset6.sort = 95;
      this.presets.add(preset6);
      NxtPresetObject preset7 = new NxtPresetObject();
      preset7.tempUnit = "C";
      preset7.type = "PRESET_TYPE_FISH";
      preset7.tempH = 63;
      preset7.sort = 94;
      this.presets.add(preset7);
      NxtPresetObject preset8 = new NxtPresetObject();
      preset8.tempUnit = "C";
      preset8.type = "PRESET_TYPE_HAMBURGER";
      preset8.tempH = 75;
      preset8.sort = 93;
      this.presets.add(preset8);
      // The smoke presets set a range with tempL below tempH, e.g. 102 to 110 for BBQ smoke.
      NxtPresetObject preset9 = new NxtPresetObject();
      preset9.tempUnit = "C";
      preset9.type = "PRESET_TYPE_BBQ_SMOKE";
      preset9.tempL = 102;
      preset9.tempH = 110;
      preset9.sort = 92;
      this.presets.add(preset9);
      NxtPresetObject preset10 = new NxtPresetObject();
      preset10.tempUnit = "C";
      preset10.type = "PRESET_TYPE_HOT_SMOKE";
      preset10.tempL = 52;
      preset10.tempH = 80;
      preset10.sort = 91;
      this.presets.add(preset10);
      NxtPresetObject preset11 = new NxtPresetObject();
      preset11.tempUnit = "C";
      preset11.type = "PRESET_TYPE_COLD_SMOKE";
      preset11.tempL = 20;
      preset11.tempH = 30;
      preset11.sort = 90;
      this.presets.add(preset11);
      Iterator iterator = this.presets.iterator();

      // store each built-in preset that is not yet in the default database
      while(iterator.hasNext()) {
         NxtPresetObject preset = (NxtPresetObject)iterator.next();
         // loadDefaultPreset returns null both for a missing key and for an unreadable entry, so
         // an unreadable stored entry is also overwritten here.
         if (this.loadDefaultPreset(preset.type) == null) {
            String key = preset.type;
            NxtDevice device = DeviceManager.getPairedDevice();
            String DB_NAME = "NxtPreset";
            if (device != null) {
               DB_NAME = DB_NAME + "_" + device.deviceAddress + "_preset_default";
            }

            // Stored as the preset's toJson text; loadDefaultPreset parses entries back with Gson
            // into NxtPresetObject.
            String val = preset.toJson();
            DB snappydb = null;

            try {
               snappydb = DBFactory.open(NxtMainApplication.instance.appContext, DB_NAME);
               snappydb.put(key, val);
            } catch (Exception e) {
               // a failed write leaves this preset unsaved
            } finally {
               if (snappydb != null) {
                  try {
                     snappydb.close();
                  } catch (SnappydbException e) {
                     e.printStackTrace();
                  }
               }

            }
         }
      }

   }

   /**
    * A preset with a non-null name goes to the custom store instead. Built-ins from initPresets
    * have no name and are written under their type in the default store, replacing any earlier
    * value.
    */
   public void saveDefaultPreset(NxtPresetObject preset) {
      if (preset.name != null) {
         this.saveCustomPreset(preset);
      } else {
         NxtDevice device = DeviceManager.getPairedDevice();
         String DB_NAME = "NxtPreset";
         if (device != null) {
            DB_NAME = DB_NAME + "_" + device.deviceAddress + "_preset_default";
         }

         String val = preset.toJson();
         DB snappydb = null;

         try {
            snappydb = DBFactory.open(NxtMainApplication.instance.appContext, DB_NAME);
            snappydb.put(preset.type, val);
         } catch (Exception e) {
            // a failed write is ignored
         } finally {
            if (snappydb != null) {
               try {
                  snappydb.close();
               } catch (SnappydbException e) {
                  e.printStackTrace();
               }
            }

         }

      }
   }

   /**
    * Writes the preset as JSON under its type in the per-device custom store. A save with the same
    * type replaces the earlier entry, and a failed write is lost without notice.
    */
   public void saveCustomPreset(NxtPresetObject preset) {
      NxtDevice device = DeviceManager.getPairedDevice();
      String DB_NAME = "NxtPreset";
      if (device != null) {
         DB_NAME = DB_NAME + "_" + device.deviceAddress + "_preset_customize";
      }

      String val = preset.toJson();
      DB snappydb = null;

      try {
         snappydb = DBFactory.open(NxtMainApplication.instance.appContext, DB_NAME);
         snappydb.put(preset.type, val);
      } catch (Exception e) {
         // a failed write is ignored
      } finally {
         if (snappydb != null) {
            try {
               snappydb.close();
            } catch (SnappydbException e) {
               e.printStackTrace();
            }
         }

      }

   }

   /**
    * Records the preset chosen for a probe under the probe number as text, replacing whatever that
    * probe had before; loadSelectedPreset reads the same key.
    */
   public void saveSelectedPreset(NxtPresetObject preset, int probeNumber) {
      NxtDevice device = DeviceManager.getPairedDevice();
      String DB_NAME = "NxtPreset";
      if (device != null) {
         DB_NAME = DB_NAME + "_" + device.deviceAddress + "_preset_selected";
      }

      String val = preset.toJson();
      String key = String.valueOf(probeNumber);
      DB snappydb = null;

      try {
         snappydb = DBFactory.open(NxtMainApplication.instance.appContext, DB_NAME);
         snappydb.put(key, val);
      } catch (Exception e) {
         // a failed write is ignored
      } finally {
         if (snappydb != null) {
            try {
               snappydb.close();
            } catch (SnappydbException e) {
               e.printStackTrace();
            }
         }

      }

   }

   /**
    * Creates the instance on first use and seeds the default store before returning it, so the
    * first call does database work. Later calls return the same object.
    */
   public static PresetManager getInstance() {
      if (instance == null) {
         instance = new PresetManager();
         instance.initPresets();
      }

      return instance;
   }

   /**
    * Starts from the custom icon, which is what null and any unknown type end up with, such as a
    * custom preset's timestamp key. The checks are separate ifs, but the type strings all differ,
    * so at most one matches.
    */
   public Integer getPresetIcon(String type) {
      Integer rtn = R.drawable.icon_preset_customize;
      if (type == null) {
         return rtn;
      } else {
         if (type.equals("PRESET_TYPE_BEEF")) {
            rtn = R.drawable.icon_preset_beef;
         }

         if (type.equals("PRESET_TYPE_VEAL")) {
            rtn = R.drawable.icon_preset_veal;
         }

         if (type.equals("PRESET_TYPE_LAMB")) {
            rtn = R.drawable.icon_preset_lamb;
         }

         if (type.equals("PRESET_TYPE_PORK")) {
            rtn = R.drawable.icon_preset_pork;
         }

         if (type.equals("PRESET_TYPE_CHICKEN")) {
            rtn = R.drawable.icon_preset_chicken;
         }

         if (type.equals("PRESET_TYPE_TURKEY")) {
            rtn = R.drawable.icon_preset_turkey;
         }

         if (type.equals("PRESET_TYPE_FISH")) {
            rtn = R.drawable.icon_preset_fish;
         }

         if (type.equals("PRESET_TYPE_HAMBURGER")) {
            rtn = R.drawable.icon_preset_hamburger;
         }

         if (type.equals("PRESET_TYPE_BBQ_SMOKE")) {
            rtn = R.drawable.icon_preset_bbq_smoke;
         }

         if (type.equals("PRESET_TYPE_HOT_SMOKE")) {
            rtn = R.drawable.icon_preset_hot_smoke;
         }

         if (type.equals("PRESET_TYPE_COLD_SMOKE")) {
            rtn = R.drawable.icon_preset_cold_smoke;
         }

         return rtn;
      }
   }

   /**
    * Searches the built-in list for an entry with the same type and returns that list object after
    * convertTemperatureUnit; otherwise it returns the argument unchanged. A null preset.type never
    * matches, because each list entry's equals receives null, so the argument comes back. presets
    * must already have been set by initPresets.
    */
   public NxtPresetObject findPreset(NxtPresetObject preset) {
      Iterator iterator = this.presets.iterator();

      NxtPresetObject pt;
      do {
         if (!iterator.hasNext()) {
            return preset;
         }

         pt = (NxtPresetObject)iterator.next();
      } while(!pt.type.equals(preset.type));

      pt.convertTemperatureUnit();
      return pt;
   }
}
