/*
 * Lets the user pick a JPEG or PNG from the device's media store, or open the camera screen, then
 * crops the chosen image and uploads it. On creation a background task groups every image path by
 * its parent folder name into allMap, then flattens all folders into the list the grid shows,
 * behind a CAMERA marker at position zero. Tapping an image starts the crop screen with aspect and
 * size extras picked by the shape argument, and tapping the marker starts the camera screen. A
 * successful result is turned into a file path and uploaded; a non-empty upload reply is posted on
 * the event bus, and then the hosting activity is finished.
 */
package com.calsanex.jiayebaolibrary.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.common.base.Strings;
import com.calsanex.jiayebaolibrary.CameraOperationActivity;
import com.calsanex.jiayebaolibrary.CropImageActivity;
import com.calsanex.jiayebaolibrary.R;
import com.calsanex.jiayebaolibrary.event.UploadPic;
import com.calsanex.jiayebaolibrary.item.LocalImageItem;
import com.calsanex.jiayebaolibrary.utils.FileUtil;
import com.calsanex.jiayebaolibrary.utils.UploadFileUtil;
import com.calsanex.jiayebaolibrary.widget.Crop;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 本地图片选择
 */
public class LocalImageChooseFragment extends BaseFragment {
    /**
     * Request code for the crop screen. The camera code is derived from it, so the two stay
     * distinct (123 and 235).
     */
    private static final int REQUEST_CODE_CHOOSE_IMAGE = 123;

    private static final int REQUEST_CODE_CAMERA = REQUEST_CODE_CHOOSE_IMAGE + 112;

    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";

    /**
     * Marker stored at position zero of list. MyAdapter compares entries with it to decide whether
     * a cell is the camera button or an image path.
     */
    private static final String CAMERA = "CAMERA";

    /**
     * Shape values read from the second argument. Only RECTANGLE changes the crop extras; any
     * other value, including null, gets the square settings.
     */
    public static final String RECTANGLE = "Rectangle";
    public static final String SQUARE = "square";

    private String mParam1;
    private String mParam2;

    /**
     * Keyed by the parent folder's name alone, so two folders with the same name in different
     * places share one entry.
     */
    private Map<String, List<String>> allMap;//拿到的图片列表
    private List<String> folderList;//文件夹列表
    private View mainView;
    private GridView gridView;
    private TextView folderName;
    /**
     * Flattened view of allMap that the adapter reads. It is rebuilt when loading ends.
     */
    private List<String> list = null;//显示的图片
    private MyAdapter adapter;
    private Context mContext;
    private String imageFilePath;
    /**
     * shape comes from the second argument and chooses the crop and camera settings. type comes
     * from the first argument and is sent back in the UploadPic event.
     */
    private String shape;
    private String type;

