/*
 * Exercises the user settings screen: changing the nickname and avatar, the SMS notice switch, the
 * share helper's accessibility status, and logging out. Most tests answer the account-info call
 * through myInfo before opening the screen, and answer other endpoints with answer before open.
 * Avatar tests hand pictures back through Robolectric's result delivery, either a file URI from
 * the album or a file written where the camera intent's output URI points. The logout test seeds a
 * main-account login, a task cache and an attachment file, then checks that each is cleared while
 * the phone number survives.
 */
package com.brarenex.clt.supplier.ui.activity.user;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.utils.SPUtils;
import com.brarenex.clt.supplier.utils.TaskCacheUtils;
import java.util.Arrays;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Menu 1028: avatar, nickname, SMS notices, the share helper service, and logging out. */
public class UserSettingActivityTest extends AppTest {

    /**
     * Answers the account info with the given notice flag, 1 or 0; the switch test relies on it to
     * decide whether a tap turns notices off or on.
     */
    private void myInfo(int acceptNotify) throws Exception {
        answer(SupplierApiUrls.myInfoUrl, json("{'state':'success','data':{'account':{'id':'7','isAcceptNotify':" + acceptNotify + "}}}"));
    }

    @Test
    public void aNewNicknameAndAlbumAvatarAreSaved() throws Exception {
        myInfo(1);
        answer(SupplierApiUrls.updateInfoUrl, json("{'state':'success','msg':'','data':{'account':{'id':'7','uuid':'sup_7','type':'2',"
                + "'limitType':'1','loginName':'13800000000','nickName':'新昵称','phone':'13800000000','siteId':'11','siteName':'北京站',"
                + "'avatar':'a/7.png','imToken':'im-7','businessId':'21'}}}"));
        AppRun app = open(UserSettingActivity.class, null);
        Activity screen = app.activity();
        TextView nickname = screen.findViewById(R.id.et_nickname);
        assertEquals("测试供应商", nickname.getText().toString());
        // Starts hidden, and the camera test shows it appearing after a new picture; performClick
        // below still works on the hidden view.
        assertEquals(View.GONE, screen.findViewById(R.id.tv_complete).getVisibility());
        // A lone space counts as empty, so the toast appears and no update request is sent.
        nickname.setText(" ");
        click(app, R.id.tv_complete);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests("/updateInfo").size());

