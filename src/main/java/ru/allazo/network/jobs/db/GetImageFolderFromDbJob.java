/*
 * Reads one page of images from the MediaStore bucket named bucketName, newest id first. Rows
 * whose file is missing on disk are skipped, and PictUtils sizes each remaining image. The page
 * goes out in a sticky event that repeats limit and offset, so the receiver can tell which slice
 * it got.
 */
package ru.allazo.network.jobs.db;

import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.birbit.android.jobqueue.Params;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.allazo.PictUtils;
import ru.allazo.eventbus.db.GetImageFolderFromDbEvent;
import ru.allazo.model.Image;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.Priority;

public class GetImageFolderFromDbJob extends BaseJob {

    /**
     * Matched with SQL LIKE, so a plain name matches case-insensitively for ASCII letters, and %
     * or _ in it act as wildcards.
     */
    private String bucketName;
    private int limit;
    private int offset;

    /**
     * Инициализация объекта
     *
     * @param bucketName имя текущей папки
     * @param limit      обработать не более указанного количества
     * @param offset     пропустить выбранное количество
     */
    public GetImageFolderFromDbJob(String bucketName, int limit, int offset) {
        super(new Params(Priority.urgentPriority));
        this.bucketName = bucketName;
        this.limit = limit;
        this.offset = offset;
    }

    @Override
    public void onRun() throws Throwable {
        List<Image> images = new ArrayList<>();

        BitmapFactory.Options options = new BitmapFactory.Options();//контейнер для возвращаемых значений функций
        options.inJustDecodeBounds = true;

        final String[] columns = {MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        };

        String[] where_args = {bucketName};
        // The query call has no separate paging argument, so limit and offset ride on the sort
        // clause. With limit 30 and offset 60 the clause becomes "_id desc limit 30 offset 60",
        // which is the third page of 30.
        String orderBy = MediaStore.Images.Media._ID + " desc limit " + limit + " offset " + offset; // идем с конца, от самых новых

        Cursor imagecursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " LIKE ?", where_args, orderBy);

        // A null cursor leaves the list empty, and the event is still posted.
        if (imagecursor != null) {
            while (imagecursor.moveToNext()) {
                int imageId = imagecursor.getInt(imagecursor.getColumnIndex(MediaStore.Images.Media._ID));
                String imageName = imagecursor.getString(imagecursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                String imagePath = imagecursor.getString(imagecursor.getColumnIndex(MediaStore.Images.Media.DATA));
                String albumName = imagecursor.getString(imagecursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));

                File imageFile = new File(imagePath);
                // Skipped rows still count toward the SQL limit, so a page can hold fewer than
                // limit images even when later pages exist.
                if (!imageFile.exists()) continue;
                Image image = new Image(imageId, imageName, imagePath, albumName);
                PictUtils.setImageSize(imageFile, image);
                images.add(image);
            }
            // Closed only after the loop has copied every row into Image objects.
            imagecursor.close();
        }
        // Echoing limit and offset lets the receiver place this page even when it came back short
        // or empty.
        postStickyDbEvent(new GetImageFolderFromDbEvent(images, limit, offset));
    }
}
