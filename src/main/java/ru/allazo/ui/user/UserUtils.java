/*
 * Turns User and UserShort model fields into display-ready strings, flags and URLs for the user
 * screens. Most getters map a null field to an empty string, and many UserShort overloads unwrap
 * the embedded User and delegate to the User version, so both models format the same way. Inactive
 * users are special-cased: the avatar and photo getters return a res-scheme URI for a built-in
 * drawable, and the balance and counter texts come back empty. Birthday helpers parse the stored
 * yyyy-MM-dd string in UTC, and the friendship and current-user checks compare ids against Friend
 * data and the id kept in Preferences.
 */
package ru.allazo.ui.user;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import ru.allazo.MyTextUtils;
import ru.allazo.Preferences;
import ru.allazo.Utils;
import ru.allazo.model.Friend;
import ru.allazo.model.User;
import ru.allazo.model.UserShort;
import ru.allazo.ui.dialogs.city.CityUtils;
import ru.allazo.uikit.R;

/**
 * Утилиты для работы с данными пользователей
 */
public class UserUtils {

    /**
     * Inactive users get the default avatar drawable as a res-scheme URI carrying its resource id.
     * Otherwise the cropped photo URL is returned, or null when there is no photo object or its
     * crop URL is empty, so callers must handle null.
     */
    public static String getUserAvatarUrl(User userModel) {
        if (userModel.isNot_active()) {
            return new Uri.Builder()
                    .scheme("res")
                    .path(String.valueOf(R.drawable.ic_default_user_avatar))
                    .build()
                    .toString();
        }
        return userModel.getUser_photo() != null && !TextUtils.isEmpty(userModel.getUser_photo().getCrop()) ? userModel.getUser_photo().getCrop() : null;
    }

    public static String getUserAvatarUrl(UserShort userShort) {
        return getUserAvatarUrl(userShort.getUser());
    }

    /**
     * Works like getUserAvatarUrl but returns the full-size image, and inactive users get a
     * different placeholder drawable. The null case follows hasPhoto, which checks the full URL
     * rather than the crop.
     */
    public static String getPhotoUrl(User userModel) {
        if (userModel.isNot_active()) {
            return new Uri.Builder()
                    .scheme("res")
                    .path(String.valueOf(R.drawable.ic_default_user_not_active_avatar))
                    .build()
                    .toString();
        }
        return hasPhoto(userModel) ? userModel.getUser_photo().getFull() : null;
    }

    public static String getPhotoUrl(UserShort userShort) {
        return getPhotoUrl(userShort.getUser());
    }

    /**
     * Wraps the full photo URL in a list of zero or one element. Unlike getPhotoUrl it does not
     * check whether the user is inactive.
     */
    public static List<String> getPhotoUrls(User userModel) {
        List<String> photoUrls = new ArrayList<>();
        if (hasPhoto(userModel))
            photoUrls.add(userModel.getUser_photo().getFull());
        return photoUrls;
    }

    public static boolean hasPhoto(User userModel) {
        return userModel.getUser_photo() != null && !TextUtils.isEmpty(userModel.getUser_photo().getFull());
    }

    public static String getNicknameOrEmpty(User userModel) {
        return userModel.getNickname() != null ? userModel.getNickname() : "";
    }

    public static String getNicknameOrEmpty(UserShort userShort) {
        return getNicknameOrEmpty(userShort.getUser());
    }

    /**
     * True only when the short model has a nickname and is flagged online. The nickname's content
     * is not checked, so an empty string still counts.
     */
    public static boolean isNicknameOnline(UserShort userShort) {
        return userShort.getNickname() != null && userShort.isOnline();
    }

    /**
     * Joins last, first and patronymic name in that order, skipping nulls. For example, last
     * "Ivanov", first null and patronymic "P" give "Ivanov P". Empty-string parts are still
     * joined, so trim only removes the spaces they leave at the ends.
     */
    public static String getFullName(User userModel) {
        List<String> fullName = new ArrayList<>();

        if (userModel.getLast_name() != null) {
            fullName.add(userModel.getLast_name());
        }

        if (userModel.getFirst_name() != null) {
            fullName.add(userModel.getFirst_name());
        }

        if (userModel.getPatronymic_name() != null) {
            fullName.add(userModel.getPatronymic_name());
        }

        return TextUtils.join(" ", fullName).trim();
    }