    /**
     * Reads the path stored on the tapped LocalImageItem and hands it to the crop screen as a file
     * URI. The crop is written to the URI from FileUtil, and the result comes back through
     * onActivityResult.
     */
    View.OnClickListener cropImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(LocalImageChooseFragment.this.getContext(), CropImageActivity.class);
            // Rectangle gets a non-square aspect and size bound. Anything else gets a square one,
            // with equal width and height.
            if (RECTANGLE.equals(shape)) {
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
            // The cell's data is a raw file-system path, so a file scheme is prefixed before
            // parsing.
            String uriStr = ((LocalImageItem) v).getData().toString();
            intent.setData(Uri.parse("file://" + uriStr));
            intent.putExtra("output", FileUtil.getCatOutImageSaveUri(mContext));
            startActivityForResult(intent, REQUEST_CODE_CHOOSE_IMAGE);
        }
    };

    /**
     * Opens the camera screen with the current shape under the param1 key. Its result also comes
     * back through onActivityResult.
     */
    View.OnClickListener cameraClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(LocalImageChooseFragment.this.getContext(), CameraOperationActivity.class);
            intent.putExtra("param1", shape);
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        }
    };

    /**
     * Held in a field so onDestroy can reach the upload's dialog if the fragment goes away during
     * an upload.
     */
    ProgressDialog dlg = null;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment LocalImageChooseFragment.
     */
    public static LocalImageChooseFragment newInstance(String param1, String param2) {
        // Stores both strings in the arguments bundle, which onCreate reads back as type and
        // shape.
        LocalImageChooseFragment fragment = new LocalImageChooseFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public LocalImageChooseFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is the hosting activity, and the loading task below uses it for the content
        // resolver, so it must be set before that task starts.
        mContext = getActivity();
        allMap = new HashMap<>();
        list = new ArrayList<>();
        folderList = new ArrayList<>();
        adapter = new MyAdapter();
        // Loading starts before the arguments are read. It only touches mContext and the
        // collections created just above, so those lines must come first.
        new ReadLoadImages().execute();
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            type = mParam1;
            shape = mParam2;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_local_image_choose, null);
        // init binds the grid to the adapter, which may still be empty here. The adapter is
        // refreshed when loading ends.
        init();
        getActivity().setTitle("请选择图片");
        return mainView;
    }

    private void init() {
        gridView = (GridView) mainView.findViewById(R.id.grid_view);
        gridView.setAdapter(adapter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // the upload's dialog goes with its window; a later dismiss by the upload does nothing
        if (dlg != null) {
            dlg.dismiss();
        }
    }

    public void setFolderName(String name) {
        folderName.setText(name);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request codes are not told apart. For both crop and camera results, the output URI is
        // read with Crop.getOutput, resolved to a path and uploaded. Any other result code does
        // nothing.
        if (resultCode == Activity.RESULT_OK) {

            Uri newImageUri = Crop.getOutput(data);
            String path = getRealFilePath(mContext, newImageUri);

            this.imageFilePath = path;

            UploadImages upload = new UploadImages();

            upload.execute(this.imageFilePath);
        }
    }

    public String getRealFilePath(Context context, Uri uri) {
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // Closed whether or not a row was found.
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Uploads one file path while a dialog that cannot be cancelled is shown. The hosting activity
     * is finished afterwards whether or not the upload returned a value, unless this fragment has
     * left it meanwhile (the screen was recreated, e.g. turned).
     */
    final class UploadImages extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A new dialog is made for each upload and replaces the field, so onDestroy only
            // reaches the most recent one.
            dlg = new ProgressDialog(LocalImageChooseFragment.this.getContext());
            dlg.setIndeterminate(true);
            dlg.setMessage("正在上传图片...");
            // Not cancellable, so back does not close it while the upload runs.
            dlg.setCancelable(false);

            if (!dlg.isShowing()) {
                dlg.show();
            }
        }


        @Override
        protected String doInBackground(String... params) {


            // params[0] is the single path given to execute in onActivityResult.
            return UploadFileUtil.uploadFile(getActivity(), params[0]);
        }

        @Override
        protected void onPostExecute(String s) {

            dlg.dismiss();

            // Strings.isNullOrEmpty treats both a null and an empty reply as no result, so no
            // event is posted for them. Otherwise the reply and type travel in the UploadPic
            // event.
            if (!Strings.isNullOrEmpty(s)) {
                EventBus.getDefault().post(new UploadPic("上传成功", type, s));
            }

            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    //读取图片列表的类
    final class ReadLoadImages extends AsyncTask<Void, Integer, Map<String, List<String>>> {

        @Override
        protected Map<String, List<String>> doInBackground(Void... params) {
            Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver mContentResolver = mContext.getContentResolver();
            // Limited to JPEG and PNG MIME types and sorted by modification date, ascending by
            // default, so each folder's list runs from oldest to newest.
            Cursor mCursor = mContentResolver.query(mImageUri, null,
                    MediaStore.Images.Media.MIME_TYPE + "=? or "
                            + MediaStore.Images.Media.MIME_TYPE + "=?",
                    new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);
            if (mCursor != null) {
                while (mCursor.moveToNext()) {
                    String path = mCursor.getString(mCursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));
                    // The group key is just the parent folder's name. For example,
                    // /sdcard/DCIM/Camera/a.jpg lands under Camera.
                    String parentName = new File(path).getParentFile().getName();
                    // The first path for a folder creates its list, and later paths append to it.
                    if (!allMap.containsKey(parentName)) {
                        List<String> chileList = new ArrayList<String>();
                        chileList.add(path);
                        allMap.put(parentName, chileList);
                    } else {
                        allMap.get(parentName).add(path);
                    }
                }
                mCursor.close();
            }
            // Returns the shared allMap itself. It is filled on the background thread and read on
            // the main thread afterwards.
            return allMap;
        }

        @Override
        protected void onPostExecute(Map<String, List<String>> result) {
            // Rebuilds list from scratch: CAMERA first, then each folder's paths in HashMap
            // iteration order, which is unsorted. For example, folders Camera with 2 images and
            // Screenshots with 1 give 4 entries.
            Iterator<Map.Entry<String, List<String>>> iterator = result.entrySet().iterator();
            list.clear();
            list.add(CAMERA);
            while (iterator.hasNext()) {
                Map.Entry<String, List<String>> entry = iterator.next();
                String key = entry.getKey();
                folderList.add(key);
                Log.e("folder", key);
                list.addAll(result.get(key));
            }
            Log.e("size", "总数：" + list.size());
            // The grid re-reads list only after this call.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Every cell is a LocalImageItem, so a recycled view can show either kind. getViewTypeCount is
     * left at BaseAdapter's default of one.
     */
    private final class MyAdapter extends BaseAdapter {
        private static final int VIEW_TYPE_CAMERA = 0;
        private static final int VIEW_TYPE_IMAGE = 1;

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Compared by value with the CAMERA marker; any other string is treated as an image
            // path.
            return list.get(position).equals(CAMERA) ? VIEW_TYPE_CAMERA : VIEW_TYPE_IMAGE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A view is created only when none is recycled, but it is always rebound by
            // loadItemView, so the image and listener are reset on each reuse.
            if (convertView == null) {
                convertView = createItemView(position);
            }
            loadItemView(position, convertView);
            return convertView;
        }

        public View createItemView(int position) {
            return new LocalImageItem(mContext);
        }

        public void loadItemView(int position, View itemView) {
            LocalImageItem localImageItem = (LocalImageItem) itemView;
            if (getItemViewType(position) == VIEW_TYPE_IMAGE) {
                // The path is stored on the cell so cropImageClickListener can read it back on
                // tap. Glide loads it center-cropped and shows the placeholder while decoding.
                localImageItem.setData(list.get(position));
                Glide.with(mContext).load(Uri.parse("file://" + list.get(position))).centerCrop().placeholder(R.drawable.ic_action_card_blue).into(localImageItem.getMainImageView());
                localImageItem.setOnClickListener(cropImageClickListener);
            } else {
                // The camera cell stores no data; only its icon and listener are set.
                localImageItem.getMainImageView().setImageResource(R.drawable.ic_action_camera);
                localImageItem.setOnClickListener(cameraClickListener);
            }
        }
    }
}
