/*
 * Lets the user edit the ID-card number and the front and back ID photos stored on the server for
 * the saved user id. onCreate opens requestQueue, and onCreateView loads the current record
 * through initMsg, which fills the number, the two photos and four attachment slots. Tapping a
 * photo starts an image chooser; its uploaded result comes back as an UploadPic event to onEvent
 * and replaces the matching slot. Save sends the number with all four slots through
 * UserValidRequest and, on success, posts UpdateIdentity and finishes the activity, while the text
 * watcher and onEvent turn Save on and off.
 */
package com.calsanex.jiayebao.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.calsanex.jiayebao.R;
import com.calsanex.jiayebaolibrary.OperationActivity;
import com.calsanex.jiayebaolibrary.event.UpdateIdentity;
import com.calsanex.jiayebaolibrary.event.UploadPic;
import com.calsanex.jiayebaolibrary.fragment.LocalImageChooseFragment;
import com.calsanex.jiayebaolibrary.net.Const;
import com.calsanex.jiayebaolibrary.net.IsUserValidRequest;
import com.calsanex.jiayebaolibrary.net.UserValidRequest;
import com.calsanex.jiayebaolibrary.net.base.RequestQueueBuilder;
import com.calsanex.jiayebaolibrary.utils.PreferenceUtil;

import de.greenrobot.event.EventBus;

import java.util.Arrays;

public class UpdateIdentityFragment extends BaseFragment {

    @BindView(R.id.identity_id)
    EditText identity_id;
    @BindView(R.id.id_front)
    ImageView idFrontImage;
    @BindView(R.id.id_back)
    ImageView idBackImage;
    @BindView(R.id.save_btn)
    Button saveBtn;

    /**
     * Created in onCreate and released in onDestroy, so every request here must be added between
     * those two calls.
     */
    RequestQueue requestQueue;

    /**
     * Attachment slots in the order they are sent on save: card front, card back, ID front, ID
     * back. The text "null" marks a slot with no picture, and the two card slots are not shown
     * here; they are only carried from the loaded record back to the server.
     */
    String temp_card_front = null;
    String temp_card_back = null;
    String temp_id_front = null;
    String temp_id_back = null;


    String old_temp_id_front = null;
    String old_temp_id_back = null;
    /**
     * Stays null until initMsg's response arrives; while it is null, both the text watcher and
     * onEvent keep Save disabled.
     */
    String old_identity_id_str = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestQueue = RequestQueueBuilder.newRequestQueue(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RequestQueueBuilder.release(requestQueue);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_update_identity_id, container, false);
        ButterKnife.bind(this, view);
        getActivity().setTitle("修改身份信息");
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Save begins disabled and grey; only the text watcher or an upload in onEvent enables it.
        saveBtn.setEnabled(false);
        saveBtn.setBackgroundColor(Color.parseColor("#aaaaaa"));
        // The request is asynchronous, so its response lands after the watcher below is attached;
        // its setText then runs the watcher while old_identity_id_str is still null on the first
        // load, leaving Save disabled.
        initMsg();