    public static String getFullName(UserShort userShort) {
        return getFullName(userShort.getUser());
    }

    public static String getStatusOrEmpty(User userModel) {
        return userModel.getStatus() != null ? userModel.getStatus() : "";
    }

    public static String getStatusOrEmpty(UserShort userShort) {
        return getStatusOrEmpty(userShort.getUser());
    }

    public static boolean hasStatus(User userModel) {
        return !TextUtils.isEmpty(userModel.getStatus());
    }

    public static boolean hasStatus(UserShort userShort) {
        return hasStatus(userShort.getUser());
    }

    /**
     * Reads the name fields of the short model directly and treats empty strings as missing,
     * unlike getFullName, which only skips null.
     */
    public static boolean hasAnyName(UserShort userShort) {
        return !TextUtils.isEmpty(userShort.getLast_name())
                || !TextUtils.isEmpty(userShort.getFirst_name())
                || !TextUtils.isEmpty(userShort.getPatronymic_name());
    }


    public static boolean hasCity(User userModel) {
        return userModel.getCity() != null;
    }

    public static boolean hasCity(UserShort userShort) {
        return userShort.getCity() != null;
    }

    /**
     * Puts the first name before the last name and leaves out the patronymic. Unlike getFullName,
     * the result is not trimmed.
     */
    public static String getFirstAndLastName(User userModel) {
        List<String> firstAndLastName = new ArrayList<>();

        if (userModel.getFirst_name() != null) {
            firstAndLastName.add(userModel.getFirst_name());
        }

        if (userModel.getLast_name() != null) {
            firstAndLastName.add(userModel.getLast_name());
        }

        return TextUtils.join(" ", firstAndLastName);
    }

    public static String getFirstNameOrEmpty(User userModel) {
        return userModel.getFirst_name() != null ? userModel.getFirst_name() : "";
    }

    public static String getLastNameOrEmpty(User userModel) {
        return userModel.getLast_name() != null ? userModel.getLast_name() : "";
    }

    public static String getPatronymicOrEmpty(User userModel) {
        return userModel.getPatronymic_name() != null ? userModel.getPatronymic_name() : "";
    }


    /**
     * Inactive users and a zero balance both yield an empty string. Otherwise the formatted amount
     * gets a space and the currency string appended. compareTo is used so that values with a
     * different scale, such as 0.00, still count as zero.
     */
    public static String getBalanceText(Context context, User userModel) {
        if (userModel.isNot_active()) return "";
        String price = "";
        BigDecimal balance = userModel.getBalance();
        if (balance.compareTo(BigDecimal.ZERO) != 0) price = MyTextUtils.formatDecimal(balance);
        return !TextUtils.isEmpty(price) ? price + " " + context.getString(R.string.currency) : "";
    }


