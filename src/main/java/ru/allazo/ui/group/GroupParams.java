/*
 * Holds five nested enums of bare constants with no fields or methods. Their meaning comes only
 * from the code that reads them.
 */
package ru.allazo.ui.group;

public class GroupParams {

	public enum Type {
		Group,
		MyGroup,
		UserGroup,
		Finance,
		SelectMembers
	}

	public enum Param {
		Show,
		Select
	}

	public enum From {
		FromCreate,
		FromPush
	}

	public enum Flags {
		Search,
		FullGroup,
		FullExpense,
		ShowAllocations
	}

	public enum TargetTab {
		Members,
		Events,
		Expenses
	}

}
