/*
 * Orders presets by their integer sort field, descending: sort values 1, 5, 3 end up as 5, 3, 1.
 */
package app.data2;

import com.garvalia.bbq.lib.bean.NxtPresetObject;

import java.util.Comparator;

public class PresetSortComparator implements Comparator {
   @Override
   public int compare(Object object1, Object object2) {
      // Both arguments must be NxtPresetObject instances, or the cast throws ClassCastException.
      NxtPresetObject preset1 = (NxtPresetObject)object1;
      NxtPresetObject preset2 = (NxtPresetObject)object2;
      // Comparing the values instead of subtracting them avoids int overflow at extreme values.
      int sort1 = preset1.sort;
      int sort2 = preset2.sort;
      // higher sort values come first
      return sort1 < sort2 ? 1 : (sort1 > sort2 ? -1 : 0);
   }

   public PresetSortComparator(PresetManager presetManager) {
   }
}