    /**
     * Метод преобразовывает дату в указанный формат даты
     *
     * @param userModel модель пользователя
     * @param format    формат даты
     * @return возвращает дату в указанном формате, или пустую строку
     */
    public static String formatBirthday(User userModel, String format) {
        // если день рождения не указан
        if (TextUtils.isEmpty(userModel.getBirthday()))
            return "";

        // исходный формат даты
        DateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Both formats use UTC, so the parsed midnight never shifts to another day when it is
        // rendered. For example, "1990-05-17" with format "dd.MM" gives "17.05".
        fromFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        // The target format is built inside the try, so an invalid pattern is caught like a parse
        // error and yields an empty string.
        try {
            // желаемый формат
            DateFormat toFormat = new SimpleDateFormat(format, Locale.getDefault());
            toFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            Date birthday = fromFormat.parse(userModel.getBirthday());
            return toFormat.format(birthday);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Метод возвращает дату рождения в миллисекундах
     *
     * @param userModel модель пользователя
     * @return возвращает день рождения в миллисекундах, или null
     */
    @Nullable
    public static Long getBirthdayMillis(User userModel) {
        // если день рождения не указан
        if (TextUtils.isEmpty(userModel.getBirthday()))
            return null;

        // исходный формат даты
        DateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        fromFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            // Returns midnight UTC of the birthday as epoch milliseconds. A string that does not
            // parse yields null rather than an exception.
            Date birthday = fromFormat.parse(userModel.getBirthday());
            return birthday.getTime();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getFormattedBirthdayOrEmpty(User userModel) {
        return userModel.getFormatted_birthday() != null ? userModel.getFormatted_birthday() : "";
    }

    /**
     * Returns the number followed by the plural form of "year", chosen by MyTextUtils.pluralForm
     * from the plural_year array. A null age, or one that is not a valid integer, gives an empty
     * string.
     */
    public static String getAgeText(Context context, User userModel) {
        try {
            return userModel.getAge() != null ? userModel.getAge() + " " + MyTextUtils.pluralForm(context, Integer.valueOf(userModel.getAge()), R.array.plural_year) : "";
        } catch (NumberFormatException ignore) {
            return "";
        }
    }

    public static String getCityName(User userModel) {
        return userModel.getCity() != null ? CityUtils.getCityName(userModel.getCity()) : "";
    }

    public static String getCityName(UserShort userShort) {
        return userShort.getCity() != null ? CityUtils.getCityName(userShort.getCity()) : "";
    }

    public static String getContactEmailOrEmpty(User userModel) {
        return userModel.getContact_email() != null ? userModel.getContact_email() : "";
    }

    /**
     * Prefixes "+" to the stored digits, so "123" becomes "+123". Only null is treated as missing
     * here, so an empty contact phone yields "+", whereas getPhoneText also treats an empty value
     * as missing.
     */
    public static String getContactPhoneText(User userModel) {
        return userModel.getContact_phone() != null ? ("+" + userModel.getContact_phone()) : "";
    }

    public static String getContactPhoneText(UserShort userShort) {
        return userShort.getContact_phone() != null ? ("+" + userShort.getContact_phone()) : "";
    }

    /**
     * Метод возвращает email пользователя
     *
     * @param userModel модель пользователя
     * @return возвращает email пользователя, или пустую строку
     */
    public static String getEmailOrEmpty(User userModel) {
        return userModel.getEmail() != null ? userModel.getEmail() : "";
    }

    public static String getPhoneText(User userModel) {
        return !TextUtils.isEmpty(userModel.getPhone()) ? ("+" + userModel.getPhone()) : "";
    }

    public static String getAboutOrEmpty(User userModel) {
        return userModel.getAbout() != null ? userModel.getAbout() : "";
    }

    /**
     * Compares the signed-in user's id stored in Preferences with this model's id.
     */
    public static boolean isCurrentUser(Context context, User userModel) {
        return Preferences.getUserId(context) == userModel.getId();
    }

    public static boolean hasSex(User userModel, String sex) {
        return userModel.getSex() != null && userModel.getSex().equals(sex);
    }

    /**
     * The counter texts serve as badges. They are empty for inactive users, when counters are
     * absent, or when the count is zero or below, so "0" is never returned.
     */
    public static String getUnreadChatCountText(User userModel) {
        if (!userModel.isNot_active() && userModel.counters != null && userModel.counters.getUnread_chat_count() > 0) {
            return String.valueOf(userModel.counters.getUnread_chat_count());
        }
        return "";
    }

    public static String getNotificationCountText(User userModel) {
        if (!userModel.isNot_active() && userModel.counters != null && userModel.counters.getNotification_count() > 0) {
            return String.valueOf(userModel.counters.getNotification_count());
        }
        return "";
    }

    public static String getFriendRequestCountText(User userModel) {
        if (!userModel.isNot_active() && userModel.counters != null && userModel.counters.getFriend_request_count() > 0) {
            return String.valueOf(userModel.counters.getFriend_request_count());
        }
        return "";
    }

    /**
     * Метод возвращает укрупненные виды спорта пользователей в виде строки
     *
     * @param users - список пользователей
     * @return укрупненные виды спорта пользователей в виде строки, или null, если их нет
     */
    @Nullable
    public static String getActivityIdsSummary(List<UserShort> users) {
        // Keys double as values, so each activity id is stored once however many users share it.
        // SparseIntArray keeps its keys in ascending order, and that key set is what
        // MyTextUtils.joinKeys turns into text. An empty list, or users without ids, gives null.
        SparseIntArray sparseIntArray = new SparseIntArray();

        for (UserShort user : users) {
            if (hasActivityIds(user)) {
                for (Integer activityId : user.getActivity_ids())
                    sparseIntArray.put(activityId, activityId);
            }
        }
        // если у пользователей присутствуют необходимые укрупнения по видам спорта
        if (sparseIntArray.size() > 0)
            return MyTextUtils.joinKeys(sparseIntArray);
        else
            return null;
    }

    /**
     * Имеет ли пользователь укрупненные виды спорта
     */
    private static boolean hasActivityIds(UserShort userShort) {
        return userShort.getActivity_ids() != null
                && userShort.getActivity_ids().size() > 0;
    }


    /**
     * Имеет ли пользователь хотя бы один вид спорта
     */
    public static boolean hasSports(User userModel) {
        return userModel.getSports() != null && userModel.getSports().size() > 0;
    }

    /**
     * Заблокирован ли пользователь
     */
    public static boolean isBlocked(User userModel) {
        // A positive blocker id means some user has blocked this one; zero or a negative value
        // means not blocked.
        return userModel.getBlocker_user_id() > 0;
    }

    /**
     * Заблокирован ли пользователь
     */
    public static boolean isBlocked(UserShort userShort) {
        return userShort.getBlocker_user_id() > 0;
    }

    public static String getShareText(Context context, User userModel) {
        // The profile URL fills the placeholder of the share_text_user string resource.
        return context.getString(R.string.share_text_user, getProfileUrl(userModel));
    }

    /**
     * The profile link is a fixed site prefix followed by the numeric user id.
     */
    public static String getProfileUrl(User userModel) {
        return "https://events.example/players/" + userModel.getId();
    }

    @NonNull
    public static String getShareMessage(Context context, User userModel) {
        // Builds three lines: the nickname (empty if none), the profile URL, then the app's
        // signature string.
        final String message = getNicknameOrEmpty(userModel) + "\n" +
                UserUtils.getProfileUrl(userModel) + "\n" +
                context.getString(R.string.signed_app);
        return message;
    }

    /**
     * Excludes the signed-in user's own entry, then requires a friendship whose state string
     * equals the ACCEPTED enum name.
     */
    public static boolean isAcceptedFriend(Context context, UserShort userShort) {
        return Preferences.getUserId(context) != userShort.getId()
                && userShort.getFriend() != null
                && userShort.getFriend().getState().equals(Friend.State.ACCEPTED.name());
    }

    /**
     * Returns an icon markup tag for the friendship state, or an empty string when there is no
     * user, no friendship, or no check matches. ACCEPTED is tested first, so a request is judged
     * by the initiator and acceptor ids only once it is known not to be accepted.
     */
    public static String getFriendIconTag(UserShort userShort) {
        String icon = "";
        if (userShort == null || userShort.getFriend() == null) return icon;

        // если состояние дружбы - уже друзья
        if (userShort.getFriend().getState().equals(Friend.State.ACCEPTED.name())) {
            icon = "{icon-friends @color/colorPrimary @dimen/extra_small_icon_size}";
        }
        // если состояние дружбы - ожидается подтверждение со стороны текущего пользователя
        else if (userShort.getFriend().getInitiator_id() == userShort.getId()) {
            icon = "{icon-add-friend @color/colorAccent @dimen/extra_small_icon_size}";
        }
        // если состояние дружбы - ожидается подтверждение со стороны другого пользователя
        else if (userShort.getFriend().getAcceptor_id() == userShort.getId()) {
            icon = "{icon-request-friend @color/colorAccent @dimen/extra_small_icon_size}";
        }
        return icon;
    }

    /**
     * Converts the full model to its short form so both follow the same icon rules.
     */
    public static String getFriendIconTag(User userModel) {
        return getFriendIconTag(userModel.getUserShort());
    }

    public static boolean hasExperiences(User userModel) {
        return userModel.getExperiences() != null && userModel.getExperiences().size() > 0;
    }

    public static boolean hasEducations(User userModel) {
        return userModel.getEducations() != null && userModel.getEducations().size() > 0;
    }

    public static boolean hasAchievements(User userModel) {
        return userModel.getAchievements() != null && userModel.getAchievements().size() > 0;
    }


    /**
     * Метод преобразовывает в строку список мест трудоустройства пользователя
     *
     * @param userModel пользователь
     * @return список мест трудоустройства пользователя, преобразованный в строку
     */
    public static String getExperiencesText(User userModel) {
        // Joins the entries with a blank line between them. Each entry gets two newlines appended,
        // and the last two are then deleted, so [A, B] becomes A, a blank line, B. A null or empty
        // list returns an empty string before the loop runs.
        StringBuilder experienceText = new StringBuilder();
        if (!hasExperiences(userModel)) return experienceText.toString();

        for (String experience : userModel.getExperiences()) {
            experienceText.append(experience).append("\n\n");
        }
        // удаляем лишние переносы строк
        if (experienceText.length() > 0) {
            // Each pass of the loop adds at least the two newline characters, so this deletion
            // removes only the trailing pair and never part of an entry.
            experienceText.delete(experienceText.length() - 2, experienceText.length());
        }
        return experienceText.toString();
    }

    /**
     * Метод преобразовывает в строку список учебных заведений пользователя
     *
     * @param userModel пользователь
     * @return список  учебных заведений пользователя, преобразованный в строку
     */
    public static String getEducationsText(User userModel) {
        // Uses the same joining rule as getExperiencesText, applied to the education entries.
        StringBuilder educationText = new StringBuilder();
        if (!hasEducations(userModel)) return educationText.toString();

        for (String education : userModel.getEducations()) {
            educationText.append(education).append("\n\n");
        }
        // удаляем лишние переносы строк
        if (educationText.length() > 0) {
            educationText.delete(educationText.length() - 2, educationText.length());
        }
        return educationText.toString();
    }

    /**
     * Метод преобразовывает в строку список достижений пользователя
     *
     * @param userModel пользователь
     * @return список достижений пользователя, преобразованный в строку
     */
    public static String getAchievementsText(User userModel) {
        // Uses the same joining rule as getExperiencesText, applied to the achievements.
        StringBuilder achievementText = new StringBuilder();
        if (!hasAchievements(userModel)) return achievementText.toString();

        for (String achievement : userModel.getAchievements()) {
            achievementText.append(achievement).append("\n\n");
        }
        // удаляем лишние переносы строк
        if (achievementText.length() > 0) {
            achievementText.delete(achievementText.length() - 2, achievementText.length());
        }
        return achievementText.toString();
    }

    /**
     * Метод возвращает индекс значения в массиве values, совпадающего с кодом, полученным для устройства
     *
     * @param context   контекст системы
     * @param values    массив, в котором производить поиск
     * @param defaultId индекс по умолчанию
     * @return индекс найденного значения, или defaultId
     */
    public static int getLocaleIndex(Context context, String[] values, int defaultId) {
        // Compares the device country code case-insensitively with each entry and returns the
        // first matching index; for example, code "RU" against {"us", "ru"} gives 1. With no code
        // or no match, defaultId is returned unchanged.
        final String locale = Utils.getCountryCode(context);

        if (locale != null) {
            for (int i = 0; i < values.length; i++) {
                if (values[i].toLowerCase().equals(locale.toLowerCase())) return i;
            }
        }

        return defaultId;
    }

    /**
     * Unlike most helpers here, these two accept a null model and return false for it, as well as
     * for a missing or empty address.
     */
    public static boolean hasEmail(@Nullable User userModel) {
        return userModel != null && !TextUtils.isEmpty(userModel.getEmail());
    }

    public static boolean hasContactEmail(@Nullable User userModel) {
        return userModel != null && !TextUtils.isEmpty(userModel.getContact_email());
    }
}
