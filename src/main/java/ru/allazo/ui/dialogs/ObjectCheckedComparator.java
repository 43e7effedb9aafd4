/*
 * Comparator that puts checked objects before unchecked ones. An object counts as checked when its
 * id, as a string, is a key in the given map. Objects in the same group compare equal, so a stable
 * sort keeps their original order.
 */
package ru.allazo.ui.dialogs;

import java.util.Comparator;
import java.util.LinkedHashMap;

import ru.allazo.model.BaseModelObject;

/**
 * Сравнение элементов: выбранные элементы необходимо показывать выше
 */

public class ObjectCheckedComparator implements Comparator {
    private LinkedHashMap<String, BaseModelObject> checkedObjects;
    @Override
    public int compare(Object object, Object t1) {
        return compareChecked((BaseModelObject) object, (BaseModelObject) t1);
    }

    public ObjectCheckedComparator(LinkedHashMap<String, ? extends BaseModelObject> checkedObjects){
        // The map is kept by reference, so later changes to it affect later comparisons.
        this.checkedObjects = (LinkedHashMap<String, BaseModelObject>)checkedObjects;
    }

    public int compareChecked(BaseModelObject modelObject1, BaseModelObject modelObject2) {

        int checked1 = 0;
        int checked2 = 0;
        if (checkedObjects.containsKey(String.valueOf(modelObject1.getId()))) {
            checked1 = 1;
        }
        if (checkedObjects.containsKey(String.valueOf(modelObject2.getId()))) {
            checked2 = 1;
        }
        // For example, if the first object is checked and the second is not, the result is 0 - 1 =
        // -1 and the first sorts earlier; if both or neither are checked, the result is 0.
        return checked2 - checked1;
    }
}
