package com.calsanex.jiayebao;

import static com.calsanex.jiayebao.TestSupport.call;
import static com.calsanex.jiayebao.TestSupport.pass;
import static com.calsanex.jiayebao.TestSupport.step;
import static com.calsanex.jiayebao.TestSupport.text;
import static com.calsanex.jiayebao.TestSupport.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.calsanex.jiayebao.fragments.ChangeMobileFragment;
import com.calsanex.jiayebao.fragments.EnterDealPasswordFragment;
import com.calsanex.jiayebao.fragments.FillMoneyFragment;
import com.calsanex.jiayebao.fragments.FleetFragment;
import com.calsanex.jiayebao.fragments.MarketCodeFragment;
import com.calsanex.jiayebao.fragments.MyFragment;
import com.calsanex.jiayebao.fragments.MyInfoManageFragment;
import com.calsanex.jiayebao.fragments.QRCodePayFragment;
import com.calsanex.jiayebao.fragments.SearchFleetFragment;
import com.calsanex.jiayebao.fragments.UpdateIdentityFragment;
import com.calsanex.jiayebaolibrary.event.UploadPic;
import com.calsanex.jiayebaolibrary.fragment.AddCarInfoFragment;
import com.calsanex.jiayebaolibrary.fragment.AddDeviceFragment;
import com.calsanex.jiayebaolibrary.fragment.AuthorizeDeviceFragment;
import com.calsanex.jiayebaolibrary.fragment.CarInfoManageFragment;
import com.calsanex.jiayebaolibrary.fragment.CardChangeFragment;
import com.calsanex.jiayebaolibrary.fragment.CardLogsFragment;
import com.calsanex.jiayebaolibrary.fragment.CommentsFragment;
import com.calsanex.jiayebaolibrary.fragment.ForgetDealPwdFragment;
import com.calsanex.jiayebaolibrary.fragment.MessageFragment;
import com.calsanex.jiayebaolibrary.fragment.OneCardFillMoneyFragment;
import com.calsanex.jiayebaolibrary.fragment.PayContractsManageFragment;
import com.calsanex.jiayebaolibrary.fragment.PayFragment;
import com.calsanex.jiayebaolibrary.fragment.ResetDealPwdFragment;
import com.calsanex.jiayebaolibrary.fragment.SetDealPwdFragment;
import com.calsanex.jiayebaolibrary.fragment.TransferLogsFragment;
import com.calsanex.jiayebaolibrary.fragment.UpdateCarInfoFragment;
import com.calsanex.jiayebaolibrary.fragment.UpdateMobileFragment;
import com.calsanex.jiayebaolibrary.fragment.UpdateMobileNextFragment;
import com.calsanex.jiayebaolibrary.model.CarInfoMessage;
import com.calsanex.jiayebaolibrary.net.Const;
import com.calsanex.jiayebaolibrary.utils.PreferenceUtil;

