/*
 * Part of the stand-in for the app's backend (see AllaZoServer): the reference data that
 * info/joint and the other info/* paths hand out (cities with metro, sports, roles, states,
 * currencies, place kinds, complaint causes, feedback topics), in Russian, and the small address
 * table the geocoding and address-autocomplete paths answer from.
 */
package ru.allazo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static ru.allazo.server.Json.a;
import static ru.allazo.server.Json.o;

final class RefData {
    private RefData() {
    }

    static final JsonArray CITIES = a(
            o("id", 1, "name", "Москва", "lat", 55.7558, "lng", 37.6173, "country_id", 1, "metro", true),
            o("id", 2, "name", "Санкт-Петербург", "lat", 59.9343, "lng", 30.3351, "country_id", 1, "metro", true),
            o("id", 3, "name", "Казань", "lat", 55.7961, "lng", 49.1064, "country_id", 1, "metro", true),
            o("id", 4, "name", "Сочи", "lat", 43.5855, "lng", 39.7231, "country_id", 1, "metro", false));

    private static JsonObject line(int id, String color) {
        // served without the '#', as MetroStationUtils.getLineColor reads it
        return o("id", id, "color", color.substring(1));
    }

    private static JsonObject st(int id, int city, JsonObject line, String name, double lat, double lng) {
        return o("id", id, "city_id", city, "name", name, "metro_line", line, "lat", lat, "lng", lng);
    }

    static final JsonArray METRO = a(
            st(1, 1, line(1, "#EF161E"), "Охотный Ряд", 55.7577, 37.6156),
            st(2, 1, line(1, "#EF161E"), "Спортивная", 55.7233, 37.5630),
            st(3, 1, line(1, "#EF161E"), "Воробьёвы горы", 55.7099, 37.5574),
            st(4, 1, line(2, "#2DBE2C"), "Динамо", 55.7898, 37.5583),
            st(5, 1, line(2, "#2DBE2C"), "Белорусская", 55.7770, 37.5822),
            st(6, 1, line(2, "#2DBE2C"), "Аэропорт", 55.8004, 37.5328),
            st(7, 2, line(3, "#D6083B"), "Невский проспект", 59.9355, 30.3270),
            st(8, 2, line(3, "#D6083B"), "Петроградская", 59.9665, 30.3114),
            st(9, 2, line(4, "#009A49"), "Гостиный двор", 59.9339, 30.3331),
            st(10, 2, line(5, "#702785"), "Спортивная", 59.9501, 30.2880),
            st(11, 3, line(6, "#E42313"), "Кремлёвская", 55.7955, 49.1057),
            st(12, 3, line(6, "#E42313"), "Площадь Тукая", 55.7877, 49.1224));

    static final JsonArray ACTIVITY_GROUPS = a(
            o("id", 1, "name", "Командные виды спорта", "type", "SPORT_COMMAND"),
            o("id", 2, "name", "Индивидуальные виды спорта", "type", "SPORT_NOT_COMMAND"),
            o("id", 3, "name", "Интеллектуальные игры", "type", "NOT_SPORT"));

    private static JsonObject act(int id, String name, int group, int pattern, int priority, JsonArray floorings,
                                  JsonArray infrastructures) {
        return o("id", id, "name", name, "activity_group_id", group, "game_pattern_id", pattern, "priority", priority,
                "flooring_places_ids", floorings, "infrastructure_places_ids", infrastructures);
    }

    static final JsonArray ACTIVITIES = a(
            act(1, "Футбол", 1, 1, 1, a(1, 2), a(1, 2, 3, 4, 5)),
            act(2, "Баскетбол", 1, 2, 2, a(3, 4), a(1, 2, 4)),
            act(3, "Волейбол", 1, 3, 3, a(3, 5), a(1, 2, 4)),
            act(4, "Хоккей", 1, 4, 4, a(8), a(1, 2, 5, 6)),
            act(5, "Теннис", 2, 4, 5, a(6, 7), a(1, 2, 6)),
            act(6, "Бег", 2, 4, 6, a(4), a(1, 2)),
            act(7, "Шахматы", 3, 4, 7, a(), a(3)));

    static final JsonArray GAME_PATTERNS = a(
            o("id", 1, "name", "Футбол 5 на 5"),
            // scheme: a picture the server draws (Api.scheme), its url made at serving; positions are pixels on it
            o("id", 2, "name", "Баскетбол 3 на 3", "scheme", "files/scheme/2", "scheme_file_data", o("parts", o("width", 200, "height", 300))),
            o("id", 3, "name", "Волейбол 6 на 6"),
            o("id", 4, "name", "Без схемы"));

