/*
 * Null-tolerant accessors for PlaceInfrastructure fields used by the infrastructure dialog.
 */
package ru.allazo.ui.dialogs.place_infrastructure;

import ru.allazo.model.PlaceInfrastructure;

public class PlaceInfrastructureUtils {
	public static String getNameOrEmpty(PlaceInfrastructure infrastructure) {
		// Returns "" for a null name, so comparators can call compareTo without a null check.
		return infrastructure.getName() != null ? infrastructure.getName() : "";
	}

	public static String getIcon(PlaceInfrastructure infrastructure) {
		return infrastructure.getIcon();
	}
}
