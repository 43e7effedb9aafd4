/*
 * Declares a key-value store for lists, maps, sparse arrays and two object base types. The save
 * methods pick the key themselves and return it. The put methods store under a key the caller
 * gives. The matching load method reads an entry back by that key, and clear drops everything.
 */
package ru.allazo.cache;

import android.util.SparseArray;

import java.util.List;
import java.util.Map;

import ru.allazo.model.BaseModelObject;
import ru.allazo.ui.BaseLocalObject;

public interface LocalCache {

    String saveSparseArray(SparseArray sparseArray);

    String saveList(List list);

    String saveMap(Map map);

    String saveModelObject(BaseModelObject modelObject);

    String saveLocalObject(BaseLocalObject localObject);

    void putSparseArray(String key, SparseArray sparseArray);

    void putList(String key, List list);

    void putMap(String key, Map map);

    void putModelObject(String key, BaseModelObject baseModelObject);

    void putLocalObject(String key, BaseLocalObject localObject);

    BaseLocalObject loadLocalObject(String key);

    BaseModelObject loadModelObject(String key);

    List loadList(String key);

    SparseArray loadSparseArray(String key);

    Map loadMap(String key);

    void clear();
}