        identity_id.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Save is enabled only when the text is non-empty, the record has loaded and the
                // text differs from the loaded number. For example, with "AB1234" loaded, deleting
                // the last character enables it, and typing "4" back disables it again, even if a
                // photo upload had enabled it.
                if (identity_id.getText().toString().length() > 0) {
                    if (old_identity_id_str != null) {
                        if (!identity_id.getText().toString().equals(old_identity_id_str)) {
                            saveBtn.setEnabled(true);
                            saveBtn.setBackgroundResource(R.color.colorButtonBackground);
                        } else {
                            saveBtn.setEnabled(false);
                            saveBtn.setBackgroundColor(Color.parseColor("#aaaaaa"));
                        }
                    } else {
                        saveBtn.setEnabled(false);
                        saveBtn.setBackgroundColor(Color.parseColor("#aaaaaa"));
                    }
                } else {
                    saveBtn.setEnabled(false);
                    saveBtn.setBackgroundColor(Color.parseColor("#aaaaaa"));
                }
            }
        });
        return view;
    }

    private void initMsg() {
        IsUserValidRequest isUserValidRequest = new IsUserValidRequest(getContext(), PreferenceUtil.getUserId(getContext()), new IsUserValidRequest.Response(getContext()) {
            @Override
            public void onResponse(int is_post, int is_valid, String valid_result, String valid_date, String user_name, String identity_type, String identity_id, String attachments) {
                // The callback parameter identity_id shadows the field, hence the qualified name
                // for the view.
                UpdateIdentityFragment.this.identity_id.setText(identity_id);
                UpdateIdentityFragment.this.identity_id.setSelection(identity_id.length());

                UpdateIdentityFragment.this.old_identity_id_str = identity_id;

                // attachments: card front, card back, id front, id back, one per line; missing
                // entries (no pictures posted yet) are "null", as for a picture not on record
                String[] old_pics = Arrays.copyOf(attachments.split("\r\n"), 4);
                // Copying to length four pads with null when the server returns fewer lines, and
                // each null becomes "null" so the equals checks never meet a null. For example,
                // "A\r\nB" splits to [A, B] and becomes [A, B, "null", "null"]. Because split
                // drops trailing empty strings, the trailing line break that save appends still
                // leaves exactly four entries.
                for (int i = 0; i < old_pics.length; i++) if (old_pics[i] == null) old_pics[i] = "null";
                temp_id_front = old_pics[2];
                old_temp_id_front = old_pics[2];
                Glide.with(getActivity()).load(old_pics[2]).into(idFrontImage);

                temp_id_back = old_pics[3];
                old_temp_id_back = old_pics[3];
                Glide.with(getActivity()).load(old_pics[3]).into(idBackImage);

                // Kept unchanged so onClickSaveBtn can send them back in their original positions.
                temp_card_front = old_pics[0];
                temp_card_back = old_pics[1];

                if (temp_id_front.equals("null") && temp_id_back.equals("null")) {
                    saveBtn.setEnabled(false);
                    saveBtn.setBackgroundColor(Color.parseColor("#aaaaaa"));
                }
            }

            @Override
            public void onMyError(int errorCode, String explanation) {
                // A server-reported error is shown and the result is set to cancelled, but the
                // activity stays open.
                Toast.makeText(getContext(), explanation, Toast.LENGTH_LONG).show();
                ((Activity) getContext()).setResult(Activity.RESULT_CANCELED);
            }

            // A network failure only sets the cancelled result, with no message.
            @Override
            public void onError(VolleyError volleyError) {
                ((Activity) getContext()).setResult(Activity.RESULT_CANCELED);
            }
        });
        requestQueue.add(isUserValidRequest);
    }

    @OnClick(R.id.id_front)
    public void onClickIdFront() {
        // OperationActivity is told which fragment to host by class name. param1 is the type tag
        // that the upload reports back through UploadPic.getType, which onEvent matches to pick
        // the slot.
        Intent intent = new Intent(getContext(), OperationActivity.class);
        intent.putExtra("operation_name", LocalImageChooseFragment.class.getName());
        Bundle bundle = new Bundle();
        bundle.putString("param1", "id_card_front");
        bundle.putString("param2", "Rectangle");
        intent.putExtra("operation_params", bundle);
        startActivity(intent);
    }

    @OnClick(R.id.id_back)
    public void onClickIdBack() {
        // Same as onClickIdFront except for the "id_card_back" tag, which routes the upload to the
        // back slot.
        Intent intent = new Intent(getContext(), OperationActivity.class);
        intent.putExtra("operation_name", LocalImageChooseFragment.class.getName());
        Bundle bundle = new Bundle();
        bundle.putString("param1", "id_card_back");
        bundle.putString("param2", "Rectangle");
        intent.putExtra("operation_params", bundle);
        startActivity(intent);
    }

    @OnClick(R.id.save_btn)
    public void onClickSaveBtn() {
        // Only length is checked: a trimmed number of 14 characters is rejected with a toast,
        // while any text of 15 or more characters is sent.
        if (identity_id.getText().toString().trim().length() < 15) {
            Toast.makeText(getContext(), "请输入标准的身份证号", Toast.LENGTH_LONG).show();
        } else {
            // Non-cancellable so the user cannot act again until one of the three callbacks below
            // dismisses it.
            final ProgressDialog dlg = new ProgressDialog(getContext());
            dlg.setIndeterminate(true);
            dlg.setMessage("正在保存信息...");
            dlg.setCancelable(false);
            dlg.show();

            // Built with the same order and separator that initMsg splits, each slot followed by a
            // line break, so positions survive a round trip. A slot that is still null is appended
            // as the text "null", the same marker initMsg uses.
            StringBuilder attachs = new StringBuilder();
            attachs.append(temp_card_front).append("\r\n")
                    .append(temp_card_back).append("\r\n")
                    .append(temp_id_front).append("\r\n")
                    .append(temp_id_back).append("\r\n");

            UserValidRequest userValidRequest = new UserValidRequest(getContext(), PreferenceUtil.getUserId(getContext()), 0, null, "身份证", identity_id.getText().toString(), attachs.toString(), new UserValidRequest.Response(getContext()) {
                @Override
                public void onResponse(int status, String error_msg) {
                    // On success the server message is shown, the result is set to OK, and
                    // UpdateIdentity carries the new number to other subscribers before the
                    // activity closes.
                    dlg.dismiss();
                    Toast.makeText(getContext(), error_msg, Toast.LENGTH_LONG).show();
                    ((Activity) getContext()).setResult(Activity.RESULT_OK);
                    EventBus.getDefault().post(new UpdateIdentity(identity_id.getText().toString()));
                    getActivity().finish();
                }

                @Override
                public void onMyError(int errorCode, String explanation) {
                    dlg.dismiss();
                    Toast.makeText(getContext(), explanation, Toast.LENGTH_LONG).show();
                    ((Activity) getContext()).setResult(Activity.RESULT_CANCELED);
                }

                @Override
                public void onError(VolleyError volleyError) {
                    dlg.dismiss();
                    ((Activity) getContext()).setResult(Activity.RESULT_CANCELED);
                }
            });
            requestQueue.add(userValidRequest);
        }
    }

    /**
     * Handles UploadPic events; the type tag is the param1 value set by the two click handlers. An
     * upload of any other type changes no slot but still runs the check below.
     */
    public void onEvent(UploadPic uploadPic) {
        if (uploadPic.getType().equals("id_card_front")) {
            Toast.makeText(getContext(), uploadPic.getMessage(), Toast.LENGTH_LONG).show();
            Glide.with(getContext()).load(Const.url_download + uploadPic.getID())
                    .into(idFrontImage);
            // The slot stores the full download URL built from Const.url_download and the upload
            // id, and this URL is what save sends.
            temp_id_front = Const.url_download + uploadPic.getID();
        } else if (uploadPic.getType().equals("id_card_back")) {
            Toast.makeText(getContext(), uploadPic.getMessage(), Toast.LENGTH_LONG).show();
            Glide.with(getContext()).load(Const.url_download + uploadPic.getID())
                    .into(idBackImage);
            temp_id_back = Const.url_download + uploadPic.getID();
        }

        // Either side still missing, or the record not loaded yet (its other slots are written
        // back on save), disables Save and asks for the other side; both present enables it
        // regardless of whether the ID text changed.
        if (old_identity_id_str == null || temp_id_front.equals("null") || temp_id_back.equals("null")) {
            saveBtn.setEnabled(false);
            saveBtn.setBackgroundColor(Color.parseColor("#aaaaaa"));

            new AlertDialog.Builder(getActivity())
                    .setTitle("提示")
                    .setMessage("请上传身份证另一面")
                    .setPositiveButton("确认", null)
                    .show();
        } else {
            saveBtn.setEnabled(true);
            saveBtn.setBackgroundResource(R.color.colorButtonBackground);
        }
    }
}