    static final JsonArray GAME_POSITIONS = a(
            o("id", 1, "name", "Вратарь", "game_pattern_id", 1),
            o("id", 2, "name", "Защитник", "game_pattern_id", 1),
            o("id", 3, "name", "Полузащитник", "game_pattern_id", 1),
            o("id", 4, "name", "Нападающий", "game_pattern_id", 1),
            o("id", 5, "name", "Разыгрывающий", "game_pattern_id", 2, "on_scheme", o("x", 100, "y", 120)),
            o("id", 6, "name", "Форвард", "game_pattern_id", 2, "on_scheme", o("x", 50, "y", 60)),
            o("id", 7, "name", "Центровой", "game_pattern_id", 2, "on_scheme", o("x", 150, "y", 60)),
            o("id", 8, "name", "Связующий", "game_pattern_id", 3),
            o("id", 9, "name", "Доигровщик", "game_pattern_id", 3),
            o("id", 10, "name", "Либеро", "game_pattern_id", 3));

    static final JsonArray PLAYER_GROUPS = a(
            o("id", 1, "name", "Основной состав", "quantity", 5, "game_pattern_id", 1),
            o("id", 2, "name", "Запасные", "quantity", 3, "game_pattern_id", 1),
            o("id", 3, "name", "Основной состав", "quantity", 3, "game_pattern_id", 2),
            o("id", 4, "name", "Основной состав", "quantity", 6, "game_pattern_id", 3));

    static final JsonArray PLACE_FLOORINGS = a(
            o("id", 1, "name", "Искусственный газон", "activity_id", 1),
            o("id", 2, "name", "Натуральный газон", "activity_id", 1),
            o("id", 3, "name", "Паркет", "activity_id", 2),
            o("id", 4, "name", "Резиновое покрытие", "activity_id", 2),
            o("id", 5, "name", "Песок", "activity_id", 3),
            o("id", 6, "name", "Хард", "activity_id", 5),
            o("id", 7, "name", "Грунт", "activity_id", 5),
            o("id", 8, "name", "Лёд", "activity_id", 4));

    static final JsonArray PLACE_INFRASTRUCTURES = a(
            o("id", 1, "name", "Раздевалка", "icon", "{icon-gender}", "activity_id", 0),
            o("id", 2, "name", "Душ", "icon", "{icon-place-infrastructure}", "activity_id", 0),
            o("id", 3, "name", "Парковка", "icon", "{icon-geolocation}", "activity_id", 0),
            o("id", 4, "name", "Освещение", "icon", "{icon-star}", "activity_id", 0),
            o("id", 5, "name", "Трибуны", "icon", "{icon-bench}", "activity_id", 0),
            o("id", 6, "name", "Прокат инвентаря", "icon", "{icon-sports}", "activity_id", 0));

    static final JsonArray PLACE_TYPES = a(
            o("id", 1, "type", "backyard", "type_name", "Дворовая площадка"),
            o("id", 2, "type", "sport_complex", "type_name", "Спортивный комплекс"),
            o("id", 3, "type", "stadium", "type_name", "Стадион"),
            o("id", 4, "type", "gym", "type_name", "Спортзал"));

    static final JsonArray PLACE_FORMATS = a(
            o("id", 1, "name", "Открытая площадка"),
            o("id", 2, "name", "Крытый зал"),
            o("id", 3, "name", "Манеж"));

    static final JsonArray CURRENCIES = a(
            o("id", 1, "code_name", "RUB", "code_num", 643),
            o("id", 2, "code_name", "USD", "code_num", 840),
            o("id", 3, "code_name", "EUR", "code_num", 978));

    static final JsonArray GAME_STATES = a(
            o("id", 1, "state", "created", "state_name", "Создан"),
            o("id", 2, "state", "reception", "state_name", "Идёт набор"),
            o("id", 3, "state", "reception_complete", "state_name", "Набор закрыт"),
            o("id", 4, "state", "progress", "state_name", "Идёт"),
            o("id", 5, "state", "finish", "state_name", "Завершён"),
            o("id", 6, "state", "cancel", "state_name", "Отменён"));

    static final JsonArray GAME_MEMBER_STATES = a(
            o("id", 1, "state", "PENDING", "state_name", "Ожидает"),
            o("id", 2, "state", "INVITED", "state_name", "Приглашён"),
            o("id", 3, "state", "ACCEPTED", "state_name", "Участвует"),
            o("id", 4, "state", "REJECTED", "state_name", "Отклонён"),
            o("id", 5, "state", "REFUSING", "state_name", "Отказался"),
            o("id", 6, "state", "REQUEST", "state_name", "Заявка"));

    static final JsonArray GROUP_MEMBER_STATES = a(
            o("id", 1, "state", "INVITED", "state_name", "Приглашён"),
            o("id", 2, "state", "ACCEPTED", "state_name", "Участник"),
            o("id", 3, "state", "REQUEST", "state_name", "Заявка"),
            o("id", 4, "state", "NOT_ACTIVE", "state_name", "Неактивен"),
            o("id", 5, "state", "REJECTED", "state_name", "Отклонён"),
            o("id", 6, "state", "REFUSING", "state_name", "Отказался"));

