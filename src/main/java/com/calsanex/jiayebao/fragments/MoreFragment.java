/*
 * The settings screen shows the app version and the size of on-disk cached data, and sends eight
 * rows to actions. Those actions open other screens in OperationActivity, clear the cache after
 * confirmation, check for updates, and log out. onCreateView binds the views and keeps the
 * Unbinder, and onDestroyView releases it. onResume refreshes the version and cache size every
 * time the screen returns, and clearing deletes files on a background thread before measuring
 * again.
 */
package com.calsanex.jiayebao.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calsanex.jiayebao.LoginActivity;
import com.calsanex.jiayebao.OperationActivity;
import com.calsanex.jiayebao.R;
import com.calsanex.jiayebao.updater.UpdateChecker;
import com.calsanex.jiayebaolibrary.fragment.ResetDealPwdFragment;
import com.calsanex.jiayebaolibrary.utils.FileUtil;
import com.calsanex.jiayebaolibrary.utils.PreferenceUtil;

/**
 * 更多
 */
public class MoreFragment extends BaseFragment {

    @BindView(R.id.cache_size_txt)
    TextView cacheSizeTxt;
    @BindView(R.id.cache_size)
    FrameLayout cacheSize;
    @BindView(R.id.app_version)
    TextView appVersion;
    @BindView(R.id.has_new_version)
    TextView hasNewVersion;
    @BindView(R.id.app_update)
    FrameLayout appUpdate;
    @BindView(R.id.send_advice)
    FrameLayout sendAdvice;
    @BindView(R.id.about_us)
    FrameLayout aboutUs;
    /**
     * Set in onCreateView and used in onDestroyView. Each bind needs exactly one unbind, because a
     * second unbind throws.
     */
    private Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_more, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        getActivity().setTitle("更多");
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // From here until the next onCreateView, the bound fields such as cacheSizeTxt are null.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The version text is the fixed string "1.0.0", written on every resume.
        appVersion.setText("1.0.0");
        // Recomputed on every resume so the size reflects files added or removed while other
        // screens were open.
        updateCacheSize();
    }

    /** 更新缓存大小 */
    private void updateCacheSize() {
        // Measures the "." directory under the root storage directory, sums it with directorySize,
        // and formats it with perttySize. doClearCache deletes the same path.
        cacheSizeTxt.setText(
                FileUtil.perttySize(FileUtil.directorySize(FileUtil.getRootStorageDirectory(getContext()
                        , ".")))
        );
    }

    @OnClick({R.id.market_code, R.id.my_code, R.id.change_dealpwd, R.id.cache_size, R.id.app_update, R.id
            .send_advice, R.id.about_us, R.id.exit})
    public void onClick(View v){
        // There is no default case, so ids not listed in the annotation are ignored. Each case
        // delegates to one helper.
        switch(v.getId()){
            case R.id.market_code:
                onClickMarketCode();
                break;
            case R.id.my_code:
                onClickCode();
                break;
            case R.id.change_dealpwd:
                onChangeDealPwd();
                break;
            case R.id.cache_size:
                onClickClearCache();
                break;
            case R.id.app_update:
                onClickUpdateNewVersion();
                break;
            case R.id.send_advice:
                onClickFeedBack();
                break;
            case R.id.about_us:
                onClickAboutUs();
                break;
            case R.id.exit:
                onExit();
                break;
        }
    }

    /**
     * Opens ResetDealPwdFragment inside OperationActivity with only the fragment name and no
     * "operation_params" Bundle.
     */
    private void onChangeDealPwd() {
        Intent it = new Intent(getContext(), OperationActivity.class);
        it.putExtra("operation_name", ResetDealPwdFragment.class.getName());


        getActivity().startActivity(it);
    }

    private void onClickMarketCode() {
        Intent it = new Intent(getContext(), OperationActivity.class);
        it.putExtra("operation_name", MarketCodeFragment.class.getName());

        getActivity().startActivity(it);
    }

    private void onClickCode() {
        Intent it = new Intent(getContext(), OperationActivity.class);
        it.putExtra("operation_name", CodeFragment.class.getName());

        getActivity().startActivity(it);
    }

    /**
     * Deletion starts only from the confirm button; the cancel button has a null listener and just
     * dismisses the dialog.
     */
    private void onClickClearCache() {
        new AlertDialog.Builder(getContext())
                .setMessage("清除缓存后地图、图片数据会通过网络重新下载,确认要清除吗?")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doClearCache();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void doClearCache(){
        // AsyncTask runs onPreExecute and onPostExecute on the main thread and doInBackground on a
        // worker thread. The dialog is shown before deletion, and the size is refreshed only after
        // the files are gone.
        new AsyncTask<Object, Object, Object>(){
            ProgressDialog dlg;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dlg = new ProgressDialog(getContext());
                dlg.setIndeterminate(true);
                // The dialog cannot be canceled, which keeps the user on this screen until
                // onPostExecute dismisses it.
                dlg.setCancelable(false);
                dlg.setMessage("正在清除缓存空间...");
                dlg.show();
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // Re-measures the directory just deleted, so the shown size drops once deletion
                // has finished.
                updateCacheSize();
                dlg.dismiss();
                Toast.makeText(getContext(),"缓存已经清空了",Toast.LENGTH_LONG).show();
            }

            @Override
            protected Object doInBackground(Object... params) {
                // Deletes the same directory that updateCacheSize measures. The return value is
                // unused, so onPostExecute receives null.
                FileUtil.deleteFile(FileUtil.getRootStorageDirectory(getContext(), "."));
                return null;
            }
        }.execute();
    }

    private void onClickUpdateNewVersion() {
        // Hands the update manifest URL and the host activity to UpdateChecker.checkForDialog; any
        // result dialog is UpdateChecker's work.
        UpdateChecker.checkForDialog(getActivity(), "https://www.appvendor.example/app/releases/apks/update.json");
    }

    private void onClickFeedBack() {
        Intent it = new Intent(getContext(), OperationActivity.class);
        it.putExtra("operation_name", FeedBackFragment.class.getName());

        getActivity().startActivity(it);
    }

    private void onClickAboutUs() {
        Intent it = new Intent(getContext(), OperationActivity.class);
        it.putExtra("operation_name", AboutAppFragment.class.getName());

        getActivity().startActivity(it);
    }

    private void onExit(){
        // Logout happens only when the user confirms; the negative button has no listener and just
        // closes the dialog.
        new android.app.AlertDialog.Builder(getActivity())
                .setTitle("退出")
                .setMessage("确定要退出登录吗？")
                .setPositiveButton("确认",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        doUserExit();

                    }
                }).setNegativeButton("取消", null).show();
    }

    public void doUserExit() {
        // This runs before the try, so the preferences are cleared even if AppExit or starting
        // LoginActivity throws.
        PreferenceUtil.clear(getContext());
        // Any exception is printed and swallowed. If AppExit throws, LoginActivity is never
        // started, but the preferences are already cleared.
        try {
            getBaseActivity().AppExit();
            Intent it = new Intent(getContext(), LoginActivity.class);
            startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