        // The inner space is removed before sending, as the sent nickName shows.
        nickname.setText("新 昵称");
        albumInstalled();
        click(app, R.id.iv_user_icon);
        tapDialog("从相册选取");
        Intent started = started(screen);
        assertEquals(Intent.ACTION_PICK, started.getAction());
        File picture = answers.newFile("picked.png");
        // The picture's name is replaced by IMG_<digits>.jpg on upload, so its 1234-byte size is
        // what ties the sent file to this one.
        Files.write(picture.toPath(), new byte[1234]);
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        click(app, R.id.tv_complete);
        List<String> sent = requests("/updateInfo");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains("nickName=新昵称"));
        assertTrue(sent.get(0), sent.get(0).matches(".*avatar=<file IMG_\\d+\\.jpg, 1234 bytes>.*"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("新昵称", SPUtils.get(Contact.NICK_NAME, ""));
        // The stored avatar URL is the returned relative path joined to the API base.
        assertEquals("http://api.example/a/7.png", SPUtils.get(Contact.AVATAR_URL, ""));
        // A successful update closes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aCameraPictureBecomesTheAvatar() throws Exception {
        myInfo(1);
        AppRun app = open(UserSettingActivity.class, null);
        Activity screen = app.activity();
        // A fake camera activity is registered for the capture action, so the camera choice in the
        // dialog has a target to start.
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.example";
        camera.activityInfo.name = "camera.example.Shoot";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(capture, camera);
        click(app, R.id.iv_user_icon);
        tapDialog("拍照");
        Intent started = started(screen);
        Uri output = started.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes the picture where the app asked it to.
        assertTrue(output.toString(), output.toString().startsWith("content://com.brarenex.clt.supplier.fileprovider/"));
        // The test writes the 777-byte picture itself under the photo path, named by the URI's
        // last segment, and returns RESULT_OK with no data, as a camera given EXTRA_OUTPUT does.
        Files.write(new File(Contact.CLT_TAKE_PHOTO_PATH, output.getLastPathSegment()).toPath(), new byte[777]);
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_complete).getVisibility());
        click(app, R.id.tv_complete);
        // The upload size matches the bytes written, so the file at the output location is the one
        // sent.
        assertTrue(requests("/updateInfo").get(0), requests("/updateInfo").get(0).contains(", 777 bytes>"));
    }

    @Test
    public void theSmsNoticeSwitchAsksBeforeTurningOff() throws Exception {
        myInfo(1);
        answer(SupplierApiUrls.acceptNotifyUrl, json("{'state':'success','msg':'设置成功'}"));
        AppRun app = open(UserSettingActivity.class, null);
        // Notices start on, so the tap only asks for confirmation; nothing is sent until 确定 is
        // tapped.
        click(app, R.id.rl_receive_msg);
        assertEquals(0, requests("/acceptNotify").size());
        tapDialog("确定");
        app.run(Duration.ofSeconds(1));
        assertEquals("0", query(requests("/acceptNotify").get(0)).get("acceptNotify"));
        // Two info requests: the one made on opening and a reload after the change.
        assertEquals(2, requests("/my/getInfo").size());

        // Reopened with notices off, the same tap sends 1 at once, with no confirmation dialog.
        myInfo(0);
        AppRun again = open(UserSettingActivity.class, null);
        click(again, R.id.rl_receive_msg);
        assertEquals("1", query(requests("/acceptNotify").get(1)).get("acceptNotify"));
    }

    @Test
    public void theShareHelperServiceIsOpenedInTheSystemSettings() throws Exception {
        AppRun app = open(UserSettingActivity.class, null);
        Activity screen = app.activity();
        // No accessibility service is enabled at the start, so the status shows as not started.
        assertEquals("未开启", text(screen, R.id.tvIsStart));
        screen.findViewById(R.id.autoShareLayout).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, started(screen).getAction());
        // The service is enabled in secure settings, then pause and resume are cycled so the
        // screen rechecks the status on resume.
        Settings.Secure.putString(screen.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                screen.getPackageName() + "/.service.ShareService");
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        assertEquals("已开启", text(screen, R.id.tvIsStart));
    }

    @Test
    public void loggingOutClearsTheDataAndReturnsToLogin() throws Exception {
        answer(SupplierApiUrls.logoutUrl, json("{'state':'success','msg':'退出成功'}"));
        // A main account (type 1) also keeps a task cache.
        answer("http://api.portal.example/api/login", new String(Files.readAllBytes(new File(
                "stubs/server/data/api.portal.example/api/login.json").toPath()), "UTF-8").replace("\"type\":\"2\"", "\"type\":\"1\""));
        AppRun app = open(UserSettingActivity.class, null);
        // Task 9 gets one cached image so its removal at logout can be checked.
        TaskCacheUtils.getInstance().onCacheChildDefault(9, Arrays.asList("http://api.supplier.example/t/1.jpg"));
        assertEquals(1, TaskCacheUtils.getInstance().getTaskCacheFileImgPath(9).size());
        File attachment = new File(Contact.CLT_ATTACH_PATH, "price.pdf");
        attachment.getParentFile().mkdirs();
        Files.write(attachment.toPath(), new byte[10]);
        // Logout asks for confirmation first; the two seconds let the request and the clean-up
        // finish.
        click(app, R.id.tv_exit_login);
        tapDialog("确认退出");
        app.run(Duration.ofSeconds(2));
        // The attachment is deleted and the token and login flag are cleared, but the phone is
        // kept and the app returns to the login screen.
        assertFalse(attachment.exists());
        assertEquals("2", query(requests("/logout").get(0)).get("deviceId"));
        assertEquals(false, SPUtils.get(Contact.ISLOGIN, false));
        assertEquals("", SPUtils.get(Contact.TOKEN, ""));
        assertEquals("13800000000", SPUtils.get(Contact.PHONE, ""));
        assertEquals(UserLoginActivity.class, app.activity().getClass());
        assertEquals(0, TaskCacheUtils.getInstance().getTaskCacheFileImgPath(9).size());
    }
}
