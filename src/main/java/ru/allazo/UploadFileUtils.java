/*
 * Static helpers over lists of UploadFileData: counting, lookup by request id, and conversion to
 * photos.
 */
package ru.allazo;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ru.allazo.model.Photo;
import ru.allazo.model.UploadFileData;

public class UploadFileUtils {

  /**
   * Counts non-null file_uri values, so an empty string counts here even though hasFileUri treats
   * it as absent.
   */
  public static int countFileUris(List<UploadFileData> uploadFileDataList) {
    int result = 0;
    for (UploadFileData uploadFileData : uploadFileDataList) {
      if (uploadFileData.getFile_uri() != null) result++;
    }
    return result;
  }

  /**
   * Returns the first entry with a matching id, or null when none matches.
   */
  @Nullable
  public static UploadFileData findByRequestId(List<UploadFileData> uploadFileDataList, int requestId) {
    for (UploadFileData uploadFileData : uploadFileDataList) {
      if (uploadFileData.getRequestId() == requestId) return uploadFileData;
    }
    return null;
  }

  /**
   * Entries without file_data are skipped and order is kept. An empty input gives an empty list.
   */
  public static List<Photo> toPhotos(List<UploadFileData> uploadFileDataList) {
    List<Photo> photos = new ArrayList<>();
    for (UploadFileData uploadFileData : uploadFileDataList) {
      if (uploadFileData.getFile_data() != null) {
        photos.add(new Photo(uploadFileData.getFile_data()));
      }
    }
    return photos;
  }

  public static boolean hasFileUri(UploadFileData uploadFileData) {
    return !TextUtils.isEmpty(uploadFileData.getFile_uri());
  }

  public static boolean hasFileData(UploadFileData uploadFileData) {
    return uploadFileData.getFile_data() != null;
  }
}
