/*
 * Builds the gallery folder list with two MediaStore queries. The first groups images by bucket
 * display name and returns each bucket's newest id and image count. The second loads exactly those
 * newest rows and attaches each one to its folder as a cover image. A LinkedHashMap keyed by the
 * newest id links the two passes and keeps the first cursor's row order for the posted list.
 */
package ru.allazo.network.jobs.db;

import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.birbit.android.jobqueue.Params;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import ru.allazo.PictUtils;
import ru.allazo.eventbus.db.GetImageFoldersFromDbEvent;
import ru.allazo.model.Folder;
import ru.allazo.model.Image;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.Priority;

public class GetImageFoldersFromDbJob extends BaseJob {

    public GetImageFoldersFromDbJob() {
        super(new Params(Priority.urgentPriority));
    }

    @Override
    public void onRun() throws Throwable {
        // The key is each bucket's newest image id, which is also the _ID the second query returns
        // for that bucket's cover row.
        LinkedHashMap<Integer, Folder> folders2 = new LinkedHashMap<>();

        BitmapFactory.Options options = new BitmapFactory.Options();//контейнер для возвращаемых значений функций
        options.inJustDecodeBounds = true;

        final String maxIdAs = "max_id";
        // Aggregates are aliased so their columns can be found by name in the cursor.
        final String maxIdValue = "max(" + MediaStore.Images.Media._ID + ") as " + maxIdAs;
        final String countAs = "count";
        final String countValue = "count(" + MediaStore.Images.Media._ID + ") as " + countAs;

        String[] columns = {
                maxIdValue,
                countValue,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        };
        // MediaStore.Images.Media.BUCKET_DISPLAY_NAME - это папка для этого файла

        // the selection closes the WHERE parenthesis itself to append a GROUP BY clause
        String bucket_display_Name = "bucket_display_name";
        // Joined with groupBy, the selection reads "bucket_display_name IS NOT NULL) GROUP BY
        // (bucket_display_name". Once wrapped in the WHERE parentheses, this yields one row per
        // non-null bucket.
        String is_not_null = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " IS NOT NULL" + ')';
        String groupBy = " GROUP BY (" + bucket_display_Name;
        String sortOrder = MediaStore.Images.Media._ID + " desc";
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                is_not_null + groupBy,
                null, sortOrder);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                //заполняем массив данными
                int name = cursor.getInt(cursor.getColumnIndex(maxIdAs));
                // The variable named name holds the bucket's max id and becomes the map key. The
                // count is the bucket size from the aggregate, not the size of the image list.
                int count = cursor.getInt(cursor.getColumnIndex(countAs));
                String bucket_names = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                // The image list starts empty and is filled only by the second pass.
                Folder folder = new Folder(bucket_names, new ArrayList<>(), count);
                folders2.put(name, folder);
            }
            cursor.close();
        }

        // загрузим последние картинки в каждой папке
        if (folders2.keySet().size() > 0) { // не позволяет пустую выборку
            // The newest ids are joined into text such as "812,640,17" for the IN clause. The size
            // check just above keeps this text from being empty.
            final String whiteSpace = TextUtils.join(",", folders2.keySet());

            columns = new String[]{
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME
            };

            String selection = MediaStore.Images.Media._ID + " IN (" + whiteSpace + ")";
            cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, selection, null, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int maxId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    String display = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                    String data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    String category = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));

                    File imageFile = new File(data);
                    // When the cover file is missing, its folder keeps an empty image list but
                    // stays in the result.
                    if (!imageFile.exists()) continue;
                    Image image = new Image(maxId, display, data, category);
                    PictUtils.setImageSize(imageFile, image);
                    // Every returned _ID comes from the IN list built from the map keys, so this
                    // lookup finds the folder created in the first pass.
                    Folder folder = folders2.get(maxId);
                    folder.getImages().add(image);
                }
                cursor.close();
            }
        }
        // Folders are posted in map insertion order, including those without a cover image.
        postStickyDbEvent(new GetImageFoldersFromDbEvent(new ArrayList<>(folders2.values())));
    }
}