import de.greenrobot.event.EventBus;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Areas A3 and I: the first-time profile, my cars, photos (pick or take, crop, upload), avatar,
 * personal info, nickname, mobile number and identity, each from its entry against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CarsAndProfileTest {
    /**
     * Static, so each test in the run logs in a new user.
     */
    private static int counter;

    @Before
    public void setUp() {
        TestSupport.backend();
        TestSupport.grantAll();
    }

    private static String mobile() {
        // For example, the 5th call gives 13911000005.
        return String.format("1391100%04d", ++counter);
    }

    /** A3: a new user's login opens the first-time profile over the main screen. */
    private static Activity firstTimeProfile() {
        String mobile = mobile();
        Activity login = TestSupport.launch(new Intent(TestSupport.context(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.mobile)).setText(mobile);
        click(login, R.id.get_verify_code);
        until(() -> TestSupport.backend().lastSmsCode(mobile) != null);
        ((EditText) login.findViewById(R.id.verify_code)).setText(TestSupport.backend().lastSmsCode(mobile));
        click(login, R.id.do_submit);
        // Login finishes before its next screen is followed.
        until(login::isFinishing);
        Activity auth = TestSupport.followNext(login);
        assertTrue(auth instanceof AuthAndCarInfoActivity);
        // the main screen, below it
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        return auth;
    }

    /** A3: the first-time profile sends identity and car, then closes. */
    @Test
    public void firstTimeProfileAfterANewUsersLogin() throws Exception {
        Activity auth = firstTimeProfile();
        ((EditText) auth.findViewById(R.id.user_name)).setText("张三");
        ((EditText) auth.findViewById(R.id.identity_id)).setText("11010119900101");
        click(auth, R.id.save_btn);
        assertEquals("请输入标准的身份证号", ShadowToast.getTextOfLatestToast());
        assertFalse(auth.isFinishing());

        ((EditText) auth.findViewById(R.id.identity_id)).setText("11010119900101123x");
        String card = photo(auth, R.id.card_front);
        // Spinner positions are 0-based. Province 1 is 京 here, so plate a12345 is stored as
        // 京A12345.
        select(auth, R.id.pro, 1);
        ((EditText) auth.findViewById(R.id.car_number)).setText("a12345");
        ((RadioButton) auth.findViewById(R.id.radio_1)).setChecked(true);
        // The brand is chosen before the series because the series list follows the brand. Brand 2
        // is 品牌3, its series 1 is 系列3-2, and drive 3 is 8×4.
        select(auth, R.id.pinpai, 2);
        select(auth, R.id.xilie, 1);
        select(auth, R.id.qudong, 3);
        click(auth, R.id.save_btn);
        until(auth::isFinishing);

        JSONObject identity = call("/user/is_identity_valid");
        assertEquals("张三", identity.getString("user_name"));
        assertEquals("11010119900101123X", identity.getString("identity_id"));
        // Attachments are four slots, each followed by CRLF. Unset slots hold the text "null";
        // only the card front is set here.
        assertEquals(card + "\r\nnull\r\nnull\r\nnull\r\n", identity.getString("attachments"));
        JSONObject car = cars().getJSONObject(0);
        assertEquals("京A12345", car.getString("car_number"));
        // radio_1 means a personal car (1); radio_2 gives 0.
        assertEquals(1, car.getIntValue("is_personal"));
        assertEquals("品牌3 系列3-2 8×4", car.getString("car_brand") + " " + car.getString("car_model") + " " + car.getString("car_type"));
    }

    /** A3: name and ID number without a plate number store the identity and no car. */
    @Test
    public void firstTimeProfileWithoutAPlateAddsNoCar() throws Exception {
        Activity auth = firstTimeProfile();
        ((EditText) auth.findViewById(R.id.user_name)).setText("李四");
        ((EditText) auth.findViewById(R.id.identity_id)).setText("110101199001011234");
        click(auth, R.id.save_btn);
        until(auth::isFinishing);
        assertEquals("李四", call("/user/is_identity_valid").getString("user_name"));
        assertEquals(0, cars().size());
    }

    /**
     * A3: the profile closes only once both saves succeeded: not on the user's reply while the car's is
     * still to come, nor after a car save lost to the network, which waits for the next tap.
     */
    @Test
    public void firstTimeProfileClosesOnlyOnceBothAreSaved() throws Exception {
        AuthAndCarInfoActivity auth = (AuthAndCarInfoActivity) firstTimeProfile();
        ((EditText) auth.findViewById(R.id.user_name)).setText("张三");
        ((EditText) auth.findViewById(R.id.identity_id)).setText("110101199001011234");
        ((EditText) auth.findViewById(R.id.car_number)).setText("A12345");
        auth.findViewById(R.id.save_btn).performClick();
        // With the car request dropped, only the identity reply comes back, and the screen must
        // not close on it alone.
        auth.mQueue.cancelAll(request -> request.getUrl().endsWith("/car/add_car_info")); // its reply is still to come
        until(() -> "已提交审核".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(auth.isFinishing());

        int toasts = ShadowToast.shownToastCount();
        // While silenced, requests get no answer. Closing it makes a held request fail.
        Closeable down = TestSupport.silence();
        auth.findViewById(R.id.save_btn).performClick();
        // Any identity resend is dropped, so only the car request's failure is observed.
        auth.mQueue.cancelAll(request -> request.getUrl().endsWith("/user/identity_valid"));
        down.close(); // the car's request fails
        down = TestSupport.silence(); // and the network stays down
        until(() -> ShadowToast.shownToastCount() > toasts); // the network error
        // After the failure the progress dialog is gone and nothing is resent until the next tap.
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // not sent again
        down.close();
    }

    /** I1: My page car_info lists my cars, newest first; a long press and "确认" deletes one. */
    @Test
    public void myCarsAreListedAndALongPressDeletesOne() throws Exception {
        TestSupport.login(mobile());
        call("/car/add_car_info", "car_number", "晋A11111", "is_personal", 1, "car_photos", "");
        call("/car/add_car_info", "car_number", "京B22222", "is_personal", 0, "car_photos", "");
        Activity list = open(myPage(), R.id.car_info);
        ListView rows = (ListView) list.findViewById(R.id.list_view_control);
        until(() -> rows.getAdapter().getCount() == 2);
        // Newest car first.
        assertEquals("车牌号：\n京B22222\n车牌号：\n晋A11111\n", TestSupport.texts(rows));

        // Long-presses row 0, 京B22222. The positive button is "确认".
        rows.getAdapter().getView(0, null, rows).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> rows.getAdapter().getCount() == 1);
        assertEquals("晋A11111", cars().getJSONObject(0).getString("car_number"));
        assertEquals(1, cars().size());
    }

    /** I2: btn_bind opens the add screen; the series list follows the brand; saved, the list reloads. */
    @Test
    public void addingACarReloadsTheList() throws Exception {
        TestSupport.login(mobile());
        Activity list = open(myPage(), R.id.car_info);
        ListView rows = (ListView) list.findViewById(R.id.list_view_control);
        // Lets the list's first load end before the add screen opens on top of it.
        TestSupport.settle();
        click(list, R.id.btn_bind);
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        Activity add = TestSupport.launch(started.intent);

        // An empty plate is refused before anything else is checked.
        click(add, R.id.save_btn);
        assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());
        select(add, R.id.pinpai, 4);
        // Choosing brand 4 (品牌5) resets the series to its first entry, 系列5-1.
        assertEquals("系列5-1", ((Spinner) add.findViewById(R.id.xilie)).getSelectedItem());
        select(add, R.id.pro, 2);
        ((EditText) add.findViewById(R.id.car_number)).setText("b8888");
        String front = photo(add, R.id.car_front);
        click(add, R.id.save_btn);
        until(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // Delivers the add screen's RESULT_OK by hand, as the system would, and the list reloads
        // on it.
        shadowOf(list).callOnActivityResult(started.requestCode, Activity.RESULT_OK, null);
        until(() -> rows.getAdapter().getCount() == 1);
        assertEquals("车牌号：\n津B8888\n", TestSupport.texts(rows));
        JSONObject car = cars().getJSONObject(0);
        assertEquals("品牌5 系列5-1 4×2", car.getString("car_brand") + " " + car.getString("car_model") + " " + car.getString("car_type"));
        // Front set and back empty: the front, CRLF, an empty slot, CRLF.
        assertEquals(front + "\r\n\r\n", car.getString("car_photos"));
    }

    /** I3: a row opens the edit screen with the car's values selected; saving updates the car. */
    @Test
    public void editingACarStartsFromItsValues() throws Exception {
        TestSupport.login(mobile());
        String front = Const.url_download + "front";
        call("/car/add_car_info", "car_number", "津B7", "is_personal", 0, "car_brand", "品牌3", "car_model", "系列3-2",
                "car_type", "6×4", "car_photos", front + "\r\n");
        Activity list = open(myPage(), R.id.car_info);
        ListView rows = (ListView) list.findViewById(R.id.list_view_control);
        until(() -> rows.getAdapter().getCount() == 1);
        TestSupport.settle();
        rows.getAdapter().getView(0, null, rows).performClick();
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        Activity edit = TestSupport.launch(started.intent);
        // Lets the spinners reach the stored values; the series list loads only after the brand is
        // set.
        pass(500);

        // The province character goes to the pro spinner, not to the plate field.
        assertEquals("B7", ((EditText) edit.findViewById(R.id.car_number)).getText().toString());
        assertEquals("津 品牌3 系列3-2 6×4", selected(edit, R.id.pro) + " " + selected(edit, R.id.pinpai) + " "
                + selected(edit, R.id.xilie) + " " + selected(edit, R.id.qudong));
        // is_personal 0 shows as radio_2.
        assertTrue(((RadioButton) edit.findViewById(R.id.radio_2)).isChecked());
        ((EditText) edit.findViewById(R.id.car_number)).setText("c9");
        ((RadioButton) edit.findViewById(R.id.radio_1)).setChecked(true);
        click(edit, R.id.save_btn);
        until(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        JSONObject car = cars().getJSONObject(0);
        assertEquals("津C9 1 系列3-2", car.getString("car_number") + " " + car.getIntValue("is_personal") + " " + car.getString("car_model"));
        // The photos are kept. The stored "front CRLF" comes back with an empty second slot added.
        assertEquals(front + "\r\n\r\n", car.getString("car_photos"));
    }

    /**
     * I4, gallery: the grid shows the device's images after the camera tile; a tile opens the crop
     * screen, whose cut-out is uploaded; the asking screen gets the file id and shows the picture.
     */
    @Test
    public void aGalleryPictureIsCroppedUploadedAndShown() throws Exception {
        TestSupport.login(mobile());
        Activity asking = TestSupport.operation(com.calsanex.jiayebaolibrary.OperationActivity.class, AddCarInfoFragment.class, null);
        galleryImage(asking);
        click(asking, R.id.car_back);
        Activity chooser = TestSupport.followNext(asking);
        GridView grid = (GridView) chooser.findViewById(R.id.grid_view);
        // Two tiles: the camera tile at 0 and the one gallery image at 1.
        until(() -> grid.getAdapter().getCount() == 2);
        grid.getAdapter().getView(1, null, grid).performClick();
        Intent cropIntent = shadowOf(chooser).getNextStartedActivity();
        Activity crop = TestSupport.launch(cropIntent);
        // The crop screen's views appear only after a later main-loop turn.
        until(() -> crop.findViewById(R.id.btn_done) != null);
        pass(500);
        crop.findViewById(R.id.btn_done).performClick();
        until(crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadowOf(chooser).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        until(chooser::isFinishing);
        ImageView back = (ImageView) asking.findViewById(R.id.car_back);
        until(() -> back.getDrawable() instanceof GlideBitmapDrawable);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * I4, camera: the camera tile opens CameraOperationActivity. Without a camera app it says so and
     * nothing is uploaded; with one, the photo it took (a new gallery image) is cropped, uploaded and
     * reaches the asking screen.
     */
    @Test
    public void aCameraPhotoIsCroppedAndUploaded() throws Exception {
        TestSupport.login(mobile());
        Activity asking = TestSupport.operation(com.calsanex.jiayebaolibrary.OperationActivity.class, AddCarInfoFragment.class, null);
        click(asking, R.id.car_front);
        Activity chooser = TestSupport.followNext(asking);
        GridView grid = (GridView) chooser.findViewById(R.id.grid_view);
        // With no gallery image, only the camera tile is shown.
        until(() -> grid.getAdapter().getCount() == 1);

        grid.getAdapter().getView(0, null, grid).performClick();
        Intent cameraIntent = shadowOf(chooser).getNextStartedActivity();
        Activity camera = TestSupport.launch(cameraIntent);
        // No installed activity answers the capture intent, so the screen shows this toast and
        // finishes without a result.
        assertEquals("无法打开相机", ShadowToast.getTextOfLatestToast());
        assertTrue(camera.isFinishing());
        shadowOf(chooser).receiveResult(cameraIntent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // The chooser stays open for another try.
        assertFalse(chooser.isFinishing());

        ComponentName cameraApp = new ComponentName("com.example.camera", "com.example.camera.Shoot");
        shadowOf(TestSupport.context().getPackageManager()).addActivityIfNotPresent(cameraApp);
        IntentFilter shoots = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // Implicit intents resolve only to filters that include CATEGORY_DEFAULT.
        shoots.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(TestSupport.context().getPackageManager()).addIntentFilterForActivity(cameraApp, shoots);
        grid.getAdapter().getView(0, null, grid).performClick();
        cameraIntent = shadowOf(chooser).getNextStartedActivity();
        camera = TestSupport.launch(cameraIntent);
        Intent shoot = shadowOf(camera).getNextStartedActivity();
        // Writes the photo to the file the camera was asked to fill.
        picture(mediaFile((Uri) shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        shadowOf(camera).receiveResult(shoot, Activity.RESULT_OK, null);
        Intent crop = shadowOf(camera).getNextStartedActivity();
        assertEquals(441, crop.getIntExtra("aspect_x", 0));
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new File(output.getPath()));
        // The crop screen starts from the captured photo's Uri.
        assertEquals(shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
        shadowOf(camera).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        assertTrue(camera.isFinishing());
        shadowOf(chooser).receiveResult(cameraIntent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        until(chooser::isFinishing);
        ImageView front = (ImageView) asking.findViewById(R.id.car_front);
        until(() -> front.getDrawable() instanceof GlideBitmapDrawable);
    }

    /** I4: an upload the server refuses closes the chooser and posts no picture. */
    @Test
    public void aRefusedUploadPostsNoPicture() throws Exception {
        TestSupport.login(mobile());
        // The server refuses requests made with this token, including the upload.
        PreferenceUtil.setUserToken(TestSupport.context(), "expired");
        Activity asking = TestSupport.operation(com.calsanex.jiayebaolibrary.OperationActivity.class, AddCarInfoFragment.class, null);
        // null means no UploadPic event arrived.
        assertNull(photo(asking, R.id.car_front));
    }

    /** I5: the My page avatar picks a square photo; set_avatar stores it and url_avatar serves it. */
    @Test
    public void changingTheAvatar() throws Exception {
        String user = TestSupport.login(mobile());
        Activity main = myPage();
        String url = photo(main, R.id.avatar);
        until(() -> "头像已设置".equals(ShadowToast.getTextOfLatestToast()));
        // The avatar served by url_avatar must be byte-for-byte the uploaded picture.
        assertArrayEquals(download(url), download(Const.url_avatar + user));
    }

    /**
     * I6: my_info shows name, mobile, ID, verification result and both QR codes; a new ID-card photo
     * enables save, which sends the attachments with the other slots kept.
     */
    @Test
    public void personalInfoShowsTheProfileAndUpdatesTheCardPhotos() throws Exception {
        String mobile = mobile();
        String user = TestSupport.login(mobile);
        String back = Const.url_download + "back";
        call("/user/set_user_name", "name", "老王");
        call("/user/identity_valid", "user_id", user, "is_enterprise", 0, "user_name", "王五", "identity_type", "身份证",
                "identity_id", "110101199001011234", "attachments", "null\r\n" + back + "\r\nnull\r\nnull\r\n");
        // The accepted review makes the screen show "已实名".
        TestSupport.stubPost("/stub/identity_review", "user_id", user, "accept", true);
        Activity info = open(myPage(), R.id.my_info);
        // Waits for both replies, the identity result and the user info.
        until(() -> TestSupport.texts(info.findViewById(R.id.result_msg)).length() > 0 && text(info, R.id.mobile).length() > 0);
        assertEquals("老王", text(info, R.id.user_name));
        assertEquals(mobile + " 王五 110101199001011234 认证结果：已实名", text(info, R.id.mobile) + " " + text(info, R.id.name)
                + " " + text(info, R.id.identity_id) + " " + text(info, R.id.result_msg));
        until(() -> ((ImageView) info.findViewById(R.id.market_code)).getDrawable() != null);
        assertNotNull(((ImageView) info.findViewById(R.id.my_code)).getDrawable());

        // Save stays disabled until a photo changes.
        assertFalse(info.findViewById(R.id.save_btn).isEnabled());
        String front = photo(info, R.id.card_front);
        assertTrue(info.findViewById(R.id.save_btn).isEnabled());
        click(info, R.id.save_btn);
        until(() -> "已提交审核".equals(ShadowToast.getTextOfLatestToast()));
        // The new front replaces slot 0, and the stored back and the two null slots are kept.
        assertEquals(front + "\r\n" + back + "\r\nnull\r\nnull\r\n", call("/user/is_identity_valid").getString("attachments"));
    }

    /** I6, I9: a photo that comes before the screen's record is taken, and saves nothing: the other slots come from that record. */
    @Test
    public void aPhotoBeforeTheRecordSavesNothing() throws Exception {
        TestSupport.login(mobile());
        // Silenced before the screens open, so their records never arrive.
        Closeable down = TestSupport.silence(); // the records do not come
        Activity update = TestSupport.operation(OperationActivity.class, UpdateIdentityFragment.class, null);
        // Posts a finished upload directly, without going through the chooser.
        EventBus.getDefault().post(new UploadPic("上传成功", "id_card_front", "front"));
        // One side of the ID card alone asks for the other side.
        assertEquals("请上传身份证另一面", TestSupport.dialogMessage());
        assertFalse(update.findViewById(R.id.save_btn).isEnabled());
        Activity info = TestSupport.operation(OperationActivity.class, MyInfoManageFragment.class, null);
        EventBus.getDefault().post(new UploadPic("上传成功", "card_back", "back"));
        click(info, R.id.save_btn);
        // Without the record, the screen counts nothing as changed and saves nothing.
        assertEquals("没有任何改变，不需要保存", ShadowToast.getTextOfLatestToast());
        TestSupport.close(update);
        TestSupport.close(info);
        down.close();
    }

    /** I6 and the referral code in a stale session (every request answered 403): each request is sent once, not again on its refusal. */
    @Test
    public void aRefusedReferralCodeIsNotAskedForAgain() {
        TestSupport.login(mobile());
        PreferenceUtil.setUserToken(TestSupport.context(), "expired");
        // The referral-code screen sends one request, so one refusal is expected.
        assertEquals(1, refusals(TestSupport.operation(OperationActivity.class, MarketCodeFragment.class, null), 1));
        // the name, the identity record (and again on resume) and the referral code
        assertEquals(4, refusals(TestSupport.operation(OperationActivity.class, MyInfoManageFragment.class, null), 4));
    }

    /** Each screen of the profile, wallet, pay, mobile number and fleet jobs stops its request threads when it closes. */
    @Test
    public void closedScreensLeaveNoRequestThreads() {
        shadowOf((TelephonyManager) TestSupport.context().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000023");
        String mobile = mobile();
        // A deal password is set before the screens open.
        TestSupport.setPassword(mobile, TestSupport.login(mobile), "246810"); // the password screen stays
        int before = TestSupport.volleyThreads();
        for (Class<?> screen : new Class<?>[]{ChangeMobileFragment.class, EnterDealPasswordFragment.class, FillMoneyFragment.class,
                FleetFragment.class, MarketCodeFragment.class, MyFragment.class, MyInfoManageFragment.class, QRCodePayFragment.class,
                SearchFleetFragment.class, UpdateIdentityFragment.class}) {
            // Each screen is opened and closed, and the thread count must be back to before.
            TestSupport.close(TestSupport.operation(OperationActivity.class, screen, null));
            TestSupport.assertVolleyThreads(before);
        }
        for (Class<?> screen : new Class<?>[]{AuthAndCarInfoActivity.class, LoginActivity.class, LogsActivity.class}) {
            TestSupport.close(TestSupport.launch(new Intent(TestSupport.context(), screen)));
            TestSupport.assertVolleyThreads(before);
        }
    }

    /** I7: a new nickname is saved and shows on the My page and in personal info. */
    @Test
    public void changingTheNickname() throws Exception {
        TestSupport.login(mobile());
        Activity main = myPage();
        Activity info = open(main, R.id.my_info);
        until(() -> text(info, R.id.mobile).length() > 0); // the reply that also sets the name
        Activity set = open(info, R.id.update_username);
        assertFalse(set.findViewById(R.id.do_name).isEnabled());
        ((EditText) set.findViewById(R.id.name)).setText("小李");
        click(set, R.id.do_name);
        until(set::isFinishing);
        assertEquals("小李 小李", text(main, R.id.user_name) + " " + text(info, R.id.user_name));
        assertEquals("小李", call("/user/get_user_name").getString("name"));
    }

    /** I8: code to the old number, then the new number and its code; a wrong code stops at its step. */
    @Test
    public void changingTheMobileNumber() throws Exception {
        String old = mobile();
        String next = mobile();
        TestSupport.login(old);
        Activity info = open(myPage(), R.id.my_info);
        until(() -> old.equals(text(info, R.id.mobile)));
        Activity first = open(info, R.id.update_mobile);
        click(first, R.id.get_verify_code);
        until(() -> TestSupport.backend().lastSmsCode(old).length() == 6);
        ((EditText) first.findViewById(R.id.verify_code)).setText("wrong");
        click(first, R.id.save_btn);
        until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(first).getNextStartedActivity());
        ((EditText) first.findViewById(R.id.verify_code)).setText(TestSupport.backend().lastSmsCode(old));
        click(first, R.id.save_btn);
        until(first::isFinishing);

        Activity second = TestSupport.followNext(first);
        ((EditText) second.findViewById(R.id.mobile)).setText(next);
        click(second, R.id.get_verify_code);
        until(() -> TestSupport.backend().lastSmsCode(next) != null);
        ShadowToast.reset();
        ((EditText) second.findViewById(R.id.verify_code)).setText("wrong");
        click(second, R.id.save_btn);
        until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(second.isFinishing());
        ((EditText) second.findViewById(R.id.verify_code)).setText(TestSupport.backend().lastSmsCode(next));
        click(second, R.id.save_btn);
        until(second::isFinishing);
        assertEquals(next, text(info, R.id.mobile));
        assertEquals(next, call("/user/get_user_info").getString("mobile"));
    }

    /** I9: new ID photos (one side alone is refused) and number; a short number is refused. */
    @Test
    public void changingTheIdNumberAndPhotos() throws Exception {
        String user = TestSupport.login(mobile());
        String card = Const.url_download + "card";
        call("/user/identity_valid", "user_id", user, "is_enterprise", 0, "user_name", "王五", "identity_type", "身份证",
                "identity_id", "110101199001011234", "attachments", card + "\r\nnull\r\nnull\r\nnull\r\n");
        Activity info = open(myPage(), R.id.my_info);
        until(() -> "110101199001011234".equals(text(info, R.id.identity_id)));
        Activity update = open(info, R.id.update_identity);
        until(() -> "110101199001011234".equals(text(update, R.id.identity_id)));

        String front = photo(update, R.id.id_front);
        assertEquals("请上传身份证另一面", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(update.findViewById(R.id.save_btn).isEnabled());
        String back = photo(update, R.id.id_back);
        assertTrue(update.findViewById(R.id.save_btn).isEnabled());
        ((EditText) update.findViewById(R.id.identity_id)).setText("11010119900");
        click(update, R.id.save_btn);
        assertEquals("请输入标准的身份证号", ShadowToast.getTextOfLatestToast());
        ((EditText) update.findViewById(R.id.identity_id)).setText("22010119900101567X");
        click(update, R.id.save_btn);
        until(update::isFinishing);
        assertEquals("22010119900101567X", text(info, R.id.identity_id));
        JSONObject identity = call("/user/is_identity_valid");
        assertEquals("22010119900101567X " + card + "\r\nnull\r\n" + front + "\r\n" + back + "\r\n",
                identity.getString("identity_id") + " " + identity.getString("attachments"));
    }

    /** I4: the chooser turned (recreated) while its picture uploads: its dialog goes with it and the upload's end crashes nothing. */
    @Test
    public void aTurnDuringTheUploadCrashesNothing() throws Exception {
        TestSupport.login(mobile());
        Activity asking = TestSupport.operation(com.calsanex.jiayebaolibrary.OperationActivity.class, AddCarInfoFragment.class, null);
        click(asking, R.id.car_front);
        Activity chooser = TestSupport.followNext(asking);
        File shot = picture(new File(chooser.getCacheDir(), "shot.jpg"));
        Closeable silent = TestSupport.silence();
        Const.url_upload = Const.url_pre + "/upload/";
        // Hands a crop result straight to the chooser's fragment, skipping the grid and the crop
        // screen.
        TestSupport.fragment(chooser).onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(shot)));
        Dialog uploading = ShadowDialog.getLatestDialog();
        // Waits until some thread is inside uploadFile, that is, the upload has started and its
        // reply is held back.
        TestSupport.idleUntil(() -> Thread.getAllStackTraces().values().stream() // the upload runs, its reply held back
                .anyMatch(stack -> java.util.Arrays.stream(stack).anyMatch(frame -> frame.getMethodName().equals("uploadFile"))));
        try {
            // Recreates the chooser while the upload is still pending.
            chooser.recreate();
            TestSupport.idle();
            assertFalse(uploading.isShowing());
        } finally {
            // In finally, so the held upload is released even when the assertion fails.
            silent.close();
        }
        // Lets the released upload end against the recreated chooser; a crash would surface here.
        TestSupport.idleFor(500);
    }

    /** The library's screens stop their request queues when they close. */
    @Test
    public void closedLibraryScreensLeaveNoRequestThreads() {
        TestSupport.login(mobile());
        CarInfoMessage car = new CarInfoMessage();
        car.setCar_number("津B7");
        car.setCar_brand("品牌3");
        car.setCar_model("系列3-2");
        car.setCar_type("6×4");
        car.setCar_photos("");
        Bundle withCar = new Bundle();
        // UpdateCarInfoFragment reads its car from "param1".
        withCar.putSerializable("param1", car);
        Bundle station = new Bundle();
        station.putString("param_station_id", "st01");
        for (Class<?> screen : new Class<?>[] {AddCarInfoFragment.class, AddDeviceFragment.class, CarInfoManageFragment.class,
                PayContractsManageFragment.class, AuthorizeDeviceFragment.class, ForgetDealPwdFragment.class, MessageFragment.class,
                OneCardFillMoneyFragment.class, PayFragment.class, ResetDealPwdFragment.class, SetDealPwdFragment.class,
                UpdateMobileFragment.class, UpdateMobileNextFragment.class, UpdateCarInfoFragment.class, CardChangeFragment.class,
                CardLogsFragment.class, CommentsFragment.class, TransferLogsFragment.class}) {
            int before = TestSupport.volleyThreads();
            Activity opened = TestSupport.operation(com.calsanex.jiayebaolibrary.OperationActivity.class, screen,
                    screen == UpdateCarInfoFragment.class ? withCar : screen == CommentsFragment.class ? station : null);
            pass(200); // a list's first load starts 100 ms after it opens, on its adapter's own queue
            TestSupport.close(opened);
            TestSupport.assertVolleyThreads(before);
        }
    }

    // ------------------------------------------------------------------------------------------
    // helpers

    /** GETs the URL as Glide does (no headers); gives the bytes. */
    private static byte[] download(String url) throws IOException {
        // Opens the URL with no request headers and reads the bytes to the end.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The My page: the main screen's last tab. */
    private static Activity myPage() {
        Activity main = TestSupport.mainScreen();
        click(main, R.id.tab_my);
        return main;
    }

    /** Taps the view and launches the screen it starts. */
    private static Activity open(Activity from, int id) {
        click(from, id);
        return TestSupport.followNext(from);
    }

    /** Waits for count refusals of the screen's requests (each starts the login screen), then gives how many came in all. */
    private static int refusals(Activity screen, int count) {
        int[] logins = {0};
        BooleanSupplier counted = () -> {
            // Drains every started login screen, since several refusals may come in one turn.
            while (shadowOf(screen).getNextStartedActivity() != null) {
                logins[0]++;
            }
            return logins[0] >= count;
        };
        TestSupport.idleUntil(counted);
        // Waits longer so that extra, repeated requests would be counted by the call below.
        TestSupport.idleFor(500);
        counted.getAsBoolean();
        return logins[0];
    }

    private static Object selected(Activity activity, int id) {
        return ((Spinner) activity.findViewById(id)).getSelectedItem();
    }

    /** Taps the view and lets the tap's work run (ButterKnife takes one tap per main-loop turn). */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Lets the tap's work run before the next tap, because ButterKnife handles only one tap
        // per main-loop turn.
        step();
    }

    private static void select(Activity activity, int id, int position) {
        ((Spinner) activity.findViewById(id)).setSelection(position);
        // Gives the selection listeners time to run, for example to reload the series list after a
        // brand.
        pass(100);
    }

    private static JSONArray cars() throws Exception {
        return call("/car/get_car_list").getJSONArray("data");
    }

    /** A picture on the device's storage, as the camera or the gallery leaves it. */
    private static File picture(File file) throws IOException {
        file.getParentFile().mkdirs();
        // A small 40×30 solid image, saved as JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff336699);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** An image in the device's gallery: a row of the media store and its file. */
    private static void galleryImage(Activity activity) throws IOException {
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "shot.jpg");
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        picture(mediaFile(activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image)));
    }

    /** The file of a row of the media store. */
    private static File mediaFile(Uri row) {
        try (Cursor cursor = TestSupport.context().getContentResolver().query(row, null, null, null, null)) {
            cursor.moveToFirst();
            return new File(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
        }
    }

    /**
     * Taps the photo slot of the asking screen and goes the gallery way of I4: the device's image,
     * its tile, the crop screen's result handed in (the cut-out where the crop screen writes it),
     * the upload. Gives the download URL of the uploaded picture (null if none came).
     */
    private static String photo(Activity asking, int slot) throws IOException {
        Uploads uploads = new Uploads();
        // Registered before the tap so the upload event is not missed.
        EventBus.getDefault().register(uploads);
        galleryImage(asking);
        click(asking, slot);
        Activity chooser = TestSupport.followNext(asking);
        GridView grid = (GridView) chooser.findViewById(R.id.grid_view);
        // More than 1 rather than exactly 2: every call adds a gallery image. Tile 0 is always the
        // camera.
        until(() -> grid.getAdapter().getCount() > 1);
        grid.getAdapter().getView(1, null, grid).performClick();
        Intent crop = shadowOf(chooser).getNextStartedActivity();
        // "output" is the value of MediaStore.EXTRA_OUTPUT, the file the crop screen writes to.
        Uri output = crop.getParcelableExtra("output");
        // Writes the cut-out where the crop screen would have written it.
        picture(new File(output.getPath()));
        shadowOf(chooser).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        until(chooser::isFinishing);
        // Unregistered before returning, so later uploads are not collected into this instance.
        EventBus.getDefault().unregister(uploads);
        // null when no UploadPic event came, for example after a refused upload.
        return uploads.id == null ? null : Const.url_download + uploads.id;
    }

    /** Hears the upload events, as the asking screens do. */
    public static class Uploads {
        String id;

        /**
         * EventBus finds this handler by its public onEvent name and its UploadPic parameter type.
         */
        public void onEvent(UploadPic pic) {
            id = pic.getID();
        }
    }
}
