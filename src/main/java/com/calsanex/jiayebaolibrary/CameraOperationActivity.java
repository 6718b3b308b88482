package com.calsanex.jiayebaolibrary;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.calsanex.jiayebaolibrary.utils.FileUtil;

/**
 * Takes a photo with the camera app, then crops it like a gallery pick. The "param1" extra is the
 * shape ("Rectangle" or square). Returns the crop result, so Crop.getOutput gives the cropped
 * photo.
 */
public class CameraOperationActivity extends Activity {
    public static final String ARG_PARAM1 = "param1";
    private static final String RECTANGLE = "Rectangle";
    private static final int REQUEST_CODE_CAPTURE = 1;
    private static final int REQUEST_CODE_CROP = 2;

    private String shape;
    private Uri photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shape = getIntent().getStringExtra(ARG_PARAM1);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without a camera app there is nothing to start, so the screen closes with no result set
        // (RESULT_CANCELED).
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // The camera app writes the photo into a new row of the media store (a file Uri would be
        // turned into one by the system anyway), so it is in the gallery too.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        photo = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photo);
        startActivityForResult(intent, REQUEST_CODE_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_CAPTURE && resultCode == RESULT_OK) {
            // Same sizes as a crop started from the gallery.
            Intent intent = new Intent(this, CropImageActivity.class);
            if (RECTANGLE.equals(shape)) {
                // Output is capped at 1.5 times the aspect numbers: 441x358 gives 662x537
                // (rounded), 512x512 gives 768x768.
                intent.putExtra("aspect_x", 441);
                intent.putExtra("aspect_y", 358);
                intent.putExtra("max_x", 662);
                intent.putExtra("max_y", 537);
            } else {
                intent.putExtra("aspect_x", 512);
                intent.putExtra("aspect_y", 512);
                intent.putExtra("max_x", 768);
                intent.putExtra("max_y", 768);
            }
            // The crop reads the photo the camera just wrote into the media-store row.
            intent.setData(photo);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getCatOutImageSaveUri(this));
            startActivityForResult(intent, REQUEST_CODE_CROP);
        } else if (requestCode == REQUEST_CODE_CROP && resultCode == RESULT_OK) {
            // data carries the crop's output and is passed on unchanged.
            setResult(RESULT_OK, data);
            finish();
        } else {
            // A cancelled capture or crop ends here with no result set, so the caller sees
            // RESULT_CANCELED.
            finish();
        }
    }
}
