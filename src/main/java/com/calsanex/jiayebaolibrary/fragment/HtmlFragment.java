/*
 * Shows a web address or a raw HTML string in a WebView, with pull-to-refresh, an optional
 * share/help menu and file downloads. newInstance stores the arguments, getParams in onCreate
 * reads them and parses the JSON command list into param_command and map_command, and onCreateView
 * builds the WebView and refresh header before the first load. Tapped links and menu entries go
 * through startCommand, which opens http(s) links in a new stacked HtmlFragment, opens exported
 * activities of this app by class name, or hands anything else to ACTION_VIEW. When a page
 * finishes, its title becomes the activity title, and menu JSON collected by the HTMLJs bridge can
 * replace the menu. The menu icon lives in the host activity, not in this fragment's layout.
 */
package com.calsanex.jiayebaolibrary.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.google.common.base.Strings;
import com.calsanex.jiayebaolibrary.R;
import com.calsanex.jiayebaolibrary.item.HtmlMenuPopWindow;
import com.calsanex.jiayebaolibrary.js.HTMLJs;
import com.calsanex.jiayebaolibrary.model.MenuCommand;
import com.calsanex.jiayebaolibrary.net.Const;
import com.calsanex.jiayebaolibrary.utils.ApkUtil;
import com.calsanex.jiayebaolibrary.utils.DisplayUtil;
import com.calsanex.jiayebaolibrary.utils.NetUtil;
import com.calsanex.jiayebaolibrary.wxapi.ShareWXUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HtmlFragment extends BaseFragment {
    public Context context;

    public static String PARAM_URL = "url";
    public static String PARAM_TITLE = "title";
    public static String PARAM_COMMANDS="commands";
    public static String PARAM_COMMANDS_TITLE="title";
    public static String PARAM_COMMANDS_CMD="command";
    public static String PARAM_TYPE = "type"; //加载
    /**
     * Raw JSON from the commands argument, "" when absent; while it is non-empty, onPageFinished
     * keeps the argument menu and ignores any menu the page supplies.
     */
    private String commandString = "";

    private String param_type;
    private String param_url;
    private String param_title;
    /**
     * Replaced outright by JSON.parseArray results, so every reader checks it for null before use.
     */
    private List<MenuCommand> param_command = new ArrayList<MenuCommand>();//帮助菜单
    /**
     * Keyed by MenuCommand id, and the click listener looks entries up by the clicked view's id. A
     * repeated id keeps the last command, and entries are never removed, only overwritten.
     */
    private Map<Integer,MenuCommand> map_command = new HashMap<>();//帮助菜单

    private String myTitle = null;
    /**
     * Set only by the first loadPage call; pull-to-refresh uses it to decide whether a reload is
     * allowed.
     */
    private String first_url;

    private WebView webView;


    /**
     * Once the user accepts a download over mobile data, later downloads from this fragment skip
     * the prompt.
     */
    private boolean allowUseMobile = false;

    public String getHtmlTitle(){
        return  myTitle;
    }


    public List<MenuCommand> getHtmlMenus(){
        return  param_command;
    }
    public   Map<Integer,MenuCommand> getHtmlMapMenus(){
        return  map_command;
    }
    /**
     * Replaces only the list; map_command is not rebuilt, so setHtmlMapMenus must supply matching
     * entries or menu clicks will not resolve.
     */
    public void setHtmlMenus(List<MenuCommand> menus){
         param_command=menus;
        Log.i("1111","-----setHtmlMenus--------"+param_command);
    }
    public void setHtmlMapMenus(Map<Integer,MenuCommand> map_menus){
         map_command=map_menus;
    }

    public void setContext(Context mContext){
         context=mContext;
    }

    private ImageView img_menu;
    private ShareWXUtils wxshare;

    /**
     * Without commands or type, getParams falls back to "" for both, so the menu stays empty until
     * a page supplies one.
     */
    public static HtmlFragment newInstance(String url, String title) {
        HtmlFragment fragment = new HtmlFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_URL, url);
        args.putString(PARAM_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    public static HtmlFragment newInstance(String url, String title, String type) {
        HtmlFragment fragment = new HtmlFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_URL, url);
        args.putString(PARAM_TITLE, title);
        args.putString(PARAM_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * commands is a JSON array of MenuCommand objects, parsed in getParams.
     */
    public static HtmlFragment newInstance(String url, String title,String commands ,String type) {
        HtmlFragment fragment = new HtmlFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_URL, url);
        args.putString(PARAM_TITLE, title);
        args.putString(PARAM_COMMANDS, commands);
        args.putString(PARAM_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getParams(getArguments());
        }
        // Must be set before registerWeiXinApp below, which receives it.
        context=getContext();
        Log.i("1111","param_type--包名-->"+getActivity().getPackageName());
        // The sharing helper's app id depends on the host package: two known packages get their
        // own ids, and any other host uses Const.WXSHARE_APPID.
        if(getActivity().getPackageName().equals("com.calsanex.jiayebao")){
            wxshare = new ShareWXUtils("YOUR_WECHAT_APP_ID_1");
        }else if(getActivity().getPackageName().equals("com.calsanex.app.team")){
            wxshare = new ShareWXUtils("YOUR_WECHAT_APP_ID_2");
        }else{
            wxshare = new ShareWXUtils(Const.WXSHARE_APPID);
        }

        wxshare.registerWeiXinApp(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_html, container, false);

        ButterKnife.bind(this, view);
        // initControls must come first, because loadPage uses the webView it creates.
        initControls(view);

        loadPage(true);

        // The host activity's layout must contain an ImageView with id img_menu. It is looked up
        // after loadPage, but the page loads asynchronously, so onPageFinished still finds it set.
        img_menu = (ImageView) getActivity().findViewById(R.id.img_menu);
        img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenuPop();
            }
        });

        // Visibility here reflects only the argument menu; onPageFinished may change it after the
        // page loads.
        if (param_command != null && param_command.size() > 0) {
            img_menu.setVisibility(View.VISIBLE);
        } else {
            img_menu.setVisibility(View.GONE);
        }


        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.i("1111","----显示---onResume----");
        // Shows a loading placeholder until onPageFinished has stored the page title.
        getActivity().setTitle(myTitle == null ? "正在加载..." : myTitle);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }

    /**
     * Every failure, including a URI with no scheme (getScheme returns null), ends in the catch
     * block with a generic failure dialog.
     */
    void startCommand(Uri uri) {
        try {
            if (uri.getScheme().equalsIgnoreCase("http") || uri.getScheme().equalsIgnoreCase("https")) {
                // The new page goes into the same container as this fragment's view and onto the
                // back stack, so Back returns here with this page intact.
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(
                                R.anim.fragment_slide_right_enter,
                                R.anim.fragment_slide_right_exit,
                                R.anim.fragment_slide_right_enter,
                                R.anim.fragment_slide_right_exit)
                        .add(((ViewGroup) getView().getParent()).getId(), HtmlFragment.newInstance(uri.toString(), ""), "")
                        .addToBackStack(null).commit();
            } else if (uri.getScheme().equalsIgnoreCase("activity")) {
                // A page may open only a screen of this app that other apps may open too (exported).
                Intent intent = new Intent().setClassName(getActivity(), uri.getHost());
                // getActivityInfo throws for an unknown class name, which the catch block also
                // turns into the failure dialog.
                if (!getActivity().getPackageManager().getActivityInfo(intent.getComponent(), 0).exported) {
                    throw new SecurityException(uri.getHost() + " is not exported");
                }
                for (String p :
                        uri.getQueryParameterNames()) {
                    intent.putExtra(p, uri.getQueryParameter(p));
                }
                startActivity(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        } catch (Exception e) {
            new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("操作失败").show();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    void initControls(View view) {

        webView = (WebView) view.findViewById(R.id.webview);
        WebSettings wSet = webView.getSettings();
        wSet.setJavaScriptEnabled(true);
        wSet.setUseWideViewPort(true);
        wSet.setLoadWithOverviewMode(true);
        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT > 20) {
            wSet.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        myJs = new HTMLJs(getActivity());
        // The name "js" is what the scripts injected in onPageFinished call as window.js.
        webView.addJavascriptInterface(myJs, "js");
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads start at once on Wifi. Otherwise the user is asked first, unless they
                // already agreed earlier in this fragment.
                if (!NetUtil.isWifiAvailable(getActivity())) {
                    if (!allowUseMobile) {
                        new AlertDialog.Builder(getActivity()).setTitle("提示")
                                .setMessage("当前没有连接Wifi网络，是否继续下载！")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("继续",new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        allowUseMobile = true;
                                        downloadFile(url);
                                    }
                                }).show();
                    } else {
                        downloadFile(url);
                    }
                } else {
                    downloadFile(url);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                WebView.HitTestResult result = view.getHitTestResult();
                Log.i("1111","----shouldOverrideUrlLoading----"+view.getHitTestResult());
                // Only navigations with a non-zero hit-test type, meaning something was hit under
                // the touch, are routed to startCommand and kept out of this WebView. Type 0, as
                // after redirects or script navigation, returns false and loads in place.
                if (result != null && view.getHitTestResult().getType() > 0) {
                    try {
                        startCommand(Uri.parse(url));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }



            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Tracks the current page, so refresh reloads it and menu actions fall back to it.
                param_url = url;
                getActivity().invalidateOptionsMenu();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                myTitle = view.getTitle();
                getActivity().setTitle(myTitle);
                // Passes 1 or 0 to the bridge depending on whether the page has a meta tag named
                // disable-pull-refresh; checkCanDoRefresh later reads the bridge's allowScroll.
                view.loadUrl("javascript:window.js.setDisableScroll(document.getElementsByTagName('meta')['disable-pull-refresh'] ? 1 : 0);");
                view.loadUrl("javascript:window.js.getDisableScroll(document.getElementsByTagName('meta')['disable-pull-refresh']);");  //是否允许下拉刷新
                view.loadUrl("javascript:window.js.getDisableScroll(document.getElementsByTagName('meta')['disable-pull-refresh']);");  //是否允许下拉刷新

                //处理HTML获取菜单
                if(Strings.isNullOrEmpty(commandString)) {
                    // The menu comes from the bridge's menu_json only when no commands argument
                    // was given. Existing map entries stay, and new ids overwrite them.
                    param_command = JSON.parseArray(myJs.menu_json,MenuCommand.class);
                    if (param_command != null && param_command.size() > 0) {
                        for (MenuCommand c :
                                param_command) {
                            map_command.put(c.getId(), c);
                        }
                        img_menu.setVisibility(View.VISIBLE);
                    } else {
                        img_menu.setVisibility(View.GONE);
                    }
                }

                // Ends the refresh animation whether this load came from a pull or from anything
                // else.
                mPtrFrame.refreshComplete();

            }
        });

        //下拉刷新
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_web_view_frame);

        final MaterialHeader header = new MaterialHeader(context);
        // Colours of the MaterialHeader progress animation.
        int[] colors = {0xffff0000,0xff0000ff,0xffffff00,0xff00ff00};
        header.setColorSchemeColors(colors);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.setPadding(0, DisplayUtil.dip2px(15), 0, DisplayUtil.dip2px(10));
        header.setPtrFrameLayout(mPtrFrame);
        // The spinner shows for at least 1000 ms, and the header takes 1500 ms to close.
        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.setDurationToCloseHeader(1500);
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        mPtrFrame.setPinContent(true);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                //剔除网页中带问号的地址
                if(!Strings.isNullOrEmpty(first_url)&&first_url.contains("?")){
                    mPtrFrame.refreshComplete();
                }else {
                    loadPage(false);
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

                // A pull starts only when the bridge allows it and the WebView is scrolled to the
                // very top.
                return myJs.allowScroll && webView.getScrollY() == 0;
            }
        });
    }

    void loadPage(boolean isFirst) {

        if(isFirst){
           first_url=param_url;
        }

        if (param_url.toLowerCase().startsWith("http://") || param_url.toLowerCase().startsWith("https://")) {
            Log.i("url", param_url);
            webView.loadUrl(param_url);
        } else
            webView.loadDataWithBaseURL(null, param_url, "text/html", "UTF-8", null);
    }

    void getParams(Bundle intent) {
        // Missing arguments fall back to these defaults; the url default is used when PARAM_URL
        // was never put.
        param_type = intent.getString(PARAM_TYPE, "");
        param_url = intent.getString(PARAM_URL, "http://www.webhome.example");
        param_title = intent.getString(PARAM_TITLE, "");
        commandString = intent.getString(PARAM_COMMANDS, "");

        Log.e(PARAM_COMMANDS,commandString);
        // clear empties the previous list object before the reference is replaced by the parse
        // result.
        param_command.clear();
        param_command= JSON.parseArray(commandString,MenuCommand.class);
        if (param_command != null && param_command.size() > 0) {
            for (MenuCommand c :
                    param_command) {
                map_command.put(c.getId(), c);
            }
        }
    }


    HtmlMenuPopWindow menuPopWindow;
    private View.OnClickListener onMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            final MenuCommand c = map_command.get(v.getId());
            // Commands without their own URL act on the current page URL.
            final String url = Strings.isNullOrEmpty(c.getUrl()) ? param_url : c.getUrl();
            // A res_img of 0 means none was given, so the default share icon is used.
            int resId = c.getRes_img() != 0 ? c.getRes_img() : R.drawable.share_logo ;//默认分享图标
            // Ids 0 to 3 are fixed actions; any other id opens the command's URL through
            // startCommand.
            switch (v.getId()) {
                case 0://分享给朋友
                   menuPopWindow.dismiss();
                    // Sharing runs only if the app with this package is installed; otherwise a
                    // dialog asks the user to install it.
                    if (ApkUtil.isAvilible(context, "com.tencent.mm")) {
                        wxshare.sendToWeb(context,  false,
                                Strings.isNullOrEmpty(c.getSub_title())? myTitle:c.getSub_title(), c.getDesc(),  url, resId);
                    } else {
                        new AlertDialog.Builder(getActivity()).setTitle("提示")
                                .setMessage("请安装微信软件")
                                .show();
                    }

                    break;
                case 1://分享到朋友圈
                    menuPopWindow.dismiss();
                    if (ApkUtil.isAvilible(context, "com.tencent.mm")) {
                        // The true flag selects the timeline target used by the sharing helper,
                        // and the description is left empty here.
                        wxshare.sendToWeb(context,  true,
                                Strings.isNullOrEmpty(c.getSub_title())? myTitle:c.getSub_title(), "", url, resId);
                    } else {
                        new AlertDialog.Builder(getActivity()).setTitle("提示")
                                .setMessage("请安装微信软件")
                                .show();
                    }

                    break;
                case 2://浏览器打开
                    menuPopWindow.dismiss();
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                    break;
                case 3://复制链接
                    menuPopWindow.dismiss();
                    ClipboardManager cm=(ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the resolved URL, which is the command's own URL or the current page.
                    cm.setText(url);
                    Toast.makeText(context, "复制成功", Toast.LENGTH_LONG).show();
                    break;


                default:
                    menuPopWindow.dismiss();
                    startCommand(Uri.parse(url));
                    break;
            }
        }
    };


    /**
     * Builds a new popup on each call, and the field keeps the latest one so the click listener
     * can dismiss it.
     */
    public void showMenuPop() {
        Log.i("1111","----显示菜单------"+param_command);
        menuPopWindow = new HtmlMenuPopWindow(context, param_command, onMenuClickListener);
        // Dropped below the menu icon with a 20-pixel vertical offset.
        menuPopWindow.showAsDropDown(img_menu, 0, 20);
    }

    /**
     * Hands the URL to the system DownloadManager, which shows a notification during and after the
     * download and allows Wifi, mobile and roaming networks.
     */
    void downloadFile(String url) {
        DownloadManager downloadMgr = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request req = new DownloadManager.Request(Uri.parse(url));
        req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        req.setVisibleInDownloadsUi(true);
        req.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        req.setAllowedOverRoaming(true);
        downloadMgr.enqueue(req);
    }

    HTMLJs myJs;

    private PtrClassicFrameLayout mPtrFrame;


    @Override
    public void onDestroy() {
        super.onDestroy();

        mPtrFrame.removeView(webView);
        // destroy frees the WebView's resources, and clearing the field stops later use of the
        // destroyed view.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }


    }
}
