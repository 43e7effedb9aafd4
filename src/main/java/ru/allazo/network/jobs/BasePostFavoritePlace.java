package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.Params;

/**
 * Общий класс для выполнения запроса по добавлению места в избранное или удалению из него
 */
public abstract class BasePostFavoritePlace extends BaseRequestJob {
    protected int placeId;

    /**
     * requestParams is created by BaseRequestJob's field initializer during super(), so it can be
     * filled here.
     */
    BasePostFavoritePlace(int placeId, boolean isFavorite) {
        super(new Params(Priority.highPriority));
        this.placeId = placeId;

        //Если isFavorite = true, то необходимо добавить место в избранное, используя POST запрос в стандартном виде
        //если же значение false, то тогда удаляем это место из избранного через DELETE, передав его через параметр
        if (!isFavorite) {
            // With isFavorite true the params stay empty and the plain POST adds the place.
            requestParams.put("_method", "delete");
        }
    }
}
