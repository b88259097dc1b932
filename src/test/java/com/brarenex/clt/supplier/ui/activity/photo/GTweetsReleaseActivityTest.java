/*
 * Covers the tweet editor in three roles, chosen by extras, and then the tweet detail screen. For
 * a new tweet, each release attempt shows a validation toast, until the title, a link with a
 * scheme and a cover are all present. Only then is addTweet sent, with the cover uploaded as a
 * file. With isEditor, the same screen sends updateTweet without a file. With isSaveToMe, it sends
 * saveToTweet. The detail test loads a tweet and follows its link into the web view.
 */
package com.brarenex.clt.supplier.ui.activity.photo;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.Tweets;
import com.brarenex.clt.supplier.ui.activity.X5WebViewActivity;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Writing a tweet (title, original link, cover, text), editing or saving one, and reading one. */
public class GTweetsReleaseActivityTest extends AppTest {

    /**
     * Taps release, then runs the app so the request and reply are handled, and returns the latest
     * toast text. Each validation step therefore depends on the screen showing a fresh toast.
     */
    private static String release(AppRun app, Activity screen) throws Exception {
        screen.findViewById(R.id.tv_release).performClick();
        app.run(Duration.ofSeconds(3));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aNewTweetNeedsTitleValidLinkAndCoverThenUploadsTheCover() throws Exception {
        File cover = answers.newFile("cover.jpg");
        Files.write(cover.toPath(), new byte[] {5, 6, 7, 8, 9, 10});
        Bundle b = new Bundle();
        b.putString("releaseType", "1");
        AppRun app = open(GTweetsReleaseActivity.class, b);
        Activity screen = app.activity();
        assertEquals("发布推文", text(screen.findViewById(R.id.tv_content_title)));

        // Validation goes in order: title first, then a missing link, then a badly formed link,
        // then a missing cover. Each step is met before the next message appears.
        assertEquals("请输入推文标题！", release(app, screen));
        type(screen, R.id.et_title, "海岛攻略");
        assertEquals("请输入原文链接！", release(app, screen));
        type(screen, R.id.et_url, "www.portal.example/t");
        assertEquals("请输入合法的原文链接！", release(app, screen));
        type(screen, R.id.et_url, "http://www.portal.example/t/9");
        assertEquals("请选择封面图片！", release(app, screen));
        // None of the failed attempts reached the server.
        assertEquals(0, requests("tweet/addTweet").size());

        click(app, R.id.iv_cover);
        pickPhotos(screen, cover.getAbsolutePath());
        type(screen, R.id.et_msg, "值得一读");
        assertEquals("发布成功", release(app, screen));
        String sent = decoded(last(requests("tweet/addTweet")));
        assertTrue(sent, sent.contains("tweetType=1") && sent.contains("title=海岛攻略") && sent.contains("tweetUrl=http://www.portal.example/t/9")
                && sent.contains("moodDsc=值得一读") && sent.contains("imgUrl=<file cover.jpg, 6 bytes>") && !sent.contains("tweetId"));
        // A successful release finishes with result code 10004 for the calling screen.
        assertEquals(10004, shadowOf(screen).getResultCode());
    }

    @Test
    public void editingAndSavingKeepTheServersCoverAndSendTheTweetId() throws Exception {
        // The tweet handed to the editor carries a server-side cover path ("t/502.jpg") and no
        // local file.
        Tweets tweets = new Tweets();
        tweets.tweetId = 502;
        tweets.title = "海岛推文";
        tweets.tweetUrl = "http://www.portal.example/t/502";
        tweets.imgUrl = "t/502.jpg";
        tweets.moodDsc = "推文简介";
        Bundle b = new Bundle();
        b.putString("releaseType", "1");
        b.putBoolean("isEditor", true);
        b.putSerializable("Tweets", tweets);
        AppRun app = open(GTweetsReleaseActivity.class, b);
        Activity screen = app.activity();
        assertEquals("海岛推文", text(app.activity().findViewById(R.id.et_title)));
        // No cover is picked here, so the update must send no file part and must carry the
        // existing tweetId.
        assertEquals("修改成功", release(app, screen));
        String sent = decoded(last(requests("tweet/updateTweet")));
        assertTrue(sent, sent.contains("tweetId=502") && sent.contains("moodDsc=推文简介") && !sent.contains("<file"));

        // The same bundle is reused with the flags flipped, so the Tweets object and its id 502
        // stay in place for the save-to-me case.
        b.putBoolean("isEditor", false);
        b.putBoolean("isSaveToMe", true);
        b.putString("releaseType", "2");
        app = open(GTweetsReleaseActivity.class, b);
        screen = app.activity();
        assertEquals("保存到我的推文", text(screen.findViewById(R.id.tv_content_title)));
        assertEquals("保存成功", release(app, screen));
        sent = decoded(last(requests("tweet/saveToTweet")));
        // The release type "2" given in the extras is sent as tweetType=2.
        assertTrue(sent, sent.contains("tweetId=502") && sent.contains("tweetType=2"));
    }

    @Test
    public void aTweetIsReadAndOpensItsOriginal() throws Exception {
        Bundle b = new Bundle();
        // The extra key here is "tweetsId", while the request carries it as tweetId. The request
        // also carries tweetType=1 although the extras set no type.
        b.putString("tweetsId", "502");
        AppRun app = open(GTweetsDetailsActivity.class, b);
        String sent = decoded(last(requests("tweet/getTweet?")));
        assertTrue(sent, sent.contains("tweetId=502") && sent.contains("tweetType=1"));
        assertEquals("测试旅游", text(app.activity().findViewById(R.id.tv_title)));
        assertEquals("海岛推文", text(app.activity().findViewById(R.id.tv_tweets_title)));
        assertEquals("推文简介", text(app.activity().findViewById(R.id.tv_details)));
        // Tapping the tweet block opens X5WebViewActivity with the tweet's original URL as the
        // "url" extra.
        click(app, R.id.ll_tweets);
        assertEquals(X5WebViewActivity.class, app.activity().getClass());
        assertEquals("http://www.portal.example/t/502", app.activity().getIntent().getStringExtra("url"));
    }
}