    static final JsonArray GAME_ROLES = a(
            o("id", 1, "role", "PLAYER", "role_name", "Игрок"),
            o("id", 2, "role", "TRAINER", "role_name", "Тренер"),
            o("id", 3, "role", "JUDGE", "role_name", "Судья"),
            o("id", 4, "role", "VIEWER", "role_name", "Зритель"));

    static final JsonArray GROUP_ROLES = a(
            o("id", 1, "role", "administrator", "role_name", "Администратор"),
            o("id", 2, "role", "treasurer", "role_name", "Казначей"),
            o("id", 3, "role", "player", "role_name", "Игрок"));

    static final JsonArray SPORT_LEVELS = a(
            o("id", 1, "name", "Начинающий"),
            o("id", 2, "name", "Любитель"),
            o("id", 3, "name", "Средний"),
            o("id", 4, "name", "Продвинутый"),
            o("id", 5, "name", "Профессионал"));

    static final JsonArray COMPLAINT_CAUSES = a(
            o("id", 1, "name", "Спам", "type", "user"),
            o("id", 2, "name", "Оскорбления", "type", "user"),
            o("id", 3, "name", "Неверный адрес", "type", "place"),
            o("id", 4, "name", "Площадка закрыта", "type", "place"),
            o("id", 5, "name", "Матч не состоялся", "type", "game"),
            o("id", 6, "name", "Нарушение правил", "type", "game"));

    static final JsonArray FEEDBACK_TOPICS = a(
            o("id", 1, "name", "Предложение", "type", "user"),
            o("id", 2, "name", "Ошибка в приложении", "type", "user"),
            o("id", 3, "name", "Вопрос о матче", "type", "game"));

    /** The joint reference set, keyed as InfoJointResponse.Result reads it. */
    static JsonObject joint() {
        return o("activity", ACTIVITIES, "activity_group", ACTIVITY_GROUPS, "place_formats", PLACE_FORMATS,
                "place_flooring", PLACE_FLOORINGS, "place_infrastructure", PLACE_INFRASTRUCTURES,
                "place_type", PLACE_TYPES, "currency", CURRENCIES, "game_patterns", GAME_PATTERNS,
                "game_positions", GAME_POSITIONS, "game_states", GAME_STATES,
                "game_member_states", GAME_MEMBER_STATES, "group_member_states", GROUP_MEMBER_STATES,
                "game_roles", GAME_ROLES, "group_roles", GROUP_ROLES, "sport_levels", SPORT_LEVELS,
                "player_groups", PLAYER_GROUPS, "complaint_causes", COMPLAINT_CAUSES,
                "feedback_topics", FEEDBACK_TOPICS);
    }

    private static JsonObject addr(String id, int city, String locality, String route, String number, double lat,
                                   double lng) {
        return o("id", id, "city_id", city, "country", "Россия", "locality", locality, "route", route, "number", number,
                "lat", lat, "lng", lng);
    }

    /** Known addresses: what the geocoding and geo/* paths can find. */
    static final JsonArray ADDRESSES = a(
            addr("addr-1", 1, "Москва", "Ленинградский проспект", "36", 55.7916, 37.5593),
            addr("addr-2", 1, "Москва", "улица Лесная", "20", 55.7793, 37.5907),
            addr("addr-3", 1, "Москва", "улица Лужники", "24", 55.7158, 37.5537),
            addr("addr-4", 1, "Москва", "Тверская улица", "1", 55.7575, 37.6136),
            addr("addr-5", 1, "Москва", "улица Усиевича", "10", 55.8026, 37.5350),
            addr("addr-6", 2, "Санкт-Петербург", "Невский проспект", "28", 59.9358, 30.3259),
            addr("addr-7", 2, "Санкт-Петербург", "проспект Динамо", "44", 59.9662, 30.2683),
            addr("addr-8", 3, "Казань", "улица Баумана", "58", 55.7908, 49.1146),
            addr("addr-9", 4, "Сочи", "Олимпийский проспект", "21", 43.4049, 39.9568));

    static String full(JsonObject addr) {
        return Json.s(addr, "route") + ", " + Json.s(addr, "number") + ", " + Json.s(addr, "locality") + ", Россия";
    }

    static JsonObject byId(JsonArray set, int id) {
        for (int i = 0; i < set.size(); i++) {
            JsonObject o = set.get(i).getAsJsonObject();
            if (Json.i(o, "id") == id) return o;
        }
        return null;
    }

    static String name(JsonArray set, String key, String code) {
        for (int i = 0; i < set.size(); i++) {
            JsonObject o = set.get(i).getAsJsonObject();
            if (code != null && code.equals(Json.s(o, key))) {
                return Json.has(o, "state_name") ? Json.s(o, "state_name") : Json.s(o, "role_name");
            }
        }
        return code;
    }
}
