/*
 * Launches the system gallery, camera and crop screens for picking images, and shrinks bitmaps.
 * The single shared instance remembers where the last camera photo is to be written, so the
 * activity receiving the result with request code 6 can read it back through getCameraSavePath or
 * getmCamerauri. Gallery picks return with request code 5 and crops with 2. Camera use is gated by
 * a permission check that requests CAMERA and WRITE_EXTERNAL_STORAGE when either is missing.
 */
package com.bradevik.syj.tool;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;

import pub.devrel.easypermissions.EasyPermissions;

public class PictureTools {
    private static PictureTools tools;
    private Uri mCamerauri;
    private Uri mUritempFile;
    private File cameraSavePath;
    private String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static PictureTools getInstance() {
        if (tools == null) {
            tools = new PictureTools();
        }
        return tools;
    }

    public Uri getmCamerauri() {
        return mCamerauri;
    }

    public Uri getmUritempFile() {
        return mUritempFile;
    }

    public File getCameraSavePath() {
        return cameraSavePath;
    }

    public void showOpenAlbum(Activity activity) {
        try {
            Intent picIntent = new Intent(Intent.ACTION_PICK);
            picIntent.setType("image/*");
            // If no app can handle ACTION_PICK for images, a toast is shown instead of starting an
            // activity.
            if (picIntent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivityForResult(picIntent, 5);
            } else {
                Tools.getInstance().myToast(activity, "未找到图片查看器", true);
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }

    }

    public void showPhotogragh(Activity activity) {
        try {
            // When permissions are missing, the request is started and the camera is not opened,
            // so the caller has to call again once permission is granted.
            if (getPermission(activity)) {
                openPhotogragh(activity);
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }

    }

    /**
     * 打开摄像头
     *
     * @param activity
     */
    public void openPhotogragh(Activity activity) {
        // Each call creates a new timestamped file path and overwrites cameraSavePath and
        // mCamerauri, so only the latest launch can be read back. mkdir creates only the last
        // directory level.
        try {
            Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
            String storage = Environment.getExternalStorageDirectory().getAbsolutePath() + "/kindling";
            File dirFile = new File(storage);
            if (!dirFile.exists()) {
                dirFile.mkdir();
            }
            cameraSavePath = new File(storage + "/" + System.currentTimeMillis() + ".jpg");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mCamerauri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider",
                        cameraSavePath);
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                mCamerauri = Uri.fromFile(cameraSavePath);
            }
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCamerauri);
            activity.startActivityForResult(cameraIntent, 6);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }

    }

    private boolean getPermission(Activity activity) {
        if (EasyPermissions.hasPermissions(activity, permissions)) {
            return true;
        } else {
            EasyPermissions.requestPermissions(activity, "需要获取您的相册、照相使用权限",
                    1, permissions);
            return false;
        }
    }

    /**
     * 启用系统截图功能
     *
     * @param uri
     * @param activity
     */
    public void startSmallPhotoZoom(Uri uri, Activity activity) {
        // Requests a square crop scaled to 150 by 150 pixels and written to small.jpg at the root
        // of external storage. The result returns with request code 2.
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 150);
            intent.putExtra("outputY", 150);
            intent.putExtra("scale", true);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg"));
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            activity.startActivityForResult(intent, 2);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }

    }

    /**
     * Shrinks a bitmap in three steps: JPEG at quality 10, decode at half size in RGB_565 at 2
     * bytes per pixel, then scale by 0.3. A 1000x800 input becomes 500x400 and then 150x120.
     * Returns null if decoding or scaling throws, but the compress step before the try is not
     * guarded.
     */
    public Bitmap qualityCompress(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 10, baos);
        try {
            byte[] datas = baos.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inSampleSize = 2;
            bitmap = BitmapFactory.decodeByteArray(datas, 0, datas.length, options);
            Matrix matrix = new Matrix();
            matrix.setScale(0.3f, 0.3f);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
