/*
 * Keeps a set of positions per group id, stored as inner maps whose key and value are equal. All
 * three methods treat a null outer map as empty and leave it untouched.
 */
package ru.allazo;

import java.util.HashMap;
import java.util.Map;

public class FragmentUtils {
	public static boolean contains(Map<Integer, Map<Integer, Integer>> adaptersIndexes,
	                               int groupId, int position) {
		return adaptersIndexes != null
				&& adaptersIndexes.containsKey(groupId)
				&& adaptersIndexes.get(groupId).containsKey(position);
	}

	public static void addMapping(Map<Integer, Map<Integer, Integer>> adaptersIndexes,
	                              int groupId, int position) {
		if (adaptersIndexes != null) {
			Map<Integer, Integer> chartMessageIndexes = adaptersIndexes.get(groupId);
			if (chartMessageIndexes == null) {
				chartMessageIndexes = new HashMap<>();
			}
			// Key and value are the same, so the inner map works as a set; adding a position twice
			// leaves one entry.
			chartMessageIndexes.put(position, position);
			adaptersIndexes.put(groupId, chartMessageIndexes);
		}
	}

	public static void removeMapping(Map<Integer, Map<Integer, Integer>> adaptersIndexes,
	                                 int groupId, int position) {
		if (adaptersIndexes != null) {
			Map<Integer, Integer> messages = adaptersIndexes.get(groupId);
			if (messages != null) {
				messages.remove(position);
				// An emptied group is dropped. For example, removing position 3 from group 7 when
				// 3 is its only entry deletes key 7.
				if (messages.size() == 0) {
					adaptersIndexes.remove(groupId);
				}
			}
		}
	}
}
