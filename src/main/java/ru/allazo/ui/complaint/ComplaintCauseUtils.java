/*
 * Gives a cause's name, or an empty string when the name is null; the cause itself must be
 * non-null.
 */
package ru.allazo.ui.complaint;

import ru.allazo.model.ComplaintCause;

public class ComplaintCauseUtils {

    public static String getCauseNameOrEmpty(ComplaintCause cause) {
        return cause.getName() != null ? cause.getName() : "";
    }

}
